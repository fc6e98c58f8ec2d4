/*
 * Builds the wizard page where the user picks the workspace project for a component and,
 * optionally, a source repository. The constructor picks a starting project from the current
 * workbench selection or the project view, and drops it if it is inaccessible, remote, or has a
 * name the alphanumeric verify listener would reject. Each edit of the project name calls
 * updateButtons, which re-runs canFlipToNextPage to check the name and show messages. Repository
 * choices and project names are written into the wizard's preferences when the wizard implements
 * IPreferenceHolder, and getNextPage picks the next page according to the wizard's concrete type.
 */
package com.elnerix.processorexpert.cde.ui.wizards;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.ui.actions.WizardErrorMsg;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories.GUIFactory;
import com.elnerix.processorexpert.cde.ui.listeners.EditorVerifyListener;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.design.AFeature;
import com.elnerix.processorexpert.cde.ui.model.design.AFeatureContainer;
import com.elnerix.processorexpert.cde.ui.wizards.inheritance.InheritanceWizard;
import com.processorexpert.core.PEApi;
import com.processorexpert.core.repositories.IComponentRepository;
import com.processorexpert.core.repositories.IComponentRepositoryCenter;
import com.processorexpert.ui.projectview.ProjectView;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ListDialog;

public class NewProjectPage extends AWizardPage {
	/**
	 * Default page description; canFlipToNextPage shows it again once the name passes every check.
	 */
	private static final String NEW_PROJECT_DESC = "Select existing project for component or enter name of a new one.";
	public Text textProjectName; //textfield for entering the name of the project
	/**
	 * Blocks keystrokes that fail the alphanumeric, no-space rule; the constructor also tests
	 * preselected project names against this listener's regular expression.
	 */
	private EditorVerifyListener alphaNumericNoSpaceListener = 
		new EditorVerifyListener(EditorVerifyListener.VerifyType.ALPHA_NUMERIC_NO_SPACE, false);
	private WizardErrorMsg wizardMsgErr = new WizardErrorMsg(this, "The character/string entered is invalid for this field", IMessageProvider.ERROR);					
	/**
	 * A null message makes this action clear the error shown by wizardMsgErr once input is valid
	 * again.
	 */
	private WizardErrorMsg wizardMsgErrClear = new WizardErrorMsg(this, null);
	/**
	 * Project offered as the starting value; stays null when none is found or the one found is
	 * rejected.
	 */
	private IProject activeProject;
	/**
	 * Lets the first empty-name check pass without an error, so "No project selected" appears only
	 * on later checks.
	 */
	private boolean firstActivation=true;
	/**
	 * Last name written to preferences; it starts as null, so the first focus loss always stores a
	 * value.
	 */
	private String lastProjectName=null;

	/**
	 * Set by the constructor argument; when false, no repository row is built.
	 */
	private boolean createRepositoryCombo;
	
	public NewProjectPage(boolean createRepositoryCombo){
		super(Messages.NewComponentPage_Title);
		this.createRepositoryCombo = createRepositoryCombo;
		setDescription(NEW_PROJECT_DESC);
		
		ISelection selection = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService().getSelection(); 
		activeProject = null;
		//we give preference to the current selection over the current/active window
		if(selection instanceof IStructuredSelection){
			IStructuredSelection ss = (IStructuredSelection) selection;
			Object selectedElement = ss.getFirstElement();
			if (selectedElement != null) {
				// Each branch maps one kind of selected element to its owning project; an element
				// of any other type leaves activeProject null.
				if (selectedElement instanceof IProject) {
					activeProject = (IProject) selectedElement;
				} else if (selectedElement instanceof Component) {
					activeProject = ((Component)selectedElement).getProject();
				} else if (selectedElement instanceof AFeature) {
					activeProject = ((AFeature)selectedElement).getComponent().getProject();
				} else if (selectedElement instanceof AFeatureContainer) {
					activeProject = ((AFeatureContainer)selectedElement).getComponent().getProject();
				} else if (selectedElement instanceof IResource) {
					activeProject = ((IResource)selectedElement).getProject();
				} else if (selectedElement instanceof Container) {
					activeProject = ((Container)selectedElement).getActiveProject();					
				} 
			}
		}
		// Falls back to the project view's active project only when the selection gave no project.
		if (activeProject==null){
			IViewPart view = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("com.processorexpert.ui.projectview.ProjectView"); //$NON-NLS-1$
			if ((view!=null) && (view instanceof ProjectView)) {
				ProjectView projectView = (ProjectView)view;		
				activeProject = projectView.getProjectRootNode().getActiveProject();
			}
		}//if
		// A candidate is kept only if it is accessible and appears in the workspace root's project
		// list; otherwise it is reset to null.
		if (activeProject!=null) {
			boolean exists = false;
			if(activeProject.isAccessible()){
				for(IProject tmpProject : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
					if(tmpProject.equals(activeProject)) {
						exists = true;
						break;
					}//if
				}//for
			}
			if(exists){
				//project should not be a "remote" one
				boolean isRemote = false;
				try {
					 isRemote=activeProject.hasNature("org.eclipse.rse.ui.remoteSystemsTempNature"); //$NON-NLS-1$
				} catch (CoreException e) {
					activeProject=null;
					e.printStackTrace();
				}
				if (isRemote){
					activeProject=null;
				}else if(!activeProject.getName().matches(alphaNumericNoSpaceListener.getRegularExpressionToAccept())){
					activeProject=null;
					setErrorMessage(NewProjectPage.this.wizardMsgErr.getErrorMessage());
				}
			}else{//if(exists)
				activeProject=null;
			}			
		}//if (activeProject!=null)
	}
	
