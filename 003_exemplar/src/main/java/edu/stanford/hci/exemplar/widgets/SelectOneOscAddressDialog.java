/*
 * Shows a modal dialog that lists the plug-in's sensor names in a combo and returns the name the
 * user picks. open builds the shell and runs its own event loop until the shell is disposed, then
 * returns the value field. The Ok and Cancel handlers set that field just before they dispose the
 * shell. Cancel gives the caller null.
 */
package edu.stanford.hci.exemplar.widgets;

import edu.stanford.hci.exemplar.Activator;

import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class SelectOneOscAddressDialog extends org.eclipse.swt.widgets.Dialog {

	private Shell dialogShell;
	private Button buttonCancel;
	private Button buttonOk;
	private Combo sensorCombo;
	private Label label1;
	/**
	 * Result of the dialog; it stays null unless Ok is pressed while a list item is selected.
	 */
	private String value = null;

	/**
	* Auto-generated main method to display this 
	* org.eclipse.swt.widgets.Dialog inside a new Shell.
	*/
	public static void main(String[] args) {
		try {
			Display display = Display.getDefault();
			Shell shell = new Shell(display);
			SelectOneOscAddressDialog inst = new SelectOneOscAddressDialog(shell, SWT.NULL);
			inst.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public SelectOneOscAddressDialog(org.eclipse.swt.widgets.Shell parent, int style) {
		super(parent, style);
	}

	public String open() {
		try {
			Shell parent = getParent();
			dialogShell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
			GridLayout dialogShellLayout = new GridLayout();
			dialogShellLayout.numColumns = 2;
			dialogShell.setLayout(dialogShellLayout);
			{
				label1 = new Label(dialogShell, SWT.NONE);
				label1.setText("Choose sensor to export:");
			}
			{
				sensorCombo = new Combo(dialogShell, SWT.NONE);
				// Names are added in the Set's iteration order; an empty set leaves the list
				// empty, so Ok leaves the result unset.
				Set<String> names = Activator.getDefault().getSensorNames();
				for (String s : names)
					sensorCombo.add(s);
			}
			{
				buttonOk = new Button(dialogShell, SWT.PUSH | SWT.CENTER);
				GridData buttonOkLData = new GridData();
				buttonOkLData.horizontalAlignment = org.eclipse.swt.layout.GridData.END;
				buttonOk.setLayoutData(buttonOkLData);
				buttonOk.setText("Ok");
				buttonOk.addMouseListener(new MouseAdapter() {
					public void mouseDown(MouseEvent evt) {
						buttonOkMouseDown(evt);
					}
				});
			}
			{
				buttonCancel = new Button(dialogShell, SWT.PUSH | SWT.CENTER);
				buttonCancel.setText("Cancel");
				buttonCancel.addMouseListener(new MouseAdapter() {
					public void mouseDown(MouseEvent evt) {
						buttonCancelMouseDown(evt);
					}
				});
			}
			dialogShell.layout();
			dialogShell.pack();
			// This fixed size is applied after pack and replaces the packed size.
			dialogShell.setSize(254, 85);
			dialogShell.open();
			Display display = dialogShell.getDisplay();
			// Blocks here, which keeps the dialog modal to the caller, until a button handler or
			// the window's close box disposes the shell.
			while (!dialogShell.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Closing through the window's close box leaves value as it was.
		return value;
	}
	
	private void buttonOkMouseDown(MouseEvent evt) {
		System.out.println("buttonOk.mouseDown, event="+evt);
		int index = sensorCombo.getSelectionIndex();
		// The combo is editable, so text typed without choosing a list item gives index -1 and
		// leaves value unchanged.
		if (index >= 0)
			value = sensorCombo.getItem(index);
		dialogShell.dispose();
	}

	private void buttonCancelMouseDown(MouseEvent evt) {
		System.out.println("buttonCancel.mouseDown, event="+evt);
		// Cancel clears any earlier result, so the caller sees null.
		value = null;
		dialogShell.dispose();
	}

}
