/*
 * Answers the canDelete test after the base class unwraps the receiver.
 */
package com.elnerix.processorexpert.cde.ui.editors.componenteditor.providers;

import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;

public class DeletePropertyTester extends ACDEPropertyTester {

	public static final String PROPERTY_NAME = "canDelete";
	public static final String PROPERTY_ID = "com.elnerix.processorexpert.cde.ui.model.design.canDelete";


	@Override
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {

		receiver = super.getReceiverObject(receiver);

		if (receiver instanceof IFeatureBase) {
			IFeatureBase iFeatureBase = (IFeatureBase)receiver;
			switch (iFeatureBase.getModelType()) {
			case PROPERTY_TYPE:
				// The name checked here is the parent's: a property under a feature named "PE"
				// cannot be deleted.
				iFeatureBase = (IFeatureBase) iFeatureBase.getParent();
				return !"PE".equals(iFeatureBase.getName());
			case PROPERTY_TYPE_FILE:				
					// A file-type property cannot be deleted when it is named "PE" or has its
					// component's name; every other receiver can be deleted.
					return !"PE".equals(iFeatureBase.getName())
							&& !iFeatureBase.getComponent().getName().equals(iFeatureBase.getName());
			default:
				break;
			}
		}
		return true;
	}

}