	@Override
	public void createControl(Composite parent) {
		// The base class creates container, which this method lays out as two columns.
		super.createControl(parent);		
		GridData gd = new GridData(GridData.FILL_BOTH);
		parent.setLayoutData(gd);
		container.setLayout(new GridLayout(2, false));
		container.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		setControl(container);
		setTitle("Repository and Project");
		
		if(createRepositoryCombo) {
			final Label repositoryLabel = new Label(container, SWT.NONE);
			repositoryLabel.setText("Source Repository");
			gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
			gd.widthHint = 200;
			repositoryLabel.setLayoutData(gd);
			
			final Combo repositoryCombo = GUIFactory.createCombo(container, SWT.READ_ONLY, "");
			repositoryCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			
			// Each item reads "name - url" and stores its repository as widget data keyed by that
			// same text, so the listener can look it up from the combo text.
			final IComponentRepositoryCenter repositoryCenter = PEApi.getPEApplicationNonNull().getComponentRepositoryCenter();
			for (final IComponentRepository repo : repositoryCenter.getRepositories()) {
				String item = repo.getName() + " - " + repo.getURL();
				repositoryCombo.add(item);
				repositoryCombo.setData(item, repo);
			}
			
			repositoryCombo.addModifyListener(new ModifyListener(){
				@Override
				public void modifyText(ModifyEvent e) {
					// Combo entries are "name - url", and each entry's repository is stored under the
					// entry text, so a hyphen in the name or the URL does not matter.
					final IComponentRepository repo = (IComponentRepository) repositoryCombo.getData(repositoryCombo.getText());
					if(getWizard() instanceof IPreferenceHolder) {
						((IPreferenceHolder)getWizard()).getPreferences().put("repoName", repo);
						((IPreferenceHolder)getWizard()).firePropertyChanged();					
					}
				}
			});
			
			// Starts with the first repository selected; with no repositories there is nothing to
			// select.
			repositoryCombo.select(0);
		}
		
		final Label labelComponentName = new Label(container, SWT.NONE);
		labelComponentName.setText(Messages.CDE_PROJECTNAME);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd.widthHint = 200;
		labelComponentName.setLayoutData(gd);
		
		//The project name Text
		textProjectName = new Text(container, SWT.BORDER);		
		textProjectName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Prefills the field with the project chosen in the constructor, if any survived the
		// checks.
		if (activeProject!= null) {
			textProjectName.setText(activeProject.getName());			
		}
		// The invalid and valid actions show and clear the error message as keystrokes are
		// rejected or accepted.
		alphaNumericNoSpaceListener.addActionToDoOnInvalidEvent(wizardMsgErr);
		alphaNumericNoSpaceListener.addActionToDoOnValidEvent(wizardMsgErrClear);
		textProjectName.addVerifyListener(alphaNumericNoSpaceListener);
		
		//modify text listener
		textProjectName.addModifyListener(new ModifyListener(){
		@Override
		public void modifyText(ModifyEvent e) {
				//re-evaluates canFlipToNextPage()
				getWizard().getContainer().updateButtons();
			}});

		// Save the project name into the wizard's preferences for future use
		textProjectName.addFocusListener(new FocusListener()
		{
			public void focusLost(FocusEvent e)
			{
				// Stores the name and fires the change only when it differs from the last stored
				// value, so leaving the field twice without editing fires once.
				if(!textProjectName.getText().equals(lastProjectName)) {
					lastProjectName = textProjectName.getText();
					if(getWizard() instanceof IPreferenceHolder) {
						((IPreferenceHolder)getWizard()).getPreferences().put("projectName", textProjectName.getText());
						((IPreferenceHolder)getWizard()).firePropertyChanged();					
					}
				}
			}

			public void focusGained(FocusEvent e) {
				// not used
			}
		});
		
		
		// Opens a list of accessible workspace projects; confirming exactly one puts its name in
		// the field, which triggers the modify listener and new validation.
		final Button selectProject = new Button(container, SWT.PUSH);
		selectProject.setText("Select Project");
		// on browse open dialog and handle the results
		selectProject.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {

				final ProjectSelectionDialog dlg = new ProjectSelectionDialog(getShell(), null, false);
				
				for (IProject prj : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
					if (prj.getName().equals("RemoteSystemsTempFiles")){ //$NON-NLS-1$
						new File(Container.getComponentPath(prj.getName()) + File.separator + ".project"); //$NON-NLS-1$
					}
				}
				
				if (dlg.open() == ProjectSelectionDialog.OK) {
					Object[] selectedItems = dlg.getResult();
					if (selectedItems.length == 1){
						final IProject project = (IProject)selectedItems[0];
						textProjectName.setText(project.getName());
					}
				}
			}			
		});	
		
		// in case no license or no configuration path was found
		if (!Container.licenseFound || !Container.configPathFound) {
			// Without a license or configuration path, every control under parent is disabled and
			// the wizard shell is hidden.
			WizardUtils.setEnableStateControlsInComposite(parent, false);
			parent.getShell().setVisible(false);
		}
		
		// Relays out the whole tree so the controls added above get their sizes.
		parent.layout(true, true);
	}
	
	@Override
	public boolean canFlipToNextPage() {
		// Rules in order: an empty name is rejected; names starting with "pe_" or "pex_" in any
		// case, such as "PE_Motor", are rejected; a pending error message is moved into the normal
		// message area and cleared, so it is shown once and a later check can pass.
		boolean canFlip=false;
		if ((textProjectName!=null) && 
				!textProjectName.getText().equals("")){ //$NON-NLS-1$
			if (textProjectName.getText().toLowerCase().startsWith("pe_") //$NON-NLS-1$
					|| textProjectName.getText().toLowerCase().startsWith("pex_")){ //$NON-NLS-1$
				canFlip=false;
				setMessage(Messages.CDE_ERROR_COMPONENT_INVALID,IMessageProvider.ERROR);
			}else if(getErrorMessage() != null){
				setMessage(getErrorMessage(), IMessageProvider.ERROR);	
				setErrorMessage(null);
				canFlip=false;
			}else{
				setMessage(NEW_PROJECT_DESC,IMessageProvider.NONE);
				setErrorMessage(null);
				canFlip=true;
			}
		}else{
			// The first empty check is silent; any later one reports that no project is selected.
			if (firstActivation){
				firstActivation=false;
			}else{
				setErrorMessage("No project selected");
			}
			textProjectName.setFocus();
			canFlip=false;
		}
		return canFlip;		
	}
	
	@Override
	public IWizardPage getNextPage() {
		// Returns the page field of whichever wizard type hosts this page; for any other wizard it
		// returns null, so there is no next page.
		if(getWizard() instanceof NewComponentWizard) {
			return ((NewComponentWizard)getWizard()).newComponentPage;
		} else if(getWizard() instanceof ImportComponentWizard) {
			return ((ImportComponentWizard)getWizard()).importPage;
		} else if(getWizard() instanceof InheritanceWizard) {
			return ((InheritanceWizard)getWizard()).componentInformationPage;
		} else {
			return null;
		}
	}
	
	/**
	 * Project selection dialog which can leave out projects that are not accessible
	 */
	public class ProjectSelectionDialog extends ListDialog {
		/**
		 * Projects offered in the list; create also reads this array to decide whether OK is
		 * enabled.
		 */
		private IProject[] projects;

		public ProjectSelectionDialog(Shell parentShell, IProject initialSelection, boolean includeNotAccessible) {
			super(parentShell);
			setAddCancelButton(true);
			projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
			// Leaves out inaccessible projects; the array is replaced only if at least one was
			// filtered out.
			if (!includeNotAccessible) {
				ArrayList<IProject> acc = new ArrayList<IProject>(projects.length);
				for(IProject proj : projects) {
					if (proj.isAccessible()) {
						acc.add(proj);
					}
				}
				if (acc.size()!=projects.length) {
					projects = acc.toArray(new IProject[acc.size()]);
				}
			}
			setInput(projects);
			setLabelProvider(new LabelProvider());
			setContentProvider(new ArrayContentProvider());
			if (initialSelection != null) {
				setInitialSelections(new Object[] { initialSelection });
			}
			setTitle("Select Project");
			setHelpAvailable(true);
		}

		@Override
		public void create() {
			super.create();
			// Attaches the new-component wizard help context to the dialog area.
			PlatformUI.getWorkbench().getHelpSystem().setHelp(getDialogArea(), "com.elnerix.processorexpert.cde.ui" + "." + "NewComponentWizard"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			Button okButton = getOkButton();
			if (okButton != null) {
				// Disables OK when the list is empty, so the dialog can't be confirmed without a
				// project.
				okButton.setEnabled((projects != null) && (projects.length > 0));
			}
		}
	}	
}
