/*
 * Builds the view's SWT composites in a fresh 700 by 500 shell for each test and drives them with
 * synthetic mouse and selection events or direct handler calls. It then checks what those events
 * changed: active sensors, filtered values, learned thresholds, event regions, event sets and the
 * tree and row widgets. The TestActivator made in start() supplies the sensors and event sets, and
 * the helpers call TestActivator.dispatch after each sent event so the assertions that follow see
 * its effects. Widgets are found by walking the control tree with find() rather than through
 * fields of the composites.
 */
package edu.stanford.hci.exemplar.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import edu.stanford.hci.exemplar.Event;
import edu.stanford.hci.exemplar.EventRegion;
import edu.stanford.hci.exemplar.EventRegionOrigin;
import edu.stanford.hci.exemplar.EventSet;
import edu.stanford.hci.exemplar.ExemplarConstants;
import edu.stanford.hci.exemplar.ScaleBaseline;
import edu.stanford.hci.exemplar.Sensor;
import edu.stanford.hci.exemplar.TestActivator;
import edu.stanford.hci.exemplar.ThresholdEventEvaluator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Tree;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The view's widgets in a shell under the test plug-in. */
public class ViewTest {
	/**
	 * Made anew in start() and stopped in stop(), so no sensor data, event set or active-sensor
	 * list carries over from one test.
	 */
	private TestActivator plugin;
	private Shell shell;

	@Before
	public void start() throws Exception {
		plugin = new TestActivator();
		shell = new Shell(Display.getDefault());
		shell.setLayout(new FillLayout());
		// The plot tests read the canvas client area after layout, so their pixel coordinates
		// depend on this fixed size.
		shell.setSize(700, 500);
	}

	@After
	public void stop() throws Exception {
		shell.dispose();
		plugin.stop();
	}

	/** The first control of the given class below c, depth first. */
	@SuppressWarnings("unchecked")
	private static <T> T find(Control c, Class<T> type, String text) {
		// The text is compared only after a cast to Button, so callers pass a text only when
		// looking for buttons and pass null for any other type.
		if (type.isInstance(c) && (text == null || text.equals(((Button) c).getText())))
			return (T) c;
		// Pre-order: a matching composite is returned before its children are searched, the first
		// match in child order wins, and null comes back when nothing matches.
		if (c instanceof Composite)
			for (Control child : ((Composite) c).getChildren()) {
				T found = find(child, type, text);
				if (found != null)
					return found;
			}
		return null;
	}

	/**
	 * The listeners are called directly with a hand-made event, so no real mouse input is needed;
	 * stateMask SWT.CTRL makes the press a ctrl-click, and button 1 is always the left button.
	 */
	private static void send(Control c, int type, int x, int y, int stateMask) {
		org.eclipse.swt.widgets.Event e = new org.eclipse.swt.widgets.Event();
		e.x = x;
		e.y = y;
		e.button = 1;
		e.stateMask = stateMask;
		c.notifyListeners(type, e);
		TestActivator.dispatch();
	}

	private static void click(Button b, boolean selected) {
		// The selection is changed before the listeners run, as it already would be after a real
		// click on a check box.
		b.setSelection(selected);
		b.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
		TestActivator.dispatch();
	}

	@Test
	public void aClickSelectsOneSensorAndCtrlClicksToggleMore() {
		AllSensorsComposite sensors = new AllSensorsComposite(shell, SWT.NONE);
		shell.open();
		Control[] rows = sensors.getChildren();
		// Row i of the composite stands for /adc i, so rows[1] is /adc1; the press goes to the
		// row's first child, and a plain press replaces the active list.
		send(((OneSensorComposite) rows[1]).getChildren()[0], SWT.MouseDown, 5, 5, 0);
		assertEquals(Arrays.asList("/adc1"), plugin.getActiveSensors());
		send(((OneSensorComposite) rows[2]).getChildren()[0], SWT.MouseDown, 5, 5, SWT.CTRL);
		assertEquals(Arrays.asList("/adc1", "/adc2"), plugin.getActiveSensors());
		// A second ctrl-click on an active row takes it out again, leaving /adc2 alone and
		// highlighted.
		send(((OneSensorComposite) rows[1]).getChildren()[0], SWT.MouseDown, 5, 5, SWT.CTRL);
		assertEquals(Arrays.asList("/adc2"), plugin.getActiveSensors());
		assertEquals(ExemplarConstants.HIGHLIGHT_COLOR, rows[2].getBackground().getRGB());
		assertEquals(ExemplarConstants.BACKGROUND_COLOR, rows[1].getBackground().getRGB());
	}

