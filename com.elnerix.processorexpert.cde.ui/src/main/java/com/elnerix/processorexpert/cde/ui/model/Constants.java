package com.elnerix.processorexpert.cde.ui.model;

import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.design.AFeatureContainer;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;

import java.util.Collection;

public class Constants extends AFeatureContainer {
	/** The label shown for this folder in the Component Explorer. */
	public String label = EModelType.CONSTANTS.getDescription();
	/** The number appended to the next default name of a new child; it only grows. */
	public int defaultCount = 1;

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

	/**
	 * The constant of the given name, or null.
	 * @param name the constant name
	 * @return the constant
	 */
	public Constant getConstant(String name) {
		return (Constant) getChildren().get(name);
	}

	/**
	 * Whether a constant of the given name exists.
	 * @param name the constant name
	 * @return true when it exists
	 */
	public boolean contains(String name) {
		return getChildren().containsKey(name);
	}

	/**
	 * The constants of the component.
	 * @return a new collection of the constants
	 */
	public Collection<Constant> getConstants() {
		return getChildrenOfType(Constant.class);
	}
	
}
