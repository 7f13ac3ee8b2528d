/*
 * Builds the plugin's main view as four SWT groups laid out left to right: incoming sensor data,
 * filters, signal visualizations, and events with an overview tree. Sizes are set as absolute
 * pixel hints rather than proportions. All widgets are created once in createPartControl, which
 * ends by firing a sensor update on the shared PropertyChangeSupport. Private handlers open save
 * and load file dialogs and pass the chosen path to the Activator.
 */
package edu.stanford.hci.exemplar;

import edu.stanford.hci.exemplar.widgets.AllSensorsComposite;
import edu.stanford.hci.exemplar.widgets.EventSetContainer;
import edu.stanford.hci.exemplar.widgets.EventTreeComposite;
import edu.stanford.hci.exemplar.widgets.FilterSetComposite;
import edu.stanford.hci.exemplar.widgets.SafeSaveDialog;
import edu.stanford.hci.exemplar.widgets.SignalVizComposite;

import java.awt.Frame;
import java.awt.Panel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.ui.part.ViewPart;

public class ExemplarViewPart extends ViewPart {
	
	public static final String ID_VIEW = "edu.stanford.hci.exemplar.ExemplarViewPart";

	private Group group1;
	private AllSensorsComposite SensorDataComposite;
	private Scale scale1;
	private Button checkEnableFilter;
	private EventTreeComposite eventTreeComposite;
	private Composite filterSetComposite;
	private Label label1;
	private Canvas spacerCanvas;
	private SignalVizComposite allsignalscomposite;
	private Group allsignalsgroup;
	private EventSetContainer eventSetContainer;
	private Composite composite1;
	private Panel panel1;
	private Group groupEvents;
	private Group groupFilters;
	private Frame frame1;
	private Composite swtAwtComposite;

	public ExemplarViewPart() {
		super();
	}

	public void createPartControl(Composite parent) {
		{
			// A horizontal row with no wrapping keeps the four groups on one line; fill gives them
			// all the row's height, and the spacing of -2 pulls neighbours two pixels closer than
			// touching.
			RowLayout thisLayout = new RowLayout(SWT.HORIZONTAL);
			thisLayout.fill = true;
			thisLayout.wrap = false;
			thisLayout.spacing = -2;
			parent.setLayout(thisLayout);
			// Explicit pixel size; the group sizes below are absolute pixel hints too, so none of
			// them scale with the window.
			parent.setSize(1280, 835);
		}
		{
			group1 = new Group(parent, SWT.NONE);
			GridLayout group1Layout = new GridLayout();
			group1Layout.makeColumnsEqualWidth = true;
			group1Layout.horizontalSpacing = 0;
			group1Layout.marginWidth = 0;
			group1.setLayout(group1Layout);
			RowData group1LData = new RowData();
			// RowData fixes the data column at 72 by 809 pixels, and the inner composite's 72 by
			// 804 hint fits inside it.
			group1LData.width = 72;
			group1LData.height = 809;
			group1.setLayoutData(group1LData);
			group1.setText("Incoming Data");
			{
				SensorDataComposite = new AllSensorsComposite(group1, SWT.NONE);
				// Children of this composite stack top to bottom.
				RowLayout SensorDataCompositeLayout = new RowLayout(SWT.VERTICAL);
				SensorDataCompositeLayout.type = SWT.VERTICAL;
				SensorDataComposite.setLayout(SensorDataCompositeLayout);
				GridData SensorDataCompositeLData = new GridData();
				SensorDataCompositeLData.widthHint = 72;
				SensorDataCompositeLData.heightHint = 804;
				SensorDataComposite.setLayoutData(SensorDataCompositeLData);
			}
		}
		{
			groupFilters = new Group(parent, SWT.NONE);
			GridLayout groupFiltersLayout = new GridLayout();
			// The filters group takes its default size, since no layout data is set on it or on
			// the filter composite.
			groupFilters.setLayout(groupFiltersLayout);
			groupFilters.setText("Filters");
			{
				filterSetComposite = new FilterSetComposite(groupFilters, SWT.NONE);
			}
		}
		{
			allsignalsgroup = new Group(parent, SWT.NONE);
			GridLayout allsignalsgroupLayout = new GridLayout();
			allsignalsgroupLayout.makeColumnsEqualWidth = true;
			allsignalsgroupLayout.numColumns = 1;
			allsignalsgroup.setLayout(allsignalsgroupLayout);
			allsignalsgroup.setText("Signal Visualiations");
			// This layout data is created before the composite and applied once the composite
			// exists, giving it 610 by 801 pixels.
			GridData allsignalscompositeLData = new GridData();
			allsignalscompositeLData.widthHint = 610;
			allsignalscompositeLData.heightHint = 801;
			{
				allsignalscomposite = new SignalVizComposite(allsignalsgroup, SWT.NONE);
				allsignalscomposite.setLayoutData(allsignalscompositeLData);
			}
		}
		{
			groupEvents = new Group(parent, SWT.NONE);
			GridLayout groupEventsLayout = new GridLayout();
			groupEventsLayout.makeColumnsEqualWidth = true;
			groupEventsLayout.horizontalSpacing = 2;
			groupEventsLayout.marginHeight = 0;
			groupEventsLayout.marginWidth = 0;
			groupEventsLayout.verticalSpacing = 2;
			groupEvents.setLayout(groupEventsLayout);
			groupEvents.setText("Events");
			{
				GridData eventSetContainerLData = new GridData();
				eventSetContainerLData.widthHint = 300;
				// Top-aligned, so the set container sits at the top of its 300-pixel cell instead
				// of being centered when its content is shorter.
				eventSetContainerLData.verticalAlignment = GridData.BEGINNING;
				eventSetContainerLData.heightHint = 300;
				{
					eventSetContainer = new EventSetContainer(groupEvents, SWT.NONE);
					eventSetContainer.setLayoutData(eventSetContainerLData);
				}
			}
			{
				// A one-pixel-high canvas placed between the event set container and the overview
				// label.
				spacerCanvas = new Canvas(groupEvents, SWT.NONE);
				spacerCanvas.setSize(300, 1);
			}
			{
				label1 = new Label(groupEvents, SWT.NONE);
				label1.setText("Overview of all events:");
			}
			{
				eventTreeComposite = new EventTreeComposite(groupEvents, SWT.NONE);
				GridData eventTreeCompositeLData = new GridData();
				eventTreeCompositeLData.widthHint = 300;
				eventTreeCompositeLData.heightHint = 250;
				eventTreeComposite.setLayoutData(eventTreeCompositeLData);
			}
		}
		// Fired last so that every widget above already exists; PropertyChangeSupport still
		// delivers it with both values null, because it suppresses an event only when the old and
		// new values are equal and non-null.
		Activator.getDefault().pcs.firePropertyChange(ExemplarConstants.PROP_SENSOR_UPDATE, null, null);
	}

