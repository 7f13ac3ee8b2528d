/*
 * Mirrors the plug-in's event model as a three-level tree of event sets, events and user-marked
 * regions. Three maps link each model object to its TreeItem, and each item stores its model
 * object under the "reference" data key so a selection can be mapped back. Property changes from
 * the shared support are queued onto the UI thread and applied one node at a time. A loaded
 * session adds nodes for every set, and a sensor update prunes sets that are unmodified and
 * inactive. Selecting a node makes its sensors active, makes an event active, and for a region
 * also fires PROP_SHOW_USER_REGION.
 */
package edu.stanford.hci.exemplar.widgets;

import edu.stanford.hci.exemplar.Activator;
import edu.stanford.hci.exemplar.Event;
import edu.stanford.hci.exemplar.EventRegion;
import edu.stanford.hci.exemplar.EventRegionOrigin;
import edu.stanford.hci.exemplar.EventSet;
import edu.stanford.hci.exemplar.ExemplarConstants;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class EventTreeComposite extends org.eclipse.swt.widgets.Composite implements PropertyChangeListener {
	private org.eclipse.swt.widgets.Tree eventTree;
	/**
	 * Event set to its top-level node.
	 */
	private final Map<EventSet, TreeItem> eventSetMap = new HashMap<EventSet, TreeItem>();
	/**
	 * Event to its node under the set's node.
	 */
	private final Map<Event, TreeItem> eventMap = new HashMap<Event, TreeItem>();
	/**
	 * Only user-created regions get a node here.
	 */
	private final Map<EventRegion, TreeItem> eventRegionMap = new HashMap<EventRegion, TreeItem>();
	
	/**
	* Main method to display this 
	* org.eclipse.swt.widgets.Composite inside a new Shell.
	*/
	public static void main(String[] args) {
		showGUI();
	}
	
	/**
	* Displays this 
	* org.eclipse.swt.widgets.Composite inside a new Shell.
	*/
	public static void showGUI() {
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		EventTreeComposite inst = new EventTreeComposite(shell, SWT.NULL);
		Point size = inst.getSize();
		shell.setLayout(new FillLayout());
		shell.layout();
		if(size.x == 0 && size.y == 0) {
			inst.pack();
			shell.pack();
		} else {
			Rectangle shellBounds = shell.computeTrim(0, 0, size.x, size.y);
			shell.setSize(shellBounds.width, shellBounds.height);
		}
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	}
	
	public EventTreeComposite(org.eclipse.swt.widgets.Composite parent, int style) {
		super(parent, style);
		initGUI();
		// Subscribes to the eight properties that updateTree handles.
		for (String name : new String[] { ExemplarConstants.PROP_ADD_EVENT_REGION, ExemplarConstants.PROP_ADD_EVENT,
				ExemplarConstants.PROP_REMOVE_EVENT_REGION, ExemplarConstants.PROP_REMOVE_EVENT, ExemplarConstants.PROP_RENAME_EVENT,
				ExemplarConstants.PROP_RENAME_EVENT_OUTPUT, ExemplarConstants.PROP_SENSOR_UPDATE, ExemplarConstants.PROP_REPLACE_EVENT_SET_MODEL }) {
			Activator.getDefault().pcs.addPropertyChangeListener(name, this);
		}
	}
	
	private void initGUI() {
		try {
			GridLayout thisLayout = new GridLayout();
			thisLayout.makeColumnsEqualWidth = true;
			thisLayout.marginWidth = 0;
			thisLayout.marginHeight = 0;
			thisLayout.horizontalSpacing = 0;
			thisLayout.verticalSpacing = 0;
			this.setLayout(thisLayout);
			{
				GridData eventTreeLData = new GridData();
				eventTreeLData.widthHint = 300;
				eventTreeLData.heightHint = 200;
				// Fixed 300 by 200 hint for the tree.
				eventTree = new Tree(this, SWT.NONE);
				eventTree.setLayoutData(eventTreeLData);
				eventTree.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent evt) {
						eventTreeWidgetSelected(evt);
					}
				});
			}
			this.layout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds nodes for every event that has regions; addEventRegion skips nodes that already exist,
	 * so running it again adds no duplicates.
	 */
	public void generateTree() {
		for (EventSet es : Activator.getDefault().getEventSets()) {
				for (Event e : es.getEvents()) {
					if (e.getRegions().size() > 0) {
						// a copy: the timer thread adds the regions it detects
						for (EventRegion r : new ArrayList<EventRegion>(e.getRegions())) {
							addEventRegion(es, e, r);
						}
					}
				}
		}
	}

	/**
	 * Region events arrive from the serial and Flash threads, so the tree is changed on the UI
	 * thread.
	 */
	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		// getDisplay cannot be used on a disposed widget, so late events are dropped here.
		if (isDisposed())
			return;
		getDisplay().asyncExec(new Runnable() {
			public void run() {
				// Checked again because the widget may be disposed before the queued runnable
				// runs.
				if (!isDisposed())
					updateTree(evt);
			}
		});
	}

	private void updateTree(PropertyChangeEvent evt) {
		if (ExemplarConstants.PROP_ADD_EVENT_REGION.equals(evt.getPropertyName())) {
			// For an added region the old value carries the event and the new value the region.
			addEventRegion(((Event)evt.getOldValue()).getEventSet(), ((Event)evt.getOldValue()), (EventRegion)evt.getNewValue());
		} else if (ExemplarConstants.PROP_ADD_EVENT.equals(evt.getPropertyName())) {
			// A null region makes sure only the set and event nodes exist.
			addEventRegion(((Event)evt.getNewValue()).getEventSet(), ((Event)evt.getNewValue()), null);
		} else if (ExemplarConstants.PROP_REMOVE_EVENT_REGION.equals(evt.getPropertyName())) {
			removeEventRegion(((Event)evt.getOldValue()).getEventSet(), ((Event)evt.getOldValue()), (EventRegion)evt.getNewValue());
			// Selection is cleared after a removal so no stale node stays selected.
			this.eventTree.deselectAll();
		} else if (ExemplarConstants.PROP_REMOVE_EVENT.equals(evt.getPropertyName())) {
			removeEvent(((Event)evt.getNewValue()).getEventSet(), ((Event)evt.getNewValue()));
			this.eventTree.deselectAll();
		} else if (ExemplarConstants.PROP_RENAME_EVENT.equals(evt.getPropertyName()) || ExemplarConstants.PROP_RENAME_EVENT_OUTPUT.equals(evt.getPropertyName())) {
			// An event whose node went with its set gets it back.
			addEventRegion(((Event)evt.getNewValue()).getEventSet(), ((Event)evt.getNewValue()), null);
			// After the call above the event's node exists, so this lookup finds it and the label
			// is rebuilt.
			this.eventMap.get(evt.getNewValue()).setText(getEventText((Event)evt.getNewValue()));
		} else if (ExemplarConstants.PROP_REPLACE_EVENT_SET_MODEL.equals(evt.getPropertyName())) {
			// a session was loaded
			generateTree();
		} else if (ExemplarConstants.PROP_SENSOR_UPDATE.equals(evt.getPropertyName())) {
			// When the event set changes, if a particular set of sensors has not been modified and
			// is not currently active, it is cleared out of the tree.
			removeUnchangedEventSets();
		}
	}
	
	/**
	 * Sets to drop are collected first, because removing from eventSetMap while iterating its
	 * entries would throw ConcurrentModificationException.
	 */
	private void removeUnchangedEventSets() {
		List<EventSet> deleteList = new ArrayList<EventSet>();
		for (Map.Entry<EventSet, TreeItem> entry : this.eventSetMap.entrySet()) {
			if (!entry.getKey().hasBeenModified() && !entry.getKey().getOscAddresses().equals(Activator.getDefault().getActiveSensors())) {
				deleteList.add(entry.getKey());
			}
		}
		
		// Clears the selection before nodes are disposed.
		this.eventTree.deselectAll();
		for (EventSet es : deleteList) {
			for (Event e : es.getEvents()) {
				for (EventRegion r : e.getRegions()) {
					// Only user-created regions have nodes to remove.
					if (r.getOrigin().equals(EventRegionOrigin.USER_CREATED)) {
						TreeItem item = eventRegionMap.get(r);
						eventRegionMap.remove(r);
						if (item != null) {
							item.dispose();
						}
					}
				}
				TreeItem item = eventMap.get(e);
				eventMap.remove(e);
				if (item != null) {
					item.dispose();
				}
			}
			TreeItem item = eventSetMap.get(es);
			eventSetMap.remove(es);
			// Disposing the set's node also disposes any child nodes still under it.
			item.dispose();
		}

		// now make sure that current event set is added
		EventSet es = Activator.getDefault().getActiveEventSet();
		if (!eventSetMap.containsKey(es)) {
			for (Event e : es.getEvents()) {
				addEventRegion(es, e, null);
			}
		}
	}
	
	/**
	 * An event named "A" with key "k" shows as "Event A - outputs to: k".
	 */
	private String getEventText(Event e) {
		return new StringBuilder("Event ").append(e.getName()).append(" - outputs to: ").append(e.getKey()).toString();
	}
	
	/**
	 * Drops the set's node from the map and the tree.
	 */
	private void removeEventSet(EventSet eventSet) {
		TreeItem item = eventSetMap.get(eventSet);
		eventSetMap.remove(eventSet);
		item.dispose();
	}
	
	private void removeEvent(EventSet eventSet, Event event) {
		this.eventTree.deselectAll();

		TreeItem item = eventMap.get(event);
		eventMap.remove(event);
		if (item != null) {
			item.dispose();
		}

		// A set node is removed once its last event node is gone.
		if (eventSetMap.get(eventSet) != null && eventSetMap.get(eventSet).getItemCount() == 0) {
			// remove the event set from the tree
			removeEventSet(eventSet);
		}
	}
	
	/**
	 * Only the region's own node is dropped.
	 */
	private void removeEventRegion(EventSet eventSet, Event event, EventRegion region) {
		this.eventTree.deselectAll();

		TreeItem item = eventRegionMap.get(region);
		eventRegionMap.remove(region);
		// The event keeps its node: it still exists without regions.
		if (item != null) {
			item.dispose();
		}
	}
	
	/**
	 * Creates whichever of the set, event and region nodes are missing, top down, so each child
	 * has a parent node to hang from.
	 */
	private void addEventRegion(EventSet es, Event e, EventRegion r) {
		// create new current event set, if needed
		if (eventSetMap.get(es) == null) {
			TreeItem item = new TreeItem(this.eventTree, SWT.NONE);
			eventSetMap.put(es, item);
			item.setData("reference", es);
			// One sensor: "Events for Sensor /adc0".
			if (es.getOscAddresses().size() == 1) {
				item.setText(new StringBuilder("Events for Sensor ").append(es.getOscAddresses().get(0)).toString());
			} 
			// Several sensors: ["/adc0", "/adc1"] gives "Events for Sensors /adc0 /adc1 "; an
			// empty list matches neither branch and leaves the label blank.
			if (es.getOscAddresses().size() > 1) {
				String text = "";
				for (String s : es.getOscAddresses()) {
					text = text.concat(s).concat(" ");
					// Rewritten on each pass, so the last pass leaves the full list.
					item.setText(new StringBuilder("Events for Sensors ").append(text).toString());
				}
			}
		}
		if (eventMap.get(e) == null) {
			TreeItem item = new TreeItem(eventSetMap.get(es), SWT.NONE);
			eventMap.put(e, item);
			item.setData("reference", e);
			item.setText(getEventText(e));
		}
		if (r == null) {
			return;
		}
		// Non-user regions and regions already shown get no new node.
		if (r.getOrigin().equals(EventRegionOrigin.USER_CREATED) && eventRegionMap.get(r) == null) {
			TreeItem item = new TreeItem(eventMap.get(e), SWT.NONE);
			eventRegionMap.put(r, item);
			item.setData("reference", r);
			item.setText("Marked Region");
		}
	}

	private void eventTreeWidgetSelected(SelectionEvent evt) {
		// Selection events caused by programmatic changes are ignored unless the tree has focus.
		if (!this.eventTree.isFocusControl()) {
			// if this tree does not have focus, don't fire
			// basically, if this is just the side effect of some other update and not actually something
			// the user initiated via a selection mechanism.
			return;
		}
		
		// A region node's parent item is its event node, which supplies the event and set.
		if (evt.item.getData("reference") instanceof EventRegion) {
			EventRegion r = (EventRegion)evt.item.getData("reference");
			Event e = (Event)((org.eclipse.swt.widgets.TreeItem)evt.item).getParentItem().getData("reference");
			EventSet es = e.getEventSet();
			// The set's sensors are made active before its event is made active.
			Activator.getDefault().replaceActiveSensors(es.getOscAddresses());
			e.makeActive();
			// A null old value means the change is always fired, since PropertyChangeSupport skips
			// a change only when old and new are equal and non-null.
			Activator.getDefault().pcs.firePropertyChange(ExemplarConstants.PROP_SHOW_USER_REGION, null, r);
		} else if (evt.item.getData("reference") instanceof Event){
			Event e = (Event)evt.item.getData("reference");
			EventSet es = e.getEventSet();
			Activator.getDefault().replaceActiveSensors(es.getOscAddresses());
			e.makeActive();
		} else if (evt.item.getData("reference") instanceof EventSet){
			EventSet es = (EventSet)evt.item.getData("reference");
			// Selecting a set node only switches the active sensors.
			Activator.getDefault().replaceActiveSensors(es.getOscAddresses());
		}
	}
	
}
