/*
 * A folder of RTOS features under a component, keyed by symbol.
 */
package com.elnerix.processorexpert.cde.ui.model;

import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.design.AFeatureContainer;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;

public class RTOSes extends AFeatureContainer {
	/** The label shown for this folder in the Component Explorer. */
	public String label = EModelType.RTOSS.getDescription();

	public RTOSes(Component parParent) {
		super(parParent,EModelType.RTOSS);
	}

	@Override
	public boolean add(IFeatureBase parChild) {
		// A child whose symbol is already present replaces the earlier one; this always returns
		// true and does not call the inherited add.
		getChildren().put(parChild.getSymbol(),parChild);
		return true;
	}
}
