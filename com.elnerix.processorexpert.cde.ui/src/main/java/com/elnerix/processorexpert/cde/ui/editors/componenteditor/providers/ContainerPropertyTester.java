/*
 * Answers the isContainer test: a feature receiver passes only if it is a Property, while any
 * receiver that is not a feature passes.
 */
package com.elnerix.processorexpert.cde.ui.editors.componenteditor.providers;

import com.elnerix.processorexpert.cde.ui.model.Property;
import com.elnerix.processorexpert.cde.ui.model.design.IFeature;

public class ContainerPropertyTester extends ACDEPropertyTester {

	public static final String PROPERTY_NAME = "isContainer";
	public static final String PROPERTY_ID = "com.elnerix.processorexpert.cde.ui.model.design.isContainer";

	@Override
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {

		if (receiver instanceof IFeature) {
			if (receiver instanceof Property) {
				return true;
			}
			return false;
		}
		return true;
	}

}
