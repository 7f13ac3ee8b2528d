/*
 * Runs the plug-in once with an unknown serial protocol, checking that fed samples still reach the
 * sensors. It then runs it against BoardStandIn speaking witilt on a file-backed port, checking
 * that the three values in samples.txt arrive on /adc0 to /adc2.
 */
package edu.stanford.hci.exemplar;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import standin.BoardStandIn;

/** The board stand-in sending WiTilt frames to the plug-in, as preferences.ini can choose. */
public class WiTiltBoardTest {

	private static float last(Sensor s) {
		// Newest sample of the sensor; the buffer must not be empty.
		return s.getValueForTime(s.getBufferSize() - 1);
	}

	@Test
	public void aProtocolItDoesNotKnowLeavesThePlugInRunningWithoutInput() throws Exception {
		// An empty protocol preference names no known protocol, yet sample must still reach /adc0.
		TestActivator plugin = new TestActivator("", "/dev/no-such-port");
		try {
			plugin.sample(800);
			assertEquals(Converter.a2dIntToFloat(800), last(plugin.getSensorForOscAddress("/adc0")), 1e-6);
		} finally {
			plugin.stop();
		}
	}

	@Test
	public void witiltFramesFromTheBoardReachTheSensors() throws Exception {
		File dir = Files.createTempDirectory("board").toFile();
		final File samples = new File(dir, "samples.txt");
		Files.write(samples.toPath(), "300 5 1023\n".getBytes());
		final String port = dir + "/board";
		// The RXTX serial library only lists ports named in this property, so the board's port has
		// to be added before the plug-in opens it.
		System.setProperty("gnu.io.rxtx.SerialPorts", port);
		Thread board = new Thread() {
			public void run() {
				try {
					BoardStandIn.main(new String[] { samples.getPath(), port, "witilt" });
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		board.setDaemon(true);
		board.start();
		// Waits until the board has created its device file, so the port exists when the plug-in
		// starts.
		while (!new File(port + ".device").exists())
			Thread.sleep(50);

		TestActivator plugin = new TestActivator("witiltSerialPreference", port);
		try {
			plugin.resumeInput();
			Sensor adc2 = plugin.getSensorForOscAddress("/adc2");
			// Polls up to 100 times, 100 ms apart, until /adc2 has a sample of at least 1, which
			// is what the last field, 1023, converts to.
			for (int i = 0; i < 100 && (adc2.getBufferSize() == 0 || last(adc2) < 1); i++)
				Thread.sleep(100);
			assertEquals(Converter.a2dIntToFloat(300), last(plugin.getSensorForOscAddress("/adc0")), 1e-6);
			assertEquals(Converter.a2dIntToFloat(5), last(plugin.getSensorForOscAddress("/adc1")), 1e-6);
			assertEquals(1f, last(adc2), 1e-6);
		} finally {
			plugin.stop();
		}
	}
}
