package edu.stanford.hci.exemplar.flashserver;

import static org.junit.Assert.assertEquals;

import edu.stanford.hci.exemplar.Event;
import edu.stanford.hci.exemplar.ExemplarConstants;
import edu.stanford.hci.exemplar.TestActivator;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import com.illposed.osc.OSCMessage;
import com.illposed.osc.utility.OSCByteArrayToJavaConverter;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.util.List;

import org.junit.Test;

/**
 * A Flash client records an example over TCP, starts detection and is told of the event; the OSC
 * receiver gets it too.
 */
public class FlashListenerTest {

	private static void send(OutputStream out, String msg) throws Exception {
		out.write((msg + "\0").getBytes("US-ASCII"));
		out.flush();
		Thread.sleep(300);
		TestActivator.dispatch();
	}

	private static String readMessage(InputStream in) throws Exception {
		StringBuilder s = new StringBuilder();
		for (int c = in.read(); c > 0; c = in.read())
			s.append((char) c);
		return s.toString().trim();
	}

	@Test
	public void recordStopDetectOverASocket() throws Exception {
		DatagramSocket osc = new DatagramSocket(ExemplarConstants.UDP_PORT,
				InetAddress.getByName(ExemplarConstants.UDP_IP_ADDRESS));
		osc.setSoTimeout(5000);
		final TestActivator plugin = new TestActivator();
		// The view's event panel adds the event for the announced sensors.
		plugin.pcs.addPropertyChangeListener(ExemplarConstants.PROP_ADD_EVENT_IN_UI,
				new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent evt) {
						plugin.getEventSetForOscAddressList((List<String>) evt.getNewValue()).addEvent();
					}
				});
		Thread.sleep(300);
		Socket flash = new Socket("127.0.0.1", FlashServer.instance().serverSocket.getLocalPort());
		flash.setSoTimeout(5000);
		OutputStream out = flash.getOutputStream();
		try {
			for (int i = 0; i < 20; i++)
				plugin.sample(100);
			send(out, "<startrecord event=\"wave\" examplenumber=\"1\">");
			Event e = plugin.getActiveEventSet().getActiveEvent();
			assertEquals("wave", e.getKey());
			for (int i = 0; i < 12; i++)
				plugin.sample(800);
			send(out, "<stoprecord>");
			send(out, "<startdetect>");
			plugin.pauseAll();
			for (int i = 0; i < 30; i++)
				plugin.sample(100);

			send(out, "<toggle event=\"wave\" status=\"on\">");
			for (int i = 0; i < 20; i++)
				plugin.sample(800);
			for (int i = 0; i < 20; i++)
				plugin.sample(100);
			InputStream in = flash.getInputStream();
			assertEquals("<detect event=\"wave\" status=\"on\" />", readMessage(in));
			assertEquals("<detect event=\"wave\" status=\"off\" />", readMessage(in));
			DatagramPacket p = new DatagramPacket(new byte[256], 256);
			osc.receive(p);
			OSCMessage on = (OSCMessage) new OSCByteArrayToJavaConverter().convert(p.getData(), p.getLength());
			assertEquals("wave 1", on.getAddress() + " " + on.getArguments()[0]);
		} finally {
			flash.close();
			osc.close();
			plugin.stop();
		}
	}
}
