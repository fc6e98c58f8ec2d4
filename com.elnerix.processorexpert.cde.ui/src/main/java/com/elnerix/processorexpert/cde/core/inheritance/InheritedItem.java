/*
 * Holds the settings of one method or event taken from a father component: its name, type, scope,
 * mode, read-only flag and whether it is actually inherited. The name is the key that every lookup
 * in InheritedComponent and InheritanceList matches on. The isInherited flag decides whether
 * InheritanceProcessor keeps the item.
 */
package com.elnerix.processorexpert.cde.core.inheritance;

public class InheritedItem {
	private String fatherComponent;
	private String itemName;
	private int itemType;
	private int itemScope;
	private int itemMode;
	private boolean readOnly;
	/**
	 * Items left false are removed by cleanNonInheritedItems before any file is generated.
	 */
	private boolean isInherited=false;
	/**
	 * Public and not set by the constructor, so it starts false for every item.
	 */
	public boolean alreadyAdded = false;
		
	public InheritedItem(String fatherComponent, String itemName, int itemType, int itemScope, int itemMode, boolean readOnly, boolean isInherited){
		this.fatherComponent = fatherComponent;
		this.itemName = itemName; 
		this.itemType = itemType;
		this.itemScope = itemScope;
		this.itemMode = itemMode;
		this.readOnly = readOnly;
		this.isInherited = isInherited;		
	}

	public void setFatherComponent(String fatherComponent) {
		this.fatherComponent = fatherComponent;
	}
	public String getFatherComponent() {
		return fatherComponent;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public String getItemName() {
		return itemName;
	}
	public void setItemType(int itemType) {
		this.itemType = itemType;
	}
	public int getItemType() {
		return itemType;
	}
	public void setItemScope(int itemScope) {
		this.itemScope = itemScope;
	}
	public int getItemScope() {
		return itemScope;
	}
	public void setItemMode(int itemMode) {
		this.itemMode = itemMode;
	}
	public int getItemMode() {
		return itemMode;
	}
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}
	public boolean isReadOnly() {
		return readOnly;
	}
	public void setInherited(boolean isInherited) {
		this.isInherited = isInherited;
	}
	public boolean isInherited() {
		return isInherited;
	}
		
}
