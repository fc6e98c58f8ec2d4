/*
 * Hosts the enumeration group editor page in a JFace wizard. It has one constructor that takes a
 * feature and another that takes a list of component names. addPages creates and adds the page
 * only when that list is null or empty, so a wizard built from component names has no page. Finish
 * is allowed only while the editor page is current, and performFinish delegates the write-back to
 * processFinish. If Container.waitTillInited fails, an error dialog is shown for the first failing
 * check: license, then config folder, then feature XML.
 */
package com.elnerix.processorexpert.cde.ui.wizards;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;

import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class EnumGroupEditorWizard extends Wizard implements INewWizard {
	
	EnumGroupEditorPage enumGroupEditorPage;
	
	List<String> components; 	//the components to include in this group
	private IFeatureBase iFeatureBase;

	public EnumGroupEditorWizard(IFeatureBase iFeatureBase){
		this.iFeatureBase = iFeatureBase;
	}
	
	public EnumGroupEditorWizard(List<String> comps){
		this.components = comps;
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}
	
	@Override
	public void addPages() {
		// All page setup is skipped unless the CDE environment reports that it is initialized.
		if (Container.waitTillInited(false)) {

			setWindowTitle("Enumeration Group");
			
			if (components==null || components.size()==0)
				enumGroupEditorPage = new EnumGroupEditorPage(iFeatureBase);
			
			// no comp is selected when we run it from inspector
			// add page only when this wizard runs based on comps selected in Project Pane/component menu
			if (components==null || components.size()==0)
				addPage(enumGroupEditorPage);			
			
			// show the created pages when all are created:
			if (enumGroupEditorPage != null)
			Display.getDefault().asyncExec(new Runnable() {

				@Override
				public void run() {		
					// Runs later on the UI thread, after addPages has returned, to make the wizard
					// shell visible and enable the controls in the page's parent composite.
					enumGroupEditorPage.getShell().setVisible(true);
					
					WizardUtils.setEnableStateControlsInComposite(enumGroupEditorPage.getControl().
							getParent(), true);				
					}

			});			
		}
		else {
			// Only the first failing flag in this order produces a message. If all three flags are
			// true, nothing is shown.
			if(!Container.licenseFound)
				Container.showMessage(Messages.CDE_ERROR_MISSING_LICENSE, 
						Messages.CDE_ERROR_INITIALIZE_CDEENV, MessageDialog.ERROR);
			else if (!Container.configPathFound)
				Container.showMessage(Messages.CDE_ERROR_MISSING_CONFIGFOLDER, 
						Messages.CDE_ERROR_INITIALIZE_CDEENV, MessageDialog.ERROR);
			else if (!Container.featureXMLfound) 
				Container.showMessage(Container.getFeatureErrorMsg(), 
						Messages.CDE_ERROR_INITIALIZE_CDEENV, MessageDialog.ERROR);
		}
	}	
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#canFinish()
	 */
	@Override
	public boolean canFinish() {
		// Because the page is the only page, Finish is enabled exactly while it is shown. A wizard
		// without the page can never finish.
		if (getContainer().getCurrentPage() == enumGroupEditorPage) 
			return true;
		return false;
	}
	
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#performFinish()
	 */
	public boolean performFinish() {
		
		// Returns true in every case, so the dialog closes even when no page was processed.
		if (getContainer().getCurrentPage() == enumGroupEditorPage){
			EnumGroupEditorPage page = (EnumGroupEditorPage) getContainer().getCurrentPage();
			page.processFinish();
		}
		return true;
	}
	
}
