/*
 * Describes one inheritance relation: which source component is inherited, under which target
 * identifier, and the methods and events taken from it. InheritanceList holds these objects and
 * builds a key from the source component name and target identifier, upper-cased as
 * "SOURCE.TARGETID", so the same source with the same identifier is accepted only once. For
 * example, source "Timer" with identifier "Tmr1" gives "TIMER.TMR1". The item list is a public
 * field that InheritanceList and InheritanceProcessor read and change directly. The lookup methods
 * here match items by exact, case-sensitive name.
 */
package com.elnerix.processorexpert.cde.core.inheritance;

import com.elnerix.processorexpert.cde.ui.model.Component;
import com.processorexpert.core.repositories.IComponentRepository;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class InheritedComponent {
	/**
	 * Several constant groups share values (INHERIT_COMPONENT_NONE, EVENT_ITEM, PRIVATE_SCOPE,
	 * ALWAYS_REQUIRED_MODE and C_LANGUAGE are all 1), so a value only has meaning within the field
	 * it is stored in.
	 */
	public final static int INHERIT_COMPONENT_NONE = 1;
	public final static int INHERIT_COMPONENT_ALL = 2;	
	public final static int SHARED_USAGE = 3;
	public final static int EXISTING_INTERFACE_USAGE = 4;
	public final static int EVENT_ITEM = 1;
	public final static int METHOD_ITEM = 2;
	/**
	 * PRIVATE_SCOPE is what InheritanceList.setPrivateScope writes and what
	 * IsItemAlreadyUsedAndNotPrivateScope tests against; any other scope value counts as
	 * non-private there.
	 */
	public final static int PRIVATE_SCOPE  = 1;	
	public final static int OVERRIDE_SCOPE  = 2;
	public final static int PUBLISHED_SCOPE  = 3;
	public final static int ALWAYS_REQUIRED_MODE = 1;
	public final static int REQUIRED_IF_EXIST_MODE = 2;
	public final static int OPTIONAL_MUST_EXIST_MODE = 3;
	public final static int OPTIONAL_IF_EXIST_MODE = 4;
	public final static int OWNER_MUST_EXIST_MODE = 5;
	public final static int OWNER_IF_EXIST_MODE = 6;
	public final static int SAME_AS_OWNER_MODE = 7;	
	public final static int C_LANGUAGE = 1;
	public final static int ASM_LANGUAGE = 2;
	
	
	private Component sourceComponent = null;
	private Component targetComponent = null;
	/**
	 * Starts empty and is filled by setSourceComponent or setSourceComponentName; together with
	 * targetIdentifier it forms the duplicate-check key in InheritanceList.
	 */
	private String sourceComponentName= "";
	private String targetIdentifier = "";	
	private String targetIDDescription = "";
	private int inheritanceType;
	private String sourceInterface = "";
	public InheritedItem currentItem = null; 
	private boolean isInPakFile = false;
	private boolean includeCPUfunct = false;
	private String targetProjectName;
	IComponentRepository repository ;
	
	String uuid = "";
	
	public void setInheritanceType(int inheritanceType) {
		this.inheritanceType = inheritanceType;
	}
	public int getInheritanceType() {
		return inheritanceType;
	}
	/**
	 * Requires a non-null component, since its name is read at once; the name is copied as it is
	 * at this call.
	 */
	public void setSourceComponent(Component sourceComponent) {
		this.sourceComponent = sourceComponent;
		setSourceComponentName(sourceComponent.getName());
	}
	
	public void setTargetComponent(Component targetComponent) {
		this.targetComponent = targetComponent;
	}
	
	public Component getSourceComponent() {
		return sourceComponent;
	}
	
	public void setSourceComponentName(String name) {
		sourceComponentName = name;
	}
	
	public String getSourceComponentName() {
		return sourceComponentName;
	}
	
		
	
	public Component getTargetComponent() {
		return targetComponent;
	}
	public void setTargetIdentifier(String targetIdendifier) {
		this.targetIdentifier = targetIdendifier;
	}
	public String getTargetIdentifier(){
		return targetIdentifier;
	}
	
	
	
	
	public void setTargetIDDescription(String targetIDDescription) {
		this.targetIDDescription = targetIDDescription;
	}
	
	public String getTargetIDDescription(){
		return targetIDDescription;
	
	}
		
	/**
	 * Returns true if an Item is already inherited or not
	 * @param itemName
	 * @return
	 */
	public boolean IsItemAlreadyUsed(String itemName){
		Iterator<InheritedItem>  itemsIterator = inheritedItems.iterator();
		while(itemsIterator.hasNext()){
			InheritedItem item = itemsIterator.next();
			// Matching uses equals on each stored name, so case matters and every item's name must
			// be non-null.
			if (item.getItemName().equals(itemName)){
				return true;
				}
			}
		return false;
	}
	
	/**
	 * Retrieves the interfaceItem and remove it from the list 
	 * @param itemName
	 * @return The InheritedItem instance or null if it is not in the inheritance list 
	 */
	public InheritedItem GetItemAndDelete(String itemName){
		Iterator<InheritedItem>  itemsIterator = inheritedItems.iterator();
		while(itemsIterator.hasNext()){
			InheritedItem item = itemsIterator.next();
			// Only the first item with that name is removed, and the method returns right after
			// the removal, so the iterator is never advanced over the changed list.
			if (item.getItemName().equals(itemName)){
				inheritedItems.remove(item);
				return item;
				}
			}
		return null;
	}
	
	/**
	 * Retrieves the interfaceItem but not removed it from the list 
	 * @param itemName
	 * @return The InheritedItem instance or null if it is not in the inheritance list 
	 */
	public InheritedItem GetItem(String itemName){
		Iterator<InheritedItem>  itemsIterator = inheritedItems.iterator();
		while(itemsIterator.hasNext()){
			InheritedItem item = itemsIterator.next();
			if (item.getItemName().equals(itemName)){
				
				return item;
				}
			}
		return null;
	}
	
	
	/**
	 * Filled by callers in place; cleanNonInheritedItems removes the entries whose isInherited
	 * flag is false before any file is written.
	 */
	public List<InheritedItem> inheritedItems = new LinkedList<InheritedItem>();
	
	public void setSourceInterface(String sourceInterface) {
		this.sourceInterface = sourceInterface;
	}
	public String getSourceInterface() {
		return sourceInterface;
	}
	
	public void setInPakFile(boolean isInPakFile) {
		this.isInPakFile = isInPakFile;
	}
	public boolean isInPakFile() {
		return isInPakFile;
	}
	
	public void setIncludeCPUfunct(boolean includeCPUfunct) {
		this.includeCPUfunct = includeCPUfunct;
	}
	public boolean isIncludeCPUfunct() {
		return includeCPUfunct;
	}
	
	public String getTargetProjectName() {
		return targetProjectName;
	}
	
	public void setTargetProjectName(String targetProjectName) {
		this.targetProjectName = targetProjectName;
	}
	public IComponentRepository getRepository() {
		return repository;
	}
	public void setRepository(IComponentRepository repository) {
		this.repository = repository;
	}
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuID) {
		uuid = uuID;
	}
}
