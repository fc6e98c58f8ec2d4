/*
 * Combines the editor, controller and loadable contracts into one type that reports its controller
 * and component IDs, checks consistency, records revisions and closes.
 */
package com.elnerix.processorexpert.cde.core.interfaces;

import com.elnerix.processorexpert.cde.core.controller.Loadable;

public interface InterfaceControllerEditor extends InterfaceSuperEditor, InterfaceSuperController, Loadable {

	public boolean	NotifyClosed(Object target);

	public boolean CheckConsistency();
	
	public boolean AddRevision(String text);
	
	public boolean Close();
	
	public int GetControllerID();
	
	public String GetComponentID();
	
	public void FlushAllEditors();

}
