/*
 * Builds a modal shell listing every event of every event set in a read-only combo, runs its own
 * event loop until the shell is disposed, and returns the chosen event. The events list is filled
 * in the same order as the combo items, so a combo index maps directly to an event. Ok picks by
 * that index and Cancel clears the result, and both dispose the shell, which ends the loop.
 */
package edu.stanford.hci.exemplar.widgets;

import edu.stanford.hci.exemplar.Activator;
import edu.stanford.hci.exemplar.Event;
import edu.stanford.hci.exemplar.EventSet;

import java.util.ArrayList;
import java.util.List;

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

/**
 * Modal dialog listing the events of all event sets. open returns the chosen event or null.
 */
public class SelectOneEventDialog extends org.eclipse.swt.widgets.Dialog {
	private Shell dialogShell;
	private Combo eventCombo;
	/**
	 * Kept parallel to the combo: entry i is the event shown as item i, which is what lets Ok turn
	 * a selection index into an event.
	 */
	private final List<Event> events = new ArrayList<Event>();
	private Event value = null;

	public SelectOneEventDialog(Shell parent, int style) {
		super(parent, style);
	}

	public Event open() {
		dialogShell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		dialogShell.setLayout(new GridLayout(2, false));
		new Label(dialogShell, SWT.NONE).setText("Choose event to export:");
		eventCombo = new Combo(dialogShell, SWT.READ_ONLY);
		for (EventSet es : Activator.getDefault().getEventSets()) {
			for (Event e : es.getEvents()) {
				events.add(e);
				// The item text is the event name followed by its set's addresses in parentheses;
				// an event named Wave in the set for /adc0 shows as "Wave (/adc0)".
				eventCombo.add(e.getName() + " (" + es.getOscAddressesAsString() + ")");
			}
		}
		Button buttonOk = new Button(dialogShell, SWT.PUSH | SWT.CENTER);
		GridData buttonOkLData = new GridData();
		buttonOkLData.horizontalAlignment = GridData.END;
		buttonOk.setLayoutData(buttonOkLData);
		buttonOk.setText("Ok");
		buttonOk.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent evt) {
				int index = eventCombo.getSelectionIndex();
				// With nothing selected the index is -1, so Ok leaves value null and open returns
				// null, just as Cancel does.
				if (index >= 0)
					value = events.get(index);
				dialogShell.dispose();
			}
		});
		Button buttonCancel = new Button(dialogShell, SWT.PUSH | SWT.CENTER);
		buttonCancel.setText("Cancel");
		buttonCancel.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent evt) {
				value = null;
				dialogShell.dispose();
			}
		});
		dialogShell.pack();
		dialogShell.open();
		Display display = dialogShell.getDisplay();
		// Blocks here, dispatching UI events, until Ok, Cancel or closing the window disposes the
		// shell; only then is value final.
		while (!dialogShell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		return value;
	}
}
