package com.elnerix.processorexpert.cde.ui.wizards;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Wizard with a single page for choosing which CDE wizard to run. Finish launches the choice.
 */
public class SelectionWizard extends Wizard implements INewWizard {
	SelectionWizardPage page;
	/**
	 * Constructor for SelectionWizard.
	 */
	public SelectionWizard() {
		super();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWizard#init(org.eclipse.ui.IWorkbench, org.eclipse.jface.viewers.IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.IWizard#addPages()
	 */
	public void addPages() {
		setWindowTitle("Selection Wizard");
		page = new SelectionWizardPage();
		addPage(page);
	}

		
	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.IWizard#canFinish()
	 */
	public boolean canFinish() {
            
		// Finish is offered only while the selection page is current.
		if (getContainer().getCurrentPage() == page && (!page.getImportComponentButton().getSelection() || !page.getImportButton().getSelection()||!page.getExportButton().getSelection()||!page.getNewButton().getSelection()|| !page.getInheritButton().getSelection()))
			return true;
		else return false;
	}
	/**
	 * This method is called when 'Finish' button is pressed in
	 * the wizard. It launches the wizard selected on the page.
	 */
	public boolean performFinish() {
		if (getContainer().getCurrentPage() == page)
		{
			// The chosen wizard is opened later, after this method returns true and this wizard
			// closes.
			page.launchWizard();
		}
		return true;
	}
}
