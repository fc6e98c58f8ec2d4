/*
 * Creates inspector items for a component's methods, properties, parameters and events. Each
 * list-based creator first asks the component for the list matching modulePath and falls back to
 * the component's own method, property or event list when none is returned. Items are made by type
 * name through ClassRegistration, initialized with initBWnewItem, and then given their display
 * name, symbol and type-specific defaults.
 */
package com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories;

import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.Parameter;
import com.processorexpert.core.inspector.TInspItem;
import com.processorexpert.core.inspector.TInspList;
import com.processorexpert.core.inspector.items.TCompntList;
import com.processorexpert.core.inspector.items.TEvntItem;
import com.processorexpert.core.inspector.items.TEvntName;
import com.processorexpert.core.inspector.items.TMthdItem;
import com.processorexpert.core.inspector.items.TMthdParam;
import com.processorexpert.core.inspector.items.TStrgItem;
import com.processorexpert.runtime.classes.ClassRegistration;
import com.processorexpert.utils.NonNull;
import com.processorexpert.utils.Nullable;

public class InspItemFactory {

	/**
	 * Inspector items factory routines
	 */

	public static TInspItem createTInspItem(String name, String type, TInspList propertyList) {
		// Uses the same string as both the displayed item name and the symbol.
		return createTInspItem(name, name, type, propertyList);
	}
	
	@SuppressWarnings("unchecked")
	public static <T extends TInspItem> T createTInspItem(String name, String typeName, String type, TInspList propertyList) {
		// The cast is unchecked, so a T that does not match the registered class fails with
		// ClassCastException where the caller assigns the result. initBWnewItem runs before the
		// name and symbol are set.
		T item = (T) ClassRegistration.createNewInspItemClass(type, propertyList);		
		item.initBWnewItem();
		item.setItemName(typeName);
		item.setSymbol(name);
		return item; 
	}
	
	
	public static TMthdItem createMethodItem(Component parent, String name, @Nullable String modulePath) {		
		TInspList mList = parent.getInItemsList(modulePath);
		if(mList == null) {
			mList = parent.getMethodList();
		}
		return (TMthdItem) createTInspItem(name, "TMthdItem", mList);
	}

	
	public static TInspItem createItemDefinitionItem(Component parent, String name) {
		TInspItem item = null;
		// Builds a new component list bound to the project's CDE context, with the type name
		// prefix "PE_CDE@" plus the component name, instead of using one of the component's own
		// lists.
		TCompntList CompntList = new TCompntList(null, Container.getDefault().getCdeContext(parent.getProjectName()));
		CompntList.setComponentTypeNamePrefix( "PE_CDE@" + parent.getName() );
		item = createTInspItem(name, "TBoolItem", CompntList);
		item.setTypeSpecName("typeYesNo");
		return item;
	}

	public static TInspItem createPropertyItem(Component parent, String name, @Nullable String modulePath) {
		TInspItem item = null;			
		TInspList pList = parent.getInItemsList(modulePath);
		if(pList == null) {
			pList = parent.getPropertyList();
		}
		// A boolean item with the yes/no type spec, refreshed so that its state matches that type.
		item = createTInspItem(name, "TBoolItem", pList);
		item.setTypeSpecName("typeYesNo");
		item.refresh();
		return item;
	}
	
	public static TMthdParam createParameterItem(Parameter feature, TMthdParam tParam) {
		// Fills and returns the same object passed in, with by-address passing always set.
		tParam.setName(feature.getName());					
		tParam.setHint(feature.getHint());
		tParam.setType(feature.getType());
		tParam.setPassing("Address");
		return tParam;
	}


	public static TStrgItem createEventModuleItem(@NonNull Component parent, @Nullable String modulePath) {
		TInspList pList = parent.getInItemsList(modulePath);
		if(pList == null) {
			pList = parent.getEventList();
		}
		// The name and symbol are fixed, so each call makes an item with the same identity.
		TStrgItem tItem = (TStrgItem)ClassRegistration.createNewInspItemClass("TStrgItem", pList);
		tItem.initBWnewItem();
		tItem.setItemName("Event Module Name");
		tItem.setSymbol("EventModule");
		return tItem;
	}
	
	public static TEvntItem createEventItem(@NonNull Component parent, String name, @Nullable String modulePath) {
		TInspList pList = parent.getInItemsList(modulePath);
		if(pList == null) {
			pList = parent.getEventList();
		}
		TEvntItem tItem = (TEvntItem)createTInspItem(name, "TEvntItem", pList);
		// A new event starts with a void, parameterless declaration template and the text
		// "GenerateCode".
		tItem.FDeclaration = new StringBuffer("void #C#(void)");	
		tItem.setText("GenerateCode");		
		return tItem;
	}

	public static TEvntName createEventProcedureItem(@NonNull Component parent, String name, @Nullable String modulePath) {
		TInspList pList = parent.getInItemsList(modulePath);
		if(pList == null) {
			pList = parent.getEventList();
		}
		TEvntName tItem = (TEvntName)ClassRegistration.createNewInspItemClass("TEvntName", pList);
		tItem.initBWnewItem();
		tItem.setItemName("Event Procedure Name");
		tItem.setSymbol("Name");
		// The hint is built from the given name; for example, "OnReset" gives "OnReset procedure
		// name".
		tItem.setHint(name + " procedure name");
		return tItem;
	}
}
