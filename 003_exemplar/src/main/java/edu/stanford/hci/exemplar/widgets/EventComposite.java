/*
 * Shows one Event as a row of controls and writes user edits straight back to it. setEvent must be
 * called before any handler runs, since every handler reads the event field. setEvent attaches the
 * row as an observer and fills the controls through Update, which the event calls again when it
 * changes. Text edits take effect on Enter, while the combo and the check box act on selection.
 * The colour comes from a dialog opened by clicking the swatch. Closing removes the event from its
 * set, disposes both the event and the row, and asks for the scrollbar to be updated.
 */
package edu.stanford.hci.exemplar.widgets;

import com.cloudgarden.resource.SWTResourceManager;

import edu.stanford.hci.exemplar.Activator;
import edu.stanford.hci.exemplar.Event;
import edu.stanford.hci.exemplar.EventObserver;
import edu.stanford.hci.exemplar.EventType;
import edu.stanford.hci.exemplar.ExemplarConstants;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * One event of a set: its colour, name, output key, evaluator type, whether its output is on,
 * and a button that closes it. A click on the row makes the event the active one.
 */
public class EventComposite extends Composite implements EventObserver {
	{
		SWTResourceManager.registerResourceUser(this);
	}

	private Event event;
	private Label colorLabel;
	private Text nameText;
	private Text keyText;
	private Combo typeCombo;
	private Button btnClose;
	private Button btnOutput;

	public EventComposite(Composite parent, int style) {
		super(parent, style);
		initGUI();
	}

	private void initGUI() {
		try {
			GridLayout thisLayout = new GridLayout(4, false);
			thisLayout.marginHeight = 2;
			this.setLayout(thisLayout);
			{
				colorLabel = new Label(this, SWT.BORDER);
				GridData colorLabelLData = new GridData(12, 12);
				colorLabel.setLayoutData(colorLabelLData);
				// Painted: the workbench's theme resets backgrounds.
				colorLabel.addPaintListener(new PaintListener() {
					public void paintControl(PaintEvent evt) {
						// Fills the whole label with the event's current colour on each paint.
						// Update calls redraw, so a new colour shows on the next change notice.
						RGB rgb = event.getColor();
						evt.gc.setBackground(SWTResourceManager.getColor(rgb.red, rgb.green, rgb.blue));
						evt.gc.fillRectangle(0, 0, colorLabel.getSize().x, colorLabel.getSize().y);
					}
				});
				colorLabel.addMouseListener(new MouseAdapter() {
					public void mouseDown(MouseEvent evt) {
						// open returns null when the dialog is cancelled, which leaves the colour
						// unchanged.
						RGB rgb = new ColorDialog(getShell()).open();
						if (rgb != null)
							event.setColor(rgb);
					}
				});
			}
			{
				nameText = new Text(this, SWT.BORDER);
				GridData nameTextLData = new GridData(70, SWT.DEFAULT);
				nameText.setLayoutData(nameTextLData);
				nameText.addSelectionListener(new SelectionAdapter() {
					// widgetDefaultSelected fires on Enter, so typing alone changes nothing until
					// Enter is pressed.
					public void widgetDefaultSelected(SelectionEvent evt) {
						event.setName(nameText.getText());
					}
				});
			}
			{
				keyText = new Text(this, SWT.BORDER);
				GridData keyTextLData = new GridData(50, SWT.DEFAULT);
				keyText.setLayoutData(keyTextLData);
				keyText.addSelectionListener(new SelectionAdapter() {
					public void widgetDefaultSelected(SelectionEvent evt) {
						// An empty key is stored as null, and Update shows null as an empty field,
						// so the two map onto each other.
						event.setKey(keyText.getText().length() > 0 ? keyText.getText() : null);
					}
				});
			}
			{
				btnClose = new Button(this, SWT.PUSH);
				btnClose.setText("x");
				btnClose.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent evt) {
						btnCloseWidgetSelected(evt);
					}
				});
			}
			{
				typeCombo = new Combo(this, SWT.READ_ONLY);
				GridData typeComboLData = new GridData();
				typeComboLData.horizontalSpan = 2;
				typeCombo.setLayoutData(typeComboLData);
				// The items are the enum names, which lets valueOf turn the chosen text straight
				// back into an EventType.
				typeCombo.setItems(new String[] { EventType.THRESHOLD.name(), EventType.PATTERN.name() });
				typeCombo.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent evt) {
						EventType type = EventType.valueOf(typeCombo.getText());
						// The same type is set for every OSC address of the event's set, followed
						// by a single recalculation, so no address keeps its old evaluator.
						for (String address : event.getEventSet().getOscAddresses())
							event.setType(type, address);
						event.recalculate(true);
					}
				});
			}
			{
				btnOutput = new Button(this, SWT.CHECK);
				btnOutput.setText("output");
				GridData btnOutputLData = new GridData();
				btnOutputLData.horizontalSpan = 2;
				btnOutput.setLayoutData(btnOutputLData);
				btnOutput.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent evt) {
						event.setOutput(btnOutput.getSelection());
					}
				});
			}
			// Only clicks on the row's own background reach this listener. Clicks on a child
			// control go to that control instead.
			this.addMouseListener(new MouseAdapter() {
				public void mouseDown(MouseEvent evt) {
					event.makeActive();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setEvent(Event e) {
		event = e;
		e.attach(this);
		// Calling Update right after attach shows the event at once, without waiting for the first
		// change notice.
		Update();
	}

	/** Shows the event as it is now. */
	public void Update() {
		// A disposed row returns early, because the event may still notify this observer after the
		// row has closed.
		if (isDisposed())
			return;
		colorLabel.redraw();
		nameText.setText(event.getName());
		keyText.setText(event.getKey() == null ? "" : event.getKey());
		// The combo shows the type of the set's first OSC address, which the combo handler keeps
		// equal for all addresses. The set needs at least one address here.
		typeCombo.setText(event.getType(event.getEventSet().getOscAddresses().get(0)).name());
		btnOutput.setSelection(event.doesOutput());
		// The active event's row gets the highlight colour, and every other row gets the plain
		// background.
		RGB back = event.isActive() ? ExemplarConstants.HIGHLIGHT_COLOR : ExemplarConstants.BACKGROUND_COLOR;
		setBackground(SWTResourceManager.getColor(back.red, back.green, back.blue));
	}

	/** Takes the event out of its set and closes this row. */
	void btnCloseWidgetSelected(SelectionEvent evt) {
		// The event leaves its set and is disposed before this row. The property change comes
		// last, when the row is already gone.
		event.getEventSet().removeEvent(event);
		event.dispose();
		dispose();
		Activator.getDefault().pcs.firePropertyChange(ExemplarConstants.PROP_UPDATE_SCROLLBAR, null, this);
	}
}
