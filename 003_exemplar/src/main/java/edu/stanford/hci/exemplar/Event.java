/*
 * Keeps one detectable event: a list of example regions on the signal, a display color, a name, an
 * output key, an active flag, and observers told of each visible change. Every instance, whether
 * constructed, copied or deserialized, listens for "/adc0" changes on the plugin-wide
 * PropertyChangeSupport and turns each change into a call to the subclass's update(); dispose()
 * ends that. Region and naming changes are also broadcast through the same PropertyChangeSupport.
 * Naming changes mark the owning EventSet modified, so parentSet must be set before setName or a
 * non-null setKey is called.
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

import org.eclipse.swt.graphics.RGB;

public abstract class Event implements PropertyChangeListener, Serializable {

	/**
	 * Final, so the same list object stays in place through copying and serialization; getRegions
	 * returns this live list, not a copy.
	 */
	private final List<EventRegion> regions = new ArrayList<EventRegion>();
	/**
	 * Transient, so it is not written to the stream; without the reassignment in readObject it
	 * would be null after deserialization.
	 */
	protected transient List<EventObserver> observers = new ArrayList<EventObserver>();
	protected EventType type = EventType.THRESHOLD;
	protected String name;
	/**
	 * Name given to new events; calling setName with exactly this name does not count as a user
	 * change.
	 */
	private static final String defaultName = "MyEvent";
	protected String key;
	protected RGB color;
	protected EventSet parentSet;
	protected boolean active = true;
	protected boolean doOutput = false;
	
	private static int count = 0;
	
	/**
	 * Registers for "/adc0" at once, so the event receives samples until dispose() removes the
	 * listener. A copy registers too.
	 */
	public Event(EventSet parent){
		parentSet = parent;
		color = new RGB(255, 0, 0);
		name = defaultName;
		key = null;
		Activator.getDefault().pcs.addPropertyChangeListener("/adc0", this);
	}
	public Event(Event copy) {
		// The copy gets new lists that hold the same EventRegion and observer objects as the
		// source.
		this.regions.addAll(copy.regions);
		this.observers.addAll(copy.observers);
		this.type = copy.type;
		this.name = copy.name;
		this.key = copy.key;
		this.color = copy.color;
		this.parentSet = copy.parentSet;	
		this.active = copy.active;
		this.doOutput = copy.doOutput;
		Activator.getDefault().pcs.addPropertyChangeListener("/adc0", this);
	}
	
	public RGB getColor(){
		return this.color;
	}
	
	public void setColor(RGB color){
		this.color = color;
		this.notifyObservers();
	}
	
	public synchronized List<EventRegion> getRegions(){
		return this.regions;
	}
	
	public synchronized boolean add(EventRegion region){
		boolean added = regions.add(region);
		// Only user-created regions are announced; regions of any other origin join the list
		// silently.
		if(region.origin.equals(EventRegionOrigin.USER_CREATED)){
			Activator.getDefault().pcs.firePropertyChange(ExemplarConstants.PROP_ADD_EVENT_REGION, this, region);	
		}
		return added;
	}
	
	public synchronized boolean remove(Object object) {
		return regions.remove(object);
	}
	
	public abstract EventType getType(String oscAddress);
	
	public abstract void setType(EventType newType, String oscAddress);
	
	public void attach(EventObserver observer) {
		observers.add(observer);
	}

	public void detach(EventObserver observer) {
		observers.remove(observer);
	}

	protected void notifyObservers() {
		for (EventObserver o: observers) {
			o.Update();
		}
	}

	public String getName() {
		return name;
	}
	
	public String getKey(){
		return key;
	}
	public void setKey(String key){
		this.key = key;
		// Output follows the key: null switches output off and any other key switches it on, so
		// setKey("a") leaves doOutput true.
		doOutput = (key != null);
		Activator.getDefault().pcs.firePropertyChange(ExemplarConstants.PROP_RENAME_EVENT_OUTPUT, null, this);	
		// Clearing the key to null leaves the modified flag alone; a non-null key marks the set
		// modified.
		if(key != null) parentSet.setModified(true);
		notifyObservers();
	}
	
	public void setName(String name){
		this.name = name;
		Activator.getDefault().pcs.firePropertyChange(ExemplarConstants.PROP_RENAME_EVENT, null, this);	
		
		// setName("MyEvent") leaves the flag unchanged; any other name, including null, marks the
		// set modified.
		if(!defaultName.equals(name)){
			parentSet.setModified(true);
		}
		notifyObservers();
	}
	
	public boolean isActive(){
		return active;
	}
	
	public void setActive(boolean active){
		this.active = active;
		notifyObservers();
	}
	
	public void makeActive(){
		// Delegates to the set, which switches off the previous active event; nothing happens
		// unless this event is in the set's events list.
		parentSet.setActiveEvent(this);
	}
	public abstract void update();
	
	public abstract void recalculate(boolean force);
	public abstract EventEvaluator getEvaluator(String oscAddress);
	
	public EventSet getEventSet(){
		return parentSet;
	}
	
	public void propertyChange(PropertyChangeEvent evt) {
		// Every "/adc0" change triggers update(), whatever its old and new values, on the thread
		// that fired it.
		this.update();
		
	}

	public abstract void evaluatorNotify(EventEvaluator source, boolean result);
	
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
	}
	
	/**
	 * Read an instance from the stream.  
	 * Regions are instantiated like normal.
	 * 
	 * The instance registers again for data updates and starts with a new empty
	 * observer list.
	 * @param in Stream to load the instance from
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		Activator.getDefault().pcs.addPropertyChangeListener("/adc0", this);
		observers = new ArrayList<EventObserver>();
	}
	
	public void dispose(){
		// Stops sample callbacks first, then drops observers and regions without sending the
		// region-removal broadcasts that clearRegions and removeRegion send.
		Activator.getDefault().pcs.removePropertyChangeListener("/adc0", this);
		this.active = false;
		observers.clear();
		this.regions.clear();
	}
	public void clearRegions(){
		for(EventRegion r : regions){
			// Announces removal only for user-created regions, matching add; the list is cleared
			// after the loop so the iteration is not disturbed.
			if(r.origin.equals(EventRegionOrigin.USER_CREATED)){
				Activator.getDefault().pcs.firePropertyChange(ExemplarConstants.PROP_REMOVE_EVENT_REGION, this, r);
			}
		}
		regions.clear();
	}
	
	public void removeRegion(EventRegion region){
		// Unlike clearRegions, this announces the removal whatever the region's origin, and it
		// does so before the region leaves the list.
		Activator.getDefault().pcs.firePropertyChange(ExemplarConstants.PROP_REMOVE_EVENT_REGION, this, region);			
		regions.remove(region);
	}
	
	public abstract String getPseudocode();
	public boolean doesOutput(){
		return doOutput;
	}
	
	public void setOutput(boolean doOutput){
		// Sets the flag directly, without touching the key or notifying observers.
		this.doOutput = doOutput;
	}
}
