/*
 * Adds nothing to its parent storage type and only gives it a concrete class.
 */
package com.elnerix.processorexpert.cde.ui.editors.componenteditor;

import com.elnerix.processorexpert.cde.ui.editors.componenteditor.inputs.AFeatureEditorStorage;

public class FeatureEditorStorage extends AFeatureEditorStorage {

}
