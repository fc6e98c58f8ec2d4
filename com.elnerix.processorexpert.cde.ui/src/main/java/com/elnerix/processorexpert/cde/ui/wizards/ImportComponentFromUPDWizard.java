/*
 * Single-page wizard around ImportComponentFromUPDPage. addPages adds the page only when the CDE
 * environment is usable, canFinish lets Finish through on that page once a package has loaded
 * without errors, and performFinish hands the work to the page's writeFiles.
 */
package com.elnerix.processorexpert.cde.ui.wizards;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.ui.model.Container;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;

/**
* Wizard for importing components from a .PEupd file. It is implemented using ImportComponentFromUPDPage.
*/
public class ImportComponentFromUPDWizard extends Wizard implements INewCDEWizard {

	/**
	 * Stays null when addPages shows an environment error instead of adding the page.
	 */
	ImportComponentFromUPDPage importPage;

	public ImportComponentFromUPDWizard() {
		super();
	}
	
	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}
	
	/**
	 * Adding the page to the wizard.
	 */
	public void addPages() {
		
    	// When waitTillInited(false) returns true, the page is added and, later on the UI thread,
    	// its shell is shown and its controls enabled, undoing the hiding that createControl
    	// applies when a flag is still false.
    	if (Container.waitTillInited(false))  {    	    	

    		setWindowTitle(Messages.ImportComponentFromUPDWizard_Title);

    		importPage = new ImportComponentFromUPDPage();
    		addPage(importPage);

			Display.getDefault().asyncExec(new Runnable() {

				public void run() { 			
					importPage.getShell().setVisible(true); // show the Shell
					WizardUtils.setEnableStateControlsInComposite(importPage.getControl().getParent(), true);		
				}
			});
    		
		} else   
	    	if (Container.licenseFound && Container.configPathFound && Container.featureXMLfound) { 	

	    		setWindowTitle(Messages.ImportComponentFromUPDWizard_Title);			
	    		importPage = new ImportComponentFromUPDPage(); // add page to the wizard
	    		addPage(importPage);
	    		
	    	} else
	    		if (!Container.licenseFound)	    		
	    			Container.showMessage(Messages.CDE_ERROR_MISSING_LICENSE, Messages.CDE_ERROR_INITIALIZE_CDEENV, MessageDialog.ERROR);
	    		    else if (!Container.configPathFound)
			    		Container.showMessage(Messages.CDE_ERROR_MISSING_CONFIGFOLDER, Messages.CDE_ERROR_INITIALIZE_CDEENV, MessageDialog.ERROR);
	    		         else if (!Container.featureXMLfound)
	    		        	 Container.showMessage(Container.getFeatureErrorMsg(), Messages.CDE_ERROR_INITIALIZE_CDEENV, MessageDialog.ERROR);

	}

	@Override
	public boolean canFinish() {		
		// Both page flags must be true on the import page; any other page allows Finish.
		if (getContainer().getCurrentPage() == importPage) {		
			ImportComponentFromUPDPage page = (ImportComponentFromUPDPage)getContainer().getCurrentPage();
			if (!page.validNamePEupd) 
				return false;
			else 			
				return page.beanLoaded;
		}
		else 
			return true;
	}	
	
	/**
	 * This method is called when 'Finish' button is pressed in the wizard. Writes the files of the loaded package.
	 */
	public boolean performFinish() {
		if (getContainer().getCurrentPage() == importPage) {		
			ImportComponentFromUPDPage page = (ImportComponentFromUPDPage)getContainer().getCurrentPage();
			page.writeFiles();
		}
		// Finish always reports success, so the wizard closes even after writeFiles reports a file
		// it could not save.
		return true;
	}
	
	
	@Override
	public String getHelpContextID() {
		return "com.elnerix.processorexpert.cde.ui"+"."+"ImportComponentFromUPDWizard"; //$NON-NLS-1$ //$NON-NLS-2$
	}

}
