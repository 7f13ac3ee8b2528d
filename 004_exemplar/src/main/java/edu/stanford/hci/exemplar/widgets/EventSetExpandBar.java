/*
 * Presents event sets as collapsible items in an ExpandBar, one EventSetComposite per sensor
 * address list, starting with an item for "/adc0". On each sensor-update property every item
 * collapses and only the one for the active sensors expands, being created on first appearance.
 * Items are kept in a map keyed by address list, and the shared listener is removed when the
 * widget is disposed.
 */
package edu.stanford.hci.exemplar.widgets;

import com.cloudgarden.resource.SWTResourceManager;

import edu.stanford.hci.exemplar.Activator;
import edu.stanford.hci.exemplar.ExemplarConstants;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ExpandBar;
import org.eclipse.swt.widgets.ExpandItem;

public class EventSetExpandBar extends Composite implements PropertyChangeListener {
	private ExpandBar bar;
	/**
	 * Keys are address lists matched by content, mapping each sensor combination to its item.
	 */
	private final Map<List<String>, ExpandItem> map = new HashMap<List<String>, ExpandItem>();
	
	public EventSetExpandBar(Composite parent, int style) {
		super(parent, style);
		initGUI();
		// register as a property listener
		if(Activator.getDefault() != null) {
			final PropertyChangeSupport pcs = Activator.getDefault().pcs;
			pcs.addPropertyChangeListener(ExemplarConstants.PROP_SENSOR_UPDATE,  this);
			// Once disposed, it is taken off the list again.
			addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent evt) {
					pcs.removePropertyChangeListener(ExemplarConstants.PROP_SENSOR_UPDATE, EventSetExpandBar.this);
				}
			});
		}
	}

	private void initGUI() {
		try {
			// The bar scrolls vertically; this composite has no layout, so the bar is placed by
			// the setBounds call below.
			bar = new ExpandBar(this, SWT.V_SCROLL);
			bar.setBackground(SWTResourceManager.getColor(212, 208, 200));
			bar.setForeground(SWTResourceManager.getColor(0, 0, 0));
			
			// The initial item, expanded, for a single sensor.
			addItem("/adc0", true);
			
			bar.setSpacing (4);
			
			
			bar.setBounds(0,0,320,320);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Wraps a single address in a one-element list so both paths share the list form used as map
	 * key.
	 */
	private void addItem(String address, boolean expanded) {
		List<String> tempList  = new ArrayList<String>();
		tempList.add(address);
		
		addItem(tempList, expanded);
	}
	
	private void addItem(List<String> addresses, boolean expanded) {
		EventSetComposite evc = new EventSetComposite(bar, SWT.NONE, 
				Activator.getDefault().getEventSetForOscAddressList(addresses));
		// Index 0 inserts the new item at the top of the bar.
		ExpandItem item0 = new ExpandItem (bar, 0, 0);
		item0.setText(buildString(addresses));
		// The item's height is the panel's preferred height at creation time.
		item0.setHeight(evc.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
		item0.setControl(evc);
		item0.setExpanded(expanded);

		map.put(addresses, item0);
	}
	
	/**
	 * Same label format as the tree: "/adc0" gives "Events for /adc0 ".
	 */
	private String buildString(List<String> addresses) {
		String s = "Events for ";
		for (String a : addresses) {
			s = s.concat(a).concat(" ");
		}
		return s;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (ExemplarConstants.PROP_SENSOR_UPDATE.equals(evt.getPropertyName())) {
			// only one event set may be expanded.  handle that up here.
			for (Map.Entry<List<String>, ExpandItem> entry : this.map.entrySet()) {
				// Collapse all first so at most one item is expanded after the update.
				entry.getValue().setExpanded(false);
			}
			
			if (this.map.containsKey(Activator.getDefault().getActiveSensors())) {
				// Known combination: expand it and stop.
				map.get(Activator.getDefault().getActiveSensors()).setExpanded(true);
				return;            
			}

			// Unknown combination: create its set, then add an expanded item for it.
			Activator.getDefault().createEventSetForOscAddressList(Activator.getDefault().getActiveSensors());                     
			addItem(Activator.getDefault().getActiveSensors(), true);
		}
	}

}
