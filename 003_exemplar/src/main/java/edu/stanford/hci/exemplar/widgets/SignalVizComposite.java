/*
 * Hosts the main plot canvas with a Play/Pause button and a zoom scale, and keeps the visible time
 * window in a BigViewModel that the pixel-to-time conversions read. Painting layers, in order, the
 * active event set's regions, the gray drag selection, each active sensor's filtered signal and
 * the dashed lines of the active threshold evaluator. A press near a threshold line moves that
 * line; any other press starts a time range that becomes a user-created region of the active event
 * on release, after which the event is recalculated. Plug-in property changes are handled on the
 * UI thread, where they retarget the sensor, jump to a shown region or advance the window while
 * playing.
 */
package edu.stanford.hci.exemplar.widgets;

import edu.stanford.hci.exemplar.Activator;
import edu.stanford.hci.exemplar.BigViewModel;
import edu.stanford.hci.exemplar.Event;
import edu.stanford.hci.exemplar.EventEvaluator;
import edu.stanford.hci.exemplar.EventRegion;
import edu.stanford.hci.exemplar.EventRegionOrigin;
import edu.stanford.hci.exemplar.EventSet;
import edu.stanford.hci.exemplar.ExemplarConstants;
import edu.stanford.hci.exemplar.Sensor;
import edu.stanford.hci.exemplar.ThresholdEventEvaluator;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Scale;

/**
 * The large plot: the filtered signal of each active sensor over the window of the BigViewModel,
 * the regions of the active event set in their event colours, and the thresholds of the active
 * threshold event. Dragging across the plot marks an example of the active event; dragging a
 * threshold line moves it. Play/Pause follows the newest samples; the scale zooms.
 */
public class SignalVizComposite extends Composite implements PropertyChangeListener {
	private static final int GRAB = 4; // pixels around a threshold line that pick it up

	/**
	 * Holds the visible window; timeAt, xAt and paint read its start and end times, so any change
	 * to it shows on the next redraw.
	 */
	private final BigViewModel model = new BigViewModel();
	private Canvas plot;
	private Button btnPlay;
	private Scale zoom;
	/** While dragging: the example's first sample, or -1; or the threshold being moved. */
	private int dragStart = -1;
	/**
	 * Time under the pointer during an example drag; it only matters while dragStart is 0 or more.
	 */
	private int dragEnd;
	/**
	 * Set by a press within GRAB pixels of a threshold line; when both lines are that close,
	 * draggingMin wins.
	 */
	private boolean draggingMin, draggingMax;

	public SignalVizComposite(Composite parent, int style) {
		super(parent, style);
		initGUI();
		// The sensor and zoom are set after initGUI, so the model starts at the same 80 that the
		// scale shows.
		model.setSensor(Activator.getDefault().getSingleActiveSensor());
		model.setZoom(80);
		// Each listed property reaches propertyChange, which posts the actual work to the UI
		// thread.
		for (String name : new String[] { ExemplarConstants.PROP_REDRAW, ExemplarConstants.PROP_SENSOR_UPDATE,
				ExemplarConstants.PROP_ACTIVE_SENSOR_UPDATE, ExemplarConstants.PROP_ACTIVE_EVENT_UPDATE,
				ExemplarConstants.PROP_SHOW_USER_REGION })
			Activator.getDefault().pcs.addPropertyChangeListener(name, this);
	}

