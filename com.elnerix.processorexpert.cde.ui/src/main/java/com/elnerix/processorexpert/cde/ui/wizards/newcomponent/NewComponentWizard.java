/*
 * Collects a target project, a component name and kind and, for interface components, an interface
 * type, then asks Container to create the component in performFinish. The project name travels
 * through the wizard's preferences (setProjectName and the "projectName" key). It is seeded either
 * from the workbench selection or from the constructor argument. addPages must run before
 * canFinish and performFinish, because both read the page fields it assigns. The project page is
 * created only while the inherited project field is null, so every use of newProjectPage allows
 * for it being absent.
 */
package com.elnerix.processorexpert.cde.ui.wizards.newcomponent;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.ui.Activator;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditorUtils;
import com.elnerix.processorexpert.cde.ui.enums.EApplicationMode;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.util.Utils;
import com.elnerix.processorexpert.cde.ui.wizards.INewCDEWizard;
import com.elnerix.processorexpert.cde.ui.wizards.WizardUtils;
import com.elnerix.processorexpert.cde.ui.wizards.WizardWithPrefs;
import com.processorexpert.configuration.debug.PEDebug;
import com.processorexpert.utils.NonNull;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

/**
 * <p>
 * Sommary - This class is responsible for the wizard of creating a new
 * component.
 *
 */
public class NewComponentWizard extends WizardWithPrefs implements INewCDEWizard {

	// -----------------------------------------------
	// Variables
	// -----------------------------------------------

	public NewProjectPage newProjectPage;

	public NewComponentPage newComponentPage;

	public NewComponentInterfaceTypePage newInterfaceTypePage;

	// -----------------------------------------------
	// Builders
	// -----------------------------------------------

	public NewComponentWizard() {
		// The code below sends the project selected
		// in the Explorer / Navigator view to the Wizard so the resource is
		// automatically
		// associated with it.
		
		IStructuredSelection selection = null;
		// The selection is read once, at construction, from the active workbench window. Only a
		// structured selection whose first element is an IProject seeds the "projectName"
		// preference; any other selection leaves project null.
		ISelection sel = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getSelectionService().getSelection();
		if (sel instanceof IStructuredSelection) {
			selection = (IStructuredSelection) sel;
		}		
		if (selection != null && selection.getFirstElement() instanceof IProject) {		   
		    IProject selectedProject = (IProject) selection.getFirstElement();
		   if (selectedProject != null) {
			    this.getPreferences().put("projectName",
					   selectedProject.getName());
		   }
		}
		else {
			this.project = null;
		}			 	
	}

	/**
	 * Only the project's name is handed on, through setProjectName, so the name reaches the pages
	 * the same way as a name taken from the selection.
	 */
	public NewComponentWizard(@NonNull IProject project) {
		if (project != null) {
			setProjectName(project.getName());
		}
	}

	// -----------------------------------------------
	// Methods
	// -----------------------------------------------

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	@Override
	public void addPages() {
		
		// When the container finished initialising, the pages are always added. Otherwise they are
		// added only if the license, the config path and the feature XML were all found. If not,
		// an error is shown for the first missing item and no page is added.
		if (Container.waitTillInited(false)) {
			
			setWindowTitle(Messages.NewComponentWizard_Title);
			
			// Add the new project wizard page if a project was not specified
			if (this.project == null) {
				this.newProjectPage = new NewProjectPage();
				this.addPage(newProjectPage);
			}
	
			this.newComponentPage = new NewComponentPage();
			this.addPage(newComponentPage);
	
			this.newInterfaceTypePage = new NewComponentInterfaceTypePage();
			this.addPage(this.newInterfaceTypePage);
	
			// The new interface page need to listen to the new component page.
			this.registerListener(this.newInterfaceTypePage);	
			
			// asyncExec runs after the pages' controls exist. It makes the shell visible again and
			// re-enables the first page's controls, undoing NewProjectPage.createControl, which
			// hides the shell and disables controls when the license or config folder is missing.
			// The fallback branch below does not schedule this.
			Display.getDefault().asyncExec(new Runnable() {
				
				@Override
				public void run() {
					
					// newProjectPage is null when a project was specified, so the component page
					// is then the first page.
					WizardPage currentPage = (newProjectPage != null ? newProjectPage : newComponentPage);
					
					currentPage.getShell().setVisible(true);
					WizardUtils.setEnableStateControlsInComposite(
							currentPage.getControl().getParent(), true);
					
				}
			});
						
		} else {			
			if (Container.licenseFound && Container.configPathFound  && Container.featureXMLfound) {
			
				setWindowTitle(Messages.NewComponentWizard_Title);			
				
				// Add the new project wizard page if a project was not specified
				if (this.project == null) {
					this.newProjectPage = new NewProjectPage();
					this.addPage(newProjectPage);
				}
		
				this.newComponentPage = new NewComponentPage();
				this.addPage(newComponentPage);
		
				this.newInterfaceTypePage = new NewComponentInterfaceTypePage();
				this.addPage(this.newInterfaceTypePage);
				
				// The new interface page need to listen to the new component page.
				this.registerListener(this.newInterfaceTypePage);
				
			}
			else if(!Container.licenseFound) {					
				Container.showMessage(Messages.CDE_ERROR_MISSING_LICENSE, Messages.CDE_ERROR_INITIALIZE_CDEENV, MessageDialog.ERROR);												 
			}
			else if(!Container.configPathFound) {
				Container.showMessage(Messages.CDE_ERROR_MISSING_CONFIGFOLDER, Messages.CDE_ERROR_INITIALIZE_CDEENV, MessageDialog.ERROR);
			}
			else if(!Container.featureXMLfound) {
				Container.showMessage(Container.getFeatureErrorMsg(), Messages.CDE_ERROR_INITIALIZE_CDEENV, MessageDialog.ERROR);
			}
			
		}		
		 
		
		// A non-empty name is broadcast to the registered listeners, such as the interface type
		// page. An empty name is replaced by the active project's name, if there is one.
		if (!"".equals(getProjectName())) {
			firePropertyChanged();
		} else {
			if (Container.getDefault().getActiveProject() != null) {
				this.setProjectName(Container.getDefault().getActiveProject()
						.getName());
			}
		}		
	}

