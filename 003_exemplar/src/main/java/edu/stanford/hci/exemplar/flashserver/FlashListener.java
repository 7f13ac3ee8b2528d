package edu.stanford.hci.exemplar.flashserver;

import edu.stanford.hci.exemplar.Activator;
import edu.stanford.hci.exemplar.Event;
import edu.stanford.hci.exemplar.ExemplarConstants;
import edu.stanford.hci.exemplar.output.FlashOutput;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;

import org.eclipse.swt.widgets.Display;

public class FlashListener implements Runnable {

	Socket clientSocket = null;
	FlashServer server = null;

	BufferedReader in;

	// CONSTRUCTOR
	public FlashListener(final Socket clientSocket, final FlashServer server) {
		this.clientSocket = clientSocket;
		this.server = server;
	}

	@Override
	public void run() {
		try {
			System.err.println("Running FlashListenerThread.");

			in = new BufferedReader(new InputStreamReader(
					clientSocket.getInputStream()));
		} catch (final Exception e) {
			System.err.println("Could not created InputStreamReader");
		}

		char[] charBuffer = new char[1];

		// the following loop performs the exchange of
		// information between the client and server
		try {
			// Without a reader, the socket is closed at once.
			while (in != null && in.read(charBuffer, 0, 1) != -1) {
				// Sending a message from Flash automatically adds a null

				final StringBuffer stringBuffer = new StringBuffer(8192);
				while (charBuffer[0] != 0) {
					stringBuffer.append(charBuffer[0]);
					if (in.read(charBuffer, 0, 1) == -1) {
						break;
					}
				}

				final String inputLine = stringBuffer.toString();
				System.err.println("Received: " + inputLine);

				final String inputLineWithoutNulls = inputLine.replaceAll("\0",
						"");

				if (inputLineWithoutNulls.startsWith("<startrecord")) {
					// new gesture to learn: <startrecord event="gestureName" examplenumber="2">
					final String eventmarker = "event=\"";

					final String name = attributeValue(inputLineWithoutNulls,
							eventmarker);

					final String examplemarker = "examplenumber=\"";
					final String exampleValue = attributeValue(
							inputLineWithoutNulls, examplemarker);
					final int examplenumber;
					try {
						examplenumber = Integer.parseInt(exampleValue);
					} catch (final NumberFormatException nfe) {
						System.err
								.println("ERROR - invalid message received from Flash:\n"
										+ inputLineWithoutNulls);
						continue;
					}
					if (name == null) {
						System.err
								.println("ERROR - invalid message received from Flash:\n"
										+ inputLineWithoutNulls);
						continue;
					}

					// if clutch number == 1, we want to add an event to the EventSet in the
					// GUI
					final Display d = Activator.getDefault().getWorkbench()
							.getDisplay();

					// only do cross-thread stuff if the UI isn't disposing
					if (!d.isDisposed()) {
						Activator.getDefault().getWorkbench().getDisplay()
								.asyncExec(new Runnable() {
									@Override
									public void run() {

										if (examplenumber == 1) {
											/**
											 * New event
											 * */
											Activator.getDefault().pcs.firePropertyChange(
															ExemplarConstants.PROP_ADD_EVENT_IN_UI,
															null, Activator.getDefault().getActiveSensors());
										}
										Event evt = Activator.getDefault().getEventSetForOscAddressList(Activator.getDefault().getActiveSensors())
												.getActiveEvent();
										evt.setKey(name);
										evt.setOutput(false);
										/**
										 * Now add example.
										 * */
										Activator.getDefault().handleClutch(evt, true);
									}
								});
					}
				} else if (inputLineWithoutNulls.startsWith("<stoprecord")) {
					// end of event's last example: <stoprecord>. It runs on the UI thread, as the
					// start does, so it comes after it.
					Activator.getDefault().getWorkbench().getDisplay()
							.asyncExec(new Runnable() {
								@Override
								public void run() {
									final Event evt = Activator.getDefault()
											.getEventSetForOscAddressList(
													Activator.getDefault().getActiveSensors())
											.getActiveEvent();

									Activator.getDefault().handleClutch(evt, false);
								}
							});
				} else if (inputLineWithoutNulls.startsWith("<toggle")) {
					// set output state: <toggle event="GESTURE_OUTPUT_NAME" status="on">; any status other than "on" turns output off
					final String eventmarker = "event=\"";
					final String statusmarker = "status=\"";

					final String name = attributeValue(inputLineWithoutNulls,
							eventmarker);

					final String status = attributeValue(inputLineWithoutNulls,
							statusmarker);
					if (name == null || status == null) {
						System.err
								.println("ERROR - invalid message received from Flash:\n"
										+ inputLineWithoutNulls);
						continue;
					}
					boolean active = status.equals("on");

					final Event e = Activator.getDefault().
							getEventForOutputName(name);

					if (e != null) {
						e.setOutput(active);
					} else {
						System.err
								.println("FlashListener: Couldn't find matching event for "
										+ name + "; status: " + status);
					}

				} else if (inputLineWithoutNulls.startsWith("<startdetect")) {
					// used for showing/hiding the output
					FlashOutput.instance().setActive(true);
					Activator.getDefault().resumeAll();
				} else if (inputLineWithoutNulls.startsWith("<stopdetect")) {
					// used for showing/hiding the output
					FlashOutput.instance().setActive(false);
					Activator.getDefault().pauseAll();

				} else if (inputLineWithoutNulls.startsWith("<reset")) {
					// hide the output and drop all recorded sensor data
					FlashOutput.instance().setActive(false);
					Activator.getDefault().clearAllSensorData(); 

				} else {
					System.err
							.println("ERROR - invalid message received from Flash:\n"
									+ inputLineWithoutNulls);
				}

			}
		} catch (final IOException e) {
			e.printStackTrace();
		}

		// close the socket
		try {
			System.err.println("Closing FlashListener.");
			clientSocket.close();
		} catch (final IOException e) {
			e.printStackTrace();
		}

	} // end run

	private static String attributeValue(final String line, final String marker) {
		final int start = line.indexOf(marker);
		if (start < 0) {
			return null;
		}
		final int valueStart = start + marker.length();
		final int end = line.indexOf("\"", valueStart);
		if (end < 0) {
			return null;
		}
		return line.substring(valueStart, end);
	}

} // end listener thread
