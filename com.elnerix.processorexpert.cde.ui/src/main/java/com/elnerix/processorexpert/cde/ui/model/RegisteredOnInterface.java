/*
 * Keeps, for one component, a sorted map from registered component names to UUIDs, read and
 * changed through the add and remove methods and the map getters.
 */
package com.elnerix.processorexpert.cde.ui.model;

import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.design.AFeatureContainer;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class RegisteredOnInterface extends AFeatureContainer {
	/** The label shown for this folder in the Component Explorer. */
	public String label = EModelType.REGISTERED_ON_INTERFACE.getDescription();

	// registered component name -> UUID
	private TreeMap<String,String> registerToInterface = new TreeMap<String,String>();
	
	public RegisteredOnInterface(Component parParent) {
		super(parParent, EModelType.REGISTERED_ON_INTERFACE);
	}

	/**
	 * Returns the live map, not a copy, so changes made through it affect this object.
	 */
	public TreeMap<String,String> getRegisteredToInterface() {
		return registerToInterface;
	}

	public void setRegisteredToInterface(TreeMap<String,String> parRegisteredMap) {
			// A null argument resets the field to an empty map, so this setter never leaves it
			// null.
			if (parRegisteredMap!=null) registerToInterface = parRegisteredMap;
			else  registerToInterface = new TreeMap<String,String>();
	}

	/**
	 * Copies the array into a new list in the same order; it does not touch the registration map.
	 */
	public static ArrayList<String> CreateStringList (String[] parStringList) {
		
		ArrayList<String> tList = new ArrayList<String>();
		for (int i = 0; i <parStringList.length; i++ ) tList.add(parStringList[i]);
		return tList;
	}
		
	public boolean removeRegisteredComponent(String parName){
		
		// Returns true whether or not the name was present.
		registerToInterface.remove(parName);
		return true;
	}

	public boolean addRegisteredComponent(String parName, String parUUID) {
		// An empty name is rejected with false; a name already present has its UUID replaced.
		if (!"".equals(parName))
			{
				registerToInterface.put(parName, parUUID);
				return true;
			}
		else return false;
	}

	public Map<String,String> getRegisteredComponents() {
		return registerToInterface;
	}
	
	// Check the validity of the whole registration list, ensures that the component is still there and there is a list
	
	public boolean checkRegistrationValid() {
		// True only when there is a parent component and at least one registration.
		Component tComponent = getParent();
		boolean retval = false;
		if ((tComponent != null) && (registerToInterface!=null) 
				&& (registerToInterface.size() !=0)) retval = true;
		return retval;
	}
};
