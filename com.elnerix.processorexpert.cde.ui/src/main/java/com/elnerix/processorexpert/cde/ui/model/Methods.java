package com.elnerix.processorexpert.cde.ui.model;

import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.design.AFeatureContainer;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.elnerix.processorexpert.cde.ui.util.Utils;
import com.processorexpert.core.inspector.TInspItem;
import com.processorexpert.core.inspector.items.TMthdItem;
import com.processorexpert.core.inspector.items.TMthdList;
import com.processorexpert.runtime.system.TObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * <p>
 * Class representing Processor Expert Component <b>Methods</b> XML tag presented
 * in Component File (PEupd)
 */
public class Methods extends AFeatureContainer {
	/** The label shown for this folder in the Component Explorer. */
	public String label = EModelType.METHODS.getDescription();
	/** The number appended to the next default name of a new child; it only grows. */
	public int defaultCount = 1;

    public Methods(Component parent, TObject tObject) {
		super(parent, EModelType.METHODS, tObject);
	}

	/**
	 * The top level method stored under the symbol, or null.
	 * @param symbol the method symbol
	 * @return the method
	 */
	public Method getMethod(String symbol) {
		IFeatureBase method = getChildren().get(symbol);
		return method instanceof Method ? (Method) method : null;
	}

	/**
	 * Whether a top level method with the symbol exists.
	 * @param symbol the method symbol
	 * @return true when it exists
	 */
	public boolean contains(String symbol) {
		return getChildren().containsKey(symbol);
	}

	/**
	 * Puts the method into this folder; the method list of the component is left to the caller.
	 * @param method the method
	 */
	public void addMethod(Method method) {
		putChild(method);
	}

	/**
	 * The top level methods of the component.
	 * @return a new collection of the methods
	 */
	public Collection<Method> getMethods() {
		return getChildrenOfType(Method.class);
	}

	@Override
	public TMthdList getTObject() {
		// The backing list is always taken from the component, not from the object passed to the
		// constructor.
		return getComponent().getMethodList();
	}
	
	@Override
    public boolean add(IFeatureBase iFeatureBase) {
        // The child is recorded in the children map even for component type 5, where false is
        // returned and the backing list is left alone.
        getChildren().put(iFeatureBase.getSymbol(), iFeatureBase);
        if (getComponent().getComponentType() == Component.VIRTUAL_COMPONENT)
        	return false;
        if (!getComponent().isLoading()) {
            // Outside loading, an item is appended only if no item with the same symbol is already
            // in the list.
            if (getTObject().findBySymbol(iFeatureBase.getSymbol()) == null) {
                getTObject().add((TInspItem) iFeatureBase.getTObject());
            }
        }
        // set flag FSaveInterface = true
        if (getComponent().getComponentType() == Component.INTERFACE_COMPONENT && iFeatureBase.getTObject() instanceof TMthdItem) {
            TMthdItem item = (TMthdItem) iFeatureBase.getTObject();
            item.FSaveInterface = true;
            return true;
        }
        return super.add(iFeatureBase);
    }
    
    @Override
    public boolean remove(IFeatureBase iFeatureBase) {
        getTObject().delItemFromList((TInspItem) iFeatureBase.getTObject());
        return super.remove(iFeatureBase);
    }
    
    @Override
    public boolean remove(IFeatureBase child, String key) {
        getComponent().getMethodList().delItemFromList((TInspItem) child.getTObject());
        return super.remove(child, key);
    }
    
    //<editor-fold defaultstate="collapsed" desc=" reorder children ">
    @Override
    public void reorderChildren() {
        // Moving items in UI order from index 0 upward leaves every earlier slot final. Example:
        // list [B,A,C] sorted to [A,B,C]; A moves from 1 to 0, giving [A,B,C], and B and C stay
        // put.
        List<IFeatureBase> orderedCallBacks = new ArrayList<IFeatureBase>(getChildren().values());
        Collections.sort(orderedCallBacks, Utils.INSTANCE.new FeatureUiPositionComparable());
        int currentIndex, reqiredIndex;
        TMthdList myTMthdList = getTObject();
        TInspItem item;
        for (reqiredIndex = 0; reqiredIndex < orderedCallBacks.size(); reqiredIndex++) {
            item = (TInspItem) orderedCallBacks.get(reqiredIndex).getTObject();
            currentIndex = myTMthdList.getItemIndex(item);
            myTMthdList.Move(currentIndex,reqiredIndex);
        }
    }
    //</editor-fold>
}
