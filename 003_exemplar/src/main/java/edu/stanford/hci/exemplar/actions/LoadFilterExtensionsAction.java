/*
 * Reloads the user-defined filter classes and rebuilds each sensor's active filter list. Built-in
 * entries keep their order and settings, earlier user-defined entries are dropped, and one new
 * entry per loaded class is appended with false as its second argument.
 */
package edu.stanford.hci.exemplar.actions;

import edu.stanford.hci.exemplar.Activator;
import edu.stanford.hci.exemplar.FilterEntry;
import edu.stanford.hci.exemplar.FilterType;
import edu.stanford.hci.exemplar.Sensor;
import edu.stanford.hci.exemplar.exensions.FilterExtensionLoader;

import java.util.Vector;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class LoadFilterExtensionsAction implements IWorkbenchWindowActionDelegate {

    @Override
    public void dispose() {


    }

    @Override
    public void init(IWorkbenchWindow window) {

    }

    @Override
    public void run(IAction action) {
        FilterExtensionLoader.getInstance().load();
        // Each sensor's stack gets the user filters just loaded in place of the earlier ones.
        Activator plugin = Activator.getDefault();
        for (String address : plugin.getSensorNames()) {
            Sensor s = plugin.getSensorForOscAddress(address);
            Vector<FilterEntry> filters = new Vector<FilterEntry>();
            // Only entries that are not USERDEFINED carry over, so loading twice does not leave
            // duplicate user filters.
            for (FilterEntry f : s.getActiveFilterVector())
                if (f.type != FilterType.USERDEFINED)
                    filters.add(f);
            // These entries are appended after the kept ones, so user filters sit at the end of
            // each list.
            for (Class c : FilterExtensionLoader.getInstance().getFilterList())
                filters.add(new FilterEntry(FilterType.USERDEFINED, false, c));
            s.setActiveFilterVector(filters);
        }
        // Sets the single active sensor again to its own address after every list has been
        // replaced.
        plugin.setSingleActiveSensor(plugin.getSingleActiveSensor().getOSCAddress());
    }

    @Override
    public void selectionChanged(IAction action, ISelection selection) {


    }

}
