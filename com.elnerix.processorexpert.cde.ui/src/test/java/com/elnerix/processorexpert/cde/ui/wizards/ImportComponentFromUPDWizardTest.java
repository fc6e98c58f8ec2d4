/*
 * Builds update packages by hand from saved components, deletes the projects and their components
 * from the container, then drives the import wizard by calling its page's private displayFiles
 * method, as Browse would, and finishing. The first test also feeds a plain text file, then checks
 * that the project is recreated, loads and gains no file outside the workspace; the second feeds
 * two packages into one tree and compares each imported bean with the bytes saved before deletion.
 */
package com.elnerix.processorexpert.cde.ui.wizards;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.ui.TestUtil;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.processorexpert.packages.Package;
import com.processorexpert.packages.UpdatePackage;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Tree;
import org.junit.jupiter.api.Test;

/**
 * The package import wizard refuses a file that is no update package; given the update package
 * of a component whose project is gone, it creates the project with the component's files, which
 * loads, and skips an entry whose path leads out of the workspace.
 */
public class ImportComponentFromUPDWizardTest {

	@Test
	public void importsUpdatePackageIntoNewProject() throws Exception {
		assertTrue(Container.waitTillInited(false));
		Component component = Container.createNewComponent("Upd13", "Upd13", 3, false, "sw"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertTrue(component.saveComponent());
		TestUtil.page().closeAllEditors(false);
		IProject project = component.getProject();
		Path folder = Files.createTempDirectory("upd"); //$NON-NLS-1$
		Path root = project.getLocation().toFile().toPath();
		// For a project at W/Upd13, two parents up is W's parent, the same place the entry
		// "../../Upd13Outside.txt" points at relative to the project root.
		Path outside = root.getParent().getParent().resolve("Upd13Outside.txt"); //$NON-NLS-1$
		// the package as the export writes it: project-relative names, plus one leading outside
		Package pkg = new Package(true, folder.resolve("upd.pak").toString(), ""); //$NON-NLS-1$ //$NON-NLS-2$
		try (Stream<Path> files = Files.walk(root)) {
			// The cast to Iterable lets a for-each walk the stream, which the try-with-resources
			// closes afterwards.
			for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				String name = root.relativize(file).toString();
				// Only the Beans and Drivers folders are packed, with project-relative names such
				// as Beans/Upd13/Upd13.bean.
				if (name.startsWith("Beans") || name.startsWith("Drivers")) { //$NON-NLS-1$ //$NON-NLS-2$
					pkg.addFile(name, Files.readAllBytes(file));
				}
			}
		}
		pkg.addFile("../../Upd13Outside.txt", "outside".getBytes()); //$NON-NLS-1$ //$NON-NLS-2$
		UpdatePackage update = new UpdatePackage();
		// This description is what the page must show in its comment field.
		update.setDescription("Upd13 package".getBytes()); //$NON-NLS-1$
		try (OutputStream out = Files.newOutputStream(folder.resolve("Upd13.PEupd")); //$NON-NLS-1$
				InputStream pak = Files.newInputStream(folder.resolve("upd.pak")); //$NON-NLS-1$
				InputStream index = Files.newInputStream(folder.resolve("upd.pak.Index"))) { //$NON-NLS-1$
			update.compress(out, pak, index);
		}
		// A .PEupd name holding plain text, used to check that the page rejects a file by its
		// content, not by its extension.
		Files.writeString(folder.resolve("notes.PEupd"), "no package"); //$NON-NLS-1$ //$NON-NLS-2$
		// Deleting with its contents and removing the container's entries leaves no trace of the
		// project, so the import has to create it again.
		project.delete(true, true, null);
		Container.removeProjectComponents("Upd13"); //$NON-NLS-1$

		ImportComponentFromUPDWizard wizard = new ImportComponentFromUPDWizard();
		WizardDialog dialog = new WizardDialog(Display.getCurrent().getActiveShell(), wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
		TestUtil.spin();
		try {
			ImportComponentFromUPDPage page = wizard.importPage;
			// The page's tree and displayFiles are private, so they are reached through
			// reflection.
			Field treeField = ImportComponentFromUPDPage.class.getDeclaredField("tree"); //$NON-NLS-1$
			treeField.setAccessible(true);
			Tree tree = (Tree) treeField.get(page);
			// what the page's Browse button does with each chosen file
			Method display = ImportComponentFromUPDPage.class.getDeclaredMethod("displayFiles", Tree.class, String.class); //$NON-NLS-1$
			display.setAccessible(true);
			display.invoke(page, tree, folder.resolve("notes.PEupd").toString()); //$NON-NLS-1$
			assertEquals(Messages.ImportComponentFromUPDPage_Corruptedlblerror, page.getMessage());
			assertFalse(wizard.canFinish());

			display.invoke(page, tree, folder.resolve("Upd13.PEupd").toString()); //$NON-NLS-1$
			assertEquals("Upd13 package", page.txtComment.getText()); //$NON-NLS-1$
			assertEquals("Upd13", tree.getItem(0).getText()); //$NON-NLS-1$
			assertTrue(wizard.canFinish());
			assertTrue(wizard.performFinish());
		} finally {
			dialog.close();
		}
		IProject imported = ResourcesPlugin.getWorkspace().getRoot().getProject("Upd13"); //$NON-NLS-1$
		assertTrue(imported.isOpen());
		assertTrue(imported.getFile("Beans/Upd13/Upd13.bean").exists()); //$NON-NLS-1$
		assertTrue(imported.getFile("Drivers/sw/Upd13.drv").exists()); //$NON-NLS-1$
		// The entry leading two levels up was not written.
		assertFalse(Files.exists(outside));
		// The recreated project is loaded and must yield the component.
		Container.loadProject(imported, null);
		assertNotNull(Container.getComponent(imported, "Upd13")); //$NON-NLS-1$
	}

	/**
	 * Two packages chosen together in the Browse dialog each give one component, which gets the
	 * files of its own package.
	 */
	@Test
	public void importsTwoPackagesChosenTogether() throws Exception {
		assertTrue(Container.waitTillInited(false));
		Path folder = Files.createTempDirectory("upd"); //$NON-NLS-1$
		List<String> names = List.of("Two31", "Two32"); //$NON-NLS-1$ //$NON-NLS-2$
		// The saved bean bytes are kept before the projects are deleted, to compare with what the
		// import writes.
		byte[][] beans = new byte[2][];
		for (int i = 0; i < 2; i++) {
			String name = names.get(i);
			Component component = Container.createNewComponent(name, name, 3, false, "sw"); //$NON-NLS-1$
			assertTrue(component.saveComponent());
			TestUtil.page().closeAllEditors(false);
			Path bean = component.getProject().getLocation().toFile().toPath().resolve("Beans/" + name + "/" + name + ".bean"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			beans[i] = Files.readAllBytes(bean);
			Package pkg = new Package(true, folder.resolve(name + ".pak").toString(), ""); //$NON-NLS-1$ //$NON-NLS-2$
			// Each package holds only its component's bean.
			pkg.addFile("Beans/" + name + "/" + name + ".bean", beans[i]); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			try (OutputStream out = Files.newOutputStream(folder.resolve(name + ".PEupd")); //$NON-NLS-1$
					InputStream pak = Files.newInputStream(folder.resolve(name + ".pak")); //$NON-NLS-1$
					InputStream index = Files.newInputStream(folder.resolve(name + ".pak.Index"))) { //$NON-NLS-1$
				new UpdatePackage().compress(out, pak, index);
			}
			component.getProject().delete(true, true, null);
			Container.removeProjectComponents(name);
		}

		ImportComponentFromUPDWizard wizard = new ImportComponentFromUPDWizard();
		WizardDialog dialog = new WizardDialog(Display.getCurrent().getActiveShell(), wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
		TestUtil.spin();
		try {
			Field treeField = ImportComponentFromUPDPage.class.getDeclaredField("tree"); //$NON-NLS-1$
			treeField.setAccessible(true);
			Tree tree = (Tree) treeField.get(wizard.importPage);
			Method display = ImportComponentFromUPDPage.class.getDeclaredMethod("displayFiles", Tree.class, String.class); //$NON-NLS-1$
			display.setAccessible(true);
			for (String name : names) {
				// Both files go into the same tree, one item each, so the count below checks that
				// the second does not replace the first.
				display.invoke(wizard.importPage, tree, folder.resolve(name + ".PEupd").toString()); //$NON-NLS-1$
			}
			assertEquals(2, tree.getItemCount());
			assertTrue(wizard.performFinish());
		} finally {
			dialog.close();
		}
		for (int i = 0; i < 2; i++) {
			String name = names.get(i);
			IProject imported = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
			assertTrue(imported.isOpen(), name);
			// Byte equality per index shows each project got its own package's bean, not the
			// other's.
			assertArrayEquals(beans[i], imported.getFile("Beans/" + name + "/" + name + ".bean").getContents().readAllBytes()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}
}
