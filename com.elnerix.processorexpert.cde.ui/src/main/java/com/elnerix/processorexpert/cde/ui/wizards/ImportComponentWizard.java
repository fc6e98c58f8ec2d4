/*
 * Imports a component into a project, either from a file on disk or from the component library.
 * addPages builds the pages according to the Container's environment state, or shows an error and
 * adds no pages when a prerequisite is missing. canFinish reads the project name and the candidate
 * component name, refuses a name already used in the project, and then defers to the import page's
 * beanLoaded flag. performFinish hands the work to importPage.importMethod(). The bean file read
 * by canFinish is supplied from outside through setBeanFile.
 */
package com.elnerix.processorexpert.cde.ui.wizards;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.processorexpert.configuration.debug.PEDebug;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbench;

public class ImportComponentWizard extends WizardWithPrefs implements INewCDEWizard {
	private IProject project;

	private File beanFile;

	NewProjectPage newProjectPage;

	ImportComponentPage importPage;

	SelectFromDirectoryPage selectFromDirectoryPage;

	SelectFromComponentLibraryPage selectFromComponentLibraryPage;

	/**
	 * Static, so the flag is shared by every instance of the wizard and changed only through
	 * setLinked.
	 */
	public static boolean isLinked = false;

	public ImportComponentWizard() {
	}

	/**
	 * Opens the wizard on the component's project; with a project set, addPages skips the
	 * new-project page.
	 */
	public ImportComponentWizard(Component component) {
		this(component.getProject());
	}