	@Test
	public void togglingAndMovingFiltersChangesTheFilteredValue() {
		FilterSetComposite filters = new FilterSetComposite(shell, SWT.NONE);
		shell.open();
		Sensor s = plugin.getSensorForOscAddress("/adc0");
		plugin.sample(400);
		plugin.sample(600);
		click(find(filters, Button.class, "Difference"), true);
		// The difference of the last two samples, 600 - 400 = 200, is scaled by 1023 and centred
		// on 0.5: 0.5 + 0.1955 = 0.6955.
		assertEquals(0.5f + 200 / 1023f, s.getFilteredValueforTime(1), 1e-6);
		click(find(filters, Button.class, "Difference"), false);

		s.setScaleFactor(0.5f); // scale from the bottom, then offset by 10 %
		s.setOffset(0.1f);
		click(find(filters, Button.class, "Scale"), true);
		click(find(filters, Button.class, "Offset (%)"), true);
		// Scale first, then offset: 0.5865 * 0.5 + 0.1 = 0.3933.
		assertEquals(600 / 1023f * 0.5f + 0.1f, s.getFilteredValueforTime(1), 1e-6);

		// move the offset up, before the scale
		Button offset = find(filters, Button.class, "Offset (%)");
		// The Offset button's grandparent holds the move buttons for that filter; the up handler
		// is called directly with no event.
		find(offset.getParent().getParent(), MoveButtonComposite.class, null).btnUpWidgetSelected(null);
		TestActivator.dispatch();
		// With the offset now first: (0.5865 + 0.1) * 0.5 = 0.3433.
		assertEquals((600 / 1023f + 0.1f) * 0.5f, s.getFilteredValueforTime(1), 1e-6);
		// then around the middle
		s.setScaleBaseline(ScaleBaseline.MIDDLE);
		// A middle baseline scales the distance from 0.5: 0.5 + (0.6865 - 0.5) * 0.5 = 0.5933.
		assertEquals(0.5f + (600 / 1023f + 0.1f - 0.5f) * 0.5f, s.getFilteredValueforTime(1), 1e-6);
	}

	@Test
	public void draggingOverThePlotMarksAnExampleAndLearnsThresholds() {
		SignalVizComposite viz = new SignalVizComposite(shell, SWT.NONE);
		shell.open();
		shell.layout(true, true);
		Event event = plugin.getActiveEventSet().addEvent();
		for (int i = 0; i < 30; i++)
			plugin.sample(100);
		for (int i = 0; i < 30; i++)
			plugin.sample(700 + i * 10);
		// Fired by hand so the plot takes in the 60 samples before its width is read and the drag
		// is mapped.
		plugin.pcs.firePropertyChange(ExemplarConstants.PROP_REDRAW, null, null); // as the redraw task does
		TestActivator.dispatch();
		Canvas plot = find(viz, Canvas.class, null);
		int width = plot.getClientArea().width;
		int start = 1, span = 59; // the plot follows the newest samples, 1 to 60
		// Time t maps to x = (t - start) * width / span + 1; the +1 keeps integer division from
		// landing on the pixel before t, e.g. a width of 590 puts t = 35 at 34 * 10 + 1 = 341.
		send(plot, SWT.MouseDown, (35 - start) * width / span + 1, 10, 0);
		send(plot, SWT.MouseMove, (50 - start) * width / span + 1, 10, 0);
		send(plot, SWT.MouseUp, (50 - start) * width / span + 1, 10, 0);

		EventRegion example = event.getRegions().get(0);
		assertEquals(EventRegionOrigin.USER_CREATED, example.getOrigin());
		assertEquals(35, example.getStartTime());
		assertEquals(50, example.getEndTime());
		ThresholdEventEvaluator learned = (ThresholdEventEvaluator) event.getEvaluator("/adc0");
		// The drag covers ramp samples i = 5 to 20, so the learned range is 700 + 5 * 10 = 750 to
		// 700 + 20 * 10 = 900, each over 1023.
		assertEquals(750 / 1023f, learned.getMin(), 1e-6);
		assertEquals(900 / 1023f, learned.getMax(), 1e-6);
	}

