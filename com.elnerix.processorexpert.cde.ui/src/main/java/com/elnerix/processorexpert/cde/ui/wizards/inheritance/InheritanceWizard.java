/*
 * Collects a set of inheritance choices in an InheritanceList and passes it to
 * InheritanceProcessor when the wizard finishes. The no-argument constructor starts a wizard for a
 * new target. The other constructors bind an existing target component and call initialize, which
 * marks the target as selected. If that component is open and dirty, initialize asks whether to
 * close and save it, and clears proceed unless both steps succeed. addPages adds the project and
 * component-information pages only when no target was chosen. The pages read and update shared
 * package-visible fields such as inhCompList and inheritedComponent, and Finish is enabled only on
 * the programming-language page.
 */
package com.elnerix.processorexpert.cde.ui.wizards.inheritance;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.core.inheritance.InheritanceList;
import com.elnerix.processorexpert.cde.core.inheritance.InheritanceProcessor;
import com.elnerix.processorexpert.cde.core.inheritance.InheritedComponent;
import com.elnerix.processorexpert.cde.core.util.FilterComponents;
import com.elnerix.processorexpert.cde.ui.actions.CloseComponentAction;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.elnerix.processorexpert.cde.ui.util.Utils;
import com.elnerix.processorexpert.cde.ui.wizards.INewCDEWizard;
import com.elnerix.processorexpert.cde.ui.wizards.WizardUtils;
import com.elnerix.processorexpert.cde.ui.wizards.WizardWithPrefs;
import com.elnerix.processorexpert.cde.ui.wizards.newcomponent.NewProjectPage;
import com.processorexpert.configuration.debug.PEDebug;
import com.processorexpert.ui.dialogs.ShellProvider;

import java.text.MessageFormat;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

