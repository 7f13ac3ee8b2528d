/*
 * Starts BoardStandIn as a separate process replaying a generated sample file, starts the
 * workbench through workbench/run, and then acts as a client on TCP port 4444 and as an OSC
 * receiver on UDP port 9999. Lines the board prints are queued as marks. The test sends the
 * start-record and stop-record messages when the board reports the bump's start and end, so the
 * example spans the bump. With detection on, the test expects an on and an off detect message on
 * the socket and an OSC message.
 */
package edu.stanford.hci.exemplar;

import static org.junit.Assert.assertEquals;

import com.illposed.osc.OSCMessage;
import com.illposed.osc.utility.OSCByteArrayToJavaConverter;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The plug-in in the Eclipse workbench (workbench/run), fed by the board stand-in on the port of
 * preferences.ini, taught and asked by a Flash client on the Flash server's port.
 */
public class WorkbenchEndToEndTest {
	/**
	 * Lines printed by the board process, filled by a daemon reader thread.
	 */
	private final BlockingQueue<String> marks = new LinkedBlockingQueue<String>();

	private void waitFor(String mark) throws InterruptedException {
		String m;
		do {
			// Gives up after 60 s without a line and returns without the mark, leaving the asserts
			// that follow to report the failure.
			m = marks.poll(60, TimeUnit.SECONDS);
		} while (m != null && !m.equals(mark));
	}

	private static void send(OutputStream flash, String msg) throws Exception {
		// Each message ends with a NUL byte, and receive reads up to one.
		flash.write((msg + "\0").getBytes("US-ASCII"));
		flash.flush();
	}

	private static String receive(InputStream in) throws Exception {
		StringBuilder s = new StringBuilder();
		// Stops at a NUL (0) or at end of stream (-1); each byte is taken as one char.
		for (int c = in.read(); c > 0; c = in.read())
			s.append((char) c);
		return s.toString().trim();
	}

	@Test(timeout = 900000)
	public void aBumpRecordedFromFlashIsDetectedWhenItComesAgain() throws Exception {
		File root = new File(System.getProperty("basedir"));
		// 3 s low, then a bump of 1.5 s; the marks leave the ramps out of the example
		StringBuilder samples = new StringBuilder();
		// 150 low samples, with 150 on /adc0 and 300 and 500 on the other two sensors.
		for (int i = 0; i < 150; i++)
			samples.append("150 300 500\n");
		samples.append("400 300 500\n600 300 500\n750 300 500\n# bump\n");
		// 60 high samples cycling 810, 820, 830; the end mark is printed before the 51st, so the
		// recorded example covers 50 of them.
		for (int i = 0; i < 60; i++)
			samples.append(i == 50 ? "# end of bump\n" : "").append(810 + i % 3 * 10).append(" 300 500\n");
		samples.append("750 300 500\n600 300 500\n400 300 500\n");
		File data = File.createTempFile("board", ".txt");
		Files.write(data.toPath(), samples.toString().getBytes());

		Process board = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"),
				"standin.BoardStandIn", data.getPath()).redirectErrorStream(true).start();
		final BufferedReader boardOut = new BufferedReader(new InputStreamReader(board.getInputStream()));
		Thread reader = new Thread() {
			public void run() {
				try {
					for (String line = boardOut.readLine(); line != null; line = boardOut.readLine())
						marks.add(line);
				} catch (Exception e) {
					// the board was stopped
				}
			}
		};
		reader.setDaemon(true);
		reader.start();
		Thread.sleep(1000);
		Process workbench = new ProcessBuilder("bash", new File(root, "workbench/run").getPath())
				.redirectErrorStream(true).redirectOutput(new File("workbench.log")).start();
		// The workbench's OSC output is expected on this local port.
		DatagramSocket osc = new DatagramSocket(9999, InetAddress.getByName("127.0.0.1"));
		Socket flash = null;
		try {
			// Retries once a second, up to 600 times, while the workbench starts.
			for (int i = 0; i < 600 && flash == null; i++) {
				try {
					flash = new Socket("127.0.0.1", 4444);
				} catch (Exception e) {
					Thread.sleep(1000);
				}
			}
			flash.setSoTimeout(60000);
			osc.setSoTimeout(60000);
			Thread.sleep(5000); // the view opens and the data flows
			OutputStream out = flash.getOutputStream();
			// Marks printed before now are dropped, so waitFor sees the next bump rather than an
			// earlier one.
			marks.clear();
			waitFor("# bump");
			send(out, "<startrecord event=\"wave\" examplenumber=\"1\">");
			waitFor("# end of bump");
			send(out, "<stoprecord>");
			Thread.sleep(1000);
			send(out, "<startdetect>");
			send(out, "<toggle event=\"wave\" status=\"on\">");

			InputStream in = flash.getInputStream();
			assertEquals("<detect event=\"wave\" status=\"on\" />", receive(in));
			assertEquals("<detect event=\"wave\" status=\"off\" />", receive(in));
			DatagramPacket p = new DatagramPacket(new byte[256], 256);
			osc.receive(p);
			OSCMessage on = (OSCMessage) new OSCByteArrayToJavaConverter().convert(p.getData(), p.getLength());
			// Compares the OSC message's address and first argument, expected to be wave and 1.
			assertEquals("wave 1", on.getAddress() + " " + on.getArguments()[0]);
		} finally {
			if (flash != null)
				flash.close();
			osc.close();
			workbench.destroy();
			board.destroy();
		}
	}
}
