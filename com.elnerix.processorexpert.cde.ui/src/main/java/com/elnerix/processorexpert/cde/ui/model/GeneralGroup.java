/*
 * Models a group feature backed by a TGrupPrev inspector item, always flagged as a group when
 * constructed. Children are kept in the children map keyed by symbol and also handed to the base
 * class. Cloning copies the inspector item through an XML round trip and then copies the whole
 * child subtree under a new parent.
 */
package com.elnerix.processorexpert.cde.ui.model;

import com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories.AFeatureFactory;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.providers.ClipboardPropertyTester;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.processorexpert.core.inspector.TGrupPrev;
import com.processorexpert.core.inspector.TInspItem;
import com.processorexpert.core.inspector.TInspList;
import com.processorexpert.core.inspector.items.TCompntList;
import com.processorexpert.core.shared.TXMLDOC_Storage;
import com.processorexpert.runtime.classes.ClassRegistration;

public class GeneralGroup extends ItemizableFeature {
	
	public GeneralGroup(IFeatureBase parent, TGrupPrev tObject) {
		super(parent, EModelType.GENERAL_GROUP, tObject);
		this.setGroup(true);
	}
	
	@Override
	public IFeatureBase clone(IFeatureBase parentFeature){
		// The clone gets a key that is unique within the new parent, starting from this group's
		// symbol.
		String key = parentFeature.getUniqueKey(getSymbol());
		
		ItemDefinition parentItemDefinition = getParentItemDefinition(parentFeature);
		TInspList list = null;
		// Outside any item definition the copy goes into the parent's own inspector list; inside
		// one it goes into the component's list for that definition's file, which is created on
		// first use.
		if (parentItemDefinition == null)
			list = parentFeature.getTInspList();
		else {
			list = parentFeature.getComponent().getInItemsList(parentItemDefinition.getFileName());
			if (list == null) {
				TCompntList compList = new TCompntList(null, Container.getDefault().getCdeContext(component.getProjectName()));
				compList.setTypesFiles(getComponent().getTypeFilesCollection());
				parentFeature.getComponent().setInItemsList(parentItemDefinition.getFileName(), compList);
				list = parentFeature.getComponent().getInItemsList(parentItemDefinition.getFileName());
			}
		}
		
		// Serialize, create a fresh item of the same runtime class in the target list, then
		// deserialize, so the copy carries the stored properties under its own new symbol.
		TXMLDOC_Storage xmlStorage = AFeatureFactory.serializeTInspItem(getTObject());
		TInspItem clonedTObject = (TInspItem) ClassRegistration.createNewInspItemClass(getTObject().getClass().getSimpleName(), list);
		AFeatureFactory.deserializeTInspItem(clonedTObject, xmlStorage);
		clonedTObject.setSymbol(key);
		
		GeneralGroup clonedFeature = new GeneralGroup(parentFeature, (TGrupPrev) clonedTObject);
		// Children are cloned recursively, with the new group as their parent.
		for (IFeatureBase child : getChildren().values())
			clonedFeature.add(child.clone(clonedFeature));
		return clonedFeature;
	}

	@Override
	public boolean add(IFeatureBase iFeatureBase) {

		getChildren().put(iFeatureBase.getSymbol(), iFeatureBase);
		return super.add(iFeatureBase, true);
	}
	
	@Override
	public boolean remove(IFeatureBase iFeatureBase) {
		super.remove(iFeatureBase);	

		ItemDefinition parentItemDefinition = getParentItemDefinition(iFeatureBase);
		
		// When the removed feature's item definition is its own first element, its children model
		// type is cleared; the result is true whatever the base removal returned.
		IFeatureBase firstElement = ClipboardPropertyTester.getFirstElement(parentItemDefinition);
		
		if (parentItemDefinition != null && parentItemDefinition.equals(firstElement))
			parentItemDefinition.setChildrenModelType(null);
		
		return true;
	}
}
