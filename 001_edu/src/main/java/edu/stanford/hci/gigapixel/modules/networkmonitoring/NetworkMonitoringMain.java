/*
 * Builds and wires the network monitoring display once, as a singleton. It opens the database,
 * shows a NetworkMonitoringProjector in a full-screen or 1024x768 frame, and connects a PenClient
 * whose events pass through a PenEventGenerator to the projector. It then starts a LiveFlowClient
 * that also feeds the projector. The order matters: the projector needs the database, and it must
 * be registered as a flow listener before start, since LiveFlowClient rejects listeners once
 * running.
 */
package edu.stanford.hci.gigapixel.modules.networkmonitoring;

import edu.stanford.hci.gigapixel.components.FullScreenJFrame;
import edu.stanford.hci.gigapixel.pen.ClientServerType;
import edu.stanford.hci.gigapixel.pen.PenClient;
import edu.stanford.hci.gigapixel.pen.PenEventGenerator;
import edu.stanford.hci.gigapixel.pen.PenServer;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;

public class NetworkMonitoringMain {
	static NetworkMonitoringMain instance;
	
	private static boolean FULL_SCREEN = true;
	private JFrame projectorFrame;
	private NetworkMonitoringProjector projector;
	private PenClient penClient;
	private NetworkDatabase networkDB;
	
	/**
	 * Creates the instance on the first call and returns the same one afterwards; the check is not
	 * synchronized.
	 */
	public static NetworkMonitoringMain getInstance() {
		if (instance == null)
			instance = new NetworkMonitoringMain();
		
		return instance;
	}
	
	private PenEventGenerator penEventGenerator;
	
	private NetworkMonitoringMain() {
		// The system properties network.db.host, .name, .user and .password point it at another database.
		networkDB = new NetworkDatabase(System.getProperty("network.db.host", "dbhost.example"),
				System.getProperty("network.db.name", "aware"), System.getProperty("network.db.user", "dbuser"),
				System.getProperty("network.db.password", "PASSWORD_PLACEHOLDER"));
		
		if (FULL_SCREEN)
			projectorFrame = new FullScreenJFrame();
		else {
			projectorFrame = new JFrame();
			projectorFrame.setSize(new Dimension(1024, 768));
		}
		// Closing the window disposes it without calling System.exit, so the pen and flow threads
		// may keep the JVM alive.
		projectorFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		
		projectorFrame.setLayout(new BorderLayout());
		projector = new NetworkMonitoringProjector(this.networkDB);
		projectorFrame.add(projector);
		projectorFrame.setVisible(true);
		
		// Connect to the Pen server (on the host the system property pen.host names)
		penClient = new PenClient(System.getProperty("pen.host", "203.0.113.10"), PenServer.DEFAULT_JAVA_PORT, ClientServerType.JAVA);
		penClient.connect();
		
		this.penEventGenerator = new PenEventGenerator();
		
		this.penClient.addPenListener(penEventGenerator);
		this.penEventGenerator.addPenEventListener(projector);
		
		// A null host makes Socket connect to the loopback address, on port 50012. A failure here
		// is only printed, and the display and pen input keep working.
		LiveFlowClient lfc = new LiveFlowClient(null, 50012);
		try {
			lfc.addListener(projector);
			lfc.start();
		} catch (Exception e) {
			System.out.println ("NetworkMonitoringMain: Error opening up the live flow connection.");
			e.printStackTrace();
		}
	}
	
	public static void main(String[] args) {
		getInstance();
	}
}