public class InheritanceWizard extends WizardWithPrefs implements
		INewCDEWizard {

	private InheritanceTypePage inheritanceTypePage;

	MultipleInheritancePage multipleInheritancePage;

	SelectComponentPage selectComponentPage;

	SelectProgLangPage selectProgLangPage;

	SelectExistingInterface selectInterfacePage;

	NewProjectPage newProjectPage;

	public ComponentInformationPage componentInformationPage;

	InterfaceDefinitionPage interfaceDefinitionPage;

	InheritanceList inhCompList;
	
	/**
	 * The component being configured at the moment; MultipleInheritancePage appends it to
	 * inhCompList when entered, and its non-null value enables Next on that page.
	 */
	InheritedComponent inheritedComponent = null;

	/**
	 * Set only by the (Component, String) constructor; in every other case it stays null and is
	 * passed to the processor as null.
	 */
	String inheritedPropertySymbol = null;
	
	/**
	 * Set by initialize when inheriting into an existing component; it decides which pages
	 * addPages creates and which page the deferred runnable shows.
	 */
	private boolean targetSelected = false;

	/**
	 * Stays true in new-target mode; in existing-target mode initialize decides it, and a null
	 * target leaves it false.
	 */
	public boolean proceed = true;

	private Component targetComp;

	public InheritanceWizard() {
		// The list is created with false, so no target is bound, targetComp stays null, and
		// initialize is not needed.
		inhCompList = new InheritanceList(false);
	}

	public InheritanceWizard(IFeatureBase element) {
		targetComp = element.getComponent();
		// The list is created with true and bound to the element's component, so initialize runs
		// the dirty-editor check.
		inhCompList = new InheritanceList(true);
		inhCompList.setTargetComponent(targetComp);
		inhCompList.setTargetElement(element);
		initialize();
	}

	/**
	 * Inherits into the existing component with the given ID (project.component), with no target
	 * element.
	 *
	 * @param componentID the ID of the target component
	 */
	public InheritanceWizard(String componentID) {
		targetComp = Container.getComponent(componentID);
		inhCompList = new InheritanceList(true);
		inhCompList.setTargetComponent(targetComp);
		initialize();
	}

	public InheritanceWizard(Component targetComp, String inhPropertySymbol) {
		this.targetComp = targetComp;
		this.inheritedPropertySymbol = inhPropertySymbol;
		inhCompList = new InheritanceList(true);
		inhCompList.setTargetComponent(targetComp);
		// The target element is the component's PROPERTIES child, so inheritance goes into its
		// property list.
		inhCompList.setTargetElement(targetComp.getChildren()
				.get(EModelType.PROPERTIES));

		initialize();
	}

	public void createPageControls(Composite pageContainer) {
		super.createPageControls(pageContainer);
		// Sets a fixed 600x600 shell after the superclass has created the page controls, which
		// overrides any size computed from them.
		pageContainer.getShell().setSize(600, 600);
	}

	public void initialize() {

		// In new-target mode this returns early, leaving targetSelected false and proceed true.
		if (!inhCompList.isInheritingToExistingComponent())
			return;// nothing to do
		
		targetSelected = true;
		inhCompList.setInheritingToExistingComponent(true);
		Component targetComp = inhCompList.getTargetComponent();
		// Reset so that only an explicit success path below can let the wizard proceed.
		proceed = false;
		// now check if component is not opened in an editor
		if (targetComp != null) {
			// check if opened and dirty
			if (CloseComponentAction.verifyDirty(targetComp.getComponentID())) {
				Shell shell = ShellProvider.getAnyShellParent(PlatformUI
						.getWorkbench().getDisplay());
				boolean closeComponent = MessageDialog.openConfirm(shell,
						Messages.CDE_CONFIRM,
						MessageFormat.format(Messages.InheritanceWizard_ErrorCompOpened, 
								new String[] { targetComp.getComponentID()}));
				if (closeComponent) {
					// proceed becomes true only if the user confirms, the close succeeds and the
					// save succeeds; a cancel or any failed step leaves it false.
					if (FilterComponents.CloseComponent(targetComp, true)) {
						if (targetComp.saveComponent()) {
							proceed = true;
						}
					}
				}
			} else {
				proceed = true;
			}
		}

	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		return;
	}

	/**
	 * Adds pages to the Wizard
	 * 
	 */
	public void addPages() {
		
		// On normal initialisation the pages are built here; otherwise the else branch checks the
		// three environment flags.
		if (Container.waitTillInited(false)) {

			setWindowTitle(Messages.InheritanceWizard_Title);

			if (!targetSelected) {
				newProjectPage = new NewProjectPage(true);
				addPage(newProjectPage);
				componentInformationPage = new ComponentInformationPage(this);
				addPage(componentInformationPage);
			} else {
				// In target mode the project name comes from the target and is stored under
				// "projectName", the key that performFinish reads.
				preferences.put("projectName", targetComp
						.getProjectName());
			}

			// The remaining pages are added in the same order in both modes: component selection,
			// inheritance type, interface definition, existing interface, multiple inheritance and
			// language.
			selectComponentPage = new SelectComponentPage(this);
			addPage(selectComponentPage);
			inheritanceTypePage = new InheritanceTypePage(this);
			addPage(inheritanceTypePage);
			interfaceDefinitionPage = new InterfaceDefinitionPage(this);
			addPage(interfaceDefinitionPage);
			selectInterfacePage = new SelectExistingInterface(this);
			addPage(selectInterfacePage);
			multipleInheritancePage = new MultipleInheritancePage(this);
			addPage(multipleInheritancePage);
			selectProgLangPage = new SelectProgLangPage(this);
			addPage(selectProgLangPage);
	
			// Deferred to the UI thread so that it runs after the pages exist; it shows the shell
			// and enables the controls around the first page, which is newProjectPage or
			// selectComponentPage depending on the mode.
			Display.getDefault().asyncExec( new Runnable() {
				public void run() {
					if (!targetSelected)
					{
						newProjectPage.getShell().setVisible(true);
						WizardUtils.setEnableStateControlsInComposite(newProjectPage.getControl().getParent(), true);
					}
					else
					{
						selectComponentPage.getShell().setVisible(true);
						WizardUtils.setEnableStateControlsInComposite(selectComponentPage.getControl().getParent(), true);
					}
								
				}});

		} else {
			// Even if initialisation fails, the same pages are built when the license, config path
			// and feature XML were all found, but without the deferred show step; otherwise one
			// message is shown for the first missing item, checked in that order.
			if (Container.licenseFound && Container.configPathFound && Container.featureXMLfound) {
				setWindowTitle(Messages.InheritanceWizard_Title);
	
				if (!targetSelected) {
					newProjectPage = new NewProjectPage(true);
					addPage(newProjectPage);
					componentInformationPage = new ComponentInformationPage(this);
					addPage(componentInformationPage);
				} else {
					preferences.put("projectName", targetComp
							.getProjectName());
				}

				selectComponentPage = new SelectComponentPage(this);
				addPage(selectComponentPage);
				inheritanceTypePage = new InheritanceTypePage(this);
				addPage(inheritanceTypePage);
				interfaceDefinitionPage = new InterfaceDefinitionPage(this);
				addPage(interfaceDefinitionPage);
				selectInterfacePage = new SelectExistingInterface(this);
				addPage(selectInterfacePage);
				multipleInheritancePage = new MultipleInheritancePage(this);
				addPage(multipleInheritancePage);
				selectProgLangPage = new SelectProgLangPage(this);
				addPage(selectProgLangPage);
			} else {
				if(!Container.licenseFound) {
					Container.showMessage(Messages.CDE_ERROR_MISSING_LICENSE, Messages.CDE_ERROR_INITIALIZE_CDEENV, IStatus.INFO);
				} else if(!Container.configPathFound) {
					Container.showMessage(Messages.CDE_ERROR_MISSING_CONFIGFOLDER, Messages.CDE_ERROR_INITIALIZE_CDEENV, IStatus.INFO);
				} else if(!Container.featureXMLfound) {
					Container.showMessage(Container.getFeatureErrorMsg(), Messages.CDE_ERROR_INITIALIZE_CDEENV, IStatus.INFO);
				}				
			}
		}

		// A non-empty project name only fires a change notification; an empty one is filled from
		// the active project, if there is one.
		String projectName = getProjectName();
		if (!projectName.isEmpty()) {
			firePropertyChanged();
		} else {
			if (Container.getDefault().getActiveProject() != null) {
				setProjectName(Container.getDefault().getActiveProject()
						.getName());
			}
		}

	}

	public boolean canFlipToNextPage() {
		return false;
	}

	/**
	 * The "Finish" button is enabled only on the programming language page.
	 */
	public boolean canFinish() {
		// There may be no current page before the container has shown one, and Finish stays
		// disabled until then.
		IWizardPage currentPage = getContainer().getCurrentPage();
		if (currentPage == null)
			return false;

		if (currentPage.equals(selectProgLangPage))
			return true;

		return false;
	}

	public boolean performFinish() {
		long timeStampStart = System.currentTimeMillis();
		try {
			// Adds the last configured inheritedComponent, if there is one, to inhCompList and
			// rebuilds the page's list before processing.
			multipleInheritancePage.onEnterPage();
			InheritanceProcessor inheritanceProcessor = new InheritanceProcessor();
			// In target mode this is the value that addPages stored; in new-target mode it depends
			// on the project pages.
			String projectName = (String) getPreferences().get(
					"projectName");
			inheritanceProcessor.process(projectName, inhCompList,
					inheritedPropertySymbol);

		} catch (Exception e) {
			// Any failure is printed and reported as an info message, yet the method still returns
			// true, so the wizard closes either way.
			e.printStackTrace();
			Utils.showMessage(IStatus.INFO,
					Messages.InheritanceWizard_Error);
		} finally {
			// print out the time
			if ((PEDebug.getDebugLevel() & 0x800L) > 0) {
				long timeStampEnd = System.currentTimeMillis();
				System.out
						.println("CDE_InheritanceWizard: performFinish time: "
								+ (timeStampEnd - timeStampStart) + " ms.");
			}
		}
		return true;
	}

	/**
	 * Yields "com.elnerix.processorexpert.cde.ui.InheritanceWizard".
	 */
	public String getHelpContextID() {
		return "com.elnerix.processorexpert.cde.ui".concat(".")
				.concat("InheritanceWizard"); //$NON-NLS-1$
	}

	public InheritanceList getInhCompList() {
		return inhCompList;
	}

}
