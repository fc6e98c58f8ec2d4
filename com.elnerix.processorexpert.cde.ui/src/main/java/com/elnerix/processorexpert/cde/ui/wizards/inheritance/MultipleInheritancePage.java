/*
 * A wizard page that lists the inherited components collected so far in the wizard's shared
 * InheritanceList and lets the user delete them. The user then chooses either to define another
 * inheritance or to move on to the language page. Each row is the source component name and target
 * identifier joined by a colon, and deletion matches on that label. onEnterPage appends the
 * wizard's current inheritedComponent and rebuilds the rows; the wizard's performFinish calls it,
 * and so does getNextPage when continue is chosen. Going back leads to component selection when
 * the list is empty and to interface definition otherwise.
 */
package com.elnerix.processorexpert.cde.ui.wizards.inheritance;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.core.inheritance.InheritedComponent;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories.GUIFactory;
import com.elnerix.processorexpert.cde.ui.wizards.AWizardPage;

import java.util.Iterator;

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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;

public class MultipleInheritancePage extends AWizardPage {
	
	/**
	 * The owning wizard, whose inhCompList and inheritedComponent this page reads and changes.
	 */
	InheritanceWizard iWizard;
	
	private Button continueButton, quitButton;
	
	private List inhList;

	Button delButton;

	/**
	 * Text shown in the read-only field; it starts empty, is set through setComponentID and is
	 * pushed to the field by update.
	 */
	private String componentID = "";
	
	private Text currentComponent;

	public MultipleInheritancePage(InheritanceWizard wizard) {
		super(Messages.MultipleInheritancePage_Title);
		// Set the title.
		setTitle(Messages.MultipleInheritancePage_Title);
		// Set the description.
		setDescription(Messages.MultipleInheritancePage_Description);
		iWizard = wizard;
	}

	public void createControl(Composite parent) {
		super.createControl(parent);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		container.setLayout(gridLayout);
		setControl(container);
		
		Group componentUsage = new Group(container, SWT.NONE);
		componentUsage.setText(Messages.MultipleInheritancePage_Title); 
		GridLayout gl = new GridLayout();
		gl.numColumns = 1;
		componentUsage.setLayout(gl);
		GridData gd = new GridData(GridData.FILL, GridData.VERTICAL_ALIGN_BEGINNING, true, false);
		gd.horizontalSpan = 1;
		componentUsage.setLayoutData(gd);
		
		continueButton = new Button(componentUsage, SWT.RADIO);
		GridData gridData = new GridData();
		continueButton.setLayoutData(gridData);
		continueButton.setText(Messages.MultipleInheritancePage_continueButton);
		
		quitButton = new Button(componentUsage, SWT.RADIO);
		GridData gridData1 = new GridData();
		quitButton.setLayoutData(gridData1);
		quitButton.setText(Messages.MultipleInheritancePage_quitButton);
		// Quit is preselected, so Next leads to the language page unless the user picks continue.
		quitButton.setSelection(true);
		
		// Three empty labels add vertical space between the two groups.
		Label label_space1 = new Label(container, SWT.NONE);
		GridData gridData_existing = new GridData();
		gridData_existing.horizontalSpan = 2;
		label_space1.setLayoutData(gridData_existing);
		Label label_space2 = new Label(container, SWT.NONE);
		label_space2.setLayoutData(gridData_existing);
		Label label_space3 = new Label(container, SWT.NONE);
		label_space3.setLayoutData(gridData_existing);
		
		Group InhCompGropu = new Group(container, SWT.NONE);
		InhCompGropu.setText(Messages.MultipleInheritancePage_InhCompGropu); 
		GridLayout inhCompLayout = new GridLayout();
		inhCompLayout.numColumns = 1;
		InhCompGropu.setLayout(inhCompLayout);
		GridData inhCompData = new GridData(GridData.FILL, GridData.VERTICAL_ALIGN_BEGINNING, true, false);
		inhCompData.horizontalSpan = 1;
		InhCompGropu.setLayoutData(inhCompData);
		
		// Several rows may be selected, but the delete handler acts only on the first selected
		// row.
		inhList = new List(InhCompGropu, SWT.MULTI | SWT.V_SCROLL | SWT.BORDER);
		inhList.setSize(200,200);
		GridData inhListData = new GridData(SWT.FILL,GridData.FILL,true,true);
		inhList.setLayoutData(inhListData);
		inhList.addSelectionListener(new SelectionAdapter()
				{
					public void widgetSelected(SelectionEvent e) {
						getWizard().getContainer().updateButtons();
						// Delete is enabled only while at least one row is selected.
						if (inhList.getSelectionCount() > 0)
						{
							delButton.setEnabled(true);
						}
						else 
						{
							delButton.setEnabled(false);
						}
			
					}
				}
		);
		
		delButton = new Button(InhCompGropu,SWT.PUSH);
		delButton.setText(Messages.CDE_DELETE); 
		
		delButton.setEnabled(false);
		delButton.setSelection(true);
		
		// add a listener to this button
		delButton.addSelectionListener(new SelectionAdapter() {
		public void widgetSelected(SelectionEvent e) {
			
				// Does nothing when there is no selection or the first selected label is empty.
				if (inhList.getSelection().length<=0 || inhList.getSelection()[0].equals("")) return; //$NON-NLS-1$
				java.util.List<InheritedComponent> ics = iWizard.inhCompList.getInheritedComponents();
				Iterator<InheritedComponent> it =ics.iterator();
				while(it.hasNext()) {
					InheritedComponent c = it.next();
					// Built the same way as in initList so that it matches a row label; for
					// example, source "A" and target "B" give "A:B".
					String componentID = c.getSourceComponentName()+":"+c.getTargetIdentifier(); //$NON-NLS-1$
					if (componentID.equals(inhList.getSelection()[0])) {
						// Removes c from the list returned by getInheritedComponents and the
						// matching row from the widget, then stops at the first match, which keeps
						// the iterator from being used after the change.
						ics.remove(c);
						inhList.remove(inhList.getSelection()[0]);
						inhList.deselectAll();
						break;
					}        		
				}
				// Refreshes the buttons because the list contents affect navigation.
				getWizard().getContainer().updateButtons();	     						
			}
		});
		
		GUIFactory.createLabel(InhCompGropu, "Component currently chosen for inheritance"); 

		currentComponent = GUIFactory.createText(InhCompGropu, new GridData(GridData.FILL_HORIZONTAL),
				SWT.SINGLE | SWT.BORDER, getComponentID(), ""); //$NON-NLS-1$
		currentComponent.setEditable(false);

	}
	
