/*
 * A wizard page that shows ANSI C as the language in a checked, disabled checkbox. The language ID
 * 1 is written to `inhCompList` when the page is constructed, so the value is set even if the page
 * is never shown. The checkbox has no listener and never changes it.
 */
package com.elnerix.processorexpert.cde.ui.wizards.inheritance;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.ui.wizards.AWizardPage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class SelectProgLangPage extends AWizardPage {

	private InheritanceWizard iWizard;
	private Button ansiButton;

	public SelectProgLangPage(InheritanceWizard i) {
		super(Messages.SelectProgLangPage_Title);		
		setTitle(Messages.SelectProgLangPage_Title);
		setDescription(Messages.SelectProgLangPage_Description);

		iWizard = i;
		// Set before any controls exist, so it does not depend on the checkbox.
		iWizard.inhCompList.setLanguageID(1);

	}

	@Override
	public void createControl(Composite parent) {
		super.createControl(parent);
		
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		container.setLayout(gridLayout);
		setControl(container);

		Group componentUsage = new Group(container, SWT.NONE);
		componentUsage.setText(Messages.SelectProgLangPage_Title);
		GridLayout gl = new GridLayout();
		gl.numColumns = 1;
		componentUsage.setLayout(gl);		
		GridData gd = new GridData(GridData.FILL, GridData.CENTER, true, false);
		gd.horizontalSpan = 1;
		componentUsage.setLayoutData(gd);		
		ansiButton = new Button(componentUsage, SWT.CHECK);
		GridData ansiButtonData = new GridData();
		ansiButton.setLayoutData(ansiButtonData);
		ansiButton.setText(Messages.CDE_ANSIC);
		// Checked and disabled, so the user cannot change the choice.
		ansiButton.setSelection(true);		
		ansiButton.setEnabled(false);		
		

	}

}
