package com.elnerix.processorexpert.cde.ui.wizards.importComponent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elnerix.processorexpert.cde.ui.TestUtil;
import com.elnerix.processorexpert.cde.ui.commands.DeployCommand;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditor;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.util.FileUtils;
import com.elnerix.processorexpert.cde.ui.util.RepositoryUtils;
import com.elnerix.processorexpert.cde.ui.wizards.WizardWithPrefs;
import com.elnerix.processorexpert.cde.ui.wizards.newcomponent.NewProjectPage;
import com.processorexpert.configuration.repositories.ComponentRepositoriesConfiguration.RepositoryChangeType;
import com.processorexpert.core.PEApi;
import com.processorexpert.core.PEApplication;
import com.processorexpert.core.repositories.IComponentRepository;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

/**
 * A component (with a method and an event) and a global interface found in the repository are
 * imported through the import wizard into a new project: their files are copied there (the
 * component's Beans and Drivers files as in its own project) and the component opens in the
 * Component Editor. Finish stays disabled for a name the chosen project already holds. A
 * repository with a hyphen in its name is the one the wizard imports from when it is chosen.
 */
public class ImportComponentWizardTest {
	@Test
	public void importsComponentAndInterfaceIntoNewProject() throws Exception {
		Component component = TestUtil.createComponent("ImportSrc", "ImportComp"); //$NON-NLS-1$ //$NON-NLS-2$
		Component intf = Container.createNewComponent("IntfSrc", "ImportIntf", 6, false, "sw"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertTrue(intf.saveComponent());
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		page.closeAllEditors(false);
		IComponentRepository repository = RepositoryUtils.getRepositories().get(0);
		Files.createDirectories(Path.of(repository.getLocalPath(), "Beans")); //$NON-NLS-1$
		DeployCommand.writeComponentFiles(component, repository.getLocalPath(), FileUtils.getComponentFiles(component));
		Files.copy(intf.getProject().getFile("Beans/ImportIntf.int").getLocation().toFile().toPath(), //$NON-NLS-1$
				Path.of(repository.getLocalPath(), "Beans", "ImportIntf.int")); //$NON-NLS-1$ //$NON-NLS-2$
		RepositoryUtils.getRepositoryCenter().fireComponentChangeEvent(repository, RepositoryChangeType.SINGLE_NON_PROCESSOR_COMPONENT_ADDED, "ImportComp"); //$NON-NLS-1$

		importInto(component.getProject(), "ImportComp", false); //$NON-NLS-1$
		IProject target = ResourcesPlugin.getWorkspace().getRoot().getProject("ImportDest"); //$NON-NLS-1$
		Path folder = target.getLocation().toFile().toPath();
		assertTrue(Files.isRegularFile(folder.resolve("Drivers/Common/ImportCompAbstract.inc"))); //$NON-NLS-1$
		assertEquals(files(component.getProject().getLocation().toFile().toPath()), files(folder));
		spin(1000);
		ComponentEditor editor = (ComponentEditor) page.getActiveEditor();
		assertNotNull(editor);
		assertEquals(Container.getComponent(target, "ImportComp"), editor.getComponent()); //$NON-NLS-1$

		importInto(target, "Beans" + File.separator + "ImportIntf.int", true); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(Files.isRegularFile(folder.resolve("Beans/ImportIntf.int"))); //$NON-NLS-1$
		assertNotNull(Container.getComponent(target, "ImportIntf")); //$NON-NLS-1$
	}

	@Test
	public void choosesRepositoryWithHyphenInItsName() throws Exception {
		IComponentRepository repository = hyphenRepository();
		ImportComponentWizard wizard = new ImportComponentWizard();
		WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
		try {
			Combo combo = TestUtil.controls(wizard.getPages()[0].getControl(), Combo.class).get(0);
			combo.select(combo.indexOf(repository.getName() + " - " + repository.getURL())); //$NON-NLS-1$
			combo.notifyListeners(SWT.Modify, null);
			assertEquals(repository, wizard.getPreferences().get(WizardWithPrefs.REPOSITORY_NAME_PREFERENCE));
		} finally {
			dialog.close();
		}
	}

	/**
	 * Adds the repository "Lib-Two" beside the first one for the session (the one already added
	 * when it is known).
	 */
	public static IComponentRepository hyphenRepository() {
		File folder = new File(new File(RepositoryUtils.getRepositories().get(0).getLocalPath()).getParentFile(), "Lib-Two"); //$NON-NLS-1$
		return ((PEApplication) PEApi.getPEApplicationNonNull()).addRepository(folder.getPath());
	}

	/**
	 * Imports the repository's component or interface (listed on its tab) through the wizard, first
	 * choosing the project that already holds the component, then the new project ImportDest.
	 */
	private static void importInto(IProject project, String name, boolean isInterface) throws Exception {
		ImportComponentWizard wizard = new ImportComponentWizard(project);
		WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
		try {
			NewProjectPage projectPage = (NewProjectPage) wizard.getPages()[0];
			SelectComponentPage selectPage = (SelectComponentPage) wizard.getPages()[1];
			projectPage.comboProjectName.setText("ImportSrc"); //$NON-NLS-1$
			dialog.showPage(selectPage);
			Table table = TestUtil.find(selectPage.getControl(), Table.class, null);
			if (isInterface) {
				CTabFolder tabs = TestUtil.find(selectPage.getControl(), CTabFolder.class, null);
				tabs.setSelection(tabs.getItemCount() - 1);
				tabs.notifyListeners(SWT.Selection, null);
			}
			long end = System.currentTimeMillis() + 10000;
			while (System.currentTimeMillis() < end && !select(table, name)) {
				spin(100);
			}
			assertEquals(name, selectPage.getSelection());
			assertEquals(isInterface, wizard.canFinish());
			projectPage.comboProjectName.setText("ImportDest"); //$NON-NLS-1$
			assertTrue(wizard.canFinish());
			assertTrue(wizard.performFinish());
		} finally {
			dialog.close();
		}
	}

	/**
	 * Returns the paths of the files below the project's Beans and Drivers folders.
	 */
	private static Set<Path> files(Path project) throws Exception {
		Set<Path> files = new TreeSet<>();
		for (String folder : new String[] { "Beans", "Drivers" }) { //$NON-NLS-1$ //$NON-NLS-2$
			try (Stream<Path> found = Files.walk(project.resolve(folder))) {
				found.filter(Files::isRegularFile).forEach(file -> files.add(project.relativize(file)));
			}
		}
		return files;
	}

	private static boolean select(Table table, String name) {
		for (TableItem item : table.getItems()) {
			if (item.getText().equals(name)) {
				table.setSelection(item);
				return true;
			}
		}
		return false;
	}


	private static void spin(long millis) throws InterruptedException {
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				Thread.sleep(10);
			}
		}
	}
}
