package com.elnerix.processorexpert.cde.ui.model;

import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.design.AFeatureContainer;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.elnerix.processorexpert.cde.ui.util.Utils;
import com.processorexpert.core.inspector.TInspItem;
import com.processorexpert.core.inspector.items.TEvntItem;
import com.processorexpert.core.inspector.items.TEvntList;
import com.processorexpert.runtime.system.TObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;

/**
 * Container for a component's events. Its inspector object is always the component's current event
 * list, looked up on each call.
 */
public class Events extends AFeatureContainer {
	/** The label shown for this folder in the Component Explorer. */
	public String label = EModelType.EVENTS.getDescription();
	/** The number appended to the next default name of a new child; it only grows. */
	public int defaultCount = 1;
	private final String HINT = " - Name of the user module (without extension), where the events from this component are placed.";

	public Events(Component parent, TObject tObject) {
		super(parent, EModelType.EVENTS, tObject);
		setHint(HINT);
	}
	
	@Override
	public boolean add(IFeatureBase iFeatureBase) {
		// The child goes into the local map before any early return, so component type 5 still
		// keeps it in the model but gets false.
		this.getChildren().put(iFeatureBase.getSymbol(), iFeatureBase);
		
		if (this.getComponent().getComponentType() == Component.VIRTUAL_COMPONENT)
			return false;
			
		// Nothing is added to the event list while the component is loading, and a symbol already
		// in the list is never added twice.
		if (!this.getComponent().isLoading() && this.getTObject().findBySymbol(iFeatureBase.getSymbol()) == null)
			this.getTObject().add((TInspItem)iFeatureBase.getTObject());
		
		// For component type 6 an event item is flagged to save its interface and the superclass
		// add is skipped.
		if (this.getComponent().getComponentType() == Component.INTERFACE_COMPONENT){
			if (iFeatureBase.getTObject() instanceof TEvntItem){
				TEvntItem item = (TEvntItem)iFeatureBase.getTObject();
				item.FSaveInterface = true;
				return true;
			}
		}
		
		return super.add(iFeatureBase);
	}

	@Override
	public boolean remove(IFeatureBase iFeatureBase) {
		
		// The "EventModule" entry cannot be removed: an error dialog is shown and both lists keep
		// it.
		if ("EventModule".equals(iFeatureBase.getSymbol())){
			Utils.showMessage(SWT.ICON_INFORMATION, new String[]{"Operation failed", "Event Module Name cannot be removed, it is required in all components."});
			return false;
		}
		
		this.getTObject().delItemFromList((TInspItem)iFeatureBase.getTObject());
		
		return super.remove(iFeatureBase);
		}

	@Override
	public boolean remove(IFeatureBase iFeatureBase, String interfaceID) {
		TEvntList eList = this.getComponent().getEventList();
		eList.delItemFromList((TInspItem)iFeatureBase.getTObject());
		
		return super.remove(iFeatureBase, interfaceID);
		}
	
	@Override
	public void reorderChildren() { // Reorder the event list by the UI position of the features
		List<IFeatureBase> sortedChildren = new ArrayList<IFeatureBase>(this.getChildren().values());
		Collections.sort(sortedChildren, Utils.INSTANCE.new FeatureUiPositionComparable());
		TEvntList eList = this.getTObject();
		
		// Each pass moves the i-th item in UI order to index i of the event list.
		for (int i = 0; i < sortedChildren.size(); i++){
			TInspItem currentItem = (TInspItem)sortedChildren.get(i).getTObject();
			int actualIndex = eList.getItemIndex(currentItem);
			eList.Move(actualIndex, i);
			
		}
	}

	/**
	 * The events of the component (top level).
	 * @return a new collection of the events
	 */
	public Collection<Event> getEvents() {
		return getChildrenOfType(Event.class);
	}

	/**
	 * The top level event stored under the symbol, or null.
	 * @param symbol the event symbol
	 * @return the event
	 */
	public Event getEvent(String symbol) {
		IFeatureBase event = getChildren().get(symbol);
		return event instanceof Event ? (Event) event : null;
	}

	@Override
	public TEvntList getTObject() {
		return this.getComponent().getEventList();
	}

}
