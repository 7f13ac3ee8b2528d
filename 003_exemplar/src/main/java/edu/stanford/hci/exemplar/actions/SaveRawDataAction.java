/*
 * Saves one sensor's raw data in two dialog steps. The user first picks an OSC address, then a
 * target file filtered to *.erw; both are passed to the plugin's saveRawSensorDataToFile.
 */
package edu.stanford.hci.exemplar.actions;

import edu.stanford.hci.exemplar.Activator;
import edu.stanford.hci.exemplar.widgets.SafeSaveDialog;
import edu.stanford.hci.exemplar.widgets.SelectOneOscAddressDialog;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class SaveRawDataAction implements IWorkbenchWindowActionDelegate {
	private IWorkbenchWindow window;

	
	public void dispose() {

	}
	 
	public void init(IWorkbenchWindow window) {
		this.window = window;
	}
	
	// when pressed
	public void run(IAction action) {
		SelectOneOscAddressDialog sdialog = new SelectOneOscAddressDialog(window.getShell(), SWT.OPEN);
		String sensor = sdialog.open();
		// Cancelling the address dialog returns null and skips the file dialog. A chosen address
		// is echoed to standard output.
		if(sensor!=null) {
		    System.out.println(sensor);
		    SafeSaveDialog dialog = new SafeSaveDialog(window.getShell());
		    // The filters and default name follow SaveAction, but use the .erw extension for raw
		    // sensor files.
		    String[] filterNames = new String[] {"Exemplar Raw Files", "All Files (*.*)"};
		    String[] filterExtensions = new String[] {"*.erw", "*.*"};
		    dialog.setFilterNames(filterNames);
		    dialog.setFilterExtensions(filterExtensions);
		    dialog.setFilterPath("c:\\");
		    dialog.setFileName("exemplar-sensor-data.erw"); 
		    String filename = dialog.open();
		    // Cancelling the file dialog also writes nothing.
		    if (filename != null) {
		        Activator.getDefault().saveRawSensorDataToFile(sensor, filename);
		    }
		}
	}
	
	public void selectionChanged(IAction action, ISelection selection) {

	}
}
