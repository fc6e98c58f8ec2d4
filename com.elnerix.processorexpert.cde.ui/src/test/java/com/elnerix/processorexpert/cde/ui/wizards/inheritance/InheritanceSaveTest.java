/*
 * Deploys an ancestor component and creates a target whose own method and event get new names. It
 * then opens the target in the Component Editor and runs the inheritance wizard on its properties
 * with "Inherit all". The driver file written by that finish is read, the editor is saved twice,
 * and the driver text must come out unchanged. The deploying, ancestor choice and page stepping
 * are done by the static helpers of InheritanceWizardTest.
 */
package com.elnerix.processorexpert.cde.ui.wizards.inheritance;

import static com.elnerix.processorexpert.cde.ui.TestUtil.spin;
import static com.elnerix.processorexpert.cde.ui.TestUtil.spinUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.elnerix.processorexpert.cde.ui.TestUtil;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditor;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditorUtils;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.design.AFeature;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

/**
 * Saving a component after inheriting into it keeps the driver the inheritance wrote: header,
 * interface section, the component's own method and the inherited blocks.
 */
public class InheritanceSaveTest {
	@Test
	public void savingTwiceAfterInheritingKeepsTheDriver() throws Exception {
		InheritanceWizardTest.deployed("SaveAncProject", "SaveAnc"); //$NON-NLS-1$ //$NON-NLS-2$
		Component target = TestUtil.createComponent("SaveProject", "Save1"); //$NON-NLS-1$ //$NON-NLS-2$
		// the component's own method and event get names of their own
		((AFeature) target.getChildren().get(EModelType.METHODS).getChildren().values().iterator().next()).renameKey("Own"); //$NON-NLS-1$
		((AFeature) target.getChildren().get(EModelType.EVENTS).getChildren().values().iterator().next()).renameKey("OnOwn"); //$NON-NLS-1$
		// Saved before the editor opens, so the editor's model starts from the renamed method and
		// event.
		target.saveComponent();
		ComponentEditorUtils.openComponentEditor(target, false);
		// The editor opens through the event loop, so the test waits until it is the active
		// editor.
		spinUntil(() -> TestUtil.page().getActiveEditor() instanceof ComponentEditor);
		ComponentEditor editor = (ComponentEditor) TestUtil.page().getActiveEditor();

		// The wizard works on the properties of the component the editor holds.
		InheritanceWizard wizard = new InheritanceWizard(editor.getComponent().getChildren().get(EModelType.PROPERTIES));
		WizardDialog dialog = new WizardDialog(Display.getCurrent().getActiveShell(), wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
		spin();
		InheritanceWizardTest.selectAncestor(wizard, "SaveAnc"); //$NON-NLS-1$
		wizard.selectComponentPage.textIdentifier.setText("Base"); //$NON-NLS-1$
		InheritanceWizardTest.inheritAll(wizard, dialog);
		TestUtil.press(dialog.getShell(), IDialogConstants.FINISH_LABEL);
		spinUntil(() -> TestUtil.page().getActiveEditor() instanceof ComponentEditor);
		// Snapshot of the driver as the inheritance wrote it, before any save.
		String inherited = TestUtil.read(target, "Drivers/sw/Save1.drv"); //$NON-NLS-1$
		// Two saves in a row, so that a change a save makes to its own output would show as well.
		for (int i = 0; i < 2; i++) {
			((ComponentEditor) TestUtil.page().getActiveEditor()).doSave(null);
			spin();
		}
		assertEquals(inherited, TestUtil.read(target, "Drivers/sw/Save1.drv")); //$NON-NLS-1$
		TestUtil.page().closeAllEditors(false);
	}
}
