package com.elnerix.processorexpert.cde.ui;

import static com.elnerix.processorexpert.cde.ui.TestUtil.spin;
import static com.elnerix.processorexpert.cde.ui.TestUtil.spinUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditor;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditorUtils;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.pages.SaveDialog;

import java.nio.file.Files;
import java.util.function.Consumer;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.jupiter.api.Test;

/**
 * The CDE preference page turns the save dialog on, so that the next save asks for a revision
 * first, and off again; the CDE path page stores its value.
 */
public class CDEPreferencesPageTest {
	private static final String PAGE = "com.elnerix.processorexpert.cde.ui.CDEPreferencesPage"; //$NON-NLS-1$

	@Test
	public void saveDialogPreferenceSwitchesTheSaveDialog() throws Exception {
		Component component = TestUtil.createComponent("PrefsTrial", "PrefComp"); //$NON-NLS-1$ //$NON-NLS-2$
		ComponentEditorUtils.openComponentEditor(component, false);
		spinUntil(() -> TestUtil.page().getActiveEditor() instanceof ComponentEditor);
		ComponentEditor editor = (ComponentEditor) TestUtil.page().getActiveEditor();

		boolean[] shown = { false };
		try {
			setPreference(PAGE, root -> select(TestUtil.find(root, Button.class, Messages.CDEPreferencesPage_LabelEnableSaveDialog), true));
			whenSaveDialogOpens(shell -> {
				shown[0] = true;
				select(TestUtil.find(shell, Button.class, "Add New Revision for Component: \"PrefComp\""), true); //$NON-NLS-1$
				Text comment = TestUtil.field(shell, "Revision Comment"); //$NON-NLS-1$
				comment.setText("Checked by the save dialog"); //$NON-NLS-1$
				comment.notifyListeners(SWT.FocusOut, null);
				pressOk(shell);
			});
			editor.setDirty(true);
			editor.doSave(null);
			assertTrue(shown[0]);
			String bean = Files.readString(component.getProject().getLocation().toFile().toPath().resolve("Beans/PrefComp/PrefComp.bean")); //$NON-NLS-1$
			assertTrue(bean.contains("Checked by the save dialog"), bean); //$NON-NLS-1$
			// a new RTOS component, saved again as it is made, has no editor for the dialog yet
			assertNotNull(Container.createNewComponent("PrefsTrial", "PrefRtos", 4, false, "sw")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			assertTrue(component.getProject().getFile("Beans/PrefRtos/PrefRtos.rtos").exists()); //$NON-NLS-1$

			setPreference(PAGE, root -> select(TestUtil.find(root, Button.class, Messages.CDEPreferencesPage_LabelEnableSaveDialog), false));
			shown[0] = false;
			whenSaveDialogOpens(shell -> {
				shown[0] = true;
				pressOk(shell);
			});
			editor.setDirty(true);
			editor.doSave(null);
			spin();
			assertFalse(shown[0]);
			assertFalse(editor.isDirty());
		} finally {
			// a failure must not leave the dialog on, nor a watch for it, for the tests that follow
			Activator.getDefault().getPreferenceStore().setValue("CDE_SAVE", false); //$NON-NLS-1$
			Display.getCurrent().timerExec(-1, saveDialogWatch);
			TestUtil.page().closeAllEditors(false);
		}

		setPreference("com.elnerix.processorexpert.cde.ui.CdePathPreferencePage", //$NON-NLS-1$
				root -> TestUtil.field(root, "CDE path").setText("/opt/cde")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("/opt/cde", Activator.getDefault().getPreferenceStore().getString("cdepath")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * A revision number changed from an accepted to a rejected one keeps the save dialog open on
	 * OK, so the earlier accepted number is not saved in its place.
	 */
	@Test
	public void saveDialogRefusesARejectedVersion() throws Exception {
		Component component = TestUtil.createComponent("PrefsVersionTrial", "VersionComp"); //$NON-NLS-1$ //$NON-NLS-2$
		ComponentEditorUtils.openComponentEditor(component, false);
		spinUntil(() -> TestUtil.page().getActiveEditor() instanceof ComponentEditor editor && editor.getComponent() == component);
		SaveDialog dialog = new SaveDialog(TestUtil.page().getWorkbenchWindow().getShell(), (ComponentEditor) TestUtil.page().getActiveEditor());
		dialog.setBlockOnOpen(false);
		dialog.open();
		try {
			select(TestUtil.find(dialog.getShell(), Button.class, "Add New Revision for Component: \"VersionComp\""), true); //$NON-NLS-1$
			Text version = TestUtil.field(dialog.getShell(), "Revision Number"); //$NON-NLS-1$
			version.setText("99"); //$NON-NLS-1$
			version.setText("0"); //$NON-NLS-1$
			pressOk(dialog.getShell());
			assertNotNull(dialog.getShell());
		} finally {
			dialog.close();
			TestUtil.page().closeAllEditors(false);
		}
	}

	/**
	 * Opens Preferences on the page, changes it and presses Apply and Close.
	 */
	private static void setPreference(String pageId, Consumer<Control> change) throws Exception {
		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(Display.getCurrent().getActiveShell(), pageId, null, null);
		dialog.setBlockOnOpen(false);
		dialog.open();
		spin();
		change.accept(((IPreferencePage) dialog.getSelectedPage()).getControl());
		pressOk(dialog.getShell());
		spinUntil(() -> dialog.getShell() == null);
	}

	/** The last watch for the save dialog, cancelled when its test ends. */
	private static Runnable saveDialogWatch;

	/**
	 * Runs the action on the save dialog's shell once it shows, while the save waits for it.
	 */
	private static void whenSaveDialogOpens(Consumer<Shell> action) {
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + 10000;
		display.timerExec(200, saveDialogWatch = new Runnable() {
			@Override
			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.isVisible() && shell.getData() instanceof SaveDialog) {
						action.accept(shell);
						return;
					}
				}
				if (System.currentTimeMillis() < end) {
					display.timerExec(200, this);
				}
			}
		});
	}

	private static void select(Button button, boolean selected) {
		button.setSelection(selected);
		button.notifyListeners(SWT.Selection, null);
	}

	private static void pressOk(Shell shell) {
		for (Button button : TestUtil.controls(shell, Button.class)) {
			if (Integer.valueOf(IDialogConstants.OK_ID).equals(button.getData())) {
				button.notifyListeners(SWT.Selection, null);
				return;
			}
		}
		throw new AssertionError("OK"); //$NON-NLS-1$
	}

}
