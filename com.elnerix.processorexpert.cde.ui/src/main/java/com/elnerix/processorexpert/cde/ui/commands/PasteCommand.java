package com.elnerix.processorexpert.cde.ui.commands;

import com.elnerix.processorexpert.cde.ui.editors.componenteditor.providers.ClipboardPropertyTester;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.providers.ValidationProvider;
import com.elnerix.processorexpert.cde.ui.model.design.AFeatureBase;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;

/**
 * Pastes the features of the CDE clipboard into the selected feature, as a drop on it does:
 * clones are added at the end of its children. Cut features are removed from their parents once
 * pasted. In a text field the system clipboard's text is pasted.
 */
public class PasteCommand extends AComponentEditorCommand {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		ValidationProvider validationProvider = null;
		try {
			Object object = super.execute(event);
			if (object instanceof IFeatureBase && cdeClipboard instanceof List<?>) {
				IFeatureBase target = (IFeatureBase) object;
				@SuppressWarnings("unchecked")
				List<IFeatureBase> features = (List<IFeatureBase>) cdeClipboard;
				if (ClipboardPropertyTester.isAcceptable(target, features)) {
					if (removeClipboard) {
						// the cut features' keys are free again once they are removed
						validationProvider = ValidationProvider.getInstance(features.get(0).getComponent());
						validationProvider.setIgnoredKeys(features);
					}
					List<IFeatureBase> clones = new ArrayList<IFeatureBase>();
					for (IFeatureBase feature : features) {
						clones.add(feature.clone(target));
					}
					if (removeClipboard) {
						for (IFeatureBase feature : features) {
							((IFeatureBase) feature.getParent()).remove(feature);
						}
						features.clear();
					}
					List<IFeatureBase> siblings = new ArrayList<IFeatureBase>(target.getChildren().values());
					for (IFeatureBase clone : clones) {
						target.add(clone);
						target.getComponent().getKeySet().add(clone.getSymbol());
						siblings.add(clone);
					}
					AFeatureBase.resetUIPositions(siblings, false);
					target.reorderChildren();
					setUpEditorAfterCommandExecuted(true);
				}
			} else if ("".equals(object) && event.getTrigger() instanceof Event //$NON-NLS-1$
					&& ((Event) event.getTrigger()).widget instanceof Text) {
				((Text) ((Event) event.getTrigger()).widget).paste();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			removeClipboard = false;
			if (validationProvider != null) {
				validationProvider.getIgnoredKeys().clear();
			}
		}
		return null;
	}
}
