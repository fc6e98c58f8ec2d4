package com.elnerix.processorexpert.cde.ui.wizards.inheritanceProperty;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.core.inheritance.InheritanceList;
import com.elnerix.processorexpert.cde.core.inheritance.InheritanceXMLProcessor;
import com.elnerix.processorexpert.cde.core.util.FilterComponents;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.DriverInformation;
import com.elnerix.processorexpert.cde.ui.util.Utils;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Adds the methods of the selected interface to a component, then reloads its project with updated
 * driver data.
 */
public class InheritancePropertyWizard extends Wizard implements INewWizard {
	
	public InheritancePropertyPage interfaceMethods;
	public InheritanceXMLProcessor inhP;
	public int actionType;
	public int inheritanceType;
	
	public String cName; // component name
	public String intName; // interface name

	public Component component;
	
	/**
	 * The component must be non-null because its name is read at once.
	 */
	public InheritancePropertyWizard (Component component, String interfaceName)
	{
		this.component = component;
		cName = component.getName();
		intName = interfaceName;
		inhP = new InheritanceXMLProcessor();
	}
	
	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}
	
	public void addPages() {
		setWindowTitle(Messages.InheritancePropertyWizard_Title);
		interfaceMethods = new InheritancePropertyPage(this);
		addPage(interfaceMethods);		
	}
	
	@Override
	public boolean canFinish() {
		
		// Finish is enabled only while at least one method row is selected.
		if(interfaceMethods.getSelectionCount() > 0)
		{
			return true;
		}

		return false;
	}
	
	/**
	 * The wizard has finished.
	 * 
	 * @return <b>true</b>
	 */
	
	public boolean performFinish() {
		
		// The component is saved, closed and dropped from the registry before the interface methods
		// are added to its bean, so the project load below reads it again from its files. An
		// interrupt only cuts the pause short and is printed.
		component.saveComponent();
		FilterComponents.CloseComponent(component, true);
		Container.removeComponent(component.getComponentID());

		try {
			Thread.sleep(500);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		InheritanceList ihnList = inhP.addPublicInterfaceMethodsToBean(component, intName,
																	component.getProjectName());

		/* ---------------------------- Processing inheritance request to driver ------------------------------- */
		DriverInformation drvInfo = component.getDriverData();
		
		if(drvInfo == null) {
			drvInfo = new DriverInformation();
			// The folder is set first, so the key is "sw\<name>.drv".
			drvInfo.setInFolder("sw"); //$NON-NLS-1$
			String key = drvInfo.getInFolder()+"\\"+cName+".drv"; //$NON-NLS-1$ //$NON-NLS-2$
			drvInfo.setDriverKey(key);
		}
		
		drvInfo.setInhList(ihnList);
		
		/* ---------------------------- End of Processing inheritance request ------------------------------- */

		InheritanceXMLProcessor.createEmptyTPSFile(ihnList);
		
		// The project comes from the inheritance list's target component and is refreshed before
		// it is opened and loaded.
		IProject project = ihnList.getTargetComponent().getProject();
		Container.refreshProject(project);
		
		try {
			project.open(null);
			Container.loadProject(project, drvInfo);
			Utils.selectAndReveal(project); // select the project in the navigator view
		} catch (CoreException e) {
			e.printStackTrace();
		}
			
		// Always true, so the wizard closes even when opening or loading the project fails.
		return true;
	}

}
