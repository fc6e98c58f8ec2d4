package com.elnerix.processorexpert.cde.ui.model;

import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.design.AFeatureContainer;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;

public class Constants extends AFeatureContainer {

	public Constants(Component comp) {
		super(comp, EModelType.CONSTANTS);
	}

	@Override
	public boolean add(IFeatureBase obj) {
		// The symbol is overwritten with the name before storing, so children are keyed by name
		// and any earlier symbol is lost.
		obj.setSymbol(obj.getName());
		this.getChildren().put(obj.getSymbol(), obj);
		return super.add(obj);
	}
	
}
