/*
 * Runs a two-page export wizard: a list page where the user picks components, then an export page
 * that receives that choice and writes the files. addPages builds the pages only when the
 * Container environment is usable; otherwise it reports the first missing prerequisite and adds no
 * pages. canFinish enables Finish based on the export page's tree and package name, and
 * performFinish asks that page to write the files.
 */
package com.elnerix.processorexpert.cde.ui.wizards;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.processorexpert.configuration.debug.PEDebug;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbench;

public class ExportComponentWizard extends Wizard implements INewCDEWizard {
	ExportListOfComponentsPage componentsListPage;
	ExportComponentPage exportPage;
	/**
	 * Components supplied by the caller; null or empty makes the list page offer every exportable
	 * component.
	 */
	ArrayList<Component> components;
	
	public ExportComponentWizard(){
		
	}
	public ExportComponentWizard(ArrayList<Component> comps){
		this.components = comps;
	}
	
	/**
	 * Adjust the size of the wizard
	 * 
	 * @param pageContainer
	 */
	public void createPageControls(Composite pageContainer){
		// The base class creates the page controls first, so the fixed 500 by 700 size applies to
		// the finished dialog.
		super.createPageControls(pageContainer);		

		//adjust the size of the wizard dialog
		pageContainer.getShell().setSize(500,700);
	}

	public void addPages() {
		if(Container.waitTillInited(false)){
			this.setWindowTitle(Messages.ExportComponentWizard_Title);	
			if(components==null || components.size()==0){
				componentsListPage = new ExportListOfComponentsPage();
				addPage(componentsListPage);
			}
			else{
				componentsListPage = new ExportListOfComponentsPage(components);
				addPage(componentsListPage);          
			}
			// The export page starts with no components here; the list page pushes the selection
			// into it from canFlipToNextPage.
			exportPage = new ExportComponentPage(null);
			addPage(exportPage);

			//show the shell again and enable the controls once the pages are created
			Display.getDefault().asyncExec(new Runnable() {			
				public void run() {
					if(componentsListPage!=null){
						componentsListPage.getShell().setVisible(true);
						WizardUtils.setEnableStateControlsInComposite(componentsListPage.getControl().getParent(), true);
					}					
				}
			});

		}
		else if(Container.licenseFound && Container.configPathFound && Container.featureXMLfound){
			this.setWindowTitle(Messages.ExportComponentWizard_Title);
			componentsListPage = new ExportListOfComponentsPage();
			if(components==null || components.size()==0){
				addPage(componentsListPage);
			}
			exportPage = new ExportComponentPage(components);
			addPage(exportPage);
		}
		
		// report the errors regarding CDEEnv missing and return...
		else{
			// Only the first missing item is reported, checked in the order license, config
			// folder, feature XML.
			if(!Container.licenseFound)
				Container.showMessage(Messages.CDE_ERROR_MISSING_LICENSE, Messages.CDE_ERROR_INITIALIZE_CDEENV, MessageDialog.ERROR);
			else{
				if(!Container.configPathFound)
					Container.showMessage(Messages.CDE_ERROR_MISSING_CONFIGFOLDER, Messages.CDE_ERROR_INITIALIZE_CDEENV, MessageDialog.ERROR);
				else{
					if(!Container.featureXMLfound)
						Container.showMessage(Container.getFeatureErrorMsg(), Messages.CDE_ERROR_INITIALIZE_CDEENV, MessageDialog.ERROR);
				}			
			}
		}
		
	}

	public boolean canFinish() {
		if (getContainer().getCurrentPage() == exportPage) {
			ExportComponentPage page = (ExportComponentPage) getContainer().getCurrentPage();
			if(page.getProjectTree()!=null && (page.getProjectTree().getItemCount()>0)){
				if(!page.txtPackageName.getText().equals("")){
					boolean flag = false;
					//enable finish only if at least one root node has child items
					for(TreeItem item : page.getProjectTree().getItems()){
						if(item.getItems().length!=0){
							flag = true;
							break;
						}
					}
					return flag;
				}
			}
			return false;
		}
		return false;
	}
	
	public boolean performFinish() {
		long timeStampStart = System.currentTimeMillis();
		
		// Files are written only from the export page; a failed write keeps the wizard open.
		if (getContainer().getCurrentPage() == exportPage) {
			ExportComponentPage page = (ExportComponentPage) getContainer().getCurrentPage();
			// A false result from writeFiles keeps the wizard open.
			if (!page.writeFiles()) {
				return false;
			}
		}
		
		// Elapsed time is printed only when the debug level has bit 0x800 set.
		if ((PEDebug.getDebugLevel() & 0x800L) > 0L){
			long timeStampEnd = System.currentTimeMillis();			 
			System.out.println("CDE_ExportComponentWizard: performFinish time: "+(timeStampEnd - timeStampStart)+" ms.");
		}

		return true;
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		
	}

	@Override
	public String getHelpContextID() {
		// Yields "com.elnerix.processorexpert.cde.ui.ExportComponentWizard".
		return "com.elnerix.processorexpert.cde.ui".concat(".").concat("ExportComponentWizard");
	}
}
