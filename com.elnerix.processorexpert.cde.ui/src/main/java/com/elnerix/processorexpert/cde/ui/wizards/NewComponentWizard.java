/*
 * Drives the creation of a new CDE component through an optional project page, added only when no
 * project was given, the component page and the interface type page. addPages adds the pages only
 * when Container reports a usable environment, otherwise it reports what is missing. canFinish
 * checks whichever page is current, and performFinish turns the chosen type and name into driver
 * information or an interface file path, calls Container.createNewComponent and opens the editor
 * for the result. The public page fields are shared: NewComponentPage.validComponentName reads
 * newProjectPage and its getNextPage returns newInterfaceTypePage.
 */
package com.elnerix.processorexpert.cde.ui.wizards;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.ui.Activator;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditorUtils;
import com.elnerix.processorexpert.cde.ui.enums.EApplicationMode;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.DriverInformation;
import com.elnerix.processorexpert.cde.ui.util.Utils;
import com.processorexpert.configuration.debug.PEDebug;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

@Deprecated
public class NewComponentWizard extends WizardWithPrefs implements
        INewCDEWizard {
    /**
     * Null when a project was given to the constructor; the pages and performFinish test the
     * project first and only then read this page.
     */
    public NewProjectPage newProjectPage;
    public NewComponentPage newComponentPage;
    public NewComponentInterfaceTypePage newInterfaceTypePage;

    /**
     * Set only by the one-argument constructor; null means the project name is taken from
     * newProjectPage.
     */
    private IProject project;


    public NewComponentWizard(){}

    public NewComponentWizard(IProject project) {
        this();
        this.project = project;
        if (project != null) {
            // Stores the project name in the inherited preferences under the key "projectName".
            preferences.put("projectName",
                    project.getName());
        }

    }

    public void init(IWorkbench workbench, IStructuredSelection selection) {
    	//don't do anything
    }

    /**
     * This method is responsible for adding the wizard pages to the wizard.
     */

    @Override
	public void addPages()
    {
    	// Only this branch schedules showing the first page.
    	if(Container.waitTillInited(false))
    	{
    		// When initialization completes the pages are built and the shell is shown later,
    		// undoing the disabling and hiding that NewComponentPage.createControl applies when
    		// the license or configuration folder is missing.
    		setWindowTitle(Messages.NewComponentWizard_Title);
	       // project definition
	       if (project == null) {
	           newProjectPage = new NewProjectPage(false);
	           addPage(newProjectPage);
	       }

	       newComponentPage = new NewComponentPage();
	       addPage(newComponentPage);
	       
	       newInterfaceTypePage = new NewComponentInterfaceTypePage();
	       addPage(newInterfaceTypePage);
	       registerListener(newInterfaceTypePage);

		  //the controls are not shown by default; show and enable them at the
		  //parent composite level once they have been created
			Display.getDefault().asyncExec(new Runnable()
			{
			  @Override
			  public void run()
			  {
			    // The first page is the project page when one exists, else the component page; the
			    // runnable is queued with asyncExec so it runs after addPages returns, since
			    // getControl() is set only once the page's createControl has run.
			    WizardPage firstPage = null == newProjectPage ? newComponentPage : newProjectPage;
			  firstPage.getShell().setVisible(true);   
				WizardUtils.setEnableStateControlsInComposite(firstPage.getControl().getParent(), true);					    
			  }
			});			
	    }
    	else if(Container.licenseFound && Container.configPathFound && Container.featureXMLfound)
        {
    	   // Same pages without the deferred show, used when initialization does not complete but
    	   // license, configuration folder and feature XML are all present; otherwise no page is
    	   // added and only the first missing item, in that order, is reported.
    	   setWindowTitle(Messages.NewComponentWizard_Title);
	       // project definition
	       if (project == null) {
	           newProjectPage = new NewProjectPage(false);
	           addPage(newProjectPage);
		   }
	
	       newComponentPage = new NewComponentPage();
	       addPage(newComponentPage);
	       
	       newInterfaceTypePage = new NewComponentInterfaceTypePage();
	       addPage(newInterfaceTypePage);
	       registerListener(newInterfaceTypePage);
    	}
    	else if(!Container.licenseFound)
    	   Container.showMessage(Messages.CDE_ERROR_MISSING_LICENSE, Messages.CDE_ERROR_INITIALIZE_CDEENV, 1);
    	else if(!Container.configPathFound)
    	   Container.showMessage(Messages.CDE_ERROR_MISSING_CONFIGFOLDER, Messages.CDE_ERROR_INITIALIZE_CDEENV, 1);
    	else if(!Container.featureXMLfound)
     	   Container.showMessage(Container.getFeatureErrorMsg(), Messages.CDE_ERROR_INITIALIZE_CDEENV, 1);
 
    	// Runs whenever a project was passed in, even when no pages were added.
    	if (project != null) 
    	    firePropertyChanged();
    }

    /**
     * A wizard has to know when the <code>finish</code> button is enabled. This
     * is done if each page is correctly filled.
     * 
     * @return true if the finish button should be enabled.
     */

    @Override
	public boolean canFinish() {

        // the finish button of wizard should not be enabled when
        // the 1'st page displayed
        if (newProjectPage != null && getContainer().getCurrentPage()  == newProjectPage)
        { 
    	   // Finish stays off on the project page so the user must pass through the component
    	   // page.
    	   return false;
        }
        
        // component page
        else if (getContainer().getCurrentPage()  == newComponentPage)  
        {
        	// The RTOS check sets or clears the page error before validation, and
        	// validComponentName fails on any page error, so RTOS selected without
        	// Container.RTOSEnabled disables Finish.
        	if (newComponentPage.radioRTOSComponent.getSelection()) 
        	{ 
		        // when "RTOS" radio button is selected and no RTOS license : an error message is displayed 
        		if (!Container.RTOSEnabled) 
	        		newComponentPage.setErrorMessage(Messages.CDE_ERROR_MISSING_LICENSE);
	        	else
	        		newComponentPage.setErrorMessage(null);
        	}
        	else
        		newComponentPage.setErrorMessage(null);
            
        	if (newComponentPage.radioInterfaceComponent.getSelection())
        	{
        		// The interface type must continue to the interface type page, so Finish waits for
        		// it.
        		return false;
        	}
        	
        	return newComponentPage.validComponentName();
        }
        else
        {
        	// On the interface type page a local interface needs a chosen interface; otherwise the
        	// message is cleared and Finish is allowed.
        	if(newInterfaceTypePage.isLocalInterfaceSelected() && !newInterfaceTypePage.isInterfaceSelected())
        	{
        		return false;
        	}
        	newInterfaceTypePage.setMessage(null);
        }
        
        return true;
  	}
    
    /**
     * Fills driver defaults: language "ANSIC" and compiler "Any" when the new DriverInformation
     * has none, and input folder "sw" for software, RTOS and device components; CPU components
     * keep the default folder.
     */
    public static DriverInformation createDriverInformation(int componentType)
    {
		DriverInformation drvInfo = new DriverInformation();
		if (drvInfo.getLanguage().isEmpty())
			drvInfo.setLanguage("ANSIC"); //$NON-NLS-1$
		if (drvInfo.getCompiler().isEmpty())
			drvInfo.getCompiler().add("Any"); //$NON-NLS-1$

		
		if (componentType == Component.SW_COMPONENT || componentType == Component.RTOS_COMPONENT ||
				componentType == Component.DEVICE_COMPONENT  )
		{
			drvInfo.setInFolder("sw");
		}
		
		return drvInfo;
    }
    

    @Override
	public boolean performFinish() {
    	
    	long timeStampStart = System.currentTimeMillis();
    	
        try {
            Component newComp = null;
            String projectName = null;
            if (project != null)
                projectName = project.getName();
            else
                projectName = newProjectPage.textProjectName.getText();

            String componentName = newComponentPage.textComponentName.getText();

            // Device counts only in INTERNAL or PROFESSIONAL mode and the CPU radio only when it
            // exists; any other selection falls through to the interface branch.
            if ((Container.appMode == EApplicationMode.INTERNAL || Container.appMode == EApplicationMode.PROFESSIONAL) && newComponentPage.radioDeviceComponent.getSelection() || 
            	(newComponentPage.radioCpuComponent != null) && newComponentPage.radioCpuComponent.getSelection() ||
                newComponentPage.radioSoftwareComponent.getSelection() ||
                newComponentPage.radioRTOSComponent.getSelection()) { 
            	
            	// component types: 1 device, 2 CPU, 3 software, 4 RTOS
            	int type = Component.DEVICE_COMPONENT;
				// Starting from device, later checks override earlier ones; the type radios share
				// one group, so only one of them is selected.
				if (newComponentPage.radioSoftwareComponent.getSelection())
					type = Component.SW_COMPONENT;
				if (newComponentPage.radioRTOSComponent.getSelection())
					type = Component.RTOS_COMPONENT;
				if (newComponentPage.radioCpuComponent != null)
					if (newComponentPage.radioCpuComponent.getSelection())
						type = Component.CPU_COMPONENT;
            	
	            DriverInformation drvInfo = createDriverInformation(type);
            	
	            String root = type == Component.CPU_COMPONENT ? "CPUs" : "Beans";

	            // Example: software component "Timer1" with drivers inside the bean gives base
	            // folder Beans/Timer1/Drivers and driver key sw\Timer1.drv; with separate drivers
	            // the base folder is just Drivers.
	            String baseFolder = newComponentPage.isDriverInsideBean() ? root+File.separator+componentName+File.separator+"Drivers" : "Drivers";
	            drvInfo.setBaseDriverFolder(baseFolder);

	            drvInfo.setDriverKey(drvInfo.getInFolder() + "\\" + componentName + ".drv");	
            	
            	newComp = Container.createNewComponent(
            			projectName, componentName, 
	            		type, drvInfo, false, false);            	
            	
            } else if (newComponentPage.radioInterfaceComponent.getSelection()) {
            	String filePath = null;
            	if (newInterfaceTypePage.isGlobalInterface)
            	{
            		// A global interface file sits directly under Beans, e.g. Beans/Timer1.int; a
            		// local one sits under its parent component's folder, e.g.
            		// Beans/ADC/Timer1.int.
            		filePath = "Beans" + File.separator + componentName + ".int"; 
                	// global interface
                	newComp = Container.createNewComponent(                			
                			projectName, filePath, 
                			Component.INTERFACE_COMPONENT, null, false, false);            	

            	}
            	else
            	{
            		String parentComponent = newInterfaceTypePage.localComponent;
            		filePath = "Beans" + File.separator + parentComponent + File.separator + componentName + ".int";
                	// local interface
                	newComp = Container.createNewComponent(                			
                			projectName, filePath, 
                			Component.LOCAL_INTERFACE, null, false, false);            	
            	}
            }
            
            // newComp stays null when no branch matched or creation returned null, and then no
            // editor is opened.
            if (newComp != null) 
            {
                Container.setCurrentComponentID(newComp.getComponentID());
                ComponentEditorUtils.openComponentEditor(newComp, true);
        		Utils.selectAndReveal(newComp.getProject().getName()); //Select and reveal the Resource in the ResourcePanel
            }
		} catch (Exception e) {
			e.printStackTrace();
            Activator.logError("CDE: An error occurred during performing Finish", e);
            // Returning false keeps the wizard open after the failure.
            return false;

	    }
    	
    	// Elapsed time is printed only when bit 0x800 of the PEDebug level is set.
    	if ((PEDebug.getDebugLevel() & 0x800L) > 0)
    	{
        	long timeStampEnd = System.currentTimeMillis();
	    	System.out.println("CDE_NewComponentWizard: performFinish time: " + (timeStampEnd - timeStampStart) + " ms." );
    	}
    	
    	return true;
    }
    
    /**
     * Opens the input in the active workbench page; a PartInitException is printed, not rethrown.
     */
    protected void openEditor(final IEditorInput input, final String editorId) {
		IWorkbenchWindow window = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow();
		IWorkbenchPage page = window.getActivePage();

		try {
			page.openEditor(input, editorId);
		} catch (PartInitException e) {
			System.out.println(e);
		}
	}

	public IProject getProject() {
		return project;
	}
	
	@Override
	public String getHelpContextID() 
	{
		// This resolves to "com.elnerix.processorexpert.cde.ui.NewComponentWizard".
		return "com.elnerix.processorexpert.cde.ui".concat(".").concat("NewComponentWizard");
	}	
}
