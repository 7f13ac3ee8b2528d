/*
 * Lets the user pick one event, then builds pseudocode from the event's own text followed by the
 * text of each sensor its event set names, and prints the result to standard error.
 */
package edu.stanford.hci.exemplar.actions;

import edu.stanford.hci.exemplar.Activator;
import edu.stanford.hci.exemplar.Event;
import edu.stanford.hci.exemplar.Sensor;
import edu.stanford.hci.exemplar.widgets.SelectOneEventDialog;

import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Exports an event to pseudo code, a rough representation of the event in C. 
 * 
 *
 */
public class ExportPseudocodeAction implements IWorkbenchWindowActionDelegate {
    private IWorkbenchWindow window;

    public void dispose() {
    }

    public void init(IWorkbenchWindow window) {
        this.window = window;
    }

    public void run(IAction action) {
        SelectOneEventDialog dialog = new SelectOneEventDialog(window.getShell(), SWT.OPEN );
        Event e = dialog.open();
        // A null result means no event was chosen, so nothing is built or printed.
        if (e != null) {
            String code="";
            code+=e.getPseudocode();
            List<String> addresses = e.getEventSet().getOscAddresses(); 
            // Sensor text is appended in the order getOscAddresses returns, after the event's
            // text.
            for(String address : addresses) {
                Sensor sensor = Activator.getDefault().getSensorForOscAddress(address);
                code+=sensor.getPseudocode();
            }
            System.err.println(code);
        }
    }

    public void selectionChanged(IAction action, ISelection selection) {

    }
    
}
