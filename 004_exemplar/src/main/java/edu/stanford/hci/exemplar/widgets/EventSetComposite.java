/*
 * Shows one event set as a vertically scrolling stack of EventComposite panels, one per event,
 * with an Add button underneath. initGUI builds a ScrolledComposite whose content panel c1 holds
 * the event panels, then fills it either with one new event or with the events the set already
 * holds. Each change to c1's children is followed by recomputeScrollSize so the scrolled content
 * fits the stacked panels. The panel listens on the plug-in's shared PropertyChangeSupport for
 * three properties and removes itself from it when disposed. For the replace and add properties it
 * acts only when the value carried matches this set's OSC address list, so several panels can
 * share the same broadcasts.
 */
package edu.stanford.hci.exemplar.widgets;

import com.cloudgarden.resource.SWTResourceManager;

import edu.stanford.hci.exemplar.Activator;
import edu.stanford.hci.exemplar.Event;
import edu.stanford.hci.exemplar.EventSet;
import edu.stanford.hci.exemplar.ExemplarConstants;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class EventSetComposite extends org.eclipse.swt.widgets.Composite implements PropertyChangeListener {
	private Composite setGroup;
	private Button btnAdd;
	private Composite c2;
	/**
	 * Content of the scrolled area; its children are the EventComposite panels, and it is sized by
	 * hand in recomputeScrollSize rather than by the ScrolledComposite.
	 */
	private Composite c1;
	private org.eclipse.swt.custom.ScrolledComposite sc1;
	/**
	 * The model this panel shows; addEvent adds to it and the property handlers compare its OSC
	 * address list against incoming values.
	 */
	private EventSet eventSet;
	
	{
		//Register as a resource user - SWTResourceManager will
		//handle the obtaining and disposing of resources
		SWTResourceManager.registerResourceUser(this);
	}
	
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
		EventSetComposite inst = new EventSetComposite(shell, SWT.NULL);
		Point size = inst.getSize();
		shell.setLayout(new FillLayout());
		shell.layout();
		// A zero size means nothing set a size, so both the panel and the shell shrink to their
		// preferred sizes; otherwise the shell is made just large enough, trim included, to hold
		// the panel's current size.
		if(size.x == 0 && size.y == 0) {
			inst.pack();
			shell.pack();
		} else {
			Rectangle shellBounds = shell.computeTrim(0, 0, size.x, size.y);
			shell.setSize(shellBounds.width, shellBounds.height);
		}
		shell.open();
		// Standard SWT event loop, running until the shell is closed.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	}
	
	/**
	 * Leaves eventSet null, yet initGUI dereferences eventSet, so this constructor (and showGUI)
	 * reads the events of no set. That exception is caught and printed inside initGUI.
	 */
	public EventSetComposite(org.eclipse.swt.widgets.Composite parent, int style) {
		super(parent, style);
		eventSet = null;
		initGUI();
	}
	
	public EventSetComposite(org.eclipse.swt.widgets.Composite parent, int style, EventSet eventSet) {
		super(parent, style);
		this.eventSet = eventSet;
		initGUI();
	}
	
	private void initGUI() {
		try {
			GridLayout thisLayout = new GridLayout();
			thisLayout.makeColumnsEqualWidth = true;
			this.setLayout(thisLayout);
			this.setLayoutData(null);
			{
				// Fixed 290 by 250 hint, so a long list of events scrolls instead of growing the
				// panel.
				sc1 = new ScrolledComposite(this, SWT.V_SCROLL | SWT.H_SCROLL);
				GridData sc1LData = new GridData();
				sc1LData.widthHint = 290;
				sc1LData.grabExcessHorizontalSpace = true;
				sc1LData.heightHint = 250;
				sc1LData.verticalAlignment = GridData.BEGINNING;
				sc1.setLayoutData(sc1LData);
				sc1.setBackground(SWTResourceManager.getColor(255, 255, 255));
				{
					c1 = new Composite(sc1, SWT.NONE);
					GridLayout c1Layout = new GridLayout();
					c1Layout.makeColumnsEqualWidth = true;
					c1Layout.marginHeight=2;
					c1Layout.marginWidth=0;
					c1Layout.verticalSpacing=2;
					c1.setLayout(c1Layout);
					// The ScrolledComposite only moves its content, not sizing it, so c1's size
					// must be recomputed whenever panels come or go.
					sc1.setContent(c1);
					c1.setBackground(SWTResourceManager.getColor(255, 255, 255));
				}
				
				// A panel for a set that already holds events, as after Load Session, shows them;
				// otherwise it starts with one event.
				if (eventSet.events.isEmpty())
					addEvent();
				else
					replaceEventSet(eventSet);
			}
			{
				c2 = new Composite(this, SWT.NONE);
				GridLayout c2Layout = new GridLayout();
				c2Layout.makeColumnsEqualWidth = true;
				GridData c2LData = new GridData();
				c2LData.grabExcessHorizontalSpace = true;
				c2.setLayoutData(c2LData);
				c2.setLayout(c2Layout);
				{
					btnAdd = new Button(c2, SWT.PUSH | SWT.CENTER);
					btnAdd.setText("Add");
					GridData btnAddLData = new GridData();
					btnAddLData.widthHint = 31;
					btnAddLData.heightHint = 15;
					btnAdd.setLayoutData(btnAddLData);
					// Both the layout hint and an explicit size are set to 31 by 15.
					btnAdd.setSize(31, 15);
					btnAdd.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent evt) {
							btnAddWidgetSelected(evt);
						}
					});
				}
			}
			// Lays out the scroller and the button row after both exist.
			this.layout();
		} catch (Exception e) {
			e.printStackTrace();
		}
			
		// add listeners, and take them off again once disposed
		final PropertyChangeSupport pcs = Activator.getDefault().pcs;
		// Kept in a final array so the dispose listener below removes exactly the properties added
		// here.
		final String[] names = { ExemplarConstants.PROP_UPDATE_SCROLLBAR, ExemplarConstants.PROP_REPLACE_EVENT_SET_MODEL, ExemplarConstants.PROP_ADD_EVENT_IN_UI };
		for (String name : names)
			pcs.addPropertyChangeListener(name, this);
		// Without this, the shared support would keep calling propertyChange on a disposed panel.
		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent evt) {
				for (String name : names)
					pcs.removePropertyChangeListener(name, EventSetComposite.this);
			}
		});
		
	}
	
	protected void paintControl(PaintEvent evt) {
		
		
	}
	
	/**
	 * Adds a plain labelled button to the event list, then resizes the scroll content to include
	 * it.
	 */
	public void addButton() {
		Button button = new Button(c1, SWT.PUSH);
		button.setText("Auto-created");
		recomputeScrollSize();
	}
	
	/**
	 * Width is the widest child's preferred width and height is the sum of each child's preferred
	 * height plus 10; for children of 200x40 and 250x60 that gives 250 by 120. pack(true) then
	 * sets c1 to its layout's preferred size and layout(true) repositions the children.
	 */
	protected void recomputeScrollSize() {
		if (c1.getChildren() != null) {
			int w = 0;
			int h = 0;
			for (int i = 0; i < c1.getChildren().length; i++) {
				// Disposed children are left out of the totals.
				if (!c1.getChildren()[i].isDisposed()) {
					Point p = c1.getChildren()[i].computeSize(SWT.DEFAULT, SWT.DEFAULT);
					w = Math.max(p.x, w);
					h += (p.y + 10);
				}
			}
			c1.setSize(w,h);
			c1.pack(true);
			c1.layout(true);
		}
	}
	
	/**
	 * The model event is created first so the new panel can be bound to it through setEvent.
	 */
	public void addEvent() {
		Event e = eventSet.addEvent();
		EventComposite ec = new EventComposite(c1, SWT.NONE);
		ec.setEvent(e);
		recomputeScrollSize();
	}
	
	/**
	 * Each existing panel is closed through its own close handler, then one new panel is built for
	 * every event in the given set; an empty set leaves c1 with no panels and skips the resize.
	 */
	public void replaceEventSet(EventSet es) {
		// throw out this.eventSet and bring in the other
		// start by tossing existing event composites
		for (Control c : c1.getChildren()) {
			// Only EventComposite children are closed; any other control in c1 stays.
			if (c instanceof EventComposite) {
				((EventComposite)c).btnCloseWidgetSelected(null);
			}
		}
		// now add all of the events
		eventSet = es;
		for (Event e : eventSet.events) {
			EventComposite ec = new EventComposite(c1, SWT.NONE);
			ec.setEvent(e);
			// Resizing after each panel keeps the scroll area in step as the list grows.
			recomputeScrollSize();
		}
	}
	
	private void btnAddWidgetSelected(SelectionEvent evt) {
		addEvent();
	}

	public EventSet getEventSet() {
		return eventSet;
	}

	/**
	 * Swaps only the reference; the panels on screen are not rebuilt.
	 */
	public void setEventSet(EventSet eventSet) {
		this.eventSet = eventSet;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Any holder of the shared support can ask every panel to refit its scroll area.
		if (evt.getPropertyName().equals(ExemplarConstants.PROP_UPDATE_SCROLLBAR)) {
			recomputeScrollSize();
		} else if (evt.getPropertyName().equals(ExemplarConstants.PROP_REPLACE_EVENT_SET_MODEL)) {
			// Only the panel whose current addresses equal the old value rebuilds, so a session
			// load replaces just the matching set.
			if (eventSet.getOscAddresses().equals(evt.getOldValue())) {
				replaceEventSet((EventSet)evt.getNewValue());
			}
		} else if (evt.getPropertyName().equals(ExemplarConstants.PROP_ADD_EVENT_IN_UI)) {
			// The new value names the sensor addresses that should get an event; other panels
			// ignore it.
			if (evt.getNewValue().equals(eventSet.getOscAddresses())) {
				addEvent();
			}
		}
	}
	
}
