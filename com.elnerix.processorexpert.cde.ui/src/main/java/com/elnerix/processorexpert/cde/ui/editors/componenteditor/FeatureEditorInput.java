/*
 * Editor input that wraps one feature; EditorsManager builds a new one for each selection and sets
 * it on the editor before building pages.
 */
package com.elnerix.processorexpert.cde.ui.editors.componenteditor;

import com.elnerix.processorexpert.cde.ui.editors.componenteditor.inputs.AFeatureEditorInput;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;

public class FeatureEditorInput extends AFeatureEditorInput {

	public FeatureEditorInput(IFeatureBase feature) {
		super(feature);
	}
}