	public ImportComponentWizard(IProject project) {
		this();
		this.project = project;
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	@Override
	public void addPages() {
		// On successful initialisation both the import page and the library page are registered as
		// listeners; the fallback branch below adds the same pages without registering them.
		if (Container.waitTillInited(false)) {
			setWindowTitle(Messages.ImportComponentWizard_Title);

			// No project was given, so the user must name one; canFinish then reads the name from
			// this page's text field.
			if (project == null) {
				newProjectPage = new NewProjectPage(true);
				addPage(newProjectPage);
			}

			importPage = new ImportComponentPage();
			addPage(importPage);
			registerListener(importPage);

			selectFromDirectoryPage = new SelectFromDirectoryPage();
			addPage(selectFromDirectoryPage);

			selectFromComponentLibraryPage = new SelectFromComponentLibraryPage(
					project);
			addPage(selectFromComponentLibraryPage);
			registerListener(selectFromComponentLibraryPage);

			// Runs after the dialog has been built, and only when the new-project page exists and
			// has a shell: it shows that shell and enables the controls under the import page's
			// parent composite.
			Display.getDefault().asyncExec(new Runnable() {

				@Override
				public void run() {

					if (newProjectPage != null && newProjectPage.getShell() != null) {
						newProjectPage.getShell().setVisible(true);
						WizardUtils.setEnableStateControlsInComposite(
								importPage.getControl().getParent(), true);
					}
				}
			});
		} else if (Container.licenseFound && Container.configPathFound
				&& Container.featureXMLfound) {
			// Initialisation did not report success, but the license, config path and feature XML
			// flags are all set, so the same pages are built without listener registration.
			setWindowTitle(Messages.ImportComponentWizard_Title);

			if (project == null) {
				newProjectPage = new NewProjectPage(true);
				addPage(newProjectPage);
			}

			importPage = new ImportComponentPage();
			addPage(importPage);

			selectFromDirectoryPage = new SelectFromDirectoryPage();
			addPage(selectFromDirectoryPage);

			selectFromComponentLibraryPage = new SelectFromComponentLibraryPage(
					project);
			addPage(selectFromComponentLibraryPage);
		} else if (!Container.licenseFound) {
			// The checks run in order, so only the first missing prerequisite is reported, and no
			// pages are added.
			Container.showMessage(Messages.CDE_ERROR_MISSING_LICENSE,
					Messages.CDE_ERROR_INITIALIZE_CDEENV, 1);
		} else if (!Container.configPathFound) {
			Container.showMessage(Messages.CDE_ERROR_MISSING_CONFIGFOLDER,
					Messages.CDE_ERROR_INITIALIZE_CDEENV, 1);
		} else if (!Container.featureXMLfound) {
			Container.showMessage(Container.getFeatureErrorMsg(),
					Messages.CDE_ERROR_INITIALIZE_CDEENV, 1);
		}
	}
		
	@Override
	public boolean canFinish() {

		// Finishing is never allowed while the new-project page or the import page is showing.
		if (!getContainer().getCurrentPage().equals(newProjectPage)
				&& !getContainer().getCurrentPage().equals(importPage)) {
			String componentName = "";
			String projectName;
			// The project name comes from the given project when there is no new-project page, and
			// otherwise from the text the user typed.
			if (newProjectPage == null && this.getProject() != null) {
				projectName = this.getProject().getName();
			} else {
				projectName = newProjectPage.textProjectName.getText();
			}

			if (getContainer().getCurrentPage().equals(
					selectFromComponentLibraryPage)) {
				if (selectFromComponentLibraryPage != null
						&& selectFromComponentLibraryPage.table != null) {
					TableItem[] tableItem = selectFromComponentLibraryPage.table
							.getSelection();
					if (tableItem.length > 0) {
						componentName = selectFromComponentLibraryPage.table
								.getSelection()[0].getText();
						// Keeps the last segment of the selected entry and then the part before
						// the first dot. For example, if the entry splits into "dir" and
						// "Foo.bean", componentName becomes "Foo".
						String[] segments = Container
								.splitStringPath(componentName);
						if (segments.length > 1) {
							componentName = segments[segments.length - 1];
						}
						segments = componentName.split("\\.");
						if (segments.length > 1) {
							componentName = segments[0];
						}

						// Components are looked up as "project.component". For example, project
						// "P" and component "Foo" give "P.Foo"; a hit blocks finishing and shows
						// the error on the library page.
						if (!"".equals(componentName)
								&& Container.getComponent(projectName + "."
										+ componentName) != null) {
							getSelectFromLibraryPage()
									.setMessage(
											"Component with this name already exists in the project.", //$NON-NLS-1$
											IMessageProvider.ERROR);
							return false;
						}
					}
				}
			} else {
				File curBeanFile = getBeanFile();

				if (curBeanFile != null) {
					// "Foo.bean" gives "Foo". A name such as ".bean" gives an empty first segment,
					// and the clash check below is then skipped.
					componentName = curBeanFile.getName().split("\\.")[0]; //$NON-NLS-1$
					if (!"".equals(componentName)
							&& Container.getComponent(projectName + "."
									+ componentName) != null) {
						getSelectFromDirectoryPage()
								.setMessage(
										"Component with this name already exists in the project.", //$NON-NLS-1$
										IMessageProvider.ERROR);
						return false;
					}
				}
			}

			// With no clash, finish depends only on whether the import page has loaded the bean.
			if (getContainer().getCurrentPage().equals(
					selectFromComponentLibraryPage)
					|| getContainer().getCurrentPage().equals(
							selectFromDirectoryPage))
				return getImportPage().beanLoaded;

		}
		return false;
	}

	@Override
	public boolean performFinish() {
		long timeStampStart = System.currentTimeMillis();
		// Pages are compared by reference. The library page also needs the license and config path
		// flags; otherwise nothing is imported, yet true is still returned.
		if (getContainer().getCurrentPage() == selectFromDirectoryPage
				|| (getContainer().getCurrentPage() == selectFromComponentLibraryPage && Container.licenseFound && Container.configPathFound)) {
			importPage.importMethod();
		}
		// Bit 0x800 of the debug level turns on timing output to standard out.
		if ((PEDebug.getDebugLevel() & 0x800L) > 0L) {
			long timeStampEnd = System.currentTimeMillis();
			System.out.println("CDE_ImportComponentWizard: performFinish time: "
					+ (timeStampEnd - timeStampStart) + " ms.");
		}

		return true;
	}

	public IProject getProject() {
		return project;
	}

	public File getBeanFile() {
		return beanFile;
	}

	public void setBeanFile(File beanFile) {
		this.beanFile = beanFile;
	}

	public static void setLinked(boolean isLinked) {
		ImportComponentWizard.isLinked = isLinked;
	}

	public ImportComponentPage getImportPage() {
		return importPage;
	}

	public SelectFromDirectoryPage getSelectFromDirectoryPage() {
		return selectFromDirectoryPage;
	}

	public SelectFromComponentLibraryPage getSelectFromLibraryPage() {
		return selectFromComponentLibraryPage;
	}

	@Override
	public String getHelpContextID() {
		// Produces "com.elnerix.processorexpert.cde.ui.ImportComponentWizard".
		return "com.elnerix.processorexpert.cde.ui".concat(".")
				.concat("ImportComponentWizard");
	}
}
