/* Stand-in for the host engine: one entry of a drop-down type. */
package com.processorexpert.core.types;

/**
 * Entry of a drop-down type read from or edited for a types file.
 */
public class InspectorDropDownValue implements IInspectorDropDownValueForCDE, Cloneable {

	String text;
	String identification;
	String description;

	/**
	 * Creates an entry.
	 */
	public InspectorDropDownValue(String text, String identification, String description) {
		this.text = text;
		this.identification = identification;
		this.description = description;
	}

	@Override
	public String getText() {
		return text;
	}

	@Override
	public String getIdentification() {
		return identification;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	protected InspectorDropDownValue clone() throws CloneNotSupportedException {
		return (InspectorDropDownValue) super.clone();
	}
}
