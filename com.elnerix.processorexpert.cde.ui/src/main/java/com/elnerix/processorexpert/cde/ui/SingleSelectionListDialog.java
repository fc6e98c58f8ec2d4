/*
 * Extends ListDialog so that OK starts disabled and becomes enabled on the first selection change
 * in the list's table viewer, which stops the dialog from being confirmed before an item is
 * picked.
 */
package com.elnerix.processorexpert.cde.ui;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ListDialog;

@Deprecated
public class SingleSelectionListDialog extends ListDialog {
    private TableViewer fTableViewer;


	public SingleSelectionListDialog(Shell parent) {
		super(parent);
	}
	
	protected Control createDialogArea(Composite container) {
		Composite parent = (Composite)super.createDialogArea(container);
		// The viewer exists only after super.createDialogArea. The listener only ever enables OK,
		// even if the selection later becomes empty.
		fTableViewer = super.getTableViewer();

		fTableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				getOkButton().setEnabled(true);
			}
		});

		return parent;
	}

	/**
	 * This method will initialise the button bar and disable
	 * the OK button upon creation.
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,false);
		// The last argument makes Cancel the default button, so pressing Enter cancels.
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, true);
		getOkButton().setEnabled(false);
	}
}
