/*
 * Keeps an enumeration type's values as an ordered, index-addressed list of strings, for a type
 * named at construction and tagged "ENUMERATION".
 */
package com.elnerix.processorexpert.cde.ui.model;

import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;

import java.util.ArrayList;

public class EnumerationType extends Type {
	/**
	 * Public, so callers can edit it directly; duplicates and nulls are accepted.
	 */
	public ArrayList<String> children = new ArrayList<String>();

	public EnumerationType(IFeatureBase parent, String name) {
		super(parent);

		setName(name);

		setIsType("ENUMERATION");

	}

	/**
	 * Inserts at insertPos and shifts later values right; insertPos must be 0..size. Always
	 * returns 0.
	 */
	public int setValue(String value, int insertPos) {		
		this.children.add(insertPos, value);

		return 0;
	}
	
	public String getValue(int index) {		
		return children.get(index);
	}
	
	public int getSize() {
		return children.size();
	}
	
	/**
	 * Index must be 0..size-1; later values shift left.
	 */
	public void remove(int index) {
		this.children.remove(index);
	}

}
