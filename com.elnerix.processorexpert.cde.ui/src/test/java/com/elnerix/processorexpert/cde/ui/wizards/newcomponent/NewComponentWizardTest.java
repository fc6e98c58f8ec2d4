/*
 * Drives the New Component wizard through the workbench UI. The first test runs the wizard twice
 * from the menu command via runWizard: once for a software component, checking the files written
 * under the project and the model entry, then for a global interface, checking its file under
 * Beans. The second test opens the wizard directly on a project that already has a component and
 * checks canFinish and the page's messages as the name and component kind change. Both tests wait
 * for the component container to be initialised first.
 */
package com.elnerix.processorexpert.cde.ui.wizards.newcomponent;

import static com.elnerix.processorexpert.cde.ui.TestUtil.spinUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.ui.TestUtil;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditor;
import com.elnerix.processorexpert.cde.ui.model.Container;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

/**
 * The New Component wizard, opened from its menu command, creates a software component and a
 * global interface; its name rules and the licence refusal of RTOS keep Finish disabled.
 */
public class NewComponentWizardTest {
	/**
	 * Command id that runWizard executes to open the wizard.
	 */
	private static final String COMMAND = "com.elnerix.processorexpert.cde.ui.commands.AddComponentCommand"; //$NON-NLS-1$

	@Test
	public void menuCommandCreatesComponentAndInterface() throws Exception {
		assertTrue(Container.waitTillInited(false));
		runWizard(wizard -> {
			wizard.newProjectPage.comboProjectName.setText("Demo1Project"); //$NON-NLS-1$
			wizard.getContainer().showPage(wizard.newComponentPage);
			wizard.newComponentPage.textComponentName.setText("Demo1"); //$NON-NLS-1$
		});
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("Demo1Project"); //$NON-NLS-1$
		// Waits for the component editor to become active before walking the project's files.
		spinUntil(() -> TestUtil.page().getActiveEditor() instanceof ComponentEditor);
		Set<String> files;
		try (Stream<Path> walk = Files.walk(project.getLocation().toFile().toPath())) {
			// Only file names are kept, so a matching file in any subfolder of the project counts.
			files = walk.map(p -> p.getFileName().toString()).collect(Collectors.toSet());
		}
		assertTrue(files.containsAll(Set.of("Demo1.bean", "Demo1.drv", "Demo1.src", "Demo1Abstract.inc", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				"Demo1Settings.inc", "Demo1.tst", "Demo1.chg", "Demo1.html")), files.toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		assertTrue(Container.getComponent("Demo1Project.Demo1") != null); //$NON-NLS-1$

		TestUtil.page().closeAllEditors(false);
		runWizard(wizard -> {
			wizard.newProjectPage.comboProjectName.setText("Demo1Project"); //$NON-NLS-1$
			wizard.getContainer().showPage(wizard.newComponentPage);
			wizard.newComponentPage.textComponentName.setText("Demo1Api"); //$NON-NLS-1$
			// Switching to an interface is what makes the interface type page relevant for the
			// next steps.
			select(wizard.newComponentPage.radioSoftwareComponent, wizard.newComponentPage.radioInterfaceComponent);
			wizard.getContainer().showPage(wizard.newInterfaceTypePage);
			Control typePage = wizard.newInterfaceTypePage.getControl();
			select(TestUtil.find(typePage, Button.class, Messages.NewComponentInterfaceTypePage_radioLocalInterface),
					TestUtil.find(typePage, Button.class, Messages.NewComponentInterfaceTypePage_radioGlobalInterface));
		});
		// The global interface is expected as a .int file under the project's Beans folder.
		spinUntil(() -> project.getFile("Beans/Demo1Api.int").exists()); //$NON-NLS-1$
	}

	@Test
	public void nameRulesAndRtosLicenceKeepFinishDisabled() throws Exception {
		assertTrue(Container.waitTillInited(false));
		// Creates a component named Taken, so the last name in the loop below clashes with it.
		TestUtil.createComponent("NamesTrial", "Taken"); //$NON-NLS-1$ //$NON-NLS-2$
		NewComponentWizard wizard = new NewComponentWizard(ResourcesPlugin.getWorkspace().getRoot().getProject("NamesTrial")); //$NON-NLS-1$
		WizardDialog dialog = new WizardDialog(Display.getCurrent().getActiveShell(), wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
		try {
			NewComponentPage page = wizard.newComponentPage;
			// Each name must block Finish: an empty name, one with a space, the pe_ and PEx_
			// prefixes, and an existing component.
			for (String name : new String[] { "", "a b", "pe_Comp", "PEx_Comp", "Taken" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				page.textComponentName.setText(name);
				assertFalse(wizard.canFinish(), name);
			}
			// The message reflects the last name tried, Taken.
			assertEquals(Messages.NewComponentPage_ExistingComponentError, page.getMessage());
			page.textComponentName.setText("Free"); //$NON-NLS-1$
			assertTrue(wizard.canFinish());
			select(page.radioSoftwareComponent, page.radioRTOSComponent);
			assertFalse(wizard.canFinish());
			assertEquals(Messages.CDE_ERROR_MISSING_LICENSE, page.getErrorMessage());
			// No CPU radio button exists in this setup.
			assertTrue(page.radioCpuComponent == null);
		} finally {
			// Closing in finally keeps a failed assertion from leaving the non-blocking dialog
			// open.
			dialog.close();
		}
	}

	/**
	 * Runs the menu command, fills the wizard it opens and presses Finish.
	 */
	private static void runWizard(Consumer<NewComponentWizard> fill) throws Exception {
		// A one-element array, because the lambda cannot assign a captured local variable.
		boolean[] done = { false };
		TestUtil.answer(shell -> shell.getData() instanceof WizardDialog, shell -> {
			// The wizard is reached through the current page of the dialog stored in the shell's
			// data.
			fill.accept((NewComponentWizard) ((WizardDialog) shell.getData()).getCurrentPage().getWizard());
			TestUtil.press(shell, "Finish"); //$NON-NLS-1$
			done[0] = true;
		});
		TestUtil.execute(COMMAND, Map.of());
		// runWizard returns only after the callback has pressed Finish.
		spinUntil(() -> done[0]);
	}


	/**
	 * Moves a radio group's selection as a click does.
	 */
	private static void select(Button from, Button to) {
		from.setSelection(false);
		to.setSelection(true);
		// setSelection fires no Selection event, so listeners are notified by hand so that the
		// page revalidates.
		to.notifyListeners(SWT.Selection, null);
	}
}