	@Test
	public void closingAnEventTakesItOutOfItsSetAndTheTree() {
		Composite both = new Composite(shell, SWT.NONE);
		both.setLayout(new FillLayout());
		EventTreeComposite tree = new EventTreeComposite(both, SWT.NONE);
		EventSet set = plugin.getEventSetForOscAddress("/adc0");
		EventSetComposite events = new EventSetComposite(both, SWT.NONE, set);
		shell.open();
		TestActivator.dispatch();
		// The /adc0 set starts with one event, shown as one tree item.
		assertEquals(1, set.getEvents().size());
		assertEquals(1, find(tree, Tree.class, null).getItemCount());

		click(find(events, Button.class, "x"), true);

		assertEquals(0, set.getEvents().size());
		assertEquals(0, find(tree, Tree.class, null).getItemCount());
	}

	@Test
	public void theTreeFollowsAnEventThroughResetRenameAndLoad() throws Exception {
		Composite both = new Composite(shell, SWT.NONE);
		both.setLayout(new FillLayout());
		Tree tree = find(new EventTreeComposite(both, SWT.NONE), Tree.class, null);
		EventSet set = plugin.getEventSetForOscAddress("/adc0");
		new EventSetComposite(both, SWT.NONE, set);
		shell.open();
		Event event = set.getEvents().get(0);
		EventRegion example = new EventRegion(0, 5, "/adc0");
		example.setOrigin(EventRegionOrigin.USER_CREATED);
		event.add(example);
		// Clearing the sensor data removes the example region, which the empty child list of the
		// event's item confirms.
		plugin.clearAllSensorData(); // as Flash's <reset> does
		event.setName("Wave");
		TestActivator.dispatch();
		// No output has been chosen for the event, so the label shows null.
		assertEquals("Event Wave - outputs to: null", tree.getItem(0).getItem(0).getText());
		assertEquals(0, tree.getItem(0).getItem(0).getItemCount());

		event.add(example);
		File f = File.createTempFile("session", ".exm");
		f.deleteOnExit();
		plugin.saveToFile(f.getPath());
		plugin.loadFromFile(f.getPath());
		TestActivator.dispatch();
		assertEquals(1, tree.getItemCount());
		// After loading, the item refers to the loaded Event, a different object from the one
		// saved, yet it keeps the region re-added before saving.
		assertNotSame(event, tree.getItem(0).getItem(0).getData("reference"));
		assertEquals(1, tree.getItem(0).getItem(0).getItemCount());
	}

	@Test
	public void aLoadedSetOfSeveralSensorsShowsItsEventsAsRows() throws Exception {
		List<String> both = new ArrayList<String>(Arrays.asList("/adc0", "/adc1")); // as the view makes it
		plugin.createEventSetForOscAddressList(both);
		plugin.replaceActiveSensors(both);
		plugin.getActiveEventSet().addEvent();
		plugin.getActiveEventSet().addEvent();
		File f = File.createTempFile("session", ".exm");
		f.deleteOnExit();
		plugin.saveToFile(f.getPath());

		Group group = new Group(shell, SWT.NONE);
		group.setLayout(new FillLayout());
		EventSetContainer container = new EventSetContainer(group, SWT.NONE);
		shell.open();
		plugin.loadFromFile(f.getPath());
		// A fresh copy of the list is passed, as the view does when the sensors are selected
		// again.
		plugin.replaceActiveSensors(new ArrayList<String>(both)); // selected again in the view
		TestActivator.dispatch();
		assertEquals(2, plugin.getActiveEventSet().getEvents().size());
		Control rows = null;
		// Only the panel for the active set is visible; its scrolled content holds one row per
		// event, two here.
		for (Control panel : container.getChildren())
			if (panel.getVisible())
				rows = find(panel, ScrolledComposite.class, null).getContent();
		assertEquals(2, ((Composite) rows).getChildren().length);
	}

