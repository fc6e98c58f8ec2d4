/*
 * This test deploys a repository component Reg1 and creates an interface IDemo.int in another
 * project. It opens the interface and runs three steps: register Reg1, add one of Reg1's methods,
 * then unregister Reg1. Each step selects a node in the editor, sets up an answer for the wizard,
 * and then executes the command that opens that wizard. After registering and after unregistering,
 * the .int file on disk is read to check whether "Reg1" appears in it. The checks use the model
 * the editor holds, not the object createNewComponent returned.
 */
package com.elnerix.processorexpert.cde.ui.commands;

import static com.elnerix.processorexpert.cde.ui.TestUtil.execute;
import static com.elnerix.processorexpert.cde.ui.TestUtil.spin;
import static com.elnerix.processorexpert.cde.ui.TestUtil.spinUntil;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.ui.CDEApplication;
import com.elnerix.processorexpert.cde.ui.TestUtil;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditor;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.RegisteredOnInterface;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.elnerix.processorexpert.cde.ui.wizards.inheritance.InheritanceWizardTest;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.Test;

/**
 * An interface gets a repository component registered and unregistered through the register
 * command of its "registered components" node; with a component registered, adding a method
 * offers the component's public methods and adds the chosen one.
 */
public class InterfaceCommandsTest {
	/**
	 * The same command both registers and unregisters; its "ReqisterUnregister" parameter chooses
	 * the action, "true" or "false".
	 */
	private static final String COMMAND = "com.elnerix.processorexpert.cde.ui.commands.ReqisterUnregisterCommand"; //$NON-NLS-1$

	@Test
	public void registerAddMethodAndUnregister() throws Exception {
		Component base = InheritanceWizardTest.deployed("RegProject", "Reg1"); //$NON-NLS-1$ //$NON-NLS-2$
		// This is the symbol of the first method Reg1 reports; after the add step, the interface
		// must have a method with this symbol.
		String method = base.getChildren().get(EModelType.METHODS).getChildren().values().iterator().next().getSymbol();
		// Creates the interface as Beans/IDemo.int in project IntProject.
		Component intf = Container.createNewComponent("IntProject", "Beans" + File.separator + "IDemo.int", 6, null, false, false); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		ComponentEditor editor = EditingCommandsTest.open(intf);
		intf = editor.getComponent();
		RegisteredOnInterface registered = (RegisteredOnInterface) intf.getChildren().get(EModelType.REGISTERED_ON_INTERFACE);
		File file = intf.getProject().getFile("Beans/IDemo.int").getLocation().toFile(); //$NON-NLS-1$

		// register: the wizard lists the repository's components
		EditingCommandsTest.select(editor, registered);
		// The started flag stays set only for the register step; finally clears it even when the
		// wizard or the command fails.
		CDEApplication.setStarted(true);
		try {
			TestUtil.answer(Messages.RegisterCompInterfaceWizard_Title, shell -> {
				List list = TestUtil.find(shell, List.class, null);
				// A programmatic setSelection does not notify SWT listeners, so the Selection
				// event is sent by hand for the wizard to see the choice.
				list.setSelection(list.indexOf("Reg1")); //$NON-NLS-1$
				list.notifyListeners(SWT.Selection, null);
				TestUtil.press(shell, "Finish"); //$NON-NLS-1$
			});
			execute(COMMAND, Map.of("ReqisterUnregister", "true")); //$NON-NLS-1$ //$NON-NLS-2$
			spin();
		} finally {
			CDEApplication.setStarted(false);
		}
		// The registered components are keyed by name, and the file check below shows that the
		// save reached disk.
		assertTrue(registered.getRegisteredToInterface().containsKey("Reg1")); //$NON-NLS-1$
		assertTrue(Files.readString(file.toPath()).contains("Reg1"), Files.readString(file.toPath())); //$NON-NLS-1$

		// add a method: the interface wizard offers the registered component's public method
		IFeatureBase methods = intf.getChildren().get(EModelType.METHODS);
		EditingCommandsTest.select(editor, methods);
		TestUtil.answer(Messages.InterfaceWizard_Title, shell -> {
			// Next leads to the page with the table; its first row is chosen and, again, the
			// selection is notified by hand.
			TestUtil.press(shell, IDialogConstants.NEXT_LABEL);
			Table table = TestUtil.find(shell, Table.class, null);
			table.setSelection(0);
			table.notifyListeners(SWT.Selection, null);
			// The inherit combo is found as the one that offers Messages.CDE_YES; its index 0 is
			// then selected.
			Combo inherit = TestUtil.controls(shell, Combo.class).stream().filter(combo -> combo.indexOf(Messages.CDE_YES) >= 0).findFirst().get();
			inherit.select(0);
			inherit.notifyListeners(SWT.Selection, null);
			TestUtil.press(shell, "Finish"); //$NON-NLS-1$
		});
		execute("com.elnerix.processorexpert.cde.ui.commands.AddCommand", Map.of("addParameter1", "Method")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		spin();
		assertTrue(methods.getChildren().values().stream().anyMatch(m -> method.equals(m.getSymbol())));

		// unregister
		EditingCommandsTest.select(editor, registered);
		TestUtil.answer(Messages.RegisterCompInterfaceWizard_Title, shell -> {
			List list = TestUtil.find(shell, List.class, null);
			list.setSelection(list.indexOf("Reg1")); //$NON-NLS-1$
			list.notifyListeners(SWT.Selection, null);
			TestUtil.press(shell, "Finish"); //$NON-NLS-1$
		});
		execute(COMMAND, Map.of("ReqisterUnregister", "false")); //$NON-NLS-1$ //$NON-NLS-2$
		// Unlike the register step, this waits until the registered map is empty before the file
		// is read.
		spinUntil(() -> registered.getRegisteredToInterface().isEmpty());
		assertFalse(Files.readString(file.toPath()).contains("Reg1"), Files.readString(file.toPath())); //$NON-NLS-1$
	}
}
