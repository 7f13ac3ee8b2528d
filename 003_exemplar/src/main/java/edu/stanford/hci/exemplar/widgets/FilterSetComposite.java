/*
 * Rebuilds its whole content from one sensor in showSensor: a title, one row per entry of the
 * sensor's filter vector, and an OSC output address field. Row edits write to the FilterEntry or
 * to the sensor, then call changed. changed hands the vector back to the sensor and asks the
 * Activator to recalculate events. The composite listens for active-sensor changes, which show
 * another sensor. It also listens for move-up and move-down events, whose new value is a control
 * that is looked up in rows to find the entry to swap with its neighbour.
 */
package edu.stanford.hci.exemplar.widgets;

import edu.stanford.hci.exemplar.Activator;
import edu.stanford.hci.exemplar.ExemplarConstants;
import edu.stanford.hci.exemplar.FilterEntry;
import edu.stanford.hci.exemplar.FilterType;
import edu.stanford.hci.exemplar.Sensor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

/**
 * The filter stack of the active sensor, first applied at the top: a row per filter with its
 * on/off box, its settings and buttons that move it up or down, and the sensor's OSC output
 * address.
 */
public class FilterSetComposite extends Composite implements PropertyChangeListener {
	/**
	 * The sensor on show now. Every handler reads this field rather than a captured copy, so they
	 * all follow the latest showSensor.
	 */
	private Sensor sensor;
	/** The control whose move buttons stand for each filter. */
	private final Map<Control, FilterEntry> rows = new HashMap<Control, FilterEntry>();

	public FilterSetComposite(Composite parent, int style) {
		super(parent, style);
		initGUI();
		Activator.getDefault().pcs.addPropertyChangeListener(ExemplarConstants.PROP_ACTIVE_SENSOR_UPDATE, this);
		Activator.getDefault().pcs.addPropertyChangeListener(ExemplarConstants.PROP_MOVE_FILTER_UP, this);
		Activator.getDefault().pcs.addPropertyChangeListener(ExemplarConstants.PROP_MOVE_FILTER_DOWN, this);
	}

