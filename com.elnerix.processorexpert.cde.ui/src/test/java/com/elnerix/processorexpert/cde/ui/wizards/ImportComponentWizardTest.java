/*
 * Saves a new component in its own project, copies that project's Beans and Drivers trees into a
 * temporary folder, and then walks the older import wizard from the project name through the
 * import choice to the directory page. It hands the wizard the copied bean file directly and
 * finishes. The checks then look for the new project Imported13, its bean and driver files, and
 * the component loaded into the container there.
 */
package com.elnerix.processorexpert.cde.ui.wizards;

import static com.elnerix.processorexpert.cde.ui.TestUtil.click;
import static com.elnerix.processorexpert.cde.ui.TestUtil.find;
import static com.elnerix.processorexpert.cde.ui.TestUtil.spinUntil;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elnerix.processorexpert.cde.ui.TestUtil;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

/**
 * The older import wizard ("Browse for Folder") copies a component kept in a folder outside the
 * workspace into a new project and loads it there.
 */
public class ImportComponentWizardTest {

	@Test
	public void importsComponentFromFolder() throws Exception {
		// Components can only be created once the container has finished starting; the assertion
		// fails if it is still not ready when the wait ends.
		assertTrue(Container.waitTillInited(false));
		Component source = Container.createNewComponent("Lib13", "Lib13", 3, false, "sw"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertTrue(source.saveComponent());
		TestUtil.page().closeAllEditors(false);
		Path library = Files.createTempDirectory("library"); //$NON-NLS-1$
		Path project = source.getProject().getLocation().toFile().toPath();
		for (String folder : new String[] { "Beans", "Drivers" }) { //$NON-NLS-1$ //$NON-NLS-2$
			// Files.walk lists each folder before its contents, so the copy creates a folder
			// (empty) before any file inside it is copied there.
			try (Stream<Path> files = Files.walk(project.resolve(folder))) {
				for (Path file : (Iterable<Path>) files::iterator) {
					// Relativizing against the project keeps the Beans/... and Drivers/... layout,
					// so the temporary folder mirrors the project.
					Files.copy(file, library.resolve(project.relativize(file).toString()));
				}
			}
		}

		ImportComponentWizard wizard = new ImportComponentWizard();
		WizardDialog dialog = new WizardDialog(Display.getCurrent().getActiveShell(), wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
		// The dialog opens without blocking; spinning lets its pages build before their widgets
		// are touched.
		TestUtil.spin();
		try {
			wizard.newProjectPage.textProjectName.setText("Imported13"); //$NON-NLS-1$
			dialog.showPage(wizard.importPage);
			click(find(wizard.importPage.getControl(), Button.class, "Select from Components Library")); //$NON-NLS-1$
			click(find(wizard.importPage.getControl(), Button.class, "Browse for Folder")); //$NON-NLS-1$
			// Choosing the library route and then Browse for Folder must make the directory page
			// the next one.
			assertTrue(wizard.importPage.getNextPage() == wizard.selectFromDirectoryPage);
			dialog.showPage(wizard.selectFromDirectoryPage);
			// what the page's Browse button does with the chosen bean file
			wizard.setBeanFile(library.resolve("Beans/Lib13/Lib13.bean").toFile()); //$NON-NLS-1$
			// Set directly here rather than through the page's own reading of the bean.
			wizard.importPage.beanLoaded = true;
			assertTrue(wizard.canFinish());
			assertTrue(wizard.performFinish());
		} finally {
			// Closing in finally keeps a failed assertion from leaving the non-blocking dialog
			// open for later tests.
			dialog.close();
		}
		IProject imported = ResourcesPlugin.getWorkspace().getRoot().getProject("Imported13"); //$NON-NLS-1$
		assertTrue(imported.getFile("Beans/Lib13/Lib13.bean").exists()); //$NON-NLS-1$
		assertTrue(imported.getFile("Drivers/sw/Lib13.drv").exists()); //$NON-NLS-1$
		// The component reaches the container after finish through the UI event loop, so the test
		// polls for it.
		spinUntil(() -> Container.getComponent(imported, "Lib13") != null); //$NON-NLS-1$
		TestUtil.page().closeAllEditors(false);
	}
}
