package com.elnerix.processorexpert.cde.ui.wizards;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.ui.commands.DeployCommand;
import com.elnerix.processorexpert.cde.ui.commands.SaveCommand;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.util.ComponentUtils;
import com.processorexpert.configuration.debug.PEDebug;
import com.processorexpert.configuration.repositories.ComponentRepositoriesConfiguration;
import com.processorexpert.core.PEApi;
import com.processorexpert.core.repositories.IComponentRepository;
import com.processorexpert.core.shared.Utils_Console;
import com.processorexpert.utils.NonNull;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IWorkbench;

/** Wizard to deploy a component and its derivatives to a repository.
 * 
 * 
 * */
public class DeployComponentWizard extends Wizard implements INewCDEWizard {

	/** The base component of this wizard.
	 * 
	 */
	@NonNull
	private Component component;
	
	/** Wizard page for the deployment of the components and their 
	 * derivatives, a more complex hierarchy of components.
	 * 
	 */
	DeployComponentPage deployPage;

	/** Creates the wizard for the given component.
	 * 
	 */
	public DeployComponentWizard(@NonNull Component component) {
		super();
		this.component = component;
	}

	public void addPages() {
		setWindowTitle(Messages.DeployComponentWizard_Title);
		deployPage = new DeployComponentPage(component);
		addPage(deployPage);
	}

	/** Check if the wizard can finish the deploy process.
	 * 
	 * @return Return a boolean that indicates if the 
	 * wizard reach the final condition to finish.
	 */
	public boolean canFinish() {
		// Check if we are at the deploy page
		if(getContainer().getCurrentPage() == deployPage) {
			// Once displayFiles has run, the tree holds at least its two top nodes. Finishing
			// therefore mostly depends on a deploy repository being set.
			if ((deployPage.getProjectTree() != null)
					&& (deployPage.getProjectTree().getItemCount() > 0)
					&& (deployPage.getDeployRepository() != null)) {
				return true;
			}
			return false;
		} else {
			return false;
		}
	}

	/** Execution of the deployment of the component
	 * in the local repository.
	 * 
	 */
	public boolean performFinish() {
		long timeStampStart = System.currentTimeMillis();
		try {
			if (getContainer().getCurrentPage() == deployPage) {
				// The repository and the change event both use the parent component, while the
				// deploy itself is run for this component.
				Component parentComponent = ComponentUtils.getParentComponent(component);
				// Execute the Deploy command
				IComponentRepository deployRepository = deployPage.getDeployRepository();
				parentComponent.setRepository(deployRepository);
				DeployCommand.execute(component,
						deployRepository.getLocalPath(),
						deployPage.getComponentFiles(),
						deployPage.getAdditionalFiles());
				if (deployRepository != null) {
					// Fire Component change event
					ComponentRepositoriesConfiguration.RepositoryChangeType changeType = null;
					// Component type 2 selects the processor change type. Every other type selects
					// the non-processor one.
					if (component.getComponentType() == Component.CPU_COMPONENT) {
						changeType = ComponentRepositoriesConfiguration.RepositoryChangeType.SINGLE_PROCESSOR_COMPONENT_ADDED;
					} else {
						changeType = ComponentRepositoriesConfiguration.RepositoryChangeType.SINGLE_NON_PROCESSOR_COMPONENT_ADDED;
					}
					PEApi.getPEApplicationNonNull().getComponentRepositoryCenter()
					.fireComponentChangeEvent(deployRepository, changeType, parentComponent.getName());
				}
			}
		} catch (Exception e) {
			Utils_Console.logConsoleError(Messages.CDE_EXCEPTION_DEPLOY + e.getMessage());
			// On error the message is logged and shown, and the wizard stays open.
			MessageDialog.openError(getShell(), Messages.DeployComponentWizard_Title,
					Messages.CDE_EXCEPTION_DEPLOY + e.getMessage());
			return false;
		} finally {
			// Timing is printed only when debug bit 0x800 is set. Because this is in finally, it
			// runs on both success and failure.
			if ((PEDebug.getDebugLevel() & 0x800L) > 0L) {
				long timeStampEnd = System.currentTimeMillis();
				System.out.println ("CDE_DeployComponentWizard: performFinish time: " + (timeStampEnd - timeStampStart) + " ms.");
			}
		}
		return true;
	}
	
	/** Saves the component's children on cancel, unless deploying directly.
	 * 
	 */
	@Override
	public boolean performCancel() {
		// Children are saved on cancel only when the deploy is not direct.
		if (!DeployCommand.isDirectDeploy()){
			// save component's children
			SaveCommand.execute(ComponentUtils.getChildrenComponents(component), true);
		}
		return super.performCancel();
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	/* (non-Javadoc)
	 * @see com.elnerix.processorexpert.cde.ui.wizards.INewCDEWizard#getHelpContextID()
	 */
	@Override
	public String getHelpContextID() {
		// Builds the ID "com.elnerix.processorexpert.cde.ui.DeployComponentWizard".
		return "com.elnerix.processorexpert.cde.ui".concat(".").concat("DeployComponentWizard");
	}
}
