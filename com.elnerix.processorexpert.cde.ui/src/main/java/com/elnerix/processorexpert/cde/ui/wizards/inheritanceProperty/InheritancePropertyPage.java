/*
 * Fills a multi-select table with the published methods of the wizard's interface for its
 * component, read through InheritanceXMLProcessor using the wizard's interface and component
 * names. Selecting rows makes the wizard recheck its buttons, and the wizard allows Finish only
 * while getSelectionCount is above zero.
 */
package com.elnerix.processorexpert.cde.ui.wizards.inheritanceProperty;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.core.inheritance.InheritanceXMLProcessor;
import com.elnerix.processorexpert.cde.ui.Activator;

import java.util.ArrayList;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public class InheritancePropertyPage extends WizardPage {
	
	private InheritancePropertyWizard iWizard;
	private Table table;
	private ArrayList<String> methodsList;
	public boolean corruptedInterface = false;
	
	public InheritancePropertyPage(InheritancePropertyWizard wizard) {
		super(Messages.InheritancePropertyPage_Title);
		setTitle(Messages.InheritancePropertyPage_Title);
		setDescription(Messages.InheritancePropertyPage_Description);
		iWizard = wizard;
	}
	
	/**
	 * Valid only after createControl has built the table.
	 */
	public int getSelectionCount() {
		return table.getSelectionCount();
	}

	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		container.setLayout(gridLayout);
		setControl(container);
		
		table = new Table(container, SWT.MULTI | SWT.V_SCROLL | SWT.BORDER);
		table.setBounds(0, 0, 100, 100);
		
		GridData gridData = new GridData(GridData.FILL, GridData.FILL, true,
				true);
		gridData.verticalSpan = 5;
		table.setLayoutData(gridData);
		
		// An empty selection does not refresh the buttons here.
		table.addSelectionListener(new SelectionAdapter() { // proceed only if selection is done
			@Override
			public void widgetSelected(SelectionEvent e) {
				if(table.getSelectionCount() > 0) {
					// finish will be displayed
					getWizard().getContainer().updateButtons();
				}
			}
		});
		
		// Must exist before onEnterPage, which clears it before refilling.
		methodsList = new ArrayList<String>();
		
		onEnterPage();		
	}
	
	void onEnterPage() {
		
		table.removeAll();
		table.clearAll();
		methodsList.clear();								
		populateTable();
	}

	/**
	 * The wizard has one page, so Next stays disabled.
	 */
	public boolean canFlipToNextPage() {
		return false;
	}
	
	private void populateTable() {
		
		// Replaces the list; a null result leaves size at 0 and the table empty.
		methodsList = InheritanceXMLProcessor.getListOfPublishedMethods(iWizard.intName, iWizard.cName,
				true, null); // get list of published methods
		
		int size = 0;
		if(methodsList != null) {
			size = methodsList.size();
		}
		
		// Adds one row per method, in list order, each with the same icon.
		for(int i = 0; i < size; i++) {
			TableItem item = new TableItem(table, SWT.NONE);
			item.setText(methodsList.get(i));
			item.setImage(Activator.getDefault().getImage("nameMethodTree"));
		}
	}
	
}