	/**
	 * Finish is never allowed on the project page. On the component page, choosing RTOS without
	 * RTOSEnabled shows the license error. An interface component still needs the interface type
	 * page, so it blocks Finish there; any other kind depends on validComponentName. On any later
	 * page, Finish is refused only when a local interface is chosen but no interface is selected.
	 */
	@Override
	public boolean canFinish() {
		if ((this.newProjectPage != null)
				&& (this.getContainer().getCurrentPage() == this.newProjectPage)) {
			return false;
		} else if (this.getContainer().getCurrentPage() == this.newComponentPage) {
			// in new component page we do not have to test if there is an
			// interface xml
			// file. We also do not have to test the driver folder.
						
			if(newComponentPage.radioRTOSComponent.getSelection() && !Container.RTOSEnabled){
				newComponentPage.setErrorMessage(Messages.CDE_ERROR_MISSING_LICENSE);
				return false;
			}
			else{
				newComponentPage.setErrorMessage(null);
			}
			
			if (this.newComponentPage.radioInterfaceComponent.getSelection()) {
				return false;
			} else {				
				return this.newComponentPage.validComponentName();
			}
		} else if (this.newInterfaceTypePage.isLocalInterfaceSelected()
				&& (!this.newInterfaceTypePage.isInterfaceSelected())) {
			return false;
		} else {
			this.newInterfaceTypePage.setMessage(null);
			return true;
		}
	}

	@Override
	public String getHelpContextID() {
		// Builds "com.elnerix.processorexpert.cde.ui.NewComponentWizard".
		return "com.elnerix.processorexpert.cde.ui".concat(".").concat(
				"NewComponentWizard");
	}

	@Override
	public boolean performFinish() {
		// Performance Measuring
		long ps, pe;

		ps = System.currentTimeMillis();

		// When no IProject was supplied, the stored name is resolved to a project. If that fails,
		// projectName falls back to the project page's combo text.
		if (this.project == null && !"".equals(getProjectName())) {
			this.project = Utils.getProject(getProjectName());
		}

		try {
			
			String projectName = (this.project != null) ? this.project.getName() : newProjectPage.comboProjectName.getText();
			String componentName = newComponentPage.textComponentName.getText(); 
			// component types: 2 = CPU, 3 = software, 4 = RTOS
			int componentType = Component.SW_COMPONENT;
			
			// A CPU component is offered only in INTERNAL or PROFESSIONAL mode and only if its
			// radio button exists. After that the software, RTOS and interface radios are tested
			// in that order, and the first selected one wins.
			if((Container.appMode == EApplicationMode.INTERNAL || Container.appMode == EApplicationMode.PROFESSIONAL) && 
				newComponentPage.radioCpuComponent != null && newComponentPage.radioCpuComponent.getSelection()){
					componentType = Component.CPU_COMPONENT;
					
					Container.createNewComponent(projectName, componentName,
							componentType, this.newComponentPage.isDriverInsideBean(), 
							this.newComponentPage.getDriverFolder());
							
			}
			else if(newComponentPage.radioSoftwareComponent.getSelection()){
				componentType = Component.SW_COMPONENT;						
			
				Container.createNewComponent(projectName, componentName,
						componentType, this.newComponentPage.isDriverInsideBean(), 
						this.newComponentPage.getDriverFolder());
			}
			else if(newComponentPage.radioRTOSComponent.getSelection()) {
				componentType = Component.RTOS_COMPONENT;
											
				Container.createNewComponent(projectName, componentName,
						componentType, this.newComponentPage.isDriverInsideBean(), 
						this.newComponentPage.getDriverFolder());
			} else if (newComponentPage.radioInterfaceComponent.getSelection()){
								
				String filePath = "";
				Component interfcComponent = null;

				// interface types: 6 = global, 8 = local (inside a component)
				if (this.newInterfaceTypePage.isGlobalInterface) {				
										
					filePath = "Beans" + File.separator
							+ componentName + ".int";
					
					interfcComponent = Container.createNewComponent(projectName,
								filePath,
								Component.INTERFACE_COMPONENT, null, false, false);								
												
					ComponentEditorUtils.openComponentEditor(interfcComponent, true);
				} else {
										
					filePath = "Beans" + File.separator
							+ this.newInterfaceTypePage.localComponent
							+ File.separator + componentName + ".int";

					Container.createNewComponent(projectName,
								filePath,
								Component.LOCAL_INTERFACE, null, false, false);											
				}
			}

		} catch (Exception ex) {
			// Any failure during creation is printed and logged, and false is returned, which
			// keeps the wizard open.
			ex.printStackTrace();
			Activator.logError(
					"CDE: An error occurred during performing Finish", ex); //$NON-NLS-1$
			return false;
		}

		// Timing is printed only when bit 0x800 of the debug level is set.
		if ((PEDebug.getDebugLevel() & 0x800L) > 0L) {
			pe = System.currentTimeMillis();
			System.out.println("CDE_NewComponentWizard: performFinish time: "
					+ (pe - ps) + " ms.");
		}
		return true;
	}

}
