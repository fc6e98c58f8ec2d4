/*
 * Renames the feature selected in the component editor. The object resolved by the base command
 * must be both an IFeature and an IFeatureBase. A rename dialog opens with the feature's current
 * symbol, and on OK with a non-null name the feature's key is renamed and the editor is set up
 * again.
 */
package com.elnerix.processorexpert.cde.ui.commands;

import com.elnerix.processorexpert.cde.ui.dialogs.RenameDialog;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditor;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.providers.WizardProvider;
import com.elnerix.processorexpert.cde.ui.model.design.IFeature;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.window.Window;

/**
 * Renames the selected feature of the component editor to the name the rename dialog accepts.
 */
public class RenameCommand extends AComponentEditorCommand {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		try {
			Object object = super.execute(event);
			ComponentEditor editor = getEditor();
			if (object instanceof IFeature && object instanceof IFeatureBase && editor != null) {
				IFeatureBase feature = (IFeatureBase) object;
				RenameDialog dialog = WizardProvider.createRenameDialog(editor, feature, feature.getSymbol());
				// Cancel or a null name leaves the feature and the editor unchanged.
				if (dialog.open() == Window.OK && dialog.getNewName() != null) {
					feature.renameKey(dialog.getNewName());
					setUpEditorAfterCommandExecuted(true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
