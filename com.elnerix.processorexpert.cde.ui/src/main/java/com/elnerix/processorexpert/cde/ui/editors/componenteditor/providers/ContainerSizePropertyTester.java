/*
 * Answers the isEmpty test for navigator nodes.
 */
package com.elnerix.processorexpert.cde.ui.editors.componenteditor.providers;

import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.RegisteredOnInterface;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;

public class ContainerSizePropertyTester extends ACDEPropertyTester {

	public static final String PROPERTY_NAME = "isEmpty";
	public static final String PROPERTY_ID = "com.elnerix.processorexpert.cde.ui.model.design.isEmpty";

	@Override
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {

		if (receiver instanceof IFeatureBase) {
			if (receiver instanceof RegisteredOnInterface) {

				RegisteredOnInterface registeredOnInterface = (RegisteredOnInterface) receiver;
				// A registered-on-interface node is empty when no interface names are registered.
				if (registeredOnInterface.getRegisteredToInterface().size() == 0) {
					return true;
				} else {
					return false;
				}
			}
			IFeatureBase featureBase = (IFeatureBase) receiver;

			// Other features report whether their parent feature has no children; a feature whose
			// parent is a component is never empty.
			if (featureBase.getParent() instanceof IFeatureBase) {
				IFeatureBase feature = (IFeatureBase) featureBase.getParent();
				return feature.getChildren().isEmpty();
			} else if (featureBase.getParent() instanceof Component) {
				return false;
			}
		}
		// Non-features, and features with any other parent, count as empty.
		return true;
	}

}
