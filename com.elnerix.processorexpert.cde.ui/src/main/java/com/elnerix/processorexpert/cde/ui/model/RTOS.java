/*
 * Models one RTOS feature of a component: its name, version, driver include text and a set of RTOS
 * functions looked up by type. Both constructors take the name from the inherited component field,
 * copy it into the symbol and build RTOSFunctions from that component's ID, so name, symbol and
 * functions start in step. The ISR accessors keep no values of their own. Each one reads or writes
 * a field of one function inside RTOSfns, so every setter and getter acts on that shared object.
 */
package com.elnerix.processorexpert.cde.ui.model;

import com.elnerix.processorexpert.cde.core.rtossupport.RTOSFunction;
import com.elnerix.processorexpert.cde.core.rtossupport.RTOSFunctions;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.design.AFeature;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.processorexpert.runtime.system.TObject;

public class RTOS extends AFeature {

	/**
	 * Built from the component ID in both constructors; clone gives the copy its own instance
	 * rather than sharing this one.
	 */
	public RTOSFunctions RTOSfns ;

	private String RTOSName;
	/**
	 * Version and include text start as empty strings, so their getters return "" and not null
	 * before any setter runs.
	 */
	private String RTOSVersion ="";
	private String RTOSDriverIncludes ="";
	
	public RTOS(IFeatureBase parParent) {
		super(parParent,EModelType.RTOS);
		// The name comes from the inherited component field, and setSymbol keeps the symbol equal
		// to it.
		RTOSName = component.getName();
		setSymbol(RTOSName);
		RTOSfns = new RTOSFunctions(component.getComponentID());
	}
	
	protected RTOS(IFeatureBase parParent, EModelType parType, TObject parObject, String parName, String parLetter) {
		super(parParent,parType,parParent.getComponent(),parObject,parName,parLetter);
		RTOSName = component.getName();
		setSymbol(RTOSName);
		RTOSfns = new RTOSFunctions(component.getComponentID());

	}

	@Override
	public IFeatureBase clone(IFeatureBase parParent) {
		// The copy gets a key unique within the new parent, passed as both name and letter.
		// setRTOSName then overwrites name and symbol with the target component's name, and
		// RTOSfns is rebuilt from the target component's ID, so function names, version and driver
		// includes set on this instance do not carry over.
		String tUniqueKey = parParent.getUniqueKey(getSymbol());
		RTOS tRTOS = new RTOS(parParent,EModelType.RTOS,getTObject(),tUniqueKey,tUniqueKey);
		tRTOS.setRTOSName(parParent.getComponent().getName());
		tRTOS.RTOSfns = new RTOSFunctions(parParent.getComponent().getComponentID());
		return tRTOS;
	}
	public void setRTOSDriverIncludes(String rTOSDriverIncludes) {
		RTOSDriverIncludes = rTOSDriverIncludes;
	}
	public String getRTOSDriverIncludes() {
		return RTOSDriverIncludes;
	}
	/**
	 * Appends straight to the functions collection of RTOSfns and returns what that add reports;
	 * no check against an existing function of the same type is made here.
	 */
	public boolean addRTOSFunction(RTOSFunction parRTOSFunction){
		return RTOSfns.functions.add(parRTOSFunction);
	}

	// Convenience accessors
	
	public void setRTOSName(String rTOSName) {
		// Name and symbol are set together, so the displayed symbol cannot drift from the RTOS
		// name.
		RTOSName = rTOSName;
		setSymbol(rTOSName);
	}
	public String getRTOSName() {
		return RTOSName;
	}
	public void setRTOSVersion(String rTOSVersion) {
		RTOSVersion = rTOSVersion;
	}
	public String getRTOSVersion() {
		return RTOSVersion;
	}
	public void setRTOSInstallISRVector(String rTOSSetISRVector) {
		// Each ISR accessor reads or writes the function of a fixed type in RTOSfns. Changing a
		// type moves the value to another function.
		RTOSfns.getRTOSFunction(RTOSFunction.FUNCT_TYPE_INSTALL_ISR).functName= rTOSSetISRVector;
	}
	public String getRTOSInstallISRVector() {
		return RTOSfns.getRTOSFunction(RTOSFunction.FUNCT_TYPE_INSTALL_ISR).functName;
	}
	public void setRTOSRestoreISRVector(String rTOSRestoreISRVector) {
		RTOSfns.getRTOSFunction(RTOSFunction.FUNCT_TYPE_RESTORE_ISR).functName = rTOSRestoreISRVector;
	}
	public String getRTOSRestoreISRVector() {
		return RTOSfns.getRTOSFunction(RTOSFunction.FUNCT_TYPE_RESTORE_ISR).functName;
	}
	public void setRTOSISRFunctOpen(String rTOSGenISRFunctOpen) {
		RTOSfns.getRTOSFunction(RTOSFunction.FUNCT_TYPE_ISR_DEF_OPEN).functName = rTOSGenISRFunctOpen;
	}
	public String getRTOSISRFunctOpen() {
		return RTOSfns.getRTOSFunction(RTOSFunction.FUNCT_TYPE_ISR_DEF_OPEN).functName;
	}
	public void setRTOSISRFunctClose(String rTOSGenISRFunctClose) {
		RTOSfns.getRTOSFunction(RTOSFunction.FUNCT_TYPE_ISR_DEF_CLOSE).functName = rTOSGenISRFunctClose;
	}
	public String getRTOSISRFunctClose() {
		return RTOSfns.getRTOSFunction(RTOSFunction.FUNCT_TYPE_ISR_DEF_CLOSE).functName;
	}
	public void setRTOSISRFunctDeclaration(String rTOSGenISRFunctDeclaration) {
		RTOSfns.getRTOSFunction(RTOSFunction.FUNCT_TYPE_ISR_DECLARATION).functName = rTOSGenISRFunctDeclaration;
	}
	public String getRTOSISRFunctDeclaration() {
		return RTOSfns.getRTOSFunction(RTOSFunction.FUNCT_TYPE_ISR_DECLARATION).functName;
	}
	public void setRTOSSaveISRFunction(String rTOSSaveISRFunction){
		RTOSfns.getRTOSFunction(RTOSFunction.FUNCT_TYPE_SAVE_ISR).functName = rTOSSaveISRFunction;
	}
	public String getRTOSSaveISRFunction(){
		return RTOSfns.getRTOSFunction(RTOSFunction.FUNCT_TYPE_SAVE_ISR).functName;
	}
	public void setRTOSSaveISRStructureFunction(String rTOSSaveISRFunction){
		RTOSfns.getRTOSFunction(RTOSFunction.FUNCT_TYPE_SAVE_ISR_STRUCT).functName = rTOSSaveISRFunction;
	}
	public String getRTOSSaveISRStructureFunction(){
		return RTOSfns.getRTOSFunction(RTOSFunction.FUNCT_TYPE_SAVE_ISR_STRUCT).functName;
	}
	public void setRTOSISRFunctDeclarationRT(String rTOSISRFunctDeclartionRT) {
		// The FUNCT_TYPE_ISR_DECLARATION function holds both the ISR declaration name and its return type.
		RTOSfns.getRTOSFunction(RTOSFunction.FUNCT_TYPE_ISR_DECLARATION).returnType = rTOSISRFunctDeclartionRT;
	}
	public String getRTOSISRFunctDeclarationRT() {
		return RTOSfns.getRTOSFunction(RTOSFunction.FUNCT_TYPE_ISR_DECLARATION).returnType;
	}
};