	private void initGUI() {
		try {
			GridLayout thisLayout = new GridLayout(2, false);
			this.setLayout(thisLayout);
			{
				// DOUBLE_BUFFERED keeps the frequent full repaints from flickering.
				plot = new Canvas(this, SWT.DOUBLE_BUFFERED | SWT.BORDER);
				GridData plotLData = new GridData(SWT.FILL, SWT.FILL, true, true);
				plotLData.horizontalSpan = 2;
				plot.setLayoutData(plotLData);
				plot.addPaintListener(new PaintListener() {
					public void paintControl(PaintEvent e) {
						paint(e.gc);
					}
				});
				plot.addMouseListener(new MouseAdapter() {
					public void mouseDown(MouseEvent e) {
						plotMouseDown(e.x, e.y);
					}

					public void mouseUp(MouseEvent e) {
						// the release ends the drag, even with no move after the press
						plotMouseMove(e.x, e.y);
						plotMouseUp();
					}
				});
				plot.addMouseMoveListener(new MouseMoveListener() {
					public void mouseMove(MouseEvent e) {
						plotMouseMove(e.x, e.y);
					}
				});
			}
			{
				btnPlay = new Button(this, SWT.PUSH);
				btnPlay.setText("Pause");
				btnPlay.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent evt) {
						// The label names the action the next press will take, so it reads Pause
						// while playing.
						model.setPlaying(!model.isPlaying());
						btnPlay.setText(model.isPlaying() ? "Pause" : "Play");
					}
				});
			}
			{
				zoom = new Scale(this, SWT.HORIZONTAL);
				GridData zoomLData = new GridData(SWT.FILL, SWT.CENTER, true, false);
				zoom.setLayoutData(zoomLData);
				zoom.setMaximum(100);
				zoom.setSelection(80);
				zoom.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent evt) {
						// The plot is redrawn at once, rather than waiting for the next
						// PROP_REDRAW, so the new zoom shows even while paused.
						model.setZoom(zoom.getSelection());
						plot.redraw();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private int timeAt(int x) {
		// Width is kept at least 1 so that a plot not yet laid out, with width 0, still yields a
		// finite time.
		int width = Math.max(1, plot.getClientArea().width);
		// Scales the pixel to the window's time span: start 1000, end 1400, width 800 and x 200
		// give 1000 + round(200 * 400 / 800) = 1100.
		return model.getStartTime() + Math.round(x * (float) (model.getEndTime() - model.getStartTime()) / width);
	}

	private int xAt(int t) {
		int span = Math.max(1, model.getEndTime() - model.getStartTime());
		// Inverse of timeAt: with start 1000, end 1400 and width 800, t 1100 gives round(100 * 800
		// / 400) = 200. Times outside the window give x positions outside the plot.
		return Math.round((t - model.getStartTime()) * (float) plot.getClientArea().width / span);
	}

	private int yAt(float value) {
		int h = plot.getClientArea().height;
		// Value 0 is drawn on the bottom row and 1 on the top row; height 201 and value 0.25 give
		// 200 - 50 = 150.
		return h - 1 - Math.round(value * (h - 1));
	}

	private float valueAt(int y) {
		int h = plot.getClientArea().height;
		// Inverse of yAt, used while dragging thresholds: height 201 and y 150 give 50 / 200 =
		// 0.25. Rows above or below the plot give values above 1 or below 0, which are passed on
		// unclamped.
		return (h - 1 - y) / (float) Math.max(1, h - 1);
	}

	private ThresholdEventEvaluator activeThresholds() {
		// Returns null unless there is an active set with an active event whose evaluator for the
		// model's sensor is a threshold evaluator; callers take null to mean there are no lines to
		// draw or grab.
		EventSet set = Activator.getDefault().getActiveEventSet();
		Event event = set == null ? null : set.getActiveEvent();
		if (event == null)
			return null;
		EventEvaluator eval = event.getEvaluator(model.getOscAddress());
		return eval instanceof ThresholdEventEvaluator ? (ThresholdEventEvaluator) eval : null;
	}

	private void paint(GC gc) {
		Rectangle area = plot.getClientArea();
		gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
		gc.fillRectangle(area);
		EventSet set = Activator.getDefault().getActiveEventSet();
		if (set != null) {
			for (Event e : set.getEvents()) {
				RGB rgb = e.getColor();
				Color c = new Color(getDisplay(), rgb);
				gc.setBackground(c);
				List<EventRegion> regions;
				synchronized (e) { // the timer thread adds the regions it detects
					// Copying under the event's lock lets the drawing loop below run without
					// holding that lock.
					regions = new ArrayList<EventRegion>(e.getRegions());
				}
				for (EventRegion r : regions) {
					// A region with no part inside the window comes back null and is skipped;
					// range.x and range.y are start and end times, converted to pixels by xAt.
					Point range = r.getVisibleRange(model.getStartTime(), model.getEndTime());
					if (range == null)
						continue;
					// User-created regions are drawn more opaque than detected ones, so recorded
					// examples stand out.
					gc.setAlpha(r.getOrigin() == EventRegionOrigin.USER_CREATED ? 160 : 70);
					// The width is at least 1 pixel so very short regions stay visible.
					gc.fillRectangle(xAt(range.x), 0, Math.max(1, xAt(range.y) - xAt(range.x)), area.height);
				}
				// A new native Color is made for each event on each paint, so it is freed as soon
				// as that event's regions are drawn.
				c.dispose();
			}
			// Alpha is reset after the region pass so later layers start opaque.
			gc.setAlpha(255);
		}
		if (dragStart >= 0) {
			gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_GRAY));
			gc.setAlpha(100);
			// min and abs allow dragging leftwards, where dragEnd comes before dragStart.
			gc.fillRectangle(Math.min(xAt(dragStart), xAt(dragEnd)), 0, Math.abs(xAt(dragEnd) - xAt(dragStart)), area.height);
			gc.setAlpha(255);
		}
		// Each further active sensor takes the next SWT system colour constant after black, so
		// sensors are told apart by colour.
		int color = SWT.COLOR_BLACK;
		for (String address : Activator.getDefault().getActiveSensors()) {
			Sensor s = Activator.getDefault().getSensorForOscAddress(address);
			gc.setForeground(getDisplay().getSystemColor(color++));
			// Drawing stops at the newest sample or the window end, whichever comes first, and
			// starts one past time 0 so t - 1 is never negative.
			int end = Math.min(model.getEndTime(), s.getBufferSize() - 1);
			for (int t = Math.max(model.getStartTime(), 0) + 1; t <= end; t++)
				gc.drawLine(xAt(t - 1), yAt(s.getFilteredValueforTime(t - 1)), xAt(t), yAt(s.getFilteredValueforTime(t)));
		}
		ThresholdEventEvaluator thresholds = activeThresholds();
		// Only a pair with max at or above min is drawn, and plotMouseDown uses the same test to
		// decide whether the lines can be grabbed.
		if (thresholds != null && thresholds.getMax() >= thresholds.getMin()) {
			gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_RED));
			gc.setLineStyle(SWT.LINE_DASH);
			gc.drawLine(0, yAt(thresholds.getMin()), area.width, yAt(thresholds.getMin()));
			gc.drawLine(0, yAt(thresholds.getMax()), area.width, yAt(thresholds.getMax()));
			gc.setLineStyle(SWT.LINE_SOLID);
		}
	}

	void plotMouseDown(int x, int y) {
		ThresholdEventEvaluator thresholds = activeThresholds();
		if (thresholds != null && thresholds.getMax() >= thresholds.getMin()) {
			// A press within GRAB pixels of the min line takes that line; the max line is only
			// tried when min did not match, so where the lines overlap the min is the one moved.
			draggingMin = Math.abs(y - yAt(thresholds.getMin())) <= GRAB;
			draggingMax = !draggingMin && Math.abs(y - yAt(thresholds.getMax())) <= GRAB;
			if (draggingMin || draggingMax)
				return;
		}
		// Otherwise the press starts an example at the time under the pointer; start equals end
		// until the pointer moves.
		dragStart = dragEnd = timeAt(x);
	}

	void plotMouseMove(int x, int y) {
		ThresholdEventEvaluator thresholds = activeThresholds();
		// Threshold drags write the new value to the evaluator on every move, so the line follows
		// live. If the pair crosses, paint stops drawing the lines until the release.
		if (draggingMin && thresholds != null)
			thresholds.setMin(valueAt(y));
		else if (draggingMax && thresholds != null)
			thresholds.setMax(valueAt(y));
		else if (dragStart >= 0)
			dragEnd = timeAt(x);
		else
			return;
		plot.redraw();
	}

	void plotMouseUp() {
		EventSet set = Activator.getDefault().getActiveEventSet();
		Event event = set == null ? null : set.getActiveEvent();
		if (draggingMin || draggingMax) {
			draggingMin = draggingMax = false;
			ThresholdEventEvaluator thresholds = activeThresholds();
			// After a threshold drag the evaluator's checkAndSwap runs, then the event is
			// recalculated with false; a new example below passes true instead.
			thresholds.checkAndSwap();
			event.recalculate(false);
		} else if (dragStart >= 0 && dragEnd != dragStart && event != null) {
			EventRegion r = new EventRegion(dragStart, dragEnd, model.getOscAddress());
			r.setOrigin(EventRegionOrigin.USER_CREATED);
			event.add(r);
			event.recalculate(true);
		}
		// Cleared in every case, so the gray selection disappears and PROP_REDRAW may advance the
		// window again.
		dragStart = -1;
		plot.redraw();
	}

	public void propertyChange(final PropertyChangeEvent evt) {
		if (isDisposed())
			return;
		// All handling is posted through asyncExec so the model and widgets are only touched on
		// the UI thread; evt is final so the runnable can capture it.
		getDisplay().asyncExec(new Runnable() {
			public void run() {
				if (isDisposed())
					return;
				String name = evt.getPropertyName();
				if (ExemplarConstants.PROP_ACTIVE_SENSOR_UPDATE.equals(name)) {
					model.setSensor(Activator.getDefault().getSingleActiveSensor());
				} else if (ExemplarConstants.PROP_SHOW_USER_REGION.equals(name)) {
					EventRegion r = (EventRegion) evt.getNewValue();
					// Playing is stopped first, so later PROP_REDRAW changes do not move the
					// window away from the shown region.
					model.setPlaying(false);
					btnPlay.setText("Play");
					// Shows the region's end with 50 samples to spare, but never past the buffer;
					// a region ending at 300 in a 1000-sample buffer puts the window end at 350.
					model.setEndTime(Math.min(model.getBufferSize(), r.getEndTime() + 50));
					model.computeStartTime();
				} else if (ExemplarConstants.PROP_REDRAW.equals(name) && model.isPlaying() && dragStart < 0) {
					model.computePlayingEndTime();
				}
				plot.redraw();
			}
		});
	}
}
