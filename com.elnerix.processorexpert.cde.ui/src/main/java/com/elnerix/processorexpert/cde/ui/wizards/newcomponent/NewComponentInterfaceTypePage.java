/*
 * Shows a wizard page where the user chooses whether a new interface is global or local, and for a
 * local one picks from a list the project component it attaches to. createControl builds the radio
 * group and a single-selection list, then calls prefsChanged. When the wizard is a WizardWithPrefs
 * with a non-empty project name, prefsChanged refills the list through initList from that
 * project's components. The radio and list listeners keep isGlobalInterface and localComponent in
 * step with the user's choice and ask the wizard container to refresh its buttons.
 * checkLocalInterfaceForComponentToAssociate sets or clears the page error depending on whether
 * the list has any entries.
 */
package com.elnerix.processorexpert.cde.ui.wizards.newcomponent;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.util.Utils;
import com.elnerix.processorexpert.cde.ui.wizards.AWizardPage;
import com.elnerix.processorexpert.cde.ui.wizards.INewCDEWizard;
import com.elnerix.processorexpert.cde.ui.wizards.IPreferencesListener;
import com.elnerix.processorexpert.cde.ui.wizards.WizardWithPrefs;
import com.processorexpert.utils.NonNull;

import java.util.Collection;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.ui.PlatformUI;

public class NewComponentInterfaceTypePage extends AWizardPage implements IPreferencesListener {

	private Button radioGlobalInterface;
	private Button radioLocalInterface;
	private List interfacesList;
	/**
	 * Starts false to match the local radio, which is selected by default; only the two radio
	 * listeners change it.
	 */
	public boolean isGlobalInterface;
	/**
	 * Holds the name of the last list entry the user clicked; the global radio listener deselects
	 * the list but leaves this value unchanged.
	 */
	public String localComponent = ""; //$NON-NLS-1$

	public NewComponentInterfaceTypePage() {
		super(Messages.NewComponentInterfaceKindPage_Title);
		setTitle(Messages.NewComponentInterfaceKindPage_Title);
		setDescription(Messages.NewComponentInterfaceKindPage_Description);
	}

	/**
	 * For creating the content of wizard
	 */
	@Override
	public void createControl(Composite parent) {
		container = new Composite(parent, SWT.NONE);
		PlatformUI.getWorkbench().getHelpSystem()
				.setHelp(container, ((INewCDEWizard) getWizard()).getHelpContextID());

		GridLayout gridLayout = new GridLayout();
		container.setLayout(gridLayout);
		setControl(container);

		// Global or local group
		Group componentUsage = new Group(container, SWT.NONE);
		componentUsage.setText(Messages.NewComponentInterfaceKindPage_Title);
		GridData groupGridData = new GridData();
		groupGridData.grabExcessHorizontalSpace = true;
		groupGridData.horizontalAlignment = GridData.FILL;
		componentUsage.setLayoutData(groupGridData);
		componentUsage.setLayout(new GridLayout());

		// Radio button to select local component
		radioLocalInterface = new Button(componentUsage, SWT.RADIO);
		radioLocalInterface.setText(Messages.NewComponentInterfaceTypePage_radioLocalInterface);
		radioLocalInterface.setSelection(true);

		radioLocalInterface.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				isGlobalInterface = false;
				// enable only if there is local component
				// to
				// associate to this interface

				interfacesList.setEnabled(checkLocalInterfaceForComponentToAssociate());
				getWizard().getContainer().updateButtons();
			}
		});

		// Radio button to select global component
		radioGlobalInterface = new Button(componentUsage, SWT.RADIO);
		radioGlobalInterface.setText(Messages.NewComponentInterfaceTypePage_radioGlobalInterface);

		radioGlobalInterface.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// A global interface needs no component, so any error left by the local check is
				// cleared.
				setErrorMessage(null);
				interfacesList.deselectAll();
				interfacesList.setEnabled(false);
				isGlobalInterface = true;
				getWizard().getContainer().updateButtons();
			}
		});

		Label label_existing_text = new Label(container, SWT.NONE);
		label_existing_text.setText(Messages.NewComponentInterfaceTypePage_label_existing_text + " "); //$NON-NLS-1$

		// List of interfaces
		interfacesList = new List(container, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
		GridData listGridData = new GridData();
		GC gc = new GC(interfacesList);
		// Makes the list fifteen text lines tall in its own font; for example, a 16-pixel line
		// height gives a 240-pixel hint.
		listGridData.heightHint = gc.getFontMetrics().getHeight() * 15;
		// The GC holds native resources, so it is disposed as soon as the font height has been
		// read.
		gc.dispose();
		listGridData.grabExcessVerticalSpace = true;
		listGridData.grabExcessHorizontalSpace = true;
		listGridData.horizontalAlignment = GridData.FILL;
		listGridData.verticalAlignment = GridData.FILL;
		interfacesList.setLayoutData(listGridData);
		interfacesList.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// The list is SWT.SINGLE, so the selection has at most one item and index 0 is the
				// chosen name.
				localComponent = interfacesList.getSelection()[0];
				getWizard().getContainer().updateButtons();
			}
		});

		interfacesList.setEnabled(true);
		// Fills the list now that it exists; earlier prefsChanged calls do nothing because of its
		// null check on interfacesList.
		prefsChanged();
	}// createControl

	/**
	 * Initialize the list of interfaces.
	 * 
	 * @param projectName
	 */
	private void initList(@NonNull String projectName) {
		// Emptying the list first keeps entries from piling up when the project changes and the
		// list is reloaded.
		interfacesList.removeAll();
		Collection<Component> interfaces = Container.getComponentsFromProject(Utils.getProject(projectName));
		for (Component interf : interfaces) {
			// skip components of type 6
			if (interf.getComponentType() != Component.INTERFACE_COMPONENT) {
				interfacesList.add(interf.getName());
			}
		}

		// The boolean result is ignored here; the call only updates the page error for the freshly
		// loaded list.
		checkLocalInterfaceForComponentToAssociate();
	}

	public boolean isLocalInterfaceSelected() {
		return radioLocalInterface.getSelection();
	}

	/**
	 * Becomes false after the global radio calls deselectAll, and stays false until the user
	 * clicks a list entry.
	 */
	public boolean isInterfaceSelected() {
		if (interfacesList.getSelectionCount() > 0)
			return true;
		else
			return false;
	}

	/**
	 * Verifies that there is local interface on the Processor Expert project to
	 * associate the interface and displays the supplied message in the wizard
	 * page title area
	 */
	private boolean checkLocalInterfaceForComponentToAssociate() {
		// An empty list means there is no component to attach a local interface to, so the error
		// is shown and false is returned.
		if (interfacesList.getItemCount() > 0)
			setErrorMessage(null);
		else
			setErrorMessage(Messages.NewComponentInterfaceTypePage_localInterfaceError);

		if (interfacesList.getItemCount() > 0)
			return true;
		else
			return false;
	}

	// reload the list of components for the selected project
	@Override
	public void prefsChanged() {
		if (getWizard() instanceof WizardWithPrefs) {
			String projectName = ((WizardWithPrefs) getWizard()).getProjectName();
			// A null or empty project name, or a list not yet created, leaves the current list
			// contents as they are.
			if (projectName != null && !projectName.equals("") && interfacesList != null) //$NON-NLS-1$
				initList(projectName);
		}
	}
}
