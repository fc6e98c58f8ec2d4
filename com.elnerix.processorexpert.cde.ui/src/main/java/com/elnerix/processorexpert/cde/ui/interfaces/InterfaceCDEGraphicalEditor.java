/*
 * Lets a graphical editor's dirty state be set and queried.
 */
package com.elnerix.processorexpert.cde.ui.interfaces;

public interface InterfaceCDEGraphicalEditor {
	
	public void setDirty(boolean isDirty);
	
	public boolean isDirty();
}
