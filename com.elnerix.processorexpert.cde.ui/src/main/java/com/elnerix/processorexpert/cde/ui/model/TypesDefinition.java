package com.elnerix.processorexpert.cde.ui.model;

import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.design.AFeatureContainer;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;

import java.util.Collection;

public class TypesDefinition extends AFeatureContainer {
	/** The label shown for this folder in the Component Explorer. */
	public String label = EModelType.TYPES_DEFINITION.getDescription();
	/** The number appended to the next default name of a new child; it only grows. */
	public int defaultCount = 1;

	public TypesDefinition(Component parParent) {
		super(parParent,EModelType.TYPES_DEFINITION);
	}

	@Override
	public boolean add(IFeatureBase iFeatureBase) {
		// The symbol is overwritten with the name, so the container key follows the name.
		iFeatureBase.setSymbol(iFeatureBase.getName());
		return super.add(iFeatureBase);
	}

	/**
	 * The type of the given name, or null.
	 * @param name the type name
	 * @return the type
	 */
	public Type getType(String name) {
		IFeatureBase type = getChildren().get(name);
		return type instanceof Type ? (Type) type : null;
	}

	/**
	 * Whether a type of the given name exists.
	 * @param name the type name
	 * @return true when it exists
	 */
	public boolean contains(String name) {
		return getChildren().containsKey(name);
	}

	/**
	 * The user types of the component.
	 * @return a new collection of the types
	 */
	public Collection<Type> getTypes() {
		return getChildrenOfType(Type.class);
	}
}
