/*
 * A wizard page where the user picks or types the target project name and, optionally, a component
 * repository. A verify listener checks each project-name edit and sets or clears the page error. A
 * modify listener pushes the name into the owning wizard with setProjectName and refreshes the
 * buttons. canFlipToNextPage then turns the text and any pending error into the page message and
 * decides whether Next is enabled. When the license or config folder is missing, the page disables
 * its controls and hides the shell, and the wizard's addPages may re-enable them asynchronously.
 */
package com.elnerix.processorexpert.cde.ui.wizards.newcomponent;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.ui.actions.WizardErrorMsg;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories.GUIFactory;
import com.elnerix.processorexpert.cde.ui.listeners.EditorVerifyListener;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.util.Utils;
import com.elnerix.processorexpert.cde.ui.wizards.AWizardPage;
import com.elnerix.processorexpert.cde.ui.wizards.IPreferenceHolder;
import com.elnerix.processorexpert.cde.ui.wizards.WizardUtils;
import com.elnerix.processorexpert.cde.ui.wizards.WizardWithPrefs;
import com.processorexpert.core.PEApi;
import com.processorexpert.core.repositories.IComponentRepository;
import com.processorexpert.core.repositories.IComponentRepositoryCenter;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * <p>
 * Summary - This class is responsible for showing the a new project page for
 * the new component wizard when the new component needs to be associated to an
 * existing project.
 *
 */
public class NewProjectPage extends AWizardPage {

	// -----------------------------------------------
	// Variables
	// -----------------------------------------------

	// Combo for project names
	public Combo comboProjectName;

	/**
	 * Stays false with the no-argument constructor; only the boolean constructor can turn on the
	 * repository combo.
	 */
	private boolean createRepositoryCombo;

	private EditorVerifyListener alphaNumericNoSpaceListener = new EditorVerifyListener(
			EditorVerifyListener.VerifyType.ECLIPSE_PROJECT_NAME, false);

	/**
	 * Run by the verify listener on invalid input to show the invalid project name error; the next
	 * field clears it again on valid input.
	 */
	private WizardErrorMsg wizardMsgErr = new WizardErrorMsg(this,
			Messages.NewProjectPage_invalidProjectNameError,
			IMessageProvider.ERROR);

	private WizardErrorMsg wizardMsgErrClear = new WizardErrorMsg(this, null);

	// -----------------------------------------------
	// Builders
	// -----------------------------------------------

	/**
	 * Constructor
	 */
	public NewProjectPage() {
		super(Messages.NewComponentPage_Title);
		this.setDescription(Messages.NewProjectPage_newProjectPageDescription); //$NON-NLS-1$
	}

	/**
	 * Allows to create a combo with all the repositories configured in PE.
	 * 
	 * @param createRepositoryCombo
	 */
	public NewProjectPage(boolean createRepositoryCombo) {
		this();
		this.createRepositoryCombo = createRepositoryCombo;
	}

	// -----------------------------------------------
	// Methods
	// -----------------------------------------------

