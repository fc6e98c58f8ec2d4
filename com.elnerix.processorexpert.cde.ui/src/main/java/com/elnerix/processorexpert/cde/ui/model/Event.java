/*
 * Models a component event that wraps an inspector item, with child events for groups and
 * parameters for plain events. Cloning serialises the inspector item and deserialises it into a
 * new item of the same class, renamed to a unique symbol. The children are then rebuilt: groups
 * recurse through their nested items, and plain events get child events plus one Parameter per
 * entry of the inspector parameter list. Adding or removing a Parameter keeps the parameters map
 * and the inspector list in step, except in virtual components. Level and selection are stored as
 * enums but exchanged as strings.
 */
package com.elnerix.processorexpert.cde.ui.model;

import com.elnerix.processorexpert.cde.ui.Activator;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories.AFeatureFactory;
import com.elnerix.processorexpert.cde.ui.enums.EItemLevel;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.enums.ESelected;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureParameterized;
import com.processorexpert.core.inspector.TGrupPrev;
import com.processorexpert.core.inspector.TInspItem;
import com.processorexpert.core.inspector.items.TEvntItem;
import com.processorexpert.core.inspector.items.TGrupItem;
import com.processorexpert.core.inspector.items.TMthdParam;
import com.processorexpert.core.inspector.items.TStrgItem;
import com.processorexpert.core.shared.TXMLDOC_Storage;
import com.processorexpert.runtime.classes.ClassRegistration;
import com.processorexpert.runtime.contnrs.TObjectList;
import com.processorexpert.utils.NonNull;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class Event extends ItemizableFeature implements IFeatureParameterized{
	
	private String        eventType = "";
	private EItemLevel    itemLevel = EItemLevel.BASIC;
	private boolean       editLine = false;
	private String        defaultValue = "";
	private boolean       hasPriority = false;
	private boolean       readOnly = false;
	private ESelected     selected = ESelected.NEVER;
	private boolean       value = false;
	private boolean       visible = false;
	public final static String MODULE = "EventModule";

	/**
	 * Keyed by symbol in insertion order and kept in step with the inspector item's parameter list
	 * by add and removeParameter.
	 */
	@NonNull
	private Map<String, Parameter>    parameters = new LinkedHashMap<String, Parameter>();
	/** The group event this event is nested in, or null for a top level event. */
	private Event eventParent;
	
	/**
	 * Creates an event without parent, component and inspector item; the caller sets the symbol,
	 * the inspector item and the parent.
	 */
	public Event() {
		super(EModelType.EVENT);
	}
	
	public Event(IFeatureBase parentFeature, TInspItem tInspItem){  
		super (parentFeature, EModelType.EVENT, tInspItem);
	}
	
	public IFeatureBase clone(IFeatureBase featureParent) {
		// The serialise and deserialise round trip copies the inspector item, nested items
		// included, into a fresh instance created by simple class name together with the
		// component's event list.
		TXMLDOC_Storage storage = AFeatureFactory.serializeTInspItem(getTObject());
		TInspItem tInspProp = ClassRegistration.createNewInspItemClass((getTObject()).getClass().getSimpleName(), getComponent().getEventList());		
		AFeatureFactory.deserializeTInspItem(tInspProp, storage);
		// Symbol and item name are both set to a key made unique under the new parent.
		tInspProp.setSymbol(featureParent.getUniqueKey(this.getSymbol()));			
		tInspProp.setItemName(tInspProp.getSymbol());
	    Event event = new Event(featureParent, tInspProp);      
	    event.setName(tInspProp.getItemName());
		if (this.isGroup()) {
			event.setGroup(true);
	    	clone((TGrupPrev) tInspProp, event);
	    } else {
	    	clone(event);
	    }
		return event;
	}
	
	/**
	 * Each nested inspector item is renamed to a key unique under the new event and wrapped as an
	 * Event. Plain items get their children and parameters through clone(Event) before being
	 * added. Group items are added, marked as groups and then recursed into.
	 */
	public void clone(TGrupPrev tInspProp, Event event) {
		for (TInspItem tInspItem : tInspProp.FChilds) {
	         tInspItem.setSymbol(event.getUniqueKey(tInspItem.getSymbol()));                    	         
	         Event ev = new Event(event, tInspItem);
	         if (!(tInspItem instanceof TGrupItem)) {
	        	 clone(ev);
	         }
	         event.add(ev);
	         if (tInspItem instanceof TGrupItem) {
	        	 ev.setGroup(true);
	        	 clone((TGrupPrev) tInspItem, ev);
	         }
		}
	}
	
	/**
	 * Wraps the direct inspector children as events and each parameter list entry as a Parameter.
	 */
	public void clone(Event event) {
		TEvntItem inspObject = (TEvntItem)event.getTObject();
		for (TInspItem child : inspObject.FChilds) {
	         event.add(new Event(event, child));
		}
	    TObjectList list = inspObject.FParamList;
	    for (int i=0; i<list.getCount(); i++) {
	        Parameter param = new Parameter(event, (TMthdParam)list.get(i));
	        event.add(param);
	    }
	}
	
	
	/**
	 * The child enters the children map before any check. In a virtual component a Parameter
	 * therefore stays in the children even though false is returned and the parameters map is
	 * untouched.
	 */
	public boolean add(IFeatureBase child) {
	    getChildren().put(child.getSymbol(), child);
	    if (child instanceof Parameter) {	    
	    	if (getComponent().getComponentType() == Component.VIRTUAL_COMPONENT) {
	    		// parameters can't be added for this component type
	    		return false;
	    	} else {
		        // Outside loading, the parameter is appended to the inspector list only when
		        // Parameter.isPresent reports it absent, and the event is marked modified. During
		        // loading only the map is filled.
		        if (!getComponent().isLoading()) {
	        		if (Parameter.isPresent(((TEvntItem)getTObject()).FParamList, child)) {
	        			getParameters().put(child.getSymbol(), (Parameter)child);
	        		} else {
	        			((TEvntItem)getTObject()).FParamList.add(child.getTObject());
	        			getParameters().put(child.getSymbol(), (Parameter)child);
	        		}
			        modify();
		        } else {
			        getParameters().put(child.getSymbol(), (Parameter)child);
		        }
	        }
	    }
		return super.add(child);
	}


	public boolean remove(IFeatureBase child) {
        // Parameters are detached from the map and the inspector list first, then the inherited
        // removal runs.
        if (child instanceof Parameter) {
            removeParameter(child);
        }
        return super.remove(child);
	}
	
	
	
	/**
	 * Does nothing in a virtual component. Otherwise drops the parameter from the inspector list,
	 * the map and the children, then reports the change to the files controller.
	 */
	public void removeParameter(IFeatureBase child) {
	    if (getComponent().getComponentType() == Component.VIRTUAL_COMPONENT) {
	    	return;
	    }
	    ((TEvntItem)getTObject()).FParamList.remove(child.getTObject());
	    getParameters().remove(child.getSymbol());
        getChildren().remove(child.getSymbol());
	    getComponent().getFilesController().modify(this);
	}

        

	public String getItemLevel() {
		return itemLevel.toString();	}
	
	/**
	 * Matches the text against each level's toString; unknown text leaves the level unchanged.
	 */
	public void setItemLevel(String itemLevel) {
		for (EItemLevel itemLev : EItemLevel.values()) {
			if (itemLev.toString().equals(itemLevel)) {
				this.itemLevel = itemLev;
			}
		}
	}
	
	public void setHasPriority(boolean hasPriority) {
		this.hasPriority = hasPriority;
	}
	
	public boolean getHasPriority() {
		return hasPriority;
	}
	
    public void setVisible(boolean visible) {
        this.visible = visible;
    }
    
    public boolean getVisible() {
        return visible;
    }
    
    public void setReadOnly(boolean readOnly) {
    	this.readOnly = readOnly;
    }
    
    public boolean getReadOnly() {
    	return readOnly;
    }
    
    public String getSelected() {
    	return selected.toString();
    }
    
    /**
     * Matches the text against each value's toString; unknown text leaves the selection unchanged.
     */
    public void setSelected(String selected) {
    	for (ESelected select : ESelected.values()) {
    		if (select.toString().equals(selected)) {
    			this.selected = select;
    		}
    	}
    }
    
    public void setValue(boolean value) {
    	this.value = value;
    }
    
    public boolean getValue() {
    	return value;
    }
    

    public void setEventType (String eventType) {
    	 this.eventType = eventType;
    }
    
    /**
     * Returns the basic type that Component.getBasicType derives from the stored value, not the
     * raw value that was set.
     */
    public String getEventType () {
    	return Component.getBasicType(eventType);
    }
    
    public void setEditLine (boolean editLine) {
    	 this.editLine = editLine;
    }
   
    public boolean isEditLine () {
 		return editLine;
 	}

    public void setDefaultValue (String defaultValue) {
   	 	this.defaultValue = defaultValue;
    }
    
    public String getDefaultValue () {
   	 	return defaultValue;
    }    
    
	@Override
	public Image getImage() {
		// Groups get the group icon and a string item whose symbol equals MODULE gets the
		// workbench info icon; other events use the inherited image.
		if (isGroup()) {
			return Activator.getDefault().getImage("groupPropertiesTree");
		} else if (getTObject() instanceof TStrgItem && getTObject().getSymbol().equals(MODULE)) {
				return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJS_INFO_TSK);
		} else {
			return super.getImage();
		}
	}
	
	@NonNull
	public Map<String, Parameter> getParameters() {
		return parameters;
	}

	public Set<Parameter> getSortedParams () {
		// Sorted by Parameter's natural ordering, so parameters that compare as equal collapse
		// into one entry.
		Set<Parameter> set = new TreeSet<Parameter>();
		set.addAll(getParameters().values());
		return set;
	}

	/**
	 * Puts the event into the children of this event; the inspector items are left to the caller.
	 * @param child the child event
	 */
	public void addEventChild(Event child) {
		putChild(child);
	}

	/**
	 * Removes the child of the symbol from the children of this event; the inspector items are
	 * left to the caller.
	 * @param symbol the symbol of the child
	 */
	public void removeEventChild(String symbol) {
		getChildren().remove(symbol);
	}

	/**
	 * The child events of this event.
	 * @return a new collection of the child events
	 */
	public Collection<Event> getEventsChildren() {
		return getChildrenOfType(Event.class);
	}

	/**
	 * The group event this event is nested in.
	 * @return the group, or null for a top level event
	 */
	public Event getEventParent() {
		return eventParent;
	}

	/**
	 * Sets the group event this event is nested in (null for a top level event).
	 * @param eventParent the group
	 */
	public void setEventParent(Event eventParent) {
		this.eventParent = eventParent;
	}
}