	private void initGUI() {
		try {
			GridLayout thisLayout = new GridLayout();
			this.setLayout(thisLayout);
			// getSingleActiveSensor has to return a sensor here, because showSensor reads its
			// address at once.
			showSensor(Activator.getDefault().getSingleActiveSensor());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showSensor(Sensor s) {
		sensor = s;
		// All children are disposed and rows is cleared first, so a later move event cannot match
		// a control from the old layout.
		for (Control c : getChildren())
			c.dispose();
		rows.clear();
		new Label(this, SWT.NONE).setText("Filters of " + s.getOSCAddress());
		for (FilterEntry entry : s.getActiveFilterVector())
			addRow(entry);
		Composite osc = new Composite(this, SWT.NONE);
		osc.setLayout(new GridLayout(3, false));
		new Label(osc, SWT.NONE).setText("OSC out:");
		final Text address = new Text(osc, SWT.BORDER);
		GridData addressLData = new GridData(80, SWT.DEFAULT);
		address.setLayoutData(addressLData);
		address.setText(s.getOscOutputAddress() == null ? "" : s.getOscOutputAddress());
		Button set = new Button(osc, SWT.PUSH);
		set.setText("Set");
		set.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				sensor.setOscOutputAddress(address.getText().length() > 0 ? address.getText() : null);
			}
		});
		// Lays out both this composite and its parent, since the number of rows, and with it the
		// height, may have changed.
		layout(true, true);
		getParent().layout(true, true);
	}

	private void addRow(final FilterEntry entry) {
		Composite row = new Composite(this, SWT.BORDER);
		row.setLayout(new GridLayout(2, false));
		Composite controls = new Composite(row, SWT.NONE);
		controls.setLayout(new RowLayout());
		GridData controlsLData = new GridData(210, SWT.DEFAULT);
		controls.setLayoutData(controlsLData);
		final Button active = new Button(controls, SWT.CHECK);
		active.setSelection(entry.active);
		active.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				entry.active = active.getSelection();
				changed();
			}
		});
		// SCALE rows return early. The ScaleFilterComposite itself, not the row, is the key in
		// rows, and no MoveButtonComposite is created for it here.
		if (entry.type == FilterType.SCALE) {
			active.setText("Scale");
			ScaleFilterComposite scale = new ScaleFilterComposite(controls, SWT.NONE);
			scale.setScale(sensor.getScaleFactor());
			scale.setScaleBaseline(sensor.getScaleBaseline());
			rows.put(scale, entry);
			return;
		}
		if (entry.type == FilterType.DIFF) {
			active.setText("Difference");
		} else if (entry.type == FilterType.OFFSET) {
			active.setText("Offset (%)");
			final Spinner offset = new Spinner(controls, SWT.BORDER);
			// The offset is stored as a fraction and shown in percent: 0.25 shows as 25. The
			// spinner holds it within -100..100 with no decimal digits.
			offset.setValues(Math.round(sensor.getOffset() * 100), -100, 100, 0, 1, 10);
			offset.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent evt) {
					sensor.setOffset(offset.getSelection() / 100f);
					changed();
				}
			});
		} else if (entry.type == FilterType.SMOOTHE) {
			active.setText("Smooth (width, sd)");
			final Spinner width = new Spinner(controls, SWT.BORDER);
			// The width is a plain count from 1 to 50.
			width.setValues(sensor.getSmoothe(), 1, 50, 0, 1, 5);
			final Spinner sd = new Spinner(controls, SWT.BORDER);
			// sd is held in tenths with one decimal digit: an sd of 2.5 is stored as 25 and shown
			// as 2.5. The range 1..500 covers 0.1 to 50.0, and the handler below divides by 10 to
			// undo this.
			sd.setValues(Math.round(sensor.getSmootheSd() * 10), 1, 500, 1, 1, 10);
			SelectionAdapter smoothe = new SelectionAdapter() {
				public void widgetSelected(SelectionEvent evt) {
					sensor.setSmoothe(width.getSelection(), sd.getSelection() / 10f);
					changed();
				}
			};
			width.addSelectionListener(smoothe);
			sd.addSelectionListener(smoothe);
		} else {
			// Any other type is labelled with the simple name of its FilterExtension class, so
			// detail must be non-null here.
			active.setText(entry.detail.getSimpleName());
		}
		new MoveButtonComposite(row, SWT.NONE);
		rows.put(row, entry);
	}

	/** The filters changed: clear the sensor's cache and recalculate the active events. */
	private void changed() {
		// The same vector goes back to the setter. The call is made for the setter's side effect,
		// not for a new value.
		sensor.setActiveFilterVector(sensor.getActiveFilterVector());
		Activator.getDefault().eventSetRecalculate();
	}

	public void propertyChange(final PropertyChangeEvent evt) {
		if (isDisposed())
			return;
		// Move and sensor events may come from another thread, so the work runs on the display
		// thread and checks disposal again there.
		getDisplay().asyncExec(new Runnable() {
			public void run() {
				if (isDisposed())
					return;
				if (ExemplarConstants.PROP_ACTIVE_SENSOR_UPDATE.equals(evt.getPropertyName())) {
					showSensor(Activator.getDefault().getSensorForOscAddress((String) evt.getNewValue()));
					return;
				}
				// Events whose control is not a key in the current rows, for example one from a
				// layout already rebuilt, find no entry and are ignored.
				FilterEntry entry = rows.get(evt.getNewValue());
				if (entry == null)
					return;
				Vector<FilterEntry> filters = sensor.getActiveFilterVector();
				int from = filters.indexOf(entry);
				// With three filters and the entry at index 0, up gives to = -1 and nothing
				// happens. Down gives 1, and entries 0 and 1 swap.
				int to = ExemplarConstants.PROP_MOVE_FILTER_UP.equals(evt.getPropertyName()) ? from - 1 : from + 1;
				if (to < 0 || to >= filters.size())
					return;
				// The swap happens in place in the sensor's own vector. changed then reassigns it,
				// and showSensor rebuilds the rows in the new order.
				filters.set(from, filters.get(to));
				filters.set(to, entry);
				changed();
				showSensor(sensor);
			}
		});
	}
}
