/*
 * Builds a narrow column of two arrow buttons, up above down, each 17 pixels square with one pixel
 * between them. Pressing either button sends a move request through the plug-in's shared
 * property-change support. The property is PROP_MOVE_FILTER_UP or PROP_MOVE_FILTER_DOWN, and the
 * composite's parent is passed as the new value, so listeners learn which enclosing panel to
 * shift. The arrow images are created from plug-in icons when the widget is built and freed by a
 * dispose listener when it goes away. The static showGUI entry point shows the composite alone in
 * a shell.
 */
package edu.stanford.hci.exemplar.widgets;

import com.cloudgarden.resource.SWTResourceManager;

import edu.stanford.hci.exemplar.Activator;
import edu.stanford.hci.exemplar.ExemplarConstants;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class MoveButtonComposite extends org.eclipse.swt.widgets.Composite {

	{
		// Register as a resource user - SWTResourceManager will
		// handle the obtaining and disposing of resources
		SWTResourceManager.registerResourceUser(this);
		}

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
		MoveButtonComposite inst = new MoveButtonComposite(shell, SWT.NULL);
		Point size = inst.getSize();
		shell.setLayout(new FillLayout());
		shell.layout();
		// A zero size means no explicit size was set, so the composite and shell are packed to
		// their preferred size; otherwise the shell is sized so its client area matches the
		// composite's size once the window trim is added.
		if(size.x == 0 && size.y == 0) {
			inst.pack();
			shell.pack();
		} else {
			Rectangle shellBounds = shell.computeTrim(0, 0, size.x, size.y);
			shell.setSize(shellBounds.width, shellBounds.height);
		}
		shell.open();
		// Standard SWT event loop: it blocks here until the shell is closed, sleeping whenever no
		// event is waiting.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	}

	public MoveButtonComposite(org.eclipse.swt.widgets.Composite parent, int style) {
		super(parent, style);
		initGUI();
	}
	
	private void initGUI() {
		try {
			GridLayout thisLayout = new GridLayout();
			// Zero margins and one pixel of vertical spacing keep the two 17-pixel buttons tight;
			// with the default single column they stack vertically.
			thisLayout.makeColumnsEqualWidth = true;
			thisLayout.marginWidth = 0;
			thisLayout.marginHeight = 0;
			thisLayout.verticalSpacing = 1;
			this.setLayout(thisLayout);
			{
				btnUp = new Button(this, SWT.PUSH | SWT.CENTER);
				// createImage allocates a native image that SWT does not free along with the
				// button; the dispose listener below releases it.
				btnUp.setImage(Activator.getImageDescriptor("icons/uparrow.png").createImage());
				GridData btnUpLData = new GridData();
				btnUpLData.widthHint = 17;
				btnUpLData.heightHint = 17;
				btnUp.setLayoutData(btnUpLData);
				btnUp.setSize(17, 17);
				btnUp.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent evt) {
						btnUpWidgetSelected(evt);
					}
				});
			}
			{
				btnDown = new Button(this, SWT.PUSH | SWT.CENTER);
				btnDown.setImage(Activator.getImageDescriptor("icons/downarrow.png").createImage());
				GridData btnDownLData = new GridData();
				btnDownLData.widthHint = 17;
				btnDownLData.heightHint = 17;
				btnDown.setLayoutData(btnDownLData);
				btnDown.setSize(17, 17);
				btnDown.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent evt) {
						btnDownWidgetSelected(evt);
					}
				});
			}
			// The arrow images are this composite's own.
			this.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent evt) {
					btnUp.getImage().dispose();
					btnDown.getImage().dispose();
				}
			});
			this.layout();
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}
	
	private Button btnUp;
	private Button btnDown;
	
	protected void btnDownWidgetSelected(SelectionEvent evt) {
		System.out.println("btnDown.widgetSelected, event="+evt);
		// The old value is null and the new value is the parent, so the two always differ and the
		// event fires; listeners use the parent to find which panel to move down.
		Activator.getDefault().pcs.firePropertyChange(ExemplarConstants.PROP_MOVE_FILTER_DOWN, null, getParent());
	}
	
	protected void btnUpWidgetSelected(SelectionEvent evt) {
		System.out.println("btnUp.widgetSelected, event="+evt);
		// Mirror of the down handler, using the up property.
		Activator.getDefault().pcs.firePropertyChange(ExemplarConstants.PROP_MOVE_FILTER_UP, null, getParent());
	}
	
}
