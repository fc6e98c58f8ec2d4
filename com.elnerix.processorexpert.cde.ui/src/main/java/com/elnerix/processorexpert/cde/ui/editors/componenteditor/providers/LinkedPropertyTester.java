/*
 * Reports whether the selected element belongs to a linked component. A selection or non-empty
 * list is first reduced to its first element, and the component is taken from that element
 * directly or from the feature that owns it.
 */
package com.elnerix.processorexpert.cde.ui.editors.componenteditor.providers;

import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;

import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;

/**
 * Property tester used to verify if an IFeatureBase is linked.
 *
 */
public class LinkedPropertyTester extends ACDEPropertyTester {

	public static final String PROPERTY_NAME = "isLinked";

	public static final String PROPERTY_ID = "com.elnerix.processorexpert.cde.ui.model.design.isLinked";

	public LinkedPropertyTester()
	{
		super();
	}

	@Override
	public boolean test(Object receiver, String property, Object[] args,
			Object expectedValue) {
		Component component = null;
		
		// An empty list is left as is, matches neither branch below, and so yields false.
		if (receiver instanceof StructuredSelection)
		{
			receiver = ((StructuredSelection)receiver).getFirstElement();
		}
		else if( (receiver instanceof List) && (!((List)receiver).isEmpty()) )
		{
			receiver = ((List)receiver).get(0);
		}
		
		if (receiver instanceof Component)
		{
			component = (Component)receiver;
		}
		else if (receiver instanceof IFeatureBase)
		{
			component = ((IFeatureBase)receiver).getComponent();
		}
		
		// A null component, from an unrecognised receiver, counts as not linked.
		if (component != null && component.isLinkedComponent())
		{
			return true;
		}
		return false;
	}
	
}
