package com.elnerix.processorexpert.cde.core.inheritance;

import com.processorexpert.core.inspector.items.ComponentItems;

/**
 * A class that holds info about the CPU provided Method/Event and it's original 
 * scope. Usually, that scope is private. Is used for saving the initial scope
 * and setting back later from private to it's original scope, when the CPU provided
 * Item becomes available for inheritance. 
 *
 */
public class MethodsScope{

	public java.lang.String methodName;
	public ComponentItems.TMthdEvntScope originalScope;
	public boolean isFromCPU;
		
	/**
	 * value sets isFromCPU; scope is kept as given so the item can be set back to it later.
	 */
	public MethodsScope(java.lang.String name, ComponentItems.TMthdEvntScope scope, boolean value){
		methodName = name;
		originalScope = scope;	
		isFromCPU = value;
	}		
	
}
