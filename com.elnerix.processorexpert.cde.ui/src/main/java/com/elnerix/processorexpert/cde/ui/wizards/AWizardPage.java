/*
 * Base wizard page that creates an empty composite, attaches the owning wizard's help context to
 * it, and answers the Help action by focusing that composite and sending it an SWT.Help event.
 */
package com.elnerix.processorexpert.cde.ui.wizards;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

	public abstract class AWizardPage extends WizardPage {
	
	protected Composite container;
	
	protected AWizardPage(String pageName) {
		super(pageName, pageName, null);
	}
	
	@Override
	public void createControl(Composite parent) {
		container = new Composite(parent, SWT.NONE);
		final IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchHelpSystem helpSystem = workbench.getHelpSystem();
		// The cast requires the owning wizard to implement INewCDEWizard.
		helpSystem.setHelp(container, ((INewCDEWizard)getWizard()).getHelpContextID());
	}
	
	@Override
	public void performHelp() {
		// Before createControl runs there is no container, so Help does nothing.
		if (container != null) {
			container.setFocus();
			container.notifyListeners(SWT.Help, new Event());
		}
	}	
}