	@Test
	public void aThresholdLineOfASeveralSensorEventMovesToWhereItIsLetGo() {
		List<String> both = Arrays.asList("/adc0", "/adc1");
		plugin.createEventSetForOscAddressList(both);
		plugin.replaceActiveSensors(both);
		SignalVizComposite viz = new SignalVizComposite(shell, SWT.NONE);
		shell.open();
		shell.layout(true, true);
		ThresholdEventEvaluator eval = (ThresholdEventEvaluator) plugin.getActiveEventSet().addEvent().getEvaluator("/adc0");
		eval.setMin(0.25f);
		eval.setMax(0.75f);
		Canvas plot = find(viz, Canvas.class, null);
		// Height minus one, so value 1 maps to row 0 and value 0 to the bottom row: with h = 399,
		// 0.25 sits at y = 399 - 100 = 299.
		int h = plot.getClientArea().height - 1;
		// a quick drag: no move comes between the press and the release
		send(plot, SWT.MouseDown, 10, h - Math.round(0.25f * h), 0);
		send(plot, SWT.MouseUp, 10, h - Math.round(0.5f * h), 0);
		// The press grabbed the min line, so the release moves it alone to 0.5 while max stays at
		// 0.75.
		assertEquals(0.5f, eval.getMin(), 0.01);
		assertEquals(0.75f, eval.getMax(), 0.01);
	}

	@Test
	public void aSessionLoadsAfterTheEventPanelsAreClosed() throws Exception {
		EventSetContainer panels = new EventSetContainer(new Group(shell, SWT.NONE), SWT.NONE);
		plugin.replaceActiveSensors("/adc1");
		// The panels are disposed before saving, so the load below runs with no event panel left
		// open.
		panels.dispose();
		File f = File.createTempFile("session", ".exm");
		f.deleteOnExit();
		plugin.saveToFile(f.getPath());
		EventSet before = plugin.getEventSetForOscAddress("/adc1");
		plugin.loadFromFile(f.getPath());
		// Loading replaces the /adc1 set with a new object.
		assertNotSame(before, plugin.getEventSetForOscAddress("/adc1"));
	}

	@Test
	public void theSmoothingWidthKeepsTheSensorsSd() {
		Sensor s = plugin.getSensorForOscAddress("/adc0");
		s.setSmoothe(2, 3.5f);
		FilterSetComposite filters = new FilterSetComposite(shell, SWT.NONE);
		shell.open();
		// The width spinner is the second child of the Smooth check box's parent.
		Spinner width = (Spinner) find(filters, Button.class, "Smooth (width, sd)").getParent().getChildren()[1];
		width.setSelection(4);
		width.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
		assertEquals(4, s.getSmoothe());
		// Changing the width alone leaves the sd set by setSmoothe unchanged.
		assertEquals(3.5f, s.getSmootheSd(), 1e-6);
	}

	@Test
	public void theDialogsReturnNullOnCancel() throws Exception {
		shell.open();
		// open() blocks in the dialog's own event loop, so Cancel has to be pressed from a timer
		// set up before it; the timer presses Cancel in every shell except the test shell.
		Display.getDefault().timerExec(500, new Runnable() {
			public void run() {
				for (Shell s : Display.getDefault().getShells())
					if (s != shell) {
						Button cancel = find(s, Button.class, "Cancel");
						cancel.notifyListeners(SWT.MouseDown, new org.eclipse.swt.widgets.Event());
					}
			}
		});
		assertNull(new SelectOneEventDialog(shell, SWT.NONE).open());

		// The save dialog is native, so SWT cannot reach its buttons; xdotool sends an Escape key
		// to the X display instead, and if it cannot start, the exception is only printed.
		Display.getDefault().timerExec(1500, new Runnable() {
			public void run() {
				try {
					new ProcessBuilder("xdotool", "key", "Escape").start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		SafeSaveDialog save = new SafeSaveDialog(shell);
		save.setFileName("session.exm");
		assertNull(save.open());
	}
}
