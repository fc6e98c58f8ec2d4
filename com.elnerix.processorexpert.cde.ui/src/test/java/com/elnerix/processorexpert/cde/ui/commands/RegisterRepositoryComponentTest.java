/*
 * Drives the register-on-interface wizard through its controls in two tests. The first test
 * deploys two repository components and gives a new interface one method with a "Value" parameter.
 * It saves the interface and runs the register command from its registered-on-interface node. A
 * dialog handler then picks each candidate: the one lacking the method must disable Finish and
 * show a mismatch label, and only the matching one may reach the saved .int file. The second test
 * opens the wizard directly, picks a repository with a hyphen in its name from the combo and
 * checks that the wizard reports that repository.
 */
package com.elnerix.processorexpert.cde.ui.commands;

import static com.elnerix.processorexpert.cde.ui.TestUtil.execute;
import static com.elnerix.processorexpert.cde.ui.TestUtil.spin;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.ui.CDEApplication;
import com.elnerix.processorexpert.cde.ui.TestUtil;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditor;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories.AddElements;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.Method;
import com.elnerix.processorexpert.cde.ui.model.Parameter;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.elnerix.processorexpert.cde.ui.wizards.importComponent.ImportComponentWizardTest;
import com.elnerix.processorexpert.cde.ui.wizards.inheritance.InheritanceWizardTest;
import com.elnerix.processorexpert.cde.ui.wizards.registercomponents.RegisterCompInterfaceWizard;
import com.processorexpert.core.inspector.items.TMthdParam;
import com.processorexpert.core.repositories.IComponentRepository;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * Registering repository components on an interface that has a method: the component whose
 * public methods include it is registered, the one without it is refused. Choosing a repository
 * with a hyphen in its name lists that repository's components.
 */
public class RegisterRepositoryComponentTest {
	@Test
	public void registersMatchingRepositoryComponentAndRefusesOneLackingTheMethod() throws Exception {
		InheritanceWizardTest.deployed("MatchProject", "Match1"); //$NON-NLS-1$ //$NON-NLS-2$
		Component lacking = Container.createNewComponent("LackProject", "Lack1", 3, false, "sw"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		spin();
		// Editors left open by creating Lack1 are closed without saving before it is deployed.
		TestUtil.page().closeAllEditors(false);
		InheritanceWizardTest.deploy(lacking);
		Component intf = Container.createNewComponent("MatchIntProject", "Beans" + File.separator + "IMatch.int", 6, null, false, false); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		ComponentEditor editor = EditingCommandsTest.open(intf);
		// intf is rebound to the editor's component, so the edits and the saveComponent call below
		// act on the model the editor shows.
		intf = editor.getComponent();
		// the interface's method is the candidate's: "Method" with the parameter "Value"
		IFeatureBase methods = intf.getChildren().get(EModelType.METHODS);
		AddElements.INSTANCE.add(methods, false, false, null);
		// Taking the first child assumes that the method just added is the only one in the new
		// interface.
		Method method = (Method) methods.getChildren().values().iterator().next();
		TMthdParam item = new TMthdParam();
		item.setName("Value"); //$NON-NLS-1$
		method.add(new Parameter(method, item));
		assertTrue(intf.saveComponent());
		// The workspace file is resolved to a local java.io.File so that it can be read back with
		// Files after registration.
		File file = intf.getProject().getFile("Beans/IMatch.int").getLocation().toFile(); //$NON-NLS-1$

		// The register command acts on the tree selection, so the registered-on-interface node
		// must be selected before it runs.
		EditingCommandsTest.select(editor, intf.getChildren().get(EModelType.REGISTERED_ON_INTERFACE));
		// A one-element array lets the dialog handler's lambda report its result.
		boolean[] lackingRefused = { false };
		// The started flag is set only for the command run and is cleared in finally, so a failing
		// run does not leave it set.
		CDEApplication.setStarted(true);
		try {
			// The handler runs when a shell with the wizard's title opens, which happens inside
			// the execute call below.
			TestUtil.answer(Messages.RegisterCompInterfaceWizard_Title, shell -> {
				choose(shell, "Lack1"); //$NON-NLS-1$
				// Refused means both conditions: Finish is disabled and a label starts with the
				// mismatch text for Lack1.
				lackingRefused[0] = !TestUtil.find(shell, Button.class, "Finish").isEnabled() //$NON-NLS-1$
						&& TestUtil.controls(shell, Label.class).stream().anyMatch(l -> l.getText().startsWith("Methods and/or events in Lack1 do not match")); //$NON-NLS-1$
				choose(shell, "Match1"); //$NON-NLS-1$
				// Cancel is pressed when Finish stays disabled, so the dialog still closes and the
				// failure shows up in the file assertions.
				TestUtil.press(shell, TestUtil.find(shell, Button.class, "Finish").isEnabled() ? "Finish" : "Cancel"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			});
			// The "true" value of this parameter chooses registering, not unregistering.
			execute("com.elnerix.processorexpert.cde.ui.commands.ReqisterUnregisterCommand", Map.of("ReqisterUnregister", "true")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			spin();
		} finally {
			CDEApplication.setStarted(false);
		}
		assertTrue(lackingRefused[0]);
		// The interface file is read after the command ends: Match1 must appear in it and Lack1
		// must not.
		String written = Files.readString(file.toPath());
		assertTrue(written.contains("Match1"), written); //$NON-NLS-1$
		assertFalse(written.contains("Lack1"), written); //$NON-NLS-1$
		TestUtil.page().closeAllEditors(false);
	}

	@Test
	public void choosesRepositoryWithHyphenInItsName() throws Exception {
		IComponentRepository repository = ImportComponentWizardTest.hyphenRepository();
		Component intf = Container.createNewComponent("HyphenIntProject", "Beans" + File.separator + "IHyphen.int", 6, null, false, false); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		RegisterCompInterfaceWizard wizard = new RegisterCompInterfaceWizard(intf, RegisterCompInterfaceWizard.REGISTER_COMPONENT);
		WizardDialog dialog = new WizardDialog(TestUtil.page().getWorkbenchWindow().getShell(), wizard);
		// Without blocking, open returns at once and the test can work on the dialog's controls
		// while it is shown.
		dialog.setBlockOnOpen(false);
		dialog.open();
		try {
			Combo combo = TestUtil.find(dialog.getShell(), Combo.class, null);
			// Combo entries read "name - URL", so a hyphen in the name sits beside the " - "
			// separator; if the entry is missing, indexOf gives -1, select ignores it, and the
			// assertion fails.
			combo.select(combo.indexOf(repository.getName() + " - " + repository.getURL())); //$NON-NLS-1$
			// A programmatic select fires no event, so Selection is sent by hand for the wizard to
			// update its repository.
			combo.notifyListeners(SWT.Selection, null);
			assertEquals(repository, wizard.getRepository());
		} finally {
			// The dialog is closed even if the assertion fails, so it does not stay open over
			// later tests.
			dialog.close();
		}
	}

	private static void choose(Shell shell, String name) {
		// Picks the only List in the shell; setSelection fires no event either, so Selection is
		// sent afterwards.
		List list = TestUtil.find(shell, List.class, null);
		list.setSelection(list.indexOf(name));
		list.notifyListeners(SWT.Selection, null);
	}
}
