/*
 * Adds an RTOS entry to an RTOS component and opens the RTOS editor on it. selectionChanged
 * enables the action on the RTOSes node unless the component is a pack bean. run adds an entry
 * only when the node is still empty and the component is an RTOS component, so the node holds at
 * most one entry added here.
 */
package com.elnerix.processorexpert.cde.ui.actions;

import com.elnerix.processorexpert.cde.ui.editors.RTOSEditorInput;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.RTOS;
import com.elnerix.processorexpert.cde.ui.model.RTOSes;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;

public class AddRTOSComponentEditorAction extends OpenFormEditorAction{
    private IStructuredSelection selection = StructuredSelection.EMPTY;
    
	/*
     * 
	 * @see org.eclipse.ui.IObjectActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection sel) {
        if (sel instanceof IStructuredSelection){
        	selection = (IStructuredSelection)sel;
    		Object firstElement = selection.getFirstElement();
	        if (firstElement instanceof RTOSes){
	        	RTOSes ms = (RTOSes)firstElement;
	            Component c = ms.getParent();
	            c.setSaveCanceled(false);
	            // Only pack beans are excluded here; the RTOS component type is checked in run.
	            if (c.isBeanFromPack())
	            	action.setEnabled(false);
	            else 
	            	action.setEnabled(true);
	        }
        }
        else
    		selection = StructuredSelection.EMPTY;        
		if (!Container.licenseFound||!Container.configPathFound)
			action.setEnabled(false);
	}
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {
        if (selection.size() == 1) {
        	Object firstElement = selection.getFirstElement();
	        if (firstElement instanceof RTOSes){
	        	RTOSes ms = (RTOSes)firstElement;
	        	// An RTOSes node that already has a child is left unchanged.
	        	if (ms.getChildren().isEmpty()){
		        	Component c = ms.getParent();
		        	c.setSaveCanceled(false);
		            // Other component types get nothing, even though the action may be enabled for
		            // them.
		            if (c.getComponentType() == Component.RTOS_COMPONENT){
		            	RTOS r=new RTOS(ms);
		            	c.addRTOS(r);		            
		            	Container.refreshTree();
		            	// The editor is opened after the tree refresh, keyed by the RTOS name,
		            	// project name and component name.
		            	openEditor(new RTOSEditorInput(r.getRTOSName(), c.getProject().getName(), c.getName()), "com.elnerix.processorexpert.cde.ui.rtoseditor");
		            }
		        }
	        }
        }
	}
}
