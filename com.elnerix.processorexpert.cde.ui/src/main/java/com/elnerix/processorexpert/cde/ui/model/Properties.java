package com.elnerix.processorexpert.cde.ui.model;

import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.design.AFeatureContainer;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.elnerix.processorexpert.cde.ui.util.Utils;
import com.processorexpert.core.inspector.TInspItem;
import com.processorexpert.core.inspector.items.TEvntItem;
import com.processorexpert.core.inspector.items.TInhrItem;
import com.processorexpert.core.inspector.items.TMthdItem;
import com.processorexpert.core.inspector.items.TPropList;
import com.processorexpert.runtime.system.TObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * Class representing Processor Expert Component <b>Properties</b> XML tag
 * presented in Component File (PEupd)
 */
public class Properties extends AFeatureContainer {
	/** The label shown for this folder in the Component Explorer. */
	public String label = EModelType.PROPERTIES.getDescription();
	/** The number appended to the next default name of a new child; it only grows. */
	public int defaultCount = 1;
    
	public Properties(Component parent, TObject tObject) {
        super(parent, EModelType.PROPERTIES, tObject);
    }
    
	@Override
    public boolean add(IFeatureBase iFeatureBase) {
	    // Always returns true and never calls super.add. The child is kept only in the children
	    // map and, outside loading, in the backing list.
	    getChildren().put(iFeatureBase.getSymbol(), iFeatureBase);
	    if (!getComponent().isLoading()) {
	        // Appended only when no item with the same symbol is present; during loading the list
	        // already holds the items.
	        if (getTObject().findBySymbol(iFeatureBase.getSymbol()) == null) {
	            getTObject().add((TInspItem) iFeatureBase.getTObject());
	        }
	    }
		return true;
	}

	/**
	 * Removes the property and clears every enable reference to it held by
	 * properties, property types, methods and events.
	 */
	@Override
    public boolean remove(IFeatureBase child) {
	    TInspItem tinspReference = (TInspItem) child.getTObject();
        // The item leaves the backing list first, then every FEnableItem that points to it is
        // cleared so nothing refers to the removed property.
        getTObject().delItemFromList(tinspReference);
        // Only the direct children of each container are scanned, and all four containers must be
        // present in the component's children map.
        for (IFeatureBase features : component.getChildren().get(EModelType.PROPERTIES).getChildren().values()) {
            if (features.getTObject() instanceof TInspItem) {
                TInspItem item = (TInspItem) features.getTObject();
                if (((Object) tinspReference).equals(item.FEnableItem)) {
                    item.FEnableItem = null;
                }
            }
        }
        for (IFeatureBase features : component.getChildren().get(EModelType.PROPERTY_TYPES).getChildren().values()) {
            if (features.getTObject() instanceof TInspItem) {
                TInspItem item = (TInspItem) features.getTObject();
                if (((Object) tinspReference).equals(item.FEnableItem)) {
                    item.FEnableItem = null;
                }
            }
        }
        for (IFeatureBase features : component.getChildren().get(EModelType.METHODS).getChildren().values()) {
            if (features.getTObject() instanceof TMthdItem) {
                TMthdItem item = (TMthdItem) features.getTObject();
                if (((Object) tinspReference).equals(item.FEnableItem)) {
                    item.FEnableItem = null;
                }
            }
        }
        for (IFeatureBase features : component.getChildren().get(EModelType.EVENTS).getChildren().values()) {
            if (features.getTObject() instanceof TEvntItem) {
                TEvntItem item = (TEvntItem) features.getTObject();
                if (((Object) tinspReference).equals(item.FEnableItem)) {
                    item.FEnableItem = null;
                }
            }
        }
	    return super.remove(child);
	}

	
    @Override
    public void reorderChildren() {
        // Items are placed in UI order from index 0 upward.
        List<IFeatureBase> orderedProperties = new ArrayList<IFeatureBase>(getChildren().values());
        Collections.sort(orderedProperties, Utils.INSTANCE.new FeatureUiPositionComparable());
        TPropList myPropList = getComponent().getPropertyList();
        int currentIndex, reqiredIndex;
        TInspItem item;
        for (reqiredIndex = 0; reqiredIndex < orderedProperties.size(); reqiredIndex++) {
            item = (TInspItem) orderedProperties.get(reqiredIndex).getTObject();
            currentIndex = myPropList.getItemIndex(item);
            // An item whose index lies outside the list is skipped instead of moved.
            if (currentIndex >= 0 && currentIndex < myPropList.getCount()) {
                myPropList.Move(currentIndex,reqiredIndex);
            }
        }
    }

    /**
     * Collects the symbols of inherited properties depth-first, descending into groups. Every
     * child is cast to Property.
     */
    public ArrayList<String> findAllInheretedProperties() {
		ArrayList<String> propsFound = new ArrayList<String>();
		Iterator<IFeatureBase> itr = getChildren().values().iterator();

		while (itr.hasNext()) {
			Property co = (Property) itr.next();
            getInheritedChildren(propsFound, co);
		}
		return propsFound;
	}
	
	private void getInheritedChildren(ArrayList<String> al, Property prop) {
	    if (prop.getTObject() instanceof TInhrItem) {
	        al.add(prop.getSymbol());
	    }
	    
	    if (prop.isGroup() && !prop.getChildren().isEmpty()) {
	        Iterator<IFeatureBase> it = prop.getChildren().values().iterator();
        	while (it.hasNext()) {
    			Property temp = (Property) it.next();
    			getInheritedChildren(al, temp);
    		}
		}
    }

	/**
	 * Whether a top level property with the symbol exists.
	 * @param symbol the property symbol
	 * @return true when it exists
	 */
	public boolean contains(String symbol) {
		return getChildren().containsKey(symbol);
	}

	/**
	 * Puts the property into this folder; the property list of the component is left to the caller.
	 * @param property the property
	 */
	public void addProperty(Property property) {
		putChild(property);
	}

	/**
	 * The top level properties of the component.
	 * @return a new collection of the properties
	 */
	public Collection<Property> getProperties() {
		return getChildrenOfType(Property.class);
	}

	@Override
	public TPropList getTObject() {
		// The backing list is always taken from the component, not from the object passed to the
		// constructor.
		return getComponent().getPropertyList();
	}
}
