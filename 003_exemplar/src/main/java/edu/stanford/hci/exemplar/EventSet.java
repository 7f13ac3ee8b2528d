/*
 * Holds the events defined over one or more signal addresses and tracks which event is active and
 * whether the set has been modified. addEvent builds a single- or multi-sensor event, colors it,
 * makes it active and announces it on the plugin-wide PropertyChangeSupport; removeEvent announces
 * the removal and clears the active slot if needed. Each constructed set listens for
 * PROP_EVENTSET_MODIFIED. Deserializing a set broadcasts PROP_REPLACE_EVENT_SET_MODEL with this
 * set as the new value.
 */
package edu.stanford.hci.exemplar;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EventSet implements Serializable, PropertyChangeListener {
		
	private static final long serialVersionUID = 1L;
	/**
	 * Set only by the single-address constructor; a set built from a list keeps null here, so
	 * callers needing addresses should use getOscAddresses.
	 */
	private String oscAddress;
	public final List<Event> events = new ArrayList<Event>();
	private Event activeEvent = null;
	private final List<String> oscAddresses = new ArrayList<String>();
	
	/**
	 * Static, so the color index keeps counting across all sets: the third event created anywhere
	 * gets getQualitative(2).
	 */
	private static int count = 0;
	private boolean modified = false;
	
	public EventSet(String oscAddress){
		this.oscAddress = oscAddress;
		oscAddresses.clear();
		oscAddresses.add(oscAddress);		
		
		Activator.getDefault().pcs.addPropertyChangeListener(ExemplarConstants.PROP_EVENTSET_MODIFIED, this);
	}
	public EventSet(List<String> oscAddresses){
		this.oscAddresses.clear();
		this.oscAddresses.addAll(oscAddresses);		
		
		Activator.getDefault().pcs.addPropertyChangeListener(ExemplarConstants.PROP_EVENTSET_MODIFIED, this);
	}
	
	public Event getActiveEvent(){
		return activeEvent;
	}
	
	public void setActiveEvent(Event e){
		// Events not in this set are ignored; the previous active event is switched off before the
		// new one is switched on and announced.
		if(events.contains(e)){
			if(activeEvent != null)
				activeEvent.setActive(false);
			activeEvent = e;
			e.setActive(true);
			Activator.getDefault().pcs.firePropertyChange(ExemplarConstants.PROP_ACTIVE_EVENT_UPDATE, null, e);
		}
	}
	
	public String getOscAddress(){
		return oscAddress;
	}
	public List<String> getOscAddresses(){
		return this.oscAddresses;
	}
	
	public Event addEvent(){
		Event e;
		// Exactly one address gives a SingleSensorEvent; zero or several addresses give a
		// MultiSensorEvent.
		if(oscAddresses.size() == 1)
			e = new SingleSensorEvent(this);
		else
			e = new MultiSensorEvent(this);
		// Must come before makeActive, since setActiveEvent ignores events not yet in the list.
		this.events.add(e);
		e.setColor(ColorBrewer.getQualitative(count++));
		e.makeActive();
		//Update the UI
		Activator.getDefault().pcs.firePropertyChange(ExemplarConstants.PROP_ADD_EVENT, null, e);	
		return e;
	}
	
	public void removeEvent(Event event){
		
		events.remove(event);
		Activator.getDefault().pcs.firePropertyChange(ExemplarConstants.PROP_REMOVE_EVENT, null, event);	
		
		if(activeEvent == event)
			activeEvent = null;
		
		// Removing the last event resets the modified flag to false.
		if(events.size() == 0){
			this.setModified(false);
		}
	}
	
	public List<Event> getEvents(){
		return events;
	}
	
	private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    	System.err.println("EventSet.readObject");
    	in.defaultReadObject();
    	Activator.getDefault().pcs.firePropertyChange(ExemplarConstants.PROP_REPLACE_EVENT_SET_MODEL, oscAddresses, this);
    }
    public boolean hasBeenModified(){
    	return modified;
    }
    
    public void setModified(boolean modified){
    	this.modified = modified;
    }
	public void propertyChange(PropertyChangeEvent evt) {
		if(ExemplarConstants.PROP_EVENTSET_MODIFIED.equals(evt.getPropertyName()))
			setModified(true);
			
	}
	
	public String getOscAddressesAsString(){
		String s = "";
		// Joins the addresses with single spaces, so [/adc0, /adc1] gives "/adc0 /adc1".
		for(String address : this.getOscAddresses())
			s+= address + " ";
		return s.trim();
	}
	
	
}
