package com.elnerix.processorexpert.cde.core.inheritance;

import com.elnerix.processorexpert.cde.core.util.FilterComponents;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds the inherited components chosen for one target component, plus the target's name,
 * description, language and deletion data used when the inheritance is generated. Components are
 * keyed by source name and target identifier, compared in upper case.
 */
public class InheritanceList {

	// List containing all the components from which other Components inherit their items
	List<InheritedComponent> inheritedComponents = new LinkedList<InheritedComponent>();
	private boolean inheritingToExistingComponent = false;
	private int languageID;

	private String targetDescription = "";

	private IFeatureBase targetElement = null;

	private Component targetComponent = null;

	private String targetComponentName =  "";

	private ArrayList<String> itemsToDelete = null;

	private String interfaceNameForDeletion = null;

	/**
	 * existingComponent selects whether items are added to an existing component or a new
	 * component is created; InheritanceProcessor.process branches on it.
	 */
	public InheritanceList(boolean existingComponent){
		inheritingToExistingComponent = existingComponent; 
	}

	public List<InheritedComponent> getInheritedComponents() {
		return inheritedComponents;
	}

	/**
	 * Replaces the list reference itself, so later changes go to the caller's list.
	 */
	public void setInheritedComponents(List<InheritedComponent> inheritedComponents) {
		this.inheritedComponents = inheritedComponents;
	}

	/**
	 * Check if a given interface ID was already used by another inheritance relation 
	 * @param InterfaceID
	 * @return true if it is already used
	 */
	public boolean IsInterfaceIDUsed(String InterfaceID){
		if (inheritedComponents.isEmpty()){
			return false;
		}

		Iterator<InheritedComponent> it = inheritedComponents.iterator();
		while (it.hasNext()){
			InheritedComponent tmp = it.next();
			// The comparison is exact and case sensitive, unlike the upper-case key used by
			// IsFatherAlreadyInherited.
			if (tmp.getTargetIdentifier().equals(InterfaceID)){
				return true;
			}
		}
		return false;
	}

	/**
	 * Check if a father with the given "SOURCE.TARGETID" id (upper case) is already inherited
	 * @param compId
	 * @return true if it is already inherited
	 */
	public boolean IsFatherAlreadyInherited(String compId){
		if (inheritedComponents.isEmpty()){
			return false;
		}

		Iterator<InheritedComponent> it = inheritedComponents.iterator();
		while (it.hasNext()){
			String tmp2;
			InheritedComponent tmp = it.next();
			// The built key is upper-cased but compId is compared as given, so callers must pass
			// it in upper case; e.g. source "Bit1" with identifier "Out" matches only "BIT1.OUT".
			tmp2 = tmp.getSourceComponentName() + "." + tmp.getTargetIdentifier();
			if (tmp2.toUpperCase().equals(compId)){
				return true;
			}
		}
		return false;
	}

