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
	public void samplePassesThroughTheFilterStack() {
		Sensor s = plugin.getSensorForOscAddress("/adc0");
		plugin.sample(0);
		plugin.sample(400);
		plugin.sample(600);
		assertEquals(600 / 1023f, s.getFilteredValueforTime(2), 1e-6);

		Vector<FilterEntry> filters = s.getActiveFilterVector();
		filters.get(0).active = true; // DIFF
		s.setActiveFilterVector(filters);
		assertEquals(0.5f + 200 / 1023f, s.getFilteredValueforTime(2), 1e-6);

		filters.get(0).active = false;
		filters.get(1).active = true; // SCALE
		filters.get(2).active = true; // OFFSET
		s.setActiveFilterVector(filters);
		s.setScaleFactor(0.5f);
		s.setOffset(0.1f);
		assertEquals(300 / 1023f + 0.1f, s.getFilteredValueforTime(2), 1e-6);

		s.setScaleBaseline(ScaleBaseline.MIDDLE);
		s.setScaleFactor(2f); // a new factor clears the cache
		assertEquals(0.5f + (400 / 1023f - 0.5f) * 2 + 0.1f, s.getFilteredValueforTime(1), 1e-6);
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
		assertEquals(512 / 1023f, s.getFilteredValueforTime(4), 1e-6);
		float step = s.getFilteredValueforTime(5);
		assertEquals(true, step > 512 / 1023f && step < 1f);
	}
}
