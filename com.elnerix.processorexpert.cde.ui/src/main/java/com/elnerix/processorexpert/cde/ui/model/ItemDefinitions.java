package com.elnerix.processorexpert.cde.ui.model;

import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.design.AFeatureContainer;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds the component's item definitions and a set of their file names. The map and the set change
 * together on add and remove.
 */
public class ItemDefinitions extends AFeatureContainer {
	Set<String> fileNames = new HashSet<String>(); 
	/** The label shown for this folder in the Component Explorer. */
	public String label = EModelType.ITEM_DEFINITIONS.getDescription();
	/** The number appended to the next default name of a new child; it only grows. */
	public int defaultCount = 1;
	
	public ItemDefinitions(Component parent) {
		super(parent, EModelType.ITEM_DEFINITIONS);
	}

	
	@Override
	public boolean add(IFeatureBase iFeatureBase){
		getChildren().put(iFeatureBase.getSymbol(), iFeatureBase);
		// Children must be ItemDefinition. Any other type is already in the map when the cast
		// throws.
		fileNames.add(((ItemDefinition) iFeatureBase).getFileName());
		
		modify();
		return true;
	}
	
	@Override
	public boolean remove(IFeatureBase iFeatureBase) {
		getChildren().remove(iFeatureBase.getSymbol());
		fileNames.remove(((ItemDefinition) iFeatureBase).getFileName());
		
		return super.remove(iFeatureBase);
	}
	
	/**
	 * The top level item definitions of the component.
	 * @return a new collection of the item definitions
	 */
	public Collection<ItemDefinition> getItemDefinitions() {
		return getChildrenOfType(ItemDefinition.class);
	}

	public Set<String> getFileNames(){
		return fileNames;
	}
}
