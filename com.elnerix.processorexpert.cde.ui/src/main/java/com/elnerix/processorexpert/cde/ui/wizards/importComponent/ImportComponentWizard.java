package com.elnerix.processorexpert.cde.ui.wizards.importComponent;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.core.controller.ImportController;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.wizards.INewCDEWizard;
import com.elnerix.processorexpert.cde.ui.wizards.WizardWithPrefs;
import com.elnerix.processorexpert.cde.ui.wizards.newcomponent.NewProjectPage;
import com.processorexpert.core.repositories.IComponentRepository;
import com.processorexpert.utils.NonNull;
import com.processorexpert.utils.text.UtilsText;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IWorkbench;

/**
 * This is a wizard for importing component to project
 */
public class ImportComponentWizard extends WizardWithPrefs implements INewCDEWizard {

	private IProject project;

	private NewProjectPage newProjectPage;
	
	private SelectComponentPage selectComponentPage;

	/**
	 * Default constructor.
	 */
	public ImportComponentWizard() {
	}

	/**
	 * Constructor which takes component that will be the context for this wizard.
	 * 
	 * @param component	Component for this wizard context
	 */
	public ImportComponentWizard(@NonNull Component component) {
		// The component's project supplies the project name used as the wizard context.
		this(component.getProject());
	}

	/**
	 * Constructor which takes <code>IProject</code> that will be the context for
	 * this wizard.
	 * 
	 * @param project
	 *            The project whose name will be the context for this wizard
	 */
	public ImportComponentWizard(@NonNull IProject project) {
		this();
		// Only the project name is kept, in the shared preferences.
		super.setProjectName(project.getName());
	}

	/**
	 * Nothing is taken from the workbench or the selection.
	 * 
	 * @param workbench
	 *            Workbench that will be set in this wizard as a context
	 * @param selection
	 *            Selection that will be set in this wizard as a context
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	/**
	 * Add the pages that will appear in this wizard.
	 */
	public void addPages() {
		// Pages are added only when the environment is initialised, or when license, config folder
		// and feature XML were all found. Otherwise the first missing item is reported and no
		// pages exist.
		if (Container.waitTillInited(false)) {
			setWindowTitle(Messages.ImportComponentWizard_Title);
			if (project == null) {
				newProjectPage = new NewProjectPage(true);
				addPage(newProjectPage);

			}
			selectComponentPage = new SelectComponentPage();
			addPage(selectComponentPage);
			// Registering the page lets it reload its name lists whenever the chosen repository
			// changes.
			registerListener(selectComponentPage);

			if (getProjectName() != "") {
				firePropertyChanged();
			} else if (Container.getDefault().getActiveProject() != null) {
				// With no project name set, the active project's name is used.
				setProjectName(Container.getDefault().getActiveProject().getName());
			}
		} else if (Container.licenseFound && Container.configPathFound && Container.featureXMLfound) {
			setWindowTitle(Messages.ImportComponentWizard_Title);
			if (project == null) {
				newProjectPage = new NewProjectPage(true);
				addPage(newProjectPage);

			}
			selectComponentPage = new SelectComponentPage();
			addPage(selectComponentPage);
			registerListener(selectComponentPage);

			if (getProjectName() != "") {
				firePropertyChanged();
			} else if (Container.getDefault().getActiveProject() != null) {
				setProjectName(Container.getDefault().getActiveProject().getName());
			}

		} else if (Container.licenseFound == false) {
			Container.showMessage(Messages.CDE_ERROR_MISSING_LICENSE, Messages.CDE_ERROR_INITIALIZE_CDEENV,
					SWT.ICON_ERROR);
		} else if (Container.configPathFound == false) {
			Container.showMessage(Messages.CDE_ERROR_MISSING_CONFIGFOLDER, Messages.CDE_ERROR_INITIALIZE_CDEENV,
					SWT.ICON_ERROR);
		} else if (Container.featureXMLfound == false) {
			Container.showMessage(Container.getFeatureErrorMsg(), Messages.CDE_ERROR_INITIALIZE_CDEENV,
					SWT.ICON_ERROR);
		}

	}

	@Override
	public String getHelpContextID() {
		// Gives "com.elnerix.processorexpert.cde.ui.ImportComponentWizard".
		return "com.elnerix.processorexpert.cde.ui".concat(".").concat("ImportComponentWizard");  //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * Check if the page is completed and the wizard can be finished
	 */
	public boolean canFinish() {
		// Finish needs a selected row whose name is not already a component of the project in the
		// "projectName" preference.
		if (selectComponentPage.getSelection() == null) {
			return false;
		}

		if (Container.getBeanNamesFromProject((String) preferences.get("projectName"))
				.contains(selectComponentPage.getSelection())) {
			return false;
		}
	
		return true;

	}

	/**
	 * This method is called when 'Finish' button is pressed in the wizard. Imports
	 * the selected component into the project.
	 */
	public boolean performFinish() {
		// The repository comes from the "repoName" preference. The CPU flag is true only when the
		// Processors tab was last chosen.
		ImportController.importComponent(UtilsText.safeString(selectComponentPage.getSelection()), getProjectName(),
				(IComponentRepository) preferences.get("repoName"), selectComponentPage.isCpu());
		return true;
	}
}
