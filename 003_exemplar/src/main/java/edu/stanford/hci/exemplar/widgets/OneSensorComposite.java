/*
 * Wraps one sensor's data canvas in a vertical row layout with no spacing, and passes the canvas
 * the OSC address given at construction. A mouse press on the canvas reports this composite to
 * AllSensorsComposite.makeSelection, along with whether Ctrl was held, so the enclosing panel can
 * update its selection.
 */
package edu.stanford.hci.exemplar.widgets;

import com.cloudgarden.resource.SWTResourceManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Text;

public class OneSensorComposite extends org.eclipse.swt.widgets.Composite {

	{
		//Register as a resource user - SWTResourceManager will
		//handle the obtaining and disposing of resources
		SWTResourceManager.registerResourceUser(this);
		}

	private String OSCAddress;
	
	public OneSensorComposite(AllSensorsComposite parent, int style, String OSCAddress) {
		super(parent, style);
		this.OSCAddress = OSCAddress;
		initGUI();
	}
	
	private void initGUI() {
		try {
			RowLayout thisLayout = new RowLayout(org.eclipse.swt.SWT.VERTICAL);
			thisLayout.fill = true;
			thisLayout.spacing = 0;
			thisLayout.type = org.eclipse.swt.SWT.VERTICAL;
			this.setLayout(thisLayout);
			this.setSize(75, 99);
			{
				// DOUBLE_BUFFERED reduces flicker as the canvas repaints; it receives the same OSC
				// address that this composite stores.
				canvas1 = new SensorDataCanvas(this, SWT.DOUBLE_BUFFERED, OSCAddress);
				canvas1.addMouseListener(new MouseAdapter() {
					public void mouseDown(MouseEvent evt) {
						canvas1MouseDown(evt);
					}
				});
			}
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}
	private Text text1;
	private Canvas canvas1;
	
	public String getOSCAddress() {
		return OSCAddress;
	}

	
    private void canvas1MouseDown(MouseEvent evt) {
		System.out.println("canvas1.mouseDown, event="+evt);
		Canvas c = (Canvas)evt.widget;
		// The canvas's parent is this composite, so the cast holds; the Ctrl flag is taken from
		// the event's state mask.
		AllSensorsComposite.makeSelection((OneSensorComposite) c.getParent(), (evt.stateMask&SWT.CTRL)!=0);
	}		

}
