/*
 * Wizard page where the user chooses a local or a global component interface. Local is
 * preselected, and in that mode a component is picked from a single-selection list. The choice is
 * exposed through the public fields isGlobalInterface and localComponent. The list is filled by
 * prefsChanged, which reads "projectName" from the wizard's preferences when the wizard is an
 * IPreferenceHolder, and lists each Container component that is not from a pack. createControl
 * calls prefsChanged once, so the list is filled when the page is first built.
 */
package com.elnerix.processorexpert.cde.ui.wizards;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.processorexpert.utils.NonNull;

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

/**
 * This page allows to choose whether a component interface is local or
 * global. For a local interface, a component can be picked from the list.
 */
public class NewComponentInterfaceTypePage extends AWizardPage implements
		IPreferencesListener {
	private Button radioGlobalInterface;

	private Button radioLocalInterface;

	private List interfacesList;

	/**
	 * Defaults to false, which matches the preselected local radio button; the two radio listeners
	 * keep the flag in step with the buttons.
	 */
	public boolean isGlobalInterface;

	public String localComponent = "";

	public NewComponentInterfaceTypePage() {
		super(Messages.NewComponentInterfaceKindPage_Title);
		this.setTitle(Messages.NewComponentInterfaceKindPage_Title);
		this
				.setDescription(Messages.NewComponentInterfaceKindPage_Description);
	}

	@Override
	public void createControl(Composite parent) {
		// The container field is inherited and is used immediately after this call, so the super
		// call must come first.
		super.createControl(parent);
		container.setLayout(new GridLayout());
		setControl(container);

		Group componentUsage = new Group(container, SWT.NONE);
		componentUsage.setText(Messages.NewComponentInterfaceKindPage_Title); 
		GridData groupGridData = new GridData();
		groupGridData.grabExcessHorizontalSpace = true;
		groupGridData.horizontalAlignment = SWT.FILL;
		componentUsage.setLayoutData(groupGridData);
		componentUsage.setLayout(new GridLayout());

		radioLocalInterface = new Button(componentUsage, SWT.RADIO);
		radioLocalInterface
				.setText(Messages.NewComponentInterfaceTypePage_radioLocalInterface); 
		// setSelection sends no selection event, so the flag keeps its default of false rather
		// than being set by the listener.
		radioLocalInterface.setSelection(true);
		radioLocalInterface.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				isGlobalInterface = false;
				interfacesList.setEnabled(true);
				getWizard().getContainer().updateButtons();
			}
		});

		radioGlobalInterface = new Button(componentUsage, SWT.RADIO);
		radioGlobalInterface
				.setText(Messages.NewComponentInterfaceTypePage_radioGlobalInterface); 

		radioGlobalInterface.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Global mode clears and disables the list, so isInterfaceSelected then reports
				// false.
				interfacesList.deselectAll();
				interfacesList.setEnabled(false);
				isGlobalInterface = true;
				getWizard().getContainer().updateButtons();
			}
		});

		Label label_existing_text = new Label(container, SWT.NONE);
		label_existing_text
				.setText(Messages.NewComponentInterfaceTypePage_label_existing_text
						+ " "); //$NON-NLS-1$

		interfacesList = new List(container, SWT.V_SCROLL | SWT.SINGLE
				| SWT.BORDER);
		GridData gridData = new GridData();
		// The list is sized to 15 lines of its current font. The GC holds a native resource and is
		// disposed as soon as the height has been measured.
		GC gc = new GC(interfacesList);
		gridData.heightHint = gc.getFontMetrics()
				.getHeight() * 15;
		gc.dispose();
		gridData.grabExcessVerticalSpace = true;
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = SWT.FILL;
		gridData.verticalAlignment = SWT.FILL;
		interfacesList.setLayoutData(gridData);

		interfacesList.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// The list is single-selection, so the first element is the only selected name.
				localComponent = interfacesList.getSelection()[0];
				getWizard().getContainer().updateButtons();
			}
		});

		interfacesList.setEnabled(true);

		prefsChanged();
	}

	/**
	 * Clears the list and adds the name of each component in Container.getComponents() where
	 * isBeanFromPack is false, in the map's iteration order.
	 */
	private void initList(@NonNull String projectName) {
		interfacesList.removeAll();

		for (Component component : Container.getComponents().values()) {
			if (!component.isBeanFromPack()) {
				interfacesList.add(component.getName());
			}
		}
	}

	boolean isLocalInterfaceSelected() {
		return radioLocalInterface.getSelection();
	}

	/**
	 * True only while a list entry is selected.
	 */
	boolean isInterfaceSelected() {
		if (interfacesList.getSelectionCount() > 0)
			return true;
		else
			return false;
	}

	@Override
	public void prefsChanged() {
		// Does nothing when the wizard holds no preferences, when "projectName" is absent, or when
		// the list has not been created yet, so this is safe to call before createControl.
		if (getWizard() instanceof IPreferenceHolder) {
			String projectName = (String) ((IPreferenceHolder) getWizard())
					.getPreferences().get("projectName");
			if (projectName != null && interfacesList != null) {
				initList(projectName);
			}
		}
	}
}
