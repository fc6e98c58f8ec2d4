/*
 * Reports whether the receiver's component is an interface component. The receiver may be the
 * component itself or a feature that owns one.
 */
package com.elnerix.processorexpert.cde.ui.editors.componenteditor.providers;

import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;

/**
 * Property tester used to verify if an IFeatureBase is an interface.
 *
 */
public class InterfacePropertyTester extends ACDEPropertyTester {

	public static final String PROPERTY_NAME = "isInterface";

	public static final String PROPERTY_ID = "com.elnerix.processorexpert.cde.ui.model.design.isInterface";

	public InterfacePropertyTester()
	{
		super();
	}

	@Override
	public boolean test(Object receiver, String property, Object[] args,
			Object expectedValue) {
		Component component = null;
		
		// Unlike the edit and link testers, selections and lists are not unwrapped here. A
		// StructuredSelection receiver therefore leaves component null and yields false.
		if (receiver instanceof Component)
		{
			component = (Component)receiver;
		}
		else if (receiver instanceof IFeatureBase)
		{
			IFeatureBase feature = (IFeatureBase)receiver;
			component = feature.getComponent();
		}
		
		// component type 6 denotes an interface
		if (component != null &&
			component.getComponentType() == Component.INTERFACE_COMPONENT)
		{
			return true;
		}
		return false;
	}
}
