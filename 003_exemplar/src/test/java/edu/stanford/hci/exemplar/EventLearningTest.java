/*
 * Drives a TestActivator by firing sample property changes for /adc0 and /adc1 and clutch presses,
 * then checks what detection fires. Each test teaches an event by holding the clutch over an
 * example, returns the signal to rest, and only then calls listen. That way fired holds only the
 * PROP_EVENT_ON and PROP_EVENT_OFF changes caused by the later samples.
 */
package edu.stanford.hci.exemplar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Learning events from clutch examples, and detecting them again. */
public class EventLearningTest {
	private TestActivator plugin;
	/**
	 * Each entry is the property name, a space and the new value, as in "PROP_EVENT_ON wave".
	 */
	private final List<String> fired = new ArrayList<String>();

	@Before
	public void start() throws Exception {
		plugin = new TestActivator();
	}

	@After
	public void stop() throws Exception {
		plugin.stop();
	}

	private void listen() {
		PropertyChangeListener l = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				fired.add(evt.getPropertyName() + " " + evt.getNewValue());
			}
		};
		plugin.pcs.addPropertyChangeListener(ExemplarConstants.PROP_EVENT_ON, l);
		plugin.pcs.addPropertyChangeListener(ExemplarConstants.PROP_EVENT_OFF, l);
	}

	/**
	 * Fires n identical samples; values are A2D units, one per sensor in address order, so
	 * samples(2, 800, 100) gives /adc0 800 and /adc1 100, twice.
	 */
	private void samples(int n, int... values) {
		for (int i = 0; i < n; i++)
			plugin.sample(values);
	}

	private void clutch(boolean down) {
		plugin.pcs.firePropertyChange(ExemplarConstants.PROP_CLUTCH, null, down ? 1 : 0);
		// dispatch runs whatever was posted to the display, so the clutch change is handled before
		// the next samples arrive.
		TestActivator.dispatch();
	}

	private Event newEvent(String key) {
		// Adds to whichever event set is active at the time, which is why the multi-sensor test
		// switches sensors before calling this.
		Event e = plugin.getActiveEventSet().addEvent();
		e.setKey(key);
		return e;
	}

	@Test
	public void thresholdLearnedFromAClutchExampleDetectsTheBump() {
		Event e = newEvent("wave");
		samples(20, 100);
		clutch(true);
		for (int v = 700; v <= 900; v += 20)
			samples(2, v);
		clutch(false);
		ThresholdEventEvaluator eval = (ThresholdEventEvaluator) e.getEvaluator("/adc0");
		// The example rose from 700 to 900 in steps of 20, so the learned range is its lowest and
		// highest values over 1023.
		assertEquals(700 / 1023f, eval.getMin(), 1e-6);
		assertEquals(900 / 1023f, eval.getMax(), 1e-6);
		samples(30, 100);

		listen();
		// Rest samples at 100 lie below the learned range, so nothing may fire.
		samples(30, 100);
		assertEquals(0, fired.size());
		// 800 lies inside 700..900, so the event turns on exactly once; the OFF only comes after
		// the signal leaves the range.
		samples(20, 800);
		assertEquals(Arrays.asList("PROP_EVENT_ON wave"), fired);
		samples(30, 100);
		assertEquals(Arrays.asList("PROP_EVENT_ON wave", "PROP_EVENT_OFF wave"), fired);
	}

	@Test
	public void patternLearnedFromAClutchExampleDetectsTheSameShape() {
		Event e = newEvent("bump");
		// Switches the event's detection on /adc0 from thresholds to shape matching before the
		// example is recorded.
		e.setType(EventType.PATTERN, "/adc0");
		samples(20, 0);
		clutch(true);
		int[] bump = { 200, 500, 900, 900, 500, 200 };
		for (int v : bump)
			samples(1, v);
		clutch(false);
		samples(20, 0);

		listen();
		// Flat zero samples do not match the bump's shape, so nothing may fire.
		samples(40, 0);
		assertEquals(0, fired.size());
		for (int v : bump)
			samples(1, v);
		samples(20, 0);
		// The first change must be the ON; the OFF only has to appear somewhere after it.
		assertEquals("PROP_EVENT_ON bump", fired.get(0));
		assertTrue(fired.contains("PROP_EVENT_OFF bump"));
	}

	@Test
	public void multiSensorEventFiresOnlyWhenEverySensorMatches() {
		List<String> both = Arrays.asList("/adc0", "/adc1");
		// With a set for both addresses and both sensors active, newEvent yields a
		// MultiSensorEvent.
		plugin.createEventSetForOscAddressList(both);
		plugin.replaceActiveSensors(both);
		Event e = newEvent("both");
		assertTrue(e instanceof MultiSensorEvent);
		samples(20, 100, 100);
		clutch(true);
		samples(12, 800, 800);
		clutch(false);
		samples(30, 100, 100);

		listen();
		// Only /adc0 is in range here, which must not be enough to fire.
		samples(30, 800, 100);
		assertEquals(0, fired.size());
		samples(30, 800, 800);
		assertEquals(Arrays.asList("PROP_EVENT_ON both"), fired);
		// Once /adc1 leaves the range the event turns off, even though /adc0 is still in it.
		samples(30, 800, 100);
		assertEquals(Arrays.asList("PROP_EVENT_ON both", "PROP_EVENT_OFF both"), fired);
	}

	@Test
	public void detectionGoesOnAfterTheSensorDataIsCleared() {
		newEvent("wave");
		samples(20, 100);
		clutch(true);
		samples(12, 800);
		clutch(false);
		samples(100, 100);
		// The sensor data is cleared after learning; the learned event must still fire on the
		// samples that follow.
		plugin.clearAllSensorData();

		listen();
		samples(10, 100);
		samples(20, 800);
		assertEquals(Arrays.asList("PROP_EVENT_ON wave"), fired);
	}

	@Test
	public void loadedEventsDetectTheLiveInputAtOnce() throws Exception {
		newEvent("wave");
		samples(20, 100, 100);
		clutch(true);
		samples(12, 800, 800);
		clutch(false);
		// a list of its own, as the view makes it
		List<String> both = new ArrayList<String>(Arrays.asList("/adc0", "/adc1"));
		plugin.createEventSetForOscAddressList(both);
		plugin.replaceActiveSensors(both);
		newEvent("both");
		clutch(true);
		samples(12, 800, 800);
		clutch(false);
		samples(200, 100, 100);
		File f = File.createTempFile("session", ".exm");
		f.deleteOnExit();
		plugin.saveToFile(f.getPath());

		// the samples are not saved, so time starts again from 0
		plugin.loadFromFile(f.getPath());
		listen();
		samples(10, 100, 100);
		samples(20, 800, 800);
		// fired.toString() is the failure message, so a failing run shows what did fire.
		assertTrue(fired.toString(), fired.contains("PROP_EVENT_ON wave"));
		assertTrue(fired.toString(), fired.contains("PROP_EVENT_ON both"));
	}

	@Test
	public void saveThenLoadKeepsOneCopyOfEachEvent() throws Exception {
		Event e = newEvent("wave");
		e.setName("Wave");
		samples(5, 100);
		clutch(true);
		samples(12, 800);
		clutch(false);
		File f = File.createTempFile("session", ".exm");
		f.deleteOnExit();
		plugin.saveToFile(f.getPath());

		plugin.loadFromFile(f.getPath());
		EventSet single = plugin.getEventSetForOscAddress("/adc0");
		// Loading builds new event sets: the /adc0 set is not the one the event was made in, and
		// the list lookup for /adc0 alone finds that same new set.
		assertNotSame(e.getEventSet(), single);
		assertSame(single, plugin.getEventSetForOscAddressList(Arrays.asList("/adc0")));
		// Exactly one event, so loading does not add the saved event beside a copy already
		// present.
		assertEquals(1, single.getEvents().size());
		Event loaded = single.getEvents().get(0);
		assertEquals("Wave", loaded.getName());
		assertEquals(e.getRegions().size(), loaded.getRegions().size());
		// The output-name lookup finds the loaded event by its key, wave, not by its display name
		// Wave.
		assertSame(loaded, plugin.getEventForOutputName("wave"));
	}

	@Test
	public void aFileThatIsNotASessionLeavesTheInputRunning() throws Exception {
		// Unlike the other tests, this one resumes the input, because it checks that the input
		// keeps running.
		plugin.resumeAll();
		File f = File.createTempFile("notes", ".md");
		f.deleteOnExit();
		Files.write(f.toPath(), "# Notes\n\nnot a session\n".getBytes());
		// The file is not a session; loading it must not leave the input stopped.
		plugin.loadFromFile(f.getPath());
		// a later save pauses the input and then gives it back
		plugin.saveToFile(f.getPath());

		// A Vector, because the listener runs on the update task's thread while the test thread
		// reads the size.
		final List<Object> ticks = new Vector<Object>();
		// No sample call in this test feeds /adc2, so any tick shows the update task is live.
		plugin.pcs.addPropertyChangeListener("/adc2", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				ticks.add(evt.getNewValue());
			}
		});
		Thread.sleep(1500); // the update task starts a second after the plug-in
		assertTrue(ticks.size() > 0);
	}
}
