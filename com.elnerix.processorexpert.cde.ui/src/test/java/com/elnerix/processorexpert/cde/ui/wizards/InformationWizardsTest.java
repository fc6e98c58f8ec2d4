/*
 * Opens information wizards and a dialog without blocking and drives their widgets directly. A
 * licence chosen for one family ends up in the component information as "family:licence". The CPU
 * family wizard finishes with its family list as given and leaves the CPU list untouched. In the
 * categories dialog, two adds followed by one remove put a single entry back in the available
 * list. The open helper serves the two wizard tests.
 */
package com.elnerix.processorexpert.cde.ui.wizards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.ui.model.xml.EXSDNames;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.ComponentInformation;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.TestUtil;
import com.elnerix.processorexpert.cde.ui.wizards.cpufamily.EditCPUFamilyWizard;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

/**
 * The wizards and dialogs of the information and property pages: licences per family, CPU family
 * lists, categories.
 */
public class InformationWizardsTest {

	@Test
	public void licencePerFamilyIsStoredInTheComponent() throws Exception {
		Component component = TestUtil.createComponent("LicenceTrial", "LicComp"); //$NON-NLS-1$ //$NON-NLS-2$
		ComponentInformation info = component.getComponentInfo();
		AdvancedLicenseButton wizard = new AdvancedLicenseButton(info, EXSDNames.LICENCE_FOR_FAMILY);
		WizardDialog dialog = open(wizard);
		// The families and licences lists run in parallel, so the family's index is also the row
		// whose licence is set.
		int row = wizard.page.families.indexOf("ARM"); //$NON-NLS-1$
		// On failure the message lists the families the page offered.
		assertTrue(row >= 0, wizard.page.families.toString());
		wizard.page.licenses.set(row, "Gold"); //$NON-NLS-1$
		assertTrue(wizard.performFinish());
		dialog.close();
		// Family "ARM" and licence "Gold" are joined by a colon, giving the single entry
		// "ARM:Gold".
		assertEquals(List.of("ARM:Gold"), info.getLicence4Family()); //$NON-NLS-1$
	}

	@Test
	public void cpuFamilyListKeepsSelectedAndExtraEntries() throws Exception {
		ArrayList<String> families = new ArrayList<>(List.of("AVR", "Mine")); //$NON-NLS-1$ //$NON-NLS-2$
		ArrayList<String> cpus = new ArrayList<>(List.of("MK20DX256VLL7")); //$NON-NLS-1$
		// The wizard is opened in CPU_FAMILY_LIST mode, with the CPU list passed beside the family
		// list and an empty third list.
		EditCPUFamilyWizard wizard = new EditCPUFamilyWizard(EditCPUFamilyWizard.CPU_FAMILY_LIST, cpus, families, new ArrayList<>());
		WizardDialog dialog = open(wizard);
		assertTrue(wizard.performFinish());
		dialog.close();
		assertEquals(List.of("AVR", "Mine"), wizard.getFamList()); //$NON-NLS-1$ //$NON-NLS-2$
		// the list that was not edited keeps its entries
		assertEquals(List.of("MK20DX256VLL7"), cpus); //$NON-NLS-1$
	}

	@Test
	public void removeMovesBackOnlyTheCategoriesAddedLast() throws Exception {
		assertTrue(Container.waitTillInited(false));
		CategoriesDialog dialog = new CategoriesDialog(Display.getCurrent().getActiveShell(), null, null);
		dialog.setBlockOnOpen(false);
		dialog.open();
		try {
			TestUtil.spin();
			// The first List control in the dialog is taken as the list of available categories.
			org.eclipse.swt.widgets.List available = TestUtil.controls(dialog.getShell(), org.eclipse.swt.widgets.List.class).get(0);
			int count = available.getItemCount();
			// Each pass selects the top entry and fires Selection so the Add button acts on it;
			// two passes move two categories out.
			for (int step = 0; step < 2; step++) {
				available.setSelection(0);
				available.notifyListeners(SWT.Selection, null);
				TestUtil.press(dialog.getShell(), Messages.CDE_ADD);
			}
			TestUtil.press(dialog.getShell(), Messages.CDE_REMOVE);
			// Two entries were taken out and one was put back, so the list is one short of its
			// starting count: for example 10 becomes 8, then 9.
			assertEquals(count - 1, available.getItemCount());
		} finally {
			dialog.close();
		}
	}

	/**
	 * Opens the wizard without blocking and spins once so its pages exist before the caller reads
	 * their fields; the caller closes the dialog.
	 */
	private static WizardDialog open(IWizard wizard) throws InterruptedException {
		WizardDialog dialog = new WizardDialog(Display.getCurrent().getActiveShell(), wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
		TestUtil.spin();
		return dialog;
	}
}
