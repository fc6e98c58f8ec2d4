package com.elnerix.processorexpert.cde.ui.wizards.registercomponents;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.core.inheritance.PExInterface;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.processorexpert.core.repositories.IComponentRepository;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Wizard for registering or unregistering components on an interface
 * 
 */
public class RegisterCompInterfaceWizard extends Wizard implements INewWizard {

	/**
	 * Values stored in actionType; the page compares actionType to REGISTER_COMPONENT to choose
	 * between listing repository components and listing components already registered on the
	 * interface.
	 */
	public static final int ADD_METHOD = 1;
	public static final int REMOVE_METHOD = 2;
	public static final int ADD_EVENT = 3;
	public static final int DELETE_EVENT = 4;
	public static final int REGISTER_COMPONENT = 5;
	public static final int UNREGISTER_COMPONENT = 6;

	private Component component; // component used in the wizard
	RegisterComponent registerComponent;

	public PExInterface PEInterface;
	public int actionType; // 1 - add method, 2 - remove method, 3 - add event,
	// 4 - delete event, 5 - register, 6 - unregister
	private boolean registrationEnabled = true;
	
	private IComponentRepository repository; 

	/**
	 * Constructor for RegisterCompInterfaceWizard.
	 */
	public RegisterCompInterfaceWizard(String componentID, int type) {
		// This constructor leaves the component field unset, so getComponent returns null for
		// wizards built this way.
		Component curComponent = Container.getComponent(componentID);
		PEInterface = new PExInterface(type, curComponent);
		PEInterface.setSourceComponentName(curComponent.getName());
		actionType = type;
	}

	public RegisterCompInterfaceWizard(Component component, int type) {
		this.component = component;
		PEInterface = new PExInterface(type, this.component);
		PEInterface.setSourceComponentName(this.component.getName());
		actionType = type;
	}

	/**
	 * Adding the page to the wizard.
	 */
	public void addPages() {
		setWindowTitle(Messages.RegisterCompInterfaceWizard_Title);
		registerComponent = new RegisterComponent(this);
		addPage(registerComponent);
	}

	/**
	 * Initializes the wizard; nothing to do here.
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	/**
	 * Perform finish by delegating the actions to the interface
	 */

	public boolean performFinish() {
		// Always returns true, so the wizard closes once the actions have run.
		PEInterface.performActions(this);
		return true;
	}

	/**
	 * Control Finish button - cannot finish if a GUI component was not selected
	 */
	public boolean canFinish() {
		// Unregistering needs only a selected list entry. Every other action also needs
		// registration enabled, a chosen component name and a non-empty source name. The page
		// clears registration when the selected component's methods or events do not match the
		// interface.
		if (actionType == UNREGISTER_COMPONENT
				&& registerComponent.ComponentSelected > 0) {

			return true;
		} else if (isRegistrationEnabled() &&
				PEInterface.getRegUnregCompName() != null
				&& !PEInterface.getSourceComponentName().equals("")
				&& registerComponent.ComponentSelected > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The method for getting the component used in the wizard
	 * 
	 * @return The component used in the wizard
	 */
	public Component getComponent() {
		return (component);
	}

	public boolean isRegistrationEnabled() {
		return registrationEnabled;
	}

	public void setRegistrationEnabled(boolean registrationEnabled) {
		this.registrationEnabled = registrationEnabled;
	}
	/**
	 * Set by the page each time it fills the list in register mode, so it holds the repository
	 * currently shown.
	 */
	public void setRepository(IComponentRepository repository)
	{
	  this.repository = repository;
	}
	public IComponentRepository getRepository()
    {
      return repository;
    }


}
