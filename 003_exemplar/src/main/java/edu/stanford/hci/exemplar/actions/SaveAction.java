/*
 * Asks for a target file through SafeSaveDialog, filtered to *.exm with an all-files option and a
 * default name filled in, then passes the chosen path to the plugin's saveToFile.
 */
package edu.stanford.hci.exemplar.actions;

import edu.stanford.hci.exemplar.Activator;
import edu.stanford.hci.exemplar.widgets.SafeSaveDialog;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Saves the current Exemplar data to file. 
 * 
 */
public class SaveAction implements IWorkbenchWindowActionDelegate {
    private IWorkbenchWindow window;
    
    public void dispose() {

    }

    public void init(IWorkbenchWindow window) {
        this.window = window;
    }

    public void run(IAction action) {
        SafeSaveDialog dialog = new SafeSaveDialog(window.getShell());
        String[] filterNames = new String[] {"Exemplar Files", "All Files (*.*)"};
        String[] filterExtensions = new String[] {"*.exm", "*.*"};
        dialog.setFilterNames(filterNames);
        dialog.setFilterExtensions(filterExtensions);
        // Browsing starts at this fixed directory, and the name field starts with the default
        // session name.
        dialog.setFilterPath("c:\\");
        dialog.setFileName("exemplar-session.exm"); 
        String filename = dialog.open();
        // A null name means the dialog was cancelled, so nothing is written.
        if (filename != null) {
            Activator.getDefault().saveToFile(filename);
        }

    }

    public void selectionChanged(IAction action, ISelection selection) {

    }

}