	@Override
	public void createControl(Composite parent) {

		super.createControl(parent);

		// The repository widgets are created first, so they come before the project name row in
		// the two-column container.
		if (this.createRepositoryCombo) {
			// Create the label for the combo
			Label repositoryLabel = new Label(container, SWT.NONE);
			final String labelText = Messages.NewProjectPage_sourceRepositoryComboLabel;

			repositoryLabel.setText(labelText);

			GridData layoutData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
			layoutData.widthHint = 200;
			repositoryLabel.setLayoutData(layoutData);

			// Create the combo for repositories
			final Combo repositoryCombo = GUIFactory.createCombo(container,
					SWT.READ_ONLY, "");
			GridData combogd = new GridData(GridData.FILL_HORIZONTAL);
			repositoryCombo.setLayoutData(combogd);

			// Load the repository combo
			final IComponentRepositoryCenter repositoryCenter = PEApi
					.getPEApplicationNonNull().getComponentRepositoryCenter();
			for (final IComponentRepository repo : repositoryCenter
					.getRepositories()) {
				// Entries read "<name> - <url>". The modify listener recovers the repository
				// stored under the entry text.
				String item = repo.getName() + " - " + repo.getURL();
				repositoryCombo.add(item);
				// Each repository is stored under its own entry text, so the modify listener can
				// map the selected text back to the repository. Two repositories with the same
				// name and URL would share one key, and the later one wins.
				repositoryCombo.setData(item, repo);
			}
			repositoryCombo.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					IComponentRepository repo = (IComponentRepository) repositoryCombo
							.getData(repositoryCombo.getText());
					if (NewProjectPage.this.getWizard() instanceof IPreferenceHolder) {
						((IPreferenceHolder) NewProjectPage.this.getWizard())
								.getPreferences().put(
										"repoName", repo);
						((IPreferenceHolder) NewProjectPage.this.getWizard())
								.firePropertyChanged();
					}
				}
			});
			repositoryCombo.select(0);
		}

		// Two columns pair each label with its control, for example the project label with the
		// project combo.
		container.setLayout(new GridLayout(2, false));
		container.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		setControl(container);

		// Set page title
		this.setTitle(Messages.NewProjectPage_targetProjectFieldLabel); //$NON-NLS-1$

		Label labelComponentName = new Label(container, SWT.NONE);
		labelComponentName.setText(Messages.CDE_PROJECTNAME); //$NON-NLS-1$

		GridData g = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		g.widthHint = 100;
		labelComponentName.setLayoutData(g);

		this.comboProjectName = new Combo(container, SWT.NONE);
		comboProjectName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		this.alphaNumericNoSpaceListener.addActionToDoOnInvalidEvent(wizardMsgErr);
		this.alphaNumericNoSpaceListener.addActionToDoOnValidEvent(wizardMsgErrClear);
		this.comboProjectName.addVerifyListener(alphaNumericNoSpaceListener);

		// put a list of potential projects into the combo
		for (IProject prj : Utils.getProjects()) {
			this.comboProjectName.add(prj.getName());
		}
		// The active project, if any, pre-fills the combo. The user can still type a name that is
		// not in the list, since the combo is not read-only.
		if (Container.getDefault().getActiveProject() != null) {
			this.comboProjectName.setText(Container.getDefault()
					.getActiveProject().getName());
		}

		this.comboProjectName.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				// setProjectName is called only when the text differs from the stored
				// "projectName" preference. updateButtons runs on every edit, so canFlipToNextPage
				// is re-evaluated each time.
				if (!comboProjectName.getText().equals(
						((IPreferenceHolder) getWizard())
								.getPreferences().get(
										"projectName"))) {
					if (NewProjectPage.this.getWizard() instanceof IPreferenceHolder) {
						String projName = comboProjectName.getText();
						if (projName != null) {
							((WizardWithPrefs) NewProjectPage.this.getWizard())
									.setProjectName(projName);
						}
					}
				}
				getWizard().getContainer().updateButtons();
			}

		});

		// if licence or config folder not found disable all controls and hide shell 
		if (!Container.licenseFound || !Container.configPathFound) {
			WizardUtils.setEnableStateControlsInComposite(parent, false);
			parent.getShell().setVisible(false);
		}
		
		parent.layout(true, true);

	}
	
	/**
	 * An empty name disables Next. A name starting with "pe_" or "pex_" in any case, such as
	 * "PE_Demo", shows the invalid component error.
	 */
	@Override
	public boolean canFlipToNextPage() {
		boolean result = false;

		// check the null pointers
		if ((this.comboProjectName != null)
				&& (!this.comboProjectName.getText().equals(""))) { //$NON-NLS-1$
			// check if names are not reserved
			if (this.comboProjectName.getText().toLowerCase()
					.startsWith("pe_") ////$NON-NLS-1$
					|| this.comboProjectName.getText().toLowerCase()
							.startsWith("pex_")) { //$NON-NLS-1$
				result = false;
				this.setMessage(Messages.CDE_ERROR_COMPONENT_INVALID, //$NON-NLS-1$
						IMessageProvider.ERROR);
			} else {
								
				// A pending error from the verify listener is moved into the message area and then
				// cleared. The first call therefore returns false, but a later call with no new
				// error returns true.
				if(getErrorMessage()!= null){
					setMessage(getErrorMessage(), IMessageProvider.ERROR);
					setErrorMessage(null);
					result = false;
				}
				else{
					this.setMessage(Messages.NewProjectPage_newProjectPageDescription,
							IMessageProvider.NONE);
					setErrorMessage(null);
					result = true;
				}

			}
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Defers to the wizard's page order, so Next leads to the page added after this one, which is
	 * the component page in NewComponentWizard.
	 */
	public IWizardPage getNextPage() {
		return getWizard().getNextPage(NewProjectPage.this);
	}

}
