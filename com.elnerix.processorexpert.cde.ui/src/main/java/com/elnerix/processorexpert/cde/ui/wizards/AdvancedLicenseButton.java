/*
 * One-page wizard that edits licence entries for a component, either per CPU or per processor
 * family. A constructor uses the EXSDNames value to choose the stored list to start from, the
 * predefined names to offer and the first column's title, and the page reads these fields to fill
 * its table. On finish, the page's parallel name and licence lists are joined back into
 * "name:licence" strings and written to the matching list of the component. addPages must run
 * before performFinish, since finishing reads the page it creates.
 */
package com.elnerix.processorexpert.cde.ui.wizards;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.ui.model.ComponentInformation;
import com.elnerix.processorexpert.cde.ui.model.xml.EXSDNames;
import com.elnerix.processorexpert.cde.ui.util.Utils;
import com.processorexpert.core.pe.Config;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class AdvancedLicenseButton extends Wizard implements INewWizard {

	public ComponentInformation componentInfo = null;
	public List<String> userDefined;
	public Collection<String> predefined;
	public EXSDNames eXSDNames;
	public String predefinedColumnName;
	public AdvancedLicenseButtonWizardPage page;

	/**
	 * Constructor
	 */
	public AdvancedLicenseButton(ComponentInformation componentInfo, EXSDNames eXSDNames) {
		this.componentInfo = componentInfo;
		this.eXSDNames = eXSDNames;
		// For any other EXSDNames value, none of the three fields is set and they stay null.
		if (eXSDNames.equals(EXSDNames.LICENCE_FOR_CPU)) {
			userDefined = componentInfo.getLicence4Cpu();
			predefined = Utils.getProcessorNamesFromAllRepos();
			predefinedColumnName = "CPU"; //$NON-NLS-1$
		} else if (eXSDNames.equals(EXSDNames.LICENCE_FOR_FAMILY)) {
			userDefined = componentInfo.getLicence4Family();
			predefined = Config.getProcessorFamilies();
			predefinedColumnName = "Family"; //$NON-NLS-1$
		}
	}
	
	/**
	 * Creates the wizard for the licences per processor family; with no component information
	 * (a component not created yet) it starts with no user-defined licence and stores nothing.
	 */
	public AdvancedLicenseButton(ComponentInformation componentInfo) {
		this.componentInfo = componentInfo;
		this.eXSDNames = EXSDNames.LICENCE_FOR_FAMILY;
		userDefined = componentInfo != null ? componentInfo.getLicence4Family() : new ArrayList<String>();
		predefined = Config.getProcessorFamilies();
		predefinedColumnName = "Family"; //$NON-NLS-1$
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	@Override
	public void addPages() {
		setWindowTitle(Messages.AdvancedLicenseButton_Title);
		page = new AdvancedLicenseButtonWizardPage();
		addPage(page);
	}
	
	@Override
	public boolean canFinish() {
		return true;
	}

	@Override
	public boolean performFinish() {
		// Without a component nothing is stored, and the page's edits are dropped.
		if (componentInfo == null) {
			return true;
		}
		userDefined = new ArrayList<String>();
		for (int i = 0; i < page.families.size(); i++) {
			// Rows with an empty name or an empty licence are skipped: names [F1, F2] with
			// licences [K1, ""] give just "F1:K1".
			if (!"".equals(page.families.get(i)) && !"".equals(page.licenses.get(i))) { //$NON-NLS-1$ //$NON-NLS-2$
				userDefined.add(page.families.get(i) + ":" + page.licenses.get(i)); //$NON-NLS-1$
			}
		}
		if (eXSDNames.equals(EXSDNames.LICENCE_FOR_CPU)) {
			componentInfo.setLicence4Cpu(userDefined);	
		}else if (eXSDNames.equals(EXSDNames.LICENCE_FOR_FAMILY)) {
			componentInfo.setLicence4Family(userDefined);
		}
		return true;
	}
}
