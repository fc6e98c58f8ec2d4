/* Stand-in for the host engine: parameter of a method or event item. */
package com.processorexpert.core.inspector.items;

import com.processorexpert.runtime.system.TObject;

/**
 * Parameter of a method or event.
 */
public class TMthdParam extends TObject {

	/** Name. */
	public StringBuffer FName = new StringBuffer();
	/** Hint. */
	public StringBuffer FHint = new StringBuffer();
	/** C type. */
	public StringBuffer FType = new StringBuffer();
	/** Passing ("Value", "Address", ...). */
	public StringBuffer FPassing = new StringBuffer();
	/** Declaration written by the user (replaces type, passing and name when not empty). */
	public StringBuffer FUserDeclaration = new StringBuffer();

	/**
	 * Creates an empty parameter.
	 */
	public TMthdParam() {
	}

	/** @return the name */
	public String getName() {
		return FName.toString();
	}

	/** Sets the name. */
	public void setName(String name) {
		FName = new StringBuffer(name == null ? "" : name); //$NON-NLS-1$
	}

	/** @return the hint */
	public String getHint() {
		return FHint.toString();
	}

	/** Sets the hint. */
	public void setHint(String hint) {
		FHint = new StringBuffer(hint == null ? "" : hint); //$NON-NLS-1$
	}

	/** @return the C type */
	public String getType() {
		return FType.toString();
	}

	/** Sets the C type. */
	public void setType(String type) {
		FType = new StringBuffer(type == null ? "" : type); //$NON-NLS-1$
	}

	/** @return the passing */
	public String getPassing() {
		return FPassing.toString();
	}

	/** Sets the passing. */
	public void setPassing(String passing) {
		FPassing = new StringBuffer(passing == null ? "" : passing); //$NON-NLS-1$
	}

	/** @return the declaration written by the user ("" when none) */
	public String getUserDeclaration() {
		return FUserDeclaration.toString();
	}

	/** Copies all values of source into this parameter. */
	public void _copy(TMthdParam source) {
		setName(source.getName());
		setHint(source.getHint());
		setType(source.getType());
		setPassing(source.getPassing());
		FUserDeclaration = new StringBuffer(source.getUserDeclaration());
	}
}
