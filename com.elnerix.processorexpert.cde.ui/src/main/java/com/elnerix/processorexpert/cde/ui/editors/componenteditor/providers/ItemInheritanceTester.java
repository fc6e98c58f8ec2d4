/*
 * Decides whether inheritance may be enabled for an item. Any receiver that is not an
 * ItemDefinition passes. An ItemDefinition whose child is a Property fails. Otherwise the item's
 * subtree is walked, and the test fails if any Method or Event node is found in it.
 */
package com.elnerix.processorexpert.cde.ui.editors.componenteditor.providers;

import com.elnerix.processorexpert.cde.ui.model.Event;
import com.elnerix.processorexpert.cde.ui.model.ItemDefinition;
import com.elnerix.processorexpert.cde.ui.model.ItemizableFeature;
import com.elnerix.processorexpert.cde.ui.model.Method;
import com.elnerix.processorexpert.cde.ui.model.Property;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.processorexpert.utils.NonNull;

import java.util.Map;

/**
 * Property tester used to verify if an IFeatureBase has inheritance enabled.
 *
 */
public class ItemInheritanceTester extends ACDEPropertyTester {

	public static final String PROPERTY_NAME = "isInheritanceEnabled";

	public static final String PROPERTY_ID = "com.elnerix.processorexpert.cde.ui.model.design.isInheritanceEnabled";

	public ItemInheritanceTester()
	{
		super();
	}

	@Override
	public boolean test(Object receiver, String property, Object[] args,
			Object expectedValue) {
		if (!(receiver instanceof ItemDefinition)) return true;
		
		ItemizableFeature child = ((ItemDefinition)receiver).getChild();
		if ( !(child instanceof Property) ) 
			return processItemChildren((IFeatureBase)receiver);
		
		return false;
	}
	
	/**
	 * Recursive walk: a Method or Event node returns false, even if it has children. A node with
	 * no children returns true. Any other node is true only if all its children are.
	 */
	private boolean processItemChildren(@NonNull IFeatureBase childItem)
	{
		boolean retval = true;
		
		Map<String, IFeatureBase> children = childItem.getChildren();
		
		// This type check comes before the empty check, so a Method or Event leaf still fails.
		if ((childItem instanceof Method) || (childItem instanceof Event)) return false;
		if (children.isEmpty()) return true;
		
		for (IFeatureBase child : children.values())
		{
			assert(child != null);
			// Because && short-circuits, children after the first failing one are not visited. For
			// children A (a plain leaf) then B (a Method), retval is true after A and false after
			// B.
			retval = retval && processItemChildren(child);
		}
		
		return retval;
	}
}
