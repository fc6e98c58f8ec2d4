/*
 * Wizard page that shows a list of component names in a two-column grid, with a message label
 * above it. Selecting an entry stores the first selected name in sourceComponent and asks the
 * wizard container to refresh its buttons. canFlipToNextPage keeps Next disabled on this page.
 * onEnterPage resets the label text and refills the list each time the page is entered.
 */
package com.elnerix.processorexpert.cde.ui.wizards;

import com.elnerix.processorexpert.cde.Messages;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;

@Deprecated
public class NewComponentInterface extends WizardPage {
	List list;

	private Label messageText;

	/**
	 * Empty until the user selects an entry; only the first selected name is kept.
	 */
	public String sourceComponent = "";

	public NewComponentInterface() {
		super(Messages.NewComponentInterface_Title);
		this.setTitle(Messages.NewComponentInterface_Title);
		this.setDescription(Messages.NewComponentInterface_Description);
	}

	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);

		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		container.setLayout(layout);

		setControl(container);

		Label label_space1 = new Label(container, SWT.NONE);
		// One GridData spanning both columns is shared by three spacer labels.
		GridData gridData_existing = new GridData();
		gridData_existing.horizontalSpan = 2;
		label_space1.setLayoutData(gridData_existing);
		Label label_space2 = new Label(container, SWT.NONE);
		label_space2.setLayoutData(gridData_existing);

		messageText = new Label(container, SWT.NONE);
		messageText
				.setText(Messages.NewComponentInterface_messageText + " "); //$NON-NLS-1$

		Label label_existing = new Label(container, SWT.NONE);
		label_existing.setLayoutData(gridData_existing);

		// The list allows multiple selection, but the listener below stores only the first
		// selected item.
		list = new List(container, SWT.MULTI | SWT.V_SCROLL | SWT.BORDER);
		list.setSize(200, 200);
		GridData listData = new GridData(SWT.FILL, SWT.FILL, true, true);
		listData.verticalSpan = 5;
		list.setLayoutData(listData);
		initList();
		list.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				getWizard().getContainer().updateButtons();
			}
		});

		list.setEnabled(true);
		list.addListener(SWT.Selection, new Listener() {

			public void handleEvent(Event event) {
				// The guard keeps the previous value when the selection becomes empty.
				if (list.getSelectionCount() > 0)
					sourceComponent = list.getSelection()[0];
			}
		});
	}

	/**
	 * Next is never enabled from this page.
	 */
	public boolean canFlipToNextPage() {
		return false;
	}

	private void initList() {
		list.removeAll();

		String[] beannames = new String[0];
		if (beannames != null) {
			for (String beanname : beannames) {
				list.add(beanname);
			}
		}
	}

	/**
	 * Package-private, so it is called from within this package; it restores the label text and
	 * rebuilds the list.
	 */
	void onEnterPage() {
		messageText
				.setText(Messages.NewComponentInterface_messageText + " "); //$NON-NLS-1$
		initList();
		list.setEnabled(true);
	}
}
