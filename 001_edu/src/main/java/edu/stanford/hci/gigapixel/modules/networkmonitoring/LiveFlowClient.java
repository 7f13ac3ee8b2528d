/*
 * Connects to a host and port over TCP and reads comma-separated lines on a background thread.
 * Each valid line becomes a LiveFlowEvent that is handed to every registered listener. Listeners
 * must be added before start(), because addListener and removeListener throw while the client is
 * running. stop() clears the running flag and closes the socket; the reader thread also calls it
 * when the stream ends or a read fails.
 */
package edu.stanford.hci.gigapixel.modules.networkmonitoring;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Iterator;

public class LiveFlowClient {
	private BufferedReader br;
	private String host;
	private HashSet<LiveFlowListener> listeners;
	private int port;
	private Thread readingThread;
	private boolean running;
	private Socket socket;
	
	public LiveFlowClient(String _host, int _port) {
		running = false;
		listeners = new HashSet<>();
		this.host = _host;
		this.port = _port;
	}
	
	public void start() throws UnknownHostException, IOException {
		// A second call to start while running does nothing, so no second socket or reader thread
		// is created.
		if (!this.running) {
			// This blocks until connected; if it throws, the exception leaves start and running
			// stays false.
			socket = new Socket(host, port);
			InputStreamReader isr = new InputStreamReader(socket.getInputStream());
			br = new BufferedReader(isr);
			readingThread = new Thread() {
				public void run() {
					try {
						while (true) {
							String data = br.readLine();
							// readLine returns null once the server closes the stream. The client then
							// stops, so it can be started again.
							if (data == null) {
								LiveFlowClient.this.stop();
								break;
							}
							String[] temp_dataSplit = data.split(",");
							// Lines without exactly four fields are dropped, and so are lines with a
							// malformed number. The fields are l_ipn, r_asn, lng, lat, and the literal NULL
							// becomes NaN.
							if (temp_dataSplit.length == 4) {
								LiveFlowEvent lfe;
								try {
									lfe = new LiveFlowEvent(
											Long.parseLong(temp_dataSplit[0]),
											Integer.parseInt(temp_dataSplit[1]),
											temp_dataSplit[2].equals("NULL") ?
													Double.NaN : Double.parseDouble(temp_dataSplit[2]),
											temp_dataSplit[3].equals("NULL") ?
													Double.NaN : Double.parseDouble(temp_dataSplit[3]));
								} catch (NumberFormatException e) {
									continue;
								}
								
								// Listeners are called on the reading thread, in the set's
								// unspecified iteration order, one after another for each event.
								Iterator it = listeners.iterator();
								while (it.hasNext())
									((LiveFlowListener) it.next()).liveFlowEvent(lfe);
							}
						}
					} catch (IOException ioe) {
						// readLine also throws here once stop() has closed the socket from another
						// thread. Either way the thread ends after calling stop again, whose own
						// exception is ignored.
						System.out.println("LiveFlowClient: Got IOException while reading... disconnecting");
						try {
							LiveFlowClient.this.stop();
						} catch (Exception e) {}
						ioe.printStackTrace();
					}
				}
			};
			readingThread.start();
			// From here on, listener changes are rejected until stop clears the flag.
			running = true;
		}
	}
	
	public void stop() throws IOException {
		running = false;
		socket.close();
	}
	
	/**
	 * Synchronized with removeListener only; the reading thread does not take this lock, which is
	 * why changes are refused while running.
	 */
	public synchronized void addListener(LiveFlowListener lfl) throws UnsupportedOperationException {
		if (running)
			throw new UnsupportedOperationException("Cannot add listeners while running");
		
		listeners.add(lfl);
	}
	
	public synchronized void removeListener(LiveFlowListener lfl) throws UnsupportedOperationException {
		if (running)
			throw new UnsupportedOperationException("Cannot remove listeners while running");
		
		listeners.remove(lfl);
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}
	
}
