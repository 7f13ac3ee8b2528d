package edu.stanford.hci.exemplar.actions;

import edu.stanford.hci.exemplar.exensions.FilterExtensionLoader;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Needs no window or selection; only run() does work.
 */
public class LoadFilterExtensionsAction implements IWorkbenchWindowActionDelegate {

    @Override
    public void dispose() {


    }

    @Override
    public void init(IWorkbenchWindow window) {

    }

    @Override
    public void run(IAction action) {
        // Every invocation goes through the one shared loader instance.
        FilterExtensionLoader.getInstance().load();
    }

    @Override
    public void selectionChanged(IAction action, ISelection selection) {


    }

}
