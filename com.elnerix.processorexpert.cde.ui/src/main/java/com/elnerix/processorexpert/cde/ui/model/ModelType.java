/*
 * Lists the four model element kinds, each tied to its model class, a singular label and a plural
 * label.
 */
package com.elnerix.processorexpert.cde.ui.model;

public enum ModelType {
	METHOD(Method.class, "Method"), EVENT(Event.class, "Event"), PROPERTY(
			Property.class, "Property"), CONSTANT(Constant.class, "Constant");

	private String description;
	private Class<?> modelClass;

	private ModelType(Class<?> modelClass, String description) {
		this.description = description;
		this.modelClass = modelClass;
	}

	public Class<?> getCDEClass() {
		return modelClass;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Property is special-cased because appending "s" would give "Propertys"; every other kind
	 * just adds "s", so METHOD gives "Methods".
	 */
	public String getPlural() {
		if (modelClass == Property.class)
			return "Properties";
		else
			return getDescription() + "s";
	}

}
