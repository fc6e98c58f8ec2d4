/*
 * Asks the user whether dropped files should be copied or moved into a project and reports the
 * choice as a number from open(). The dialog runs on a shell obtained from GUIFactory. okPressed
 * captures the radio state into copy, while cancelPressed or any other non-OK close marks
 * cancelled. open() then disposes that shell and combines the two flags into its result.
 */
package com.elnerix.processorexpert.cde.ui.dialogs;

import com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories.GUIFactory;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class DnDOperationDialog extends Dialog {

	boolean copy;

	boolean cancelled;

	private Button copyButton;


	public DnDOperationDialog() {
		super(GUIFactory.getShell());
	}

	/**
	 * Returns 0 when cancelled, 1 for copy and 2 for move.
	 */
	@Override
	public int open() {
		if (super.open() != OK) {
			cancelled = true;
		}
		// The parent shell was made for this dialog alone.
		getParentShell().dispose();
		// Example: OK with neither radio button selected leaves copy false, so the result is 2,
		// the same as choosing move.
		return cancelled ? 0 : (copy ? 1 : 2);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);

		GUIFactory.createLabel(container, "Select how files should be imported into project:");
		Composite buttonComposite = GUIFactory.createComposite(container);
		copyButton = GUIFactory.createButton(buttonComposite, SWT.RADIO, "Copy files");
		GUIFactory.createButton(buttonComposite, SWT.RADIO, "Move files");
		return container;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("DnD Operation");
	}

	@Override
	protected void okPressed() {
		// Read before super.okPressed() closes the dialog and disposes the buttons.
		copy = copyButton.getSelection();

		super.okPressed();
	}

	@Override
	protected void cancelPressed() {
		cancelled = true;

		super.cancelPressed();
	}

	@Override
	protected Point getInitialSize() {
		return new Point(350, 180);
	}

}
