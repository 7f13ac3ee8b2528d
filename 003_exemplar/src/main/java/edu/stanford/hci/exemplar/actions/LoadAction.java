/*
 * Shows a file-open dialog filtered to *.exm files, with an all-files option, and passes the
 * chosen path to the plugin's loadFromFile.
 */
package edu.stanford.hci.exemplar.actions;

import edu.stanford.hci.exemplar.Activator;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Hooked into the file->open menu option. 
 * 
 */
public class LoadAction implements IWorkbenchWindowActionDelegate {
	private IWorkbenchWindow window;

	
	public void dispose() {
	
	}

	
	public void init(IWorkbenchWindow window) {
		this.window = window;
	}

	
	public void run(IAction action) {
		FileDialog dialog = new FileDialog(window.getShell(), SWT.OPEN);
		String[] filterNames = new String[] {"Exemplar Files", "All Files (*.*)"};
		String[] filterExtensions = new String[] {"*.exm", "*.*"};
		dialog.setFilterNames(filterNames);
		dialog.setFilterExtensions(filterExtensions);
		// Browsing starts at this fixed directory.
		dialog.setFilterPath("c:\\");
		
		String filename = dialog.open();
		// A null name means the dialog was cancelled, so nothing is loaded.
		if (filename != null)
			Activator.getDefault().loadFromFile(filename);
	}

	
	public void selectionChanged(IAction action, ISelection selection) {
	
	}

}