	public void update() {
		// Must be called only after createControl has created the field.
		currentComponent.setText(getComponentID());
	}
	
	private void initList() {
		// The rows are rebuilt from scratch so that they mirror inhCompList in its iteration
		// order.
		inhList.removeAll();
		Iterator<InheritedComponent> it = iWizard.inhCompList.getInheritedComponents().iterator();
		while(it.hasNext()) {
			InheritedComponent inhC = it.next();
			String componentID = inhC.getSourceComponentName()+":"+inhC.getTargetIdentifier(); //$NON-NLS-1$
			inhList.add(componentID);
		}
	}

	public void onEnterPage() {
		if (iWizard.inheritedComponent != null)
		{
			iWizard.inhCompList.AddInheritedComponent(iWizard.inheritedComponent);
		}
			
		initList();
		// Each entry resets the choice to quit, so continue must be picked again every time.
		quitButton.setSelection(true);
		continueButton.setSelection(false);
	}

	public IWizardPage getPreviousPage() {
		WizardPage page =  null;
		// An empty list goes back to component selection; otherwise the interface definition page
		// is returned with its table selection restored.
		if (iWizard.inhCompList.getInheritedComponents().size() == 0)
			page = ((InheritanceWizard) getWizard()).selectComponentPage;
		else
			page = ((InheritanceWizard) getWizard()).interfaceDefinitionPage;
		if (page instanceof InterfaceDefinitionPage)
			((InterfaceDefinitionPage)page).reselectTable();
		return page;
	}

	public boolean canFlipToNextPage() {
		// Next is allowed only while the wizard holds a component being configured.
		if (iWizard.inheritedComponent != null) {
			return true;
		}
		return false;
	}

	public IWizardPage getNextPage() {
		// Continue first runs onEnterPage on this page, which appends the current component and
		// refreshes the rows, then prepares the component selection page; if neither radio is
		// selected, null is returned.
		if (continueButton.getSelection()) {
			((InheritanceWizard) getWizard()).multipleInheritancePage.onEnterPage();
			SelectComponentPage page = ((InheritanceWizard) getWizard()).selectComponentPage;
			page.onEnterPage();
			return page;

		} else if (quitButton.getSelection()) {
			return ((InheritanceWizard) getWizard()).selectProgLangPage;
		}
		return null;
	}

	public String getComponentID() {
		return componentID;
	}

	/**
	 * Returns the value it was given, unchanged.
	 */
	public String setComponentID(String componentID) {
		this.componentID = componentID;
		return componentID;
	}

}
