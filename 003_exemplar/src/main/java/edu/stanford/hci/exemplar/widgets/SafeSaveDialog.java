package edu.stanford.hci.exemplar.widgets;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * A save dialog that asks before a file is overwritten; open returns the chosen file name, or null
 * on cancel. (SWT's FileDialog cannot be subclassed, so this wraps one.)
 */
public class SafeSaveDialog {
	private final FileDialog dialog;

	public SafeSaveDialog(Shell shell) {
		dialog = new FileDialog(shell, SWT.SAVE);
	}

	public void setFilterNames(String[] names) {
		dialog.setFilterNames(names);
	}

	public void setFilterExtensions(String[] extensions) {
		dialog.setFilterExtensions(extensions);
	}

	public void setFilterPath(String path) {
		dialog.setFilterPath(path);
	}

	public void setFileName(String name) {
		dialog.setFileName(name);
	}

	public String open() {
		while (true) {
			String fileName = dialog.open();
			if (fileName == null || !new File(fileName).exists())
				return fileName;
			MessageBox box = new MessageBox(dialog.getParent(), SWT.ICON_WARNING | SWT.YES | SWT.NO | SWT.CANCEL);
			box.setText("Confirm Overwrite");
			box.setMessage(fileName + " already exists. Do you want to replace it?");
			int answer = box.open();
			if (answer == SWT.YES)
				return fileName;
			if (answer == SWT.CANCEL)
				return null;
		}
	}
}
