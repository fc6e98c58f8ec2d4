/*
 * A container feature of type IMPORTED_CODE_CONFIG under a component, created without an inspector
 * item.
 */
package com.elnerix.processorexpert.cde.ui.model;

import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.design.AFeatureContainer;

public class ImportedCodeConfig extends AFeatureContainer {

	public ImportedCodeConfig(Component parent) {
		super(parent, EModelType.IMPORTED_CODE_CONFIG);
	}

}