	public void setFocus() {

	}
	
	public void dispose()
	{
	  super.dispose();
	}

	private void checkEnableFilterWidgetSelected(SelectionEvent evt) {
		System.out.println("checkEnableFilter.widgetSelected, event="+evt);
	}

	private void btnSaveWidgetSelected(SelectionEvent evt) {
		System.out.println("btnSave.widgetSelected, event="+evt);
		
		SafeSaveDialog dialog = new SafeSaveDialog(evt.display.getActiveShell());
		// Names and extensions pair by index: "Exemplar Files" shows *.exm files and "All Files"
		// shows everything.
		dialog.setFilterNames(new String[]{"Exemplar Files", "All Files (*.*)"});
		dialog.setFilterExtensions(new String[] { "*.exm", "*.*" }); //Windows
		dialog.setFilterPath("c:\\"); //Windows path
		dialog.setFileName("exemplar-session.exm");
		
		// open() returns null when the dialog is cancelled, so nothing is saved then; otherwise
		// the chosen path goes to Activator.saveToFile.
		String filename = dialog.open();
		if(filename != null){
			Activator.getDefault().saveToFile(filename);
		}
	}

	private void btnLoadWidgetSelected(SelectionEvent evt) {
		System.out.println("btnLoad.widgetSelected, event="+evt);
		// SWT.OPEN makes this a file-open dialog; unlike the save dialog, it offers no default
		// file name.
		FileDialog dialog = new FileDialog(evt.display.getActiveShell(), SWT.OPEN);
		dialog.setFilterNames(new String[]{"Exemplar Files", "All Files (*.*)"});
		dialog.setFilterExtensions(new String[] { "*.exm", "*.*" }); //Windows
		dialog.setFilterPath("c:\\"); //Windows path
		
		String filename = dialog.open();
		// A cancelled dialog returns null, and loading is skipped.
		if(filename != null){
			Activator.getDefault().loadFromFile(filename);
		}
		
	}

}
