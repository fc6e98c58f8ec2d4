package com.elnerix.processorexpert.cde.ui.model;

import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.design.AFeatureContainer;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;

public class TypesDefinition extends AFeatureContainer {

	public TypesDefinition(Component parParent) {
		super(parParent,EModelType.TYPES_DEFINITION);
	}

	@Override
	public boolean add(IFeatureBase iFeatureBase) {
		// The symbol is overwritten with the name, so the container key follows the name.
		iFeatureBase.setSymbol(iFeatureBase.getName());
		return super.add(iFeatureBase);
	}
}
