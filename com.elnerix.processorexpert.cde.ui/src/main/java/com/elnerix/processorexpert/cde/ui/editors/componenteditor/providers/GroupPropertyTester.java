/*
 * Answers whether a design feature acts as a group. An ItemDefinition always counts as one, and
 * Method, Event and Property defer to isGroup(). The static helper also accepts feature
 * containers.
 */
package com.elnerix.processorexpert.cde.ui.editors.componenteditor.providers;

import com.elnerix.processorexpert.cde.ui.model.Event;
import com.elnerix.processorexpert.cde.ui.model.ItemDefinition;
import com.elnerix.processorexpert.cde.ui.model.Method;
import com.elnerix.processorexpert.cde.ui.model.Property;
import com.elnerix.processorexpert.cde.ui.model.design.IFeature;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureContainer;

/**
 * Property tester used to verify if an IFeatureBase is a group.
 *
 */
public class GroupPropertyTester extends ACDEPropertyTester {

	public static final String PROPERTY_NAME = "isGroup";

	public static final String PROPERTY_ID = "com.elnerix.processorexpert.cde.ui.model.design.isGroup";

	public GroupPropertyTester()
	{
		super();
	}

	@Override
	public boolean test(Object receiver, String property, Object[] args,
			Object expectedValue) {
		if (receiver instanceof IFeature)
		{
			IFeature feature = (IFeature)receiver;
			
			// ItemDefinition is checked first, so it is a group regardless of its own isGroup()
			// value.
			if (feature instanceof ItemDefinition) return true;
			// Any other IFeature type, and any receiver that is not an IFeature, falls through to
			// false.
			if ((feature instanceof Method) || (feature instanceof Event) || (feature instanceof Property))
			{
				return feature.isGroup();
			}
		}
		return false;
	}
	
	/**
	 * Unlike test, this helper asks isGroup() of every IFeature, not only Method, Event or
	 * Property. A non-feature is accepted only when it is an IFeatureContainer.
	 */
	public static boolean isFeatureGroupOrContainer(IFeatureBase feature)
	{
		if (feature instanceof ItemDefinition) return true;
		if (feature instanceof IFeature)
		{
			return ((IFeature)feature).isGroup();
		}
		
		return (feature instanceof IFeatureContainer);
	}
}
