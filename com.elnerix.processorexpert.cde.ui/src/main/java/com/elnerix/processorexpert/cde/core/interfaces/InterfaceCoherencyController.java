/*
 * Declares a controller that registers editor controllers under integer IDs and looks them up by
 * ID, exposes a data model, tracks whether saving is needed and records page IDs per component.
 */
package com.elnerix.processorexpert.cde.core.interfaces;

public interface InterfaceCoherencyController extends InterfaceSuperController {
	
	public boolean RegisterController(InterfaceControllerEditor editorController);
	
	public boolean UnregisterController(int controllerID);
	
	public InterfaceControllerEditor GetRegisteredController(int controllerID);
	
	public Object GetDataModel();
	
	public void setNeedsSaving(boolean needs);
	
	public String GenerateHistory();
	
	public void RegisterPageID (int comp, String sectionName);
	
	// props contained in file 
	public boolean IsRegisteredPageID (int comp, String propertyName);
}
