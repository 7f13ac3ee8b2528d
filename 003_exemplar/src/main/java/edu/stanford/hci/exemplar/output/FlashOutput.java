/*
 * Forwards event on and off notifications from the plug-in's property change support to the Flash
 * client as detect messages, but only while active. FlashListener switches active on for
 * startdetect and off for stopdetect and reset. The constructor registers the listener and becomes
 * the object instance() returns.
 */
package edu.stanford.hci.exemplar.output;

import edu.stanford.hci.exemplar.Activator;
import edu.stanford.hci.exemplar.ExemplarConstants;
import edu.stanford.hci.exemplar.flashserver.FlashServer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class FlashOutput implements PropertyChangeListener {

	private boolean active = false;

	private static FlashOutput uniqueInstance;

	public FlashOutput() {
		uniqueInstance = this;
		Activator.getDefault().pcs.addPropertyChangeListener(
				ExemplarConstants.PROP_EVENT_ON, this);
		Activator.getDefault().pcs.addPropertyChangeListener(
				ExemplarConstants.PROP_EVENT_OFF, this);
	}

	public static FlashOutput instance() {
		return uniqueInstance;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (!active)
			return;
		// Only ON and OFF are registered, so any other name means off.
		String status = (ExemplarConstants.PROP_EVENT_ON.equals(evt.getPropertyName()))
				? "on" : "off";
		// For example, ON with new value "wave" sends <detect event="wave" status="on" />.
		String msg = "<detect event=\""+evt.getNewValue()+"\" status=\""+status+"\" />";
		FlashServer.instance().sendMessageToFlash(msg);

	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

}
