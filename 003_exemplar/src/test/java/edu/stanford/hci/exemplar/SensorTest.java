/*
 * Checks that the SMOOTHE filter on /adc1 keeps a constant stretch at its value and puts a sudden
 * rise between the old and new levels.
 */
package edu.stanford.hci.exemplar;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SensorTest {
	private TestActivator plugin;

	@Before
	public void start() throws Exception {
		plugin = new TestActivator();
	}

	@After
	public void stop() throws Exception {
		plugin.stop();
	}

	@Test
	public void smoothingKeepsAConstantSignalAndAveragesASteps() {
		Sensor s = plugin.getSensorForOscAddress("/adc1");
		for (int i = 0; i < 5; i++)
			plugin.sample(0, 512);
		plugin.sample(0, 1023);
		Vector<FilterEntry> filters = s.getActiveFilterVector();
		filters.get(3).active = true; // SMOOTHE
		s.setActiveFilterVector(filters);
		s.setSmoothe(3, 1f);
		// At time 4 the smoothed value must equal the raw constant 512/1023.
		assertEquals(512 / 1023f, s.getFilteredValueforTime(4), 1e-6);
		float step = s.getFilteredValueforTime(5);
		assertEquals(true, step > 512 / 1023f && step < 1f);
	}
}
