/*
 * Shows a wizard page where the user picks how an interface relates to its component, using two
 * check boxes in a group. Each box's listener unchecks the other, so at most one is checked. When
 * the next page is requested, the choice is written to the owning wizard's inheritanceType. The
 * wizard's methods page is then prepared and returned.
 */
package com.elnerix.processorexpert.cde.ui.wizards.interfaces;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class InheritanceTypePage extends WizardPage {
	
	
	
	/**
	 * Owning wizard whose inheritanceType getNextPage writes; it is set by the constructor.
	 */
	InterfaceWizard iWizard;
	private Button inheritNoneButton;
	private Button inheritAllButton;

	public InheritanceTypePage (InterfaceWizard wizard) {
		super("Interface Type ");
		setTitle("Interface Type");
		setDescription("select the default seetings for interface methos and/or events");
		iWizard = wizard;
	}

	@Override
	public void createControl (Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		container.setLayout(gridLayout);
		setControl(container);

		Group componentUsage = new Group(container, SWT.NONE);
		componentUsage.setText("Component Usage Mode");
		GridLayout gl = new GridLayout();
		gl.numColumns = 1;
		componentUsage.setLayout(gl);
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd.horizontalSpan =1;
		componentUsage.setLayoutData(gd);

		// check boxes kept mutually exclusive by the listeners below
		inheritNoneButton = new Button(componentUsage, SWT.CHECK);		
		GridData gridData = new GridData();
		inheritNoneButton.setLayoutData(gridData);
		inheritNoneButton.setText("Exclusive usage of component methods and events ");
		// Checked by default, so without any clicks getNextPage stores 1.
		inheritNoneButton.setSelection(true);
		inheritNoneButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// Clearing the other box keeps at most one checked; unchecking this box itself
				// leaves both empty.
				inheritAllButton.setSelection(false);
			}
		});	

		inheritAllButton = new Button(componentUsage,SWT.CHECK);		
		GridData gridData1 = new GridData();
		inheritAllButton.setLayoutData(gridData1);
		inheritAllButton.setText("Extend component interface, override or publish components methods or events (true inheritance)");
		inheritAllButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				inheritNoneButton.setSelection(false);
			}
		});	

	}
	/**
	 * Stores 1 for exclusive usage or 2 for true inheritance; if neither box is checked, the
	 * wizard keeps its previous value.
	 */
	public IWizardPage getNextPage() {
		if (inheritNoneButton.getSelection())
			this.iWizard.inheritanceType = 1 ; 
		else if(inheritAllButton.getSelection())
			this.iWizard.inheritanceType = 2 ; 

		InterfaceMethods page = ((InterfaceWizard) getWizard()).interfaceMethods;
		// onEnterPage runs on every call to this method, before the page is returned.
		page.onEnterPage();
		return page;
	}
}
