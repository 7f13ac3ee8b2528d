/*
 * Sends OSC messages over UDP to ExemplarConstants.UDP_IP_ADDRESS and UDP_PORT for three
 * notifications: event on, event off and new filtered data. If the port cannot be opened it stays
 * null, and propertyChange then ignores every notification.
 */
package edu.stanford.hci.exemplar.output;

import com.illposed.osc.OSCMessage;
import com.illposed.osc.OSCPortOut;

import edu.stanford.hci.exemplar.Activator;
import edu.stanford.hci.exemplar.ExemplarConstants;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.InetAddress;

/**
 * Turn a Machine Learning output into OSC.
 */
public class OscOutput implements PropertyChangeListener {

	private OSCPortOut port;

	public OscOutput() {
		try {
			final InetAddress address = InetAddress
					.getByName(ExemplarConstants.UDP_IP_ADDRESS);
			port = new OSCPortOut(address, ExemplarConstants.UDP_PORT);
		} catch (final Exception e) {
			// A failed address lookup or socket creation turns off all output rather than failing
			// construction.
			port = null;
		}
		Activator.getDefault().pcs.addPropertyChangeListener(ExemplarConstants.PROP_EVENT_ON,
				this);
		Activator.getDefault().pcs.addPropertyChangeListener(ExemplarConstants.PROP_EVENT_OFF,
				this);
		Activator.getDefault().pcs.addPropertyChangeListener(ExemplarConstants.PROP_NEW_FILTERED_DATA, this);
	}

	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		if (port!=null) {
			final OSCMessage msg = new OSCMessage();
			// For all three properties the event's new value is the OSC address; for example,
			// "/wave" receives argument 1 on ON and 0 on OFF.
			msg.setAddress((String) evt.getNewValue());
			if (ExemplarConstants.PROP_EVENT_ON.equals(evt.getPropertyName())) {
				System.err.println("Sending ON OSC Message at "
						+ System.currentTimeMillis() + "to: "
						+ evt.getNewValue());
				msg.addArgument(new Integer(1));
				try {
					port.send(msg);
				} catch (final Exception e) {
					System.err.println("Couldn't send osc udp port message");
				}
			} else if (ExemplarConstants.PROP_EVENT_OFF.equals(evt.getPropertyName())) {
				System.err.println("Sending OFF OSC Message at "
						+ System.currentTimeMillis() + "to: "
						+ evt.getNewValue());
				msg.addArgument(new Integer(0));
				try {
					port.send(msg);
				} catch (final Exception e) {
					System.err.println("Couldn't send osc udp port message");
				}
			} else if (ExemplarConstants.PROP_NEW_FILTERED_DATA.equals(evt.getPropertyName())) {
				try {
					// For filtered data the argument comes from the old value; if that is not an
					// Integer, the ClassCastException is caught and only logged, like a failed
					// send.
					msg.addArgument((Integer) (evt.getOldValue()));
					port.send(msg);
				} catch (final Exception e) {
					System.err.println("Couldn't send osc udp port message");
				}
			}

		}

	}

}