	/**
	 * Check if a given item name was already used by another inheritance relation 
	 * @param itemName
	 * @param currComp
	 * @return true if it is already used
	 */
	public boolean IsItemAlreadyUsed(String itemName, String currComp){
		Iterator<InheritedComponent> it = inheritedComponents.iterator();
		while (it.hasNext()){
			InheritedComponent inhComp = it.next();
			// The relation owning currComp is skipped, so a name only counts as used when another
			// relation already holds it.
			if (inhComp.getTargetIdentifier().equals(currComp)){
				continue;
			}
			Iterator<InheritedItem>  itemsIterator = inhComp.inheritedItems.iterator();
			while(itemsIterator.hasNext()){
				InheritedItem item = itemsIterator.next();
				if (item.getItemName().equals(itemName)){
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Check if the item is already used but with a publish or override scope 
	 * @param itemName
	 * @param currComp
	 * @return true if it is already used in that case
	 */
	public boolean IsItemAlreadyUsedAndNotPrivateScope(String itemName, String currComp){
		Iterator<InheritedComponent> it = inheritedComponents.iterator();
		while (it.hasNext()){
			InheritedComponent inhComp = it.next();
			if (inhComp.getTargetIdentifier().equals(currComp)){
				continue;
			}
			Iterator<InheritedItem>  itemsIterator = inhComp.inheritedItems.iterator();
			while(itemsIterator.hasNext()){
				InheritedItem item = itemsIterator.next();
				// PRIVATE_SCOPE items in other relations do not block the name.
				if (item.getItemName().equals(itemName) && item.getItemScope()!= InheritedComponent.PRIVATE_SCOPE){

					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Set an item to private scope
	 * @param currComp
	 * @param itemName
	 * @return true if the component with the given identifier was found
	 */
	public boolean setPrivateScope(String currComp, String itemName){
		Iterator<InheritedComponent> it = inheritedComponents.iterator();
		while (it.hasNext()){
			InheritedComponent inhComp = it.next();
			if (inhComp.getTargetIdentifier().equals(currComp)){
				Iterator<InheritedItem>  itemsIterator = inhComp.inheritedItems.iterator();
				while(itemsIterator.hasNext()){
					InheritedItem item = itemsIterator.next();
					if (item.getItemName().equals(itemName)){
						// 1 is InheritedComponent.PRIVATE_SCOPE; every item with that name in the
						// component is changed.
						item.setItemScope(InheritedComponent.PRIVATE_SCOPE);
					}
				}
				// Returns true once the component is found, even when it held no item of that
				// name; only the first component with that identifier is searched.
				return true;
			}
		}
		return false;
	}

	/**
	 * Retrieves the interfaceItem and remove it from the list 
	 * @param itemName
	 * @return the InheritedItem instance or null if it is not in the inheritance list
	 */
	public InheritedItem GetItemAndDelete(String itemName){
		Iterator<InheritedComponent> it = inheritedComponents.iterator();
		while (it.hasNext()){
			InheritedComponent inhComp = it.next();
			Iterator<InheritedItem>  itemsIterator = inhComp.inheritedItems.iterator();
			while(itemsIterator.hasNext()){
				InheritedItem item = itemsIterator.next();
				if (item.getItemName().equals(itemName)){
					// Removal goes through the list, not the iterator, so the method must return
					// at once; continuing the loop would use a stale iterator. Only the first
					// match is removed.
					inhComp.inheritedItems.remove(item);
					return item;
				}
			}
		}
		return null;
	}

	/**
	 * Adds an InheritedComponent to the current inheritance list
	 * @param inheritedComponent 
	 * @return true if it was possible to add it
	 */
	public boolean AddInheritedComponent(InheritedComponent inheritedComponent){
		// The key ignores case: "Bit1"/"Out" and "BIT1"/"out" collide, so the second is rejected
		// and the list stays unchanged.
		String compID = inheritedComponent.getSourceComponentName() + "." + inheritedComponent.getTargetIdentifier(); 
		compID = compID.toUpperCase() ; 

		//check if the father is already inherited with the same identifier
		if (IsFatherAlreadyInherited(compID)){
			return false;
		}
		inheritedComponents.add(inheritedComponent);
		return true;
	}

	/**
	 * Add all the inheritance list 
	 * @param inheritanceList
	 * @return true if any component was added
	 */
	public boolean addAll(InheritanceList inheritanceList){
		boolean changes = false;
		Iterator<InheritedComponent> it = inheritanceList.inheritedComponents.iterator();
		while (it.hasNext()){
			InheritedComponent component = it.next();
			// InheritedComponent does not override equals, so this skips only the same instances;
			// unlike AddInheritedComponent, the source and identifier key is not checked here.
			if (!inheritedComponents.contains(component)){
				inheritedComponents.add(component);
				changes = true;
			}
		}
		return changes;
	}

	/**
	 * @param component
	 * @param item
	 * @param incCPU
	 * @return true if the item is found in the bean file items or the interface file items
	 */
	public boolean isItemInExistingXMLFiles(Component component, String item, boolean incCPU) {
		// A null component is treated as having no such item.
		if (component == null)
			return false;

		FilterComponents filter = new FilterComponents(Container
				.getDefault().getCdeContext(component.getProjectName()));

		List<String> getAllItemsPE = filter.GetAllItemsPE(
				component.getProject(), component.getName(),
				".bean",incCPU);

		// Items from the component's .bean file are checked first; the interface list and .int
		// items are read only when the item is not there.
		if (FilterComponents.isItemInList(item, getAllItemsPE))
			return true;

		List<String> getAllInterfacesFromBeanPE = filter
				.getInterfaceFilesFromBeanPE(component);
		// No interface files means the item is reported as not found.
		if (getAllInterfacesFromBeanPE == null)
			return false;
		Iterator<String> iter = getAllInterfacesFromBeanPE.iterator();
		while (iter.hasNext()) {
			String interfaceName = iter.next();
			// The .int lookup needs the folder part: a global interface is named without it.
			if (Container.splitStringPath(interfaceName).length < 2)
				interfaceName = "Beans" + File.separator + interfaceName;

			getAllItemsPE = filter.GetAllItemsPE(component.getProject(),
					interfaceName, ".int",incCPU);
			if (FilterComponents.isItemInList(item, getAllItemsPE))
				return true;

		}
		return false;
	}

	public void setInheritingToExistingComponent(
			boolean inheritingToExistingComponent) {
		this.inheritingToExistingComponent = inheritingToExistingComponent;
	}

	public boolean isInheritingToExistingComponent() {
		return inheritingToExistingComponent;
	}

	public void setLanguageID(int languageID) {
		this.languageID = languageID;
	}

	public int getLanguageID() {
		return languageID;
	}

	public void setTargetDescription(String targetDescription) {
		this.targetDescription = targetDescription;
	}

	public String getTargetDescription() {
		return targetDescription;
	}

	public void setTargetElement(IFeatureBase element) {
		targetElement = element;
	}

	public IFeatureBase getTargetElement() {
		return targetElement;
	}

	/**
	 * component must be non-null; its name also overwrites targetComponentName.
	 */
	public void setTargetComponent(Component component) {
		targetComponent = component;
		setTargetComponentName(component.getName());
	}

	public Component getTargetComponent() {
		return targetComponent;
	}

	public void setTargetComponentName(String targetComponentName) {
		this.targetComponentName = targetComponentName;
	}

	public String getTargetComponentName() {
		return targetComponentName;
	}

	public void setItemsToDelete(ArrayList<String> itemsToDelete) {
		this.itemsToDelete = itemsToDelete;
	}

	public ArrayList<String> getItemsToDelete() {
		return itemsToDelete;
	}

	public void setInterfaceNameForDeletion(String interfaceNameForDeletion) {
		this.interfaceNameForDeletion = interfaceNameForDeletion;
	}

	public String getInterfaceNameForDeletion() {
		return interfaceNameForDeletion;
	}


}
