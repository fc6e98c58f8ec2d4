package com.elnerix.processorexpert.cde.ui.wizards.interfaces;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.core.inheritance.PExInterface;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.RegisteredOnInterface;
import com.elnerix.processorexpert.cde.ui.wizards.INewCDEWizard;
import com.elnerix.processorexpert.cde.ui.wizards.inheritance.InheritanceTypePage;

import java.io.File;
import java.text.MessageFormat;
import java.util.SortedSet;
import java.util.TreeSet;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IWorkbench;

/**
 * Wizard for inheriting methods and events of an interface into a component.
 * The constructor takes the component and the requested action type.
 */
public class InterfaceWizard extends Wizard implements INewCDEWizard {
    /**
     * Values of actionType; only ADD_METHOD and ADD_EVENT fill the methods page.
     */
    public static final int ADD_METHOD        = 1;  // Add interface method
    public static final int REMOVE_METHOD     = 2;  // Remove interface method
    public static final int ADD_EVENT         = 3;  // Add interface event
    public static final int DELETE_EVENT      = 4;  // Remove interface event
    public static final int REGISTER_COMPONENT   = 5;  // RegisterComponent in interface
    public static final int UNREGISTER_COMPONENT = 6;  // UnregisterComponent from interface

	public InterfaceMethods  interfaceMethods;
	InheritanceTypePage interfaceType;
	public PExInterface PEInterface;
	public int actionType;
	public int inheritanceType;	
	/**
	 * Toggled by the CPU-specific checkbox and passed to GetItemListPE.
	 */
	public boolean includeCPUfunct = false;

	
	/**
	 * Calculates the father of the supplied folder selection.
	 * 
	 * @param childFolder
	 *            the child folder.
	 * 
	 * @return the father of the child.
	 */
	private static String getFather(String childFolder) {

		String[] sA = Container.splitStringPath(childFolder);

		int size = sA.length;
		if (size > 2) {
			return sA[size - 2];
		} else {
			return "";
		}
	}
	private Component component;
	
	/**
	 * Interface wizard construction.
	 * @param comp is the model description
	 * @param type is the action type
	 */
	public InterfaceWizard(Component comp, int type) {
		actionType = type;
		component = comp;
		PEInterface = new PExInterface(type,comp);
		
		// New components skip this, so the source component name keeps PExInterface's default.
		if (!comp.isNewComp()) {
			RegisteredOnInterface iFeature = (RegisteredOnInterface) comp
					.getChildren().get(EModelType.REGISTERED_ON_INTERFACE);
			// TreeSet sorts the names, so the warning names the alphabetically first interface.
			SortedSet<String> names = new TreeSet<String>(iFeature
					.getRegisteredToInterface().keySet());
			String[] registeredComponents = names
					.toArray(new String[names.size()]);
			
			if ((registeredComponents != null) && (registeredComponents.length > 0))
			{
				if (registeredComponents.length > 1)
					Container.showMessage(MessageFormat.format(Messages.InterfaceWizard_moreinterface, registeredComponents[0]),    "Warning");

	            String intName = comp.getRealInterfaceName();
	            File tmpFile= new File(intName);
	            // The source component is the folder holding the interface file: dir/name/file
	            // gives name.
	            String compName = tmpFile.getParentFile().getName();

				PEInterface.setSourceComponentName(compName);
				PEInterface.setRegisteredComponents(registeredComponents);
			} else {
				// An empty name makes InterfaceMethods.onEnterPage leave the table untouched.
				PEInterface.setSourceComponentName("");
			}			
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.IWorkbenchWizard#init(org.eclipse.ui.IWorkbench,
	 * org.eclipse.jface.viewers.IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {

	}

	@Override
	/**
	 * Adds the pages to the wizard.
	 */
	public void addPages() {
        setWindowTitle( Messages.InterfaceWizard_Title );
		interfaceType = new InheritanceTypePage(this);
		addPage(interfaceType);
		interfaceMethods = new InterfaceMethods(this, component.getProjectName());
		addPage(interfaceMethods);
	}

	@Override
	public boolean canFinish() {		
		IWizardContainer c = getContainer();
		// Finish is possible only on the methods page, and only while its interface is not marked
		// corrupted.
		if ( c.getCurrentPage() == interfaceMethods ) {
			InterfaceMethods page = (InterfaceMethods) getContainer()
					.getCurrentPage();
			if (page.corruptedInterface == true)
				return false;
			else
				return true;
		} else
			return false;
	}

	@Override
	/**
	 * Performs any actions appropriate in response to the user having pressed the
	 * Finish button, or refuse if finishing now is not permitted.
	 * 
	 * @return true to indicate the finish request was accepted, and false to
	 *         indicate that the finish request was refused
	 */
	public boolean performFinish() {
		// Finish is never refused once enabled.
		PEInterface.performActions(this);
		return true;
	}

	@Override
	public String getHelpContextID() {
		// Builds com.elnerix.processorexpert.cde.ui.InheritanceWizard.
		return "com.elnerix.processorexpert.cde.ui".concat(".").concat(
				"InheritanceWizard");
	}
} // end of InterfaceWizard
