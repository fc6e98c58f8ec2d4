package com.elnerix.processorexpert.cde.ui.wizards;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.ui.TestUtil;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.processorexpert.packages.Package;
import com.processorexpert.packages.UpdatePackage;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

/**
 * Two components, each in its own project, exported through the export wizard to an update
 * package (.PEupd) and to a ZIP package (.pez): both hold the files of both components and the
 * file added under "Additional files" under their project-relative paths, and the update package
 * keeps the package comment as its description.
 */
public class ExportComponentWizardTest {
	private static final String BEAN = "Beans" + File.separator + "Demo2" + File.separator + "Demo2.bean"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	private static final String DRIVER = "Drivers" + File.separator + "sw" + File.separator + "Demo3.drv"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	private static final String NOTES = "notes.txt"; //$NON-NLS-1$

	@Test
	public void exportsComponentsToUpdateAndZipPackages() throws Exception {
		assertTrue(Container.waitTillInited(false));
		Component first = Container.createNewComponent("Demo2", "Demo2", 3, false, "sw"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertTrue(first.saveComponent());
		Component second = Container.createNewComponent("Demo3", "Demo3", 3, false, "sw"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertTrue(second.saveComponent());
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
		second.getProject().getFile(NOTES).create(new ByteArrayInputStream("notes".getBytes()), true, null); //$NON-NLS-1$
		List<Component> components = List.of(first, second);
		Path folder = Files.createTempDirectory("export"); //$NON-NLS-1$

		assertTrue(export(components, folder.resolve("demo.PEupd"))); //$NON-NLS-1$
		UpdatePackage update = new UpdatePackage();
		try (InputStream in = Files.newInputStream(folder.resolve("demo.PEupd"))) { //$NON-NLS-1$
			update.decompress(in, folder.resolve("read.pak").toString()); //$NON-NLS-1$
		}
		String comment = new String(update.getDescription());
		assertTrue(comment.startsWith("Package from component(s):\nDemo2.Demo2 version 01.000\nDemo3.Demo3 version"), comment); //$NON-NLS-1$
		Package pkg = new Package(folder.resolve("read.pak").toString(), ""); //$NON-NLS-1$ //$NON-NLS-2$
		Set<String> packed = pkg.getAllFiles(null);
		assertTrue(packed.contains(BEAN) && packed.contains(DRIVER) && packed.contains(NOTES), packed.toString());
		assertArrayEquals(Files.readAllBytes(first.getProject().getFile(BEAN).getLocation().toFile().toPath()), pkg.getFile(BEAN));
		// the package's working files are removed
		assertEquals(Set.of("demo.PEupd", "read.pak"), names(folder)); //$NON-NLS-1$ //$NON-NLS-2$

		assertTrue(export(components, folder.resolve("demo.pez"))); //$NON-NLS-1$
		Set<String> zipped = new TreeSet<>();
		try (ZipFile zip = new ZipFile(folder.resolve("demo.pez").toFile())) { //$NON-NLS-1$
			for (ZipEntry entry : Collections.list(zip.entries())) {
				zipped.add(entry.getName());
			}
			assertArrayEquals(pkg.getFile(DRIVER), zip.getInputStream(zip.getEntry(DRIVER)).readAllBytes());
		}
		assertEquals(packed, zipped);

		// a package whose folder is a file cannot be written, and the wizard stays open
		assertFalse(export(components, folder.resolve("demo.PEupd").resolve("demo.pez"))); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(Files.isRegularFile(folder.resolve("demo.PEupd"))); //$NON-NLS-1$
	}

	/**
	 * Exports the components through the wizard to the package file and tells whether the wizard
	 * finished; a wizard that does not finish shows why on its page.
	 */
	private static boolean export(List<Component> components, Path target) {
		ExportComponentWizard wizard = new ExportComponentWizard(new ArrayList<>(components));
		WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
		while (dialog.getShell().getDisplay().readAndDispatch()) {
			// the wizard shows its pages once the events are handled
		}
		try {
			// the given components are listed on the first page; selected, they go to the next
			Button selectAll = TestUtil.find(wizard.componentsListPage.getControl(), Button.class, Messages.ExportListOfComponentsPage_check);
			selectAll.setSelection(true);
			selectAll.notifyListeners(SWT.Selection, null);
			assertTrue(wizard.componentsListPage.canFlipToNextPage());
			dialog.showPage(wizard.exportPage);
			wizard.exportPage.txtPackageName.setText(target.toString());
			// the user adds a project file under "Additional files"
			TestUtil.answer("Choose a file", shell -> { //$NON-NLS-1$
				Tree tree = TestUtil.find(shell, Tree.class, null);
				for (TreeItem item : tree.getItems()) {
					if (NOTES.equals(item.getText())) {
						tree.setSelection(item);
					}
				}
				TestUtil.press(shell, IDialogConstants.OK_LABEL);
			});
			TestUtil.press(wizard.exportPage.getControl(), Messages.CDE_ADDFILE);
			assertTrue(wizard.canFinish());
			boolean finished = wizard.performFinish();
			assertEquals(finished, wizard.exportPage.getErrorMessage() == null);
			return finished;
		} finally {
			dialog.close();
		}
	}


	private static Set<String> names(Path folder) throws Exception {
		Set<String> names = new TreeSet<>();
		try (var files = Files.list(folder)) {
			files.forEach(file -> names.add(file.getFileName().toString()));
		}
		return names;
	}
}
