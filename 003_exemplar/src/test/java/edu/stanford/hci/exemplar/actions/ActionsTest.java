/*
 * Runs three Exemplar menu actions against a TestActivator in a Shell of the test's own, giving
 * each a proxy window whose only answer is that shell. A dialog opened by an action blocks in its
 * own event loop, so a test schedules choose before running the action; a display timer then picks
 * an item and presses Ok. The filter folder is a fresh temporary directory, set once for the class
 * through the exemplar.filters property.
 */
package edu.stanford.hci.exemplar.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import edu.stanford.hci.exemplar.Converter;
import edu.stanford.hci.exemplar.Event;
import edu.stanford.hci.exemplar.FilterEntry;
import edu.stanford.hci.exemplar.Sensor;
import edu.stanford.hci.exemplar.TestActivator;
import edu.stanford.hci.exemplar.ThresholdEventEvaluator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import javax.tools.ToolProvider;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The Exemplar menu's actions, run as the workbench runs them, in a window of the test's. */
public class ActionsTest {
	/**
	 * Folder named in exemplar.filters for the whole class; the filter test compiles its class
	 * into it.
	 */
	private static File filters;
	private TestActivator plugin;
	private Shell shell;

	@BeforeClass
	public static void emptyFilterFolder() throws Exception {
		filters = Files.createTempDirectory("filters").toFile();
		System.setProperty("exemplar.filters", filters.getPath() + "/");
	}

	@Before
	public void start() throws Exception {
		plugin = new TestActivator();
		shell = new Shell(Display.getDefault());
	}

	@After
	public void stop() throws Exception {
		shell.dispose();
		plugin.stop();
	}

	private void run(IWorkbenchWindowActionDelegate action) {
		action.init((IWorkbenchWindow) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { IWorkbenchWindow.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) {
						// Every method but getShell returns null, so an action can only ask the
						// window for its shell.
						return m.getName().equals("getShell") ? shell : null;
					}
				}));
		// run blocks while a dialog opened by the action is up, which is why choose has to be
		// scheduled first.
		action.run(null);
	}

	/** Soon, in the dialog that is open then: picks the item, then presses Ok. */
	private void choose(final String item) {
		// The timer fires inside the dialog's own event loop, 500 ms after the action starts.
		Display.getDefault().timerExec(500, new Runnable() {
			public void run() {
				for (Shell s : Display.getDefault().getShells()) {
					// The test's own shell is skipped; any other shell is taken to be the open
					// dialog.
					if (s == shell)
						continue;
					for (Control c : s.getChildren()) {
						if (c instanceof Combo)
							((Combo) c).select(((Combo) c).indexOf(item));
						if (c instanceof Button && ((Button) c).getText().equals("Ok")) {
							// Ok is pressed with a MouseDown, which is what SelectOneEventDialog's
							// Ok listens for.
							c.notifyListeners(SWT.MouseDown, new org.eclipse.swt.widgets.Event());
							// Returns after the first Ok, so only one dialog is answered.
							return;
						}
					}
				}
			}
		});
	}

	@Test
	public void exportPseudocodePrintsTheChosenEventsCode() {
		Event e = plugin.getActiveEventSet().addEvent();
		e.setName("Wave");
		ThresholdEventEvaluator eval = (ThresholdEventEvaluator) e.getEvaluator("/adc0");
		// 0.25 and 0.5 of the 1023 range become 255.75 and 511.5 in the pseudocode checked below.
		eval.setMin(0.25f);
		eval.setMax(0.5f);
		PrintStream old = System.err;
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		// The exported code is printed to standard error, so it is captured here and the old
		// stream is restored in finally.
		System.setErr(new PrintStream(err, true));
		try {
			choose("Wave (/adc0)");
			run(new ExportPseudocodeAction());
		} finally {
			System.setErr(old);
		}
		assertTrue(err.toString(), err.toString().contains("//output for Event Wave"));
		assertTrue(err.toString(), err.toString().contains("if(v>=255.75 && v<=511.5)"));
		assertTrue(err.toString(), err.toString().contains("getFilteredValue() {"));
	}

	@Test
	public void saveRawDataWritesTheChosenSensorsSamples() throws Exception {
		// Two samples: /adc0 at 100 both times, /adc1 at 300 and then 600.
		plugin.sample(100, 300);
		plugin.sample(100, 600);
		final File saved = new File(Files.createTempDirectory("raw").toFile(), "adc1.erw");
		choose("/adc1");
		// then the file's name, typed into the file dialog once it shows
		new Thread() {
			public void run() {
				try {
					// Every 2 s, up to 15 times, selects the name field, types the path and
					// presses Return, until the file exists.
					for (int i = 0; i < 15 && !saved.exists(); i++) {
						Thread.sleep(2000);
						new ProcessBuilder("xdotool", "key", "ctrl+a").start().waitFor();
						new ProcessBuilder("xdotool", "type", "--delay", "20", saved.getPath()).start().waitFor();
						new ProcessBuilder("xdotool", "key", "Return").start().waitFor();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		run(new SaveRawDataAction());
		String data = new String(Files.readAllBytes(saved.toPath()));
		assertTrue(data, data.contains("<string>/adc1</string>"));
		assertTrue(data, data.contains("<float>" + Converter.a2dIntToFloat(300) + "</float>"));
		assertTrue(data, data.contains("<float>" + Converter.a2dIntToFloat(600) + "</float>"));
		// 100 was only ever sent to /adc0, so its absence shows that only the chosen sensor was
		// written.
		assertTrue(data, !data.contains("<float>" + Converter.a2dIntToFloat(100) + "</float>"));
	}

	@Test
	public void loadFilterExtensionsPutsAFilterInTheStacksAndLoadSessionReadsIt() throws Exception {
		File source = new File(filters, "Invert.java");
		// The extension returns 1 minus the value at the previous filter level.
		Files.write(source.toPath(), ("public class Invert extends edu.stanford.hci.exemplar.exensions.FilterExtension {\n"
				+ "  public Float process(int t) { return 1 - sensor.getFilteredValueforTime(t, level - 1); }\n}\n").getBytes());
		// Compiled against the plug-in's classes into the filter folder, where
		// LoadFilterExtensionsAction picks it up.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp",
				System.getProperty("basedir") + "/target/classes", "-d", filters.getPath(), source.getPath()));
		run(new LoadFilterExtensionsAction());
		Sensor s = plugin.getSensorForOscAddress("/adc0");
		// The loaded filter is added last in the sensor's filter vector.
		FilterEntry invert = s.getActiveFilterVector().lastElement();
		assertEquals("Invert", invert.detail.getName());
		invert.active = true;
		plugin.sample(300);
		// 300 becomes 300/1023, and the inverting filter turns it into 1 - 300/1023 at time 0.
		assertEquals(1 - 300 / 1023f, s.getFilteredValueforTime(0), 1e-6);

		File session = File.createTempFile("session", ".exm");
		session.deleteOnExit();
		plugin.saveToFile(session.getPath());
		plugin.loadFromFile(session.getPath());
		Sensor loaded = plugin.getSensorForOscAddress("/adc0");
		// Loading gives a new Sensor, so sampling it again at time 0 checks that the Invert filter
		// came back active from the session.
		assertNotSame(s, loaded);
		plugin.sample(300);
		assertEquals(1 - 300 / 1023f, loaded.getFilteredValueforTime(0), 1e-6);
	}
}
