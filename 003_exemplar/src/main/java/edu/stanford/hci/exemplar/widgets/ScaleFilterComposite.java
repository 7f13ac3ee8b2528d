/*
 * Edits the scaling applied to the single active sensor. A check box inverts the sign, a slider
 * sets the magnitude, and two radio buttons choose whether scaling is about the center or the
 * bottom baseline. Each control's selection handler updates the sign or factor fields and then
 * calls updateModel, which writes sign times factor and the chosen baseline to the active sensor.
 * setScale and setScaleBaseline work the other way, copying a sensor's values into the controls.
 * Releasing the mouse on the slider or the check box asks the plug-in to recalculate.
 */
package edu.stanford.hci.exemplar.widgets;

import edu.stanford.hci.exemplar.Activator;
import edu.stanford.hci.exemplar.ScaleBaseline;
import edu.stanford.hci.exemplar.Sensor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Shell;

public class ScaleFilterComposite extends org.eclipse.swt.widgets.Composite {

	/**
	* Auto-generated main method to display this 
	* org.eclipse.swt.widgets.Composite inside a new Shell.
	*/
	public static void main(String[] args) {
		showGUI();
	}
	
	/**
	* Auto-generated method to display this 
	* org.eclipse.swt.widgets.Composite inside a new Shell.
	*/
	public static void showGUI() {
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		ScaleFilterComposite inst = new ScaleFilterComposite(shell, SWT.NULL);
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

	public ScaleFilterComposite(org.eclipse.swt.widgets.Composite parent, int style) {
		super(parent, style);
		initGUI();
	}
	
	private void initGUI() {
		try {
			GridLayout thisLayout = new GridLayout();
			thisLayout.numColumns = 2;
			this.setLayout(thisLayout);
			{
				btnInvert = new Button(this, SWT.CHECK | SWT.LEFT);
				btnInvert.setText("Invert Signal (x=-x)");
				btnInvert.addMouseListener(new MouseAdapter() {
					public void mouseUp(MouseEvent evt) {
						btnInvertMouseUp(evt);
					}
				});
				btnInvert.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent evt) {
						btnInvertWidgetSelected(evt);
					}
				});
			}
			{
				GridData moveButtonCompositeLData = new GridData();
				// Spanning four rows keeps the move buttons in the second column, beside the other
				// controls of the two-column grid.
				moveButtonCompositeLData.verticalSpan = 4;
				moveButtonComposite = new MoveButtonComposite(this, SWT.NONE);
				moveButtonComposite.setLayoutData(moveButtonCompositeLData);
				((GridLayout)moveButtonComposite.getLayout()).makeColumnsEqualWidth = true;
				((GridLayout)moveButtonComposite.getLayout()).marginWidth = 0;
				((GridLayout)moveButtonComposite.getLayout()).marginHeight = 0;
				((GridLayout)moveButtonComposite.getLayout()).verticalSpacing = 1;
			}
			{
				label1 = new Label(this, SWT.NONE);
				label1.setText("Scale [0..1..2]");
			}
			{
				scale = new Scale(this, SWT.NONE);
				// Selection 10 is the neutral point, a factor of 1; with the maximum at 20 the
				// range is 0 to 20, and each page step moves 2.
				scale.setSelection(10);
				scale.setMaximum(20);
				scale.setPageIncrement(2);
				scale.addMouseListener(new MouseAdapter() {
					public void mouseUp(MouseEvent evt) {
						scaleMouseUp(evt);
					}
				});
				scale.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent evt) {
						scaleWidgetSelected(evt);
					}
				});
			}
			{
				composite1 = new Composite(this, SWT.NONE);
				GridLayout composite1Layout = new GridLayout();
				composite1Layout.numColumns = 3;
				composite1Layout.marginHeight = 1;
				composite1Layout.verticalSpacing = 0;
				composite1Layout.marginWidth = 0;
				composite1Layout.horizontalSpacing = 0;
				composite1.setLayout(composite1Layout);
				{
					label2 = new Label(composite1, SWT.NONE);
					label2.setText("From:");
				}
				{
					btnMiddle = new Button(composite1, SWT.RADIO | SWT.LEFT);
					btnMiddle.setText("Center");
					btnMiddle.setSelection(true);
					btnMiddle.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent evt) {
							btnMiddleWidgetSelected(evt);
						}
					});
				}
				{
					btnBottom = new Button(composite1, SWT.RADIO | SWT.LEFT);
					btnBottom.setText("Bottom");
					btnBottom.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent evt) {
							btnBottomWidgetSelected(evt);
						}
					});
				}
			}
			this.layout();
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}

	private Scale scale;
	private Button btnInvert;
	private Label label1;
	/**
	 * Magnitude of the scale factor, never negative; updateModel combines it with sign.
	 */
	private float factor = 1;
	private Button btnBottom;
	private Label label2;
	private Button btnMiddle;
	private Composite composite1;
	/**
	 * Either 1 or -1, set from the invert check box.
	 */
	private int sign = 1;
	private MoveButtonComposite moveButtonComposite;
	
	private void btnInvertWidgetSelected(SelectionEvent evt) {
		System.out.println("btnInvert.widgetSelected, event="+evt);
		if (btnInvert.getSelection())
			sign = -1;
		else
			sign = 1;
		updateModel();
	}
	
	private void scaleWidgetSelected(SelectionEvent evt) {
		System.out.println("scale.widgetSelected, event="+evt);
		// Piecewise mapping: selections 0 to 10 give a factor of 0 to 1 in steps of 0.1; above 10
		// each step adds 0.4, so 15 gives 1 + 5/10*4 = 3 and 20 gives 5.
		if (scale.getSelection()>10)
			factor = 1 + (scale.getSelection()-10)/10f*4;
		else
			factor = (scale.getSelection() / 10f);
		updateModel();
	}

	private void updateModel() {
		// With no single active sensor nothing is written, but the sign and factor fields keep
		// their new values for the next update.
		Sensor s = Activator.getDefault().getSingleActiveSensor();
		if (s != null) {
			System.out.println("setting factor "+sign*factor);
			s.setScaleFactor(sign * factor);
			// The baseline is written again on every update, not only when a radio button changes.
			if (btnMiddle.getSelection())
				s.setScaleBaseline(ScaleBaseline.MIDDLE);
			else
				s.setScaleBaseline(ScaleBaseline.BOTTOM);
		}
	}

	public void setScale(float scaleFactor) {
		// Zero and positive values clear the invert box; for example, -3 sets sign to -1, checks
		// the box and makes factor 3.
		if (scaleFactor < 0) {
			sign = -1;
			btnInvert.setSelection(true);
		} else {
			sign = 1;
			btnInvert.setSelection(false);
		}
		factor = Math.abs(scaleFactor);
		// Inverse of the slider mapping: a factor of 3 gives 2.5*2+10 = 15. Below 1 the value is
		// truncated, so 0.55 gives 5, which reads back as 0.5. SWT's setSelection raises no
		// selection event, so nothing is written back to the sensor.
		if (factor >=1 )
			scale.setSelection((int)(2.5f * (factor -1) + 10));
		else
			scale.setSelection((int)(factor*10));
	}

	private void scaleMouseUp(MouseEvent evt) {
		System.out.println("scale.mouseUp, event="+evt);
		// Recalculation runs once when the mouse is released, not on every selection event during
		// a drag.
		Activator.getDefault().eventSetRecalculate();
	}

	private void btnInvertMouseUp(MouseEvent evt) {
		System.out.println("btnInvert.mouseUp, event="+evt);
		Activator.getDefault().eventSetRecalculate();
	}

	public void setScaleBaseline(ScaleBaseline sb) {
		// Any value other than BOTTOM, including null, selects Center.
		if (ScaleBaseline.BOTTOM.equals(sb)) {
			btnMiddle.setSelection(false);
			btnBottom.setSelection(true);
		} else {
			btnMiddle.setSelection(true);
			btnBottom.setSelection(false);
		}
	}

	/**
	 * A click on one radio also fires the other, deselected one; only the selected one acts.
	 */
	private void btnMiddleWidgetSelected(SelectionEvent evt) {
		if (btnMiddle.getSelection())
			updateModel();
	}

	private void btnBottomWidgetSelected(SelectionEvent evt) {
		if (btnBottom.getSelection())
			updateModel();
	}

}
