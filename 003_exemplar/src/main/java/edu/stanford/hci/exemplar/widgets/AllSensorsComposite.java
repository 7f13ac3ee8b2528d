/*
 * Builds one OneSensorComposite for each sensor name, sorted and capped at NUM_SENSORS. It
 * repaints the row backgrounds whenever the Activator fires PROP_SENSOR_UPDATE. Clicks go through
 * makeSelection into the Activator's active-sensor list, and that list decides which rows get the
 * highlight colour.
 */
package edu.stanford.hci.exemplar.widgets;

import com.cloudgarden.resource.SWTResourceManager;

import edu.stanford.hci.exemplar.Activator;
import edu.stanford.hci.exemplar.ExemplarConstants;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * One OneSensorComposite per sensor; the selected sensors are shown highlighted.
 */
public class AllSensorsComposite extends Composite implements PropertyChangeListener {
	{
		// The instance initializer runs before the constructor body, so this registration happens
		// before initGUI creates any child.
		SWTResourceManager.registerResourceUser(this);
	}

	public AllSensorsComposite(Composite parent, int style) {
		super(parent, style);
		initGUI();
		Activator.getDefault().pcs.addPropertyChangeListener(ExemplarConstants.PROP_SENSOR_UPDATE, this);
	}

	private void initGUI() {
		try {
			// The names are copied before sorting so that the collection the Activator returned is
			// left in its order.
			List<String> names = new ArrayList<String>(Activator.getDefault().getSensorNames());
			Collections.sort(names);
			for (int i = 0; i < ExemplarConstants.NUM_SENSORS && i < names.size(); i++)
				new OneSensorComposite(this, SWT.NONE, names.get(i));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A click selects that sensor only; a click with Ctrl held adds it to the selection or takes
	 * it out.
	 */
	public static void makeSelection(OneSensorComposite sensor, boolean ctrlHeld) {
		if (ctrlHeld)
			Activator.getDefault().addToActiveSensors(sensor.getOSCAddress(), true);
		else
			Activator.getDefault().replaceActiveSensors(sensor.getOSCAddress());
	}

	public void propertyChange(PropertyChangeEvent evt) {
		if (isDisposed())
			return;
		// The change may be fired off the UI thread, so the repaint is queued on the display
		// thread. Disposal is checked again there because the widget may close before the runnable
		// runs.
		getDisplay().asyncExec(new Runnable() {
			public void run() {
				if (isDisposed())
					return;
				List<String> active = Activator.getDefault().getActiveSensors();
				for (Control c : getChildren()) {
					// Every child is cast, so this composite may only ever hold OneSensorComposite
					// children.
					RGB rgb = active.contains(((OneSensorComposite) c).getOSCAddress())
							? ExemplarConstants.HIGHLIGHT_COLOR : ExemplarConstants.BACKGROUND_COLOR;
					c.setBackground(SWTResourceManager.getColor(rgb.red, rgb.green, rgb.blue));
				}
			}
		});
	}
}
