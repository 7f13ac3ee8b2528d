/*
 * Keeps one EventSetComposite per sensor combination and shows only the one for the currently
 * active sensors. Panels are made on demand when a sensor-update property arrives and are kept in
 * a map keyed by OSC address list. Hidden panels are swapped to zero-size layout data so the
 * GridLayout gives them no room, while the shown one gets a 300 by 300 hint. The parent is cast to
 * a Group whose title is rewritten to list the active sensors.
 */
package edu.stanford.hci.exemplar.widgets;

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
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

public class EventSetContainer extends Composite implements PropertyChangeListener {
	/**
	 * Keys are lists, so HashMap matches them by content through List.equals and hashCode; a key
	 * list changed after insertion could no longer be found.
	 */
	private final Map<List<String>, Control> map = new HashMap<List<String>, Control>();
	/**
	 * Shared 300 by 300 layout data for the one visible panel.
	 */
	GridData showLayoutData;
	/**
	 * Shared zero-size layout data so hidden panels take no space in the grid.
	 */
	GridData hideLayoutData;
	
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
		EventSetContainer inst = new EventSetContainer(shell, SWT.NULL);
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
	
	public EventSetContainer(Composite parent, int style) {
		super(parent, style);
		initGUI();
		// Outside the running plug-in there is no shared support, so the container then just
		// builds its empty layout.
		if(Activator.getDefault() != null) {
			final PropertyChangeSupport pcs = Activator.getDefault().pcs;
			pcs.addPropertyChangeListener(ExemplarConstants.PROP_SENSOR_UPDATE,  this);
			// Once disposed, it is taken off the list again.
			addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent evt) {
					// Taking itself off the shared support stops updates reaching a disposed
					// widget.
					pcs.removePropertyChangeListener(ExemplarConstants.PROP_SENSOR_UPDATE, EventSetContainer.this);
				}
			});
		}
	}
	
	private void initGUI() {
		try {
			GridLayout thisLayout = new GridLayout();
			this.setLayout(thisLayout);
			thisLayout.horizontalSpacing = 0;
			thisLayout.verticalSpacing = 0;
			thisLayout.marginWidth = 0;
			thisLayout.marginHeight = 0;
			// Starting size before any panel exists.
			this.setSize(300, 300);
			this.layout();

			showLayoutData = new GridData();
			showLayoutData.widthHint = 300;
			showLayoutData.heightHint = 300;
			showLayoutData.verticalAlignment = GridData.BEGINNING;

			hideLayoutData = new GridData();
			hideLayoutData.widthHint = 0;
			hideLayoutData.heightHint = 0;
			hideLayoutData.verticalAlignment = GridData.BEGINNING;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a panel for the set the plug-in returns for these addresses, shows it, and records it
	 * under the same list.
	 */
	private void addItem(List<String> addresses, boolean expanded) {
		EventSetComposite evc = new EventSetComposite(this, SWT.NONE, 
				Activator.getDefault().getEventSetForOscAddressList(addresses));
		evc.setLayoutData(showLayoutData);

		map.put(addresses, evc);

	}
	
	/**
	 * Joins the addresses after a prefix, each followed by a space; ["/adc0", "/adc1"] gives
	 * "Events for /adc0 /adc1 ".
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
			// only one event set may be visible.  handle that up here.
			for (Control c : this.map.values()) {
				c.setVisible(false);
				c.setLayoutData(hideLayoutData);
			}
			
			// An already built panel for the active sensors is just shown again with the full-size
			// layout data.
			if (this.map.containsKey(Activator.getDefault().getActiveSensors())) {
				map.get(Activator.getDefault().getActiveSensors()).setVisible(true);
				map.get(Activator.getDefault().getActiveSensors()).setLayoutData(showLayoutData);
			} else {
				// A copy is used as the map key so later changes to the active-sensor list cannot
				// change the stored key.
				List<String> addresses = new ArrayList<String>(Activator.getDefault().getActiveSensors());
				// The set is created before addItem looks it up for the new panel.
				Activator.getDefault().createEventSetForOscAddressList(addresses);
				addItem(addresses, true);
			}
			
			// grab the group and set its text to the updated sensors
			((Group)this.getParent()).setText(buildString(Activator.getDefault().getActiveSensors()));
			
			// Packing and relayout apply the swapped layout data; the parent is redrawn to clear
			// the area of the hidden panels.
			this.pack(true);
			this.layout(true);
			this.getParent().redraw();
			
		}
	}

}
