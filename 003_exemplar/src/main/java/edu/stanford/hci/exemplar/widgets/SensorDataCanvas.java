/*
 * Draws a small chart of one sensor's most recent raw samples, one sample per pixel column, and
 * repaints whenever the plug-in fires PROP_REDRAW. The constructor registers the canvas on the
 * plug-in's property change support. propertyChange only posts a redraw through asyncExec, so the
 * repaint runs on the UI thread, where paint reads the sensor's buffer directly.
 */
package edu.stanford.hci.exemplar.widgets;

import edu.stanford.hci.exemplar.Activator;
import edu.stanford.hci.exemplar.ExemplarConstants;
import edu.stanford.hci.exemplar.Sensor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * A small live chart of one sensor's latest samples, one pixel a sample, repainted on each
 * PROP_REDRAW.
 */
public class SensorDataCanvas extends Canvas implements PropertyChangeListener {
	private final String oscAddress;

	public SensorDataCanvas(Composite parent, int style, String oscAddress) {
		super(parent, style);
		this.oscAddress = oscAddress;
		initGUI();
		Activator.getDefault().pcs.addPropertyChangeListener(ExemplarConstants.PROP_REDRAW, this);
	}

	private void initGUI() {
		try {
			RowData thisLData = new RowData(70, 90);
			this.setLayoutData(thisLData);
			this.addPaintListener(new PaintListener() {
				public void paintControl(PaintEvent e) {
					paint(e.gc);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void paint(GC gc) {
		Rectangle area = getClientArea();
		gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
		gc.fillRectangle(area);
		gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_DARK_BLUE));
		Sensor s = Activator.getDefault().getSensorForOscAddress(oscAddress);
		int end = s.getBufferSize();
		for (int x = 1; x < area.width; x++) {
			// Maps column x to a sample time so the rightmost column shows the newest sample: with
			// width 70 and a buffer of 500, x = 69 gives t = 499 and x = 1 gives t = 431. When the
			// buffer is shorter than the width, t goes below zero and is passed on as it is.
			int t = end - area.width + x;
			gc.drawLine(x - 1, y(s.getValueForTime(t - 1), area), x, y(s.getValueForTime(t), area));
		}
		gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_BLACK));
		gc.drawText(oscAddress, 2, 2, true);
	}

	private static int y(float value, Rectangle area) {
		// Flips the axis so 0 lands on the bottom row (height - 1) and 1 on the top row 0; height
		// 90 and value 0.5 give 89 - round(44.5) = 89 - 45 = 44.
		return area.height - 1 - Math.round(value * (area.height - 1));
	}

	public void propertyChange(PropertyChangeEvent evt) {
		if (isDisposed())
			return;
		getDisplay().asyncExec(new Runnable() {
			public void run() {
				// Checked again because the canvas can be disposed between posting the runnable
				// and running it.
				if (!isDisposed())
					redraw();
			}
		});
	}
}
