/*
 * Adds a new property type to a property type file and opens the type editor on it.
 * selectionChanged enables the action when a PropertyTypes node is selected, unless the component
 * is a pack bean or an interface component. run acts only when one PropertyTypeFile is selected.
 */
package com.elnerix.processorexpert.cde.ui.actions;

import com.elnerix.processorexpert.cde.ui.editors.PropertyTypeEditorInput;
import com.elnerix.processorexpert.cde.ui.enums.EPropertyType;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.PropertyType;
import com.elnerix.processorexpert.cde.ui.model.PropertyTypeFile;
import com.elnerix.processorexpert.cde.ui.model.PropertyTypes;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;

public class AddPropertyTypeEditorAction extends OpenFormEditorAction{
    private IStructuredSelection selection = StructuredSelection.EMPTY;
    
	/*
     * 
	 * @see org.eclipse.ui.IObjectActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection sel) {
        if (sel instanceof IStructuredSelection){
        	// Enablement changes only for a PropertyTypes node; for other elements it keeps its
        	// earlier state.
        	Object firstElement = ((IStructuredSelection)sel).getFirstElement();
        	if (firstElement instanceof PropertyTypes){
	        	PropertyTypes pt = (PropertyTypes)firstElement;
	        	Component c = pt.getParent();
	        	c.setSaveCanceled(false);
	        	if (c.isBeanFromPack()||c.getComponentType()==Component.INTERFACE_COMPONENT)
	        		action.setEnabled(false);           
	            else 
	            	action.setEnabled(true);
	        }
            // Stored whatever the element type, so run checks the type again.
            selection = (IStructuredSelection)sel;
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
        	if (firstElement instanceof PropertyTypeFile){
	        	PropertyTypeFile ptf = (PropertyTypeFile)firstElement;
	        	// The file's parent is cast to PropertyTypes and its grandparent to Component, so
	        	// the tree has to be nested that way.
	        	PropertyTypes pts=(PropertyTypes) ptf.getParent();
	        	Component component = (Component) ptf.getParent().getParent();
	        	PropertyType t=new PropertyType();
        		// Names count up from the PropertyTypes node's defaultCount, which advances on
        		// every try, so names are checked across all the component's type files.
        		t.setName("typeProperty"+pts.defaultCount++);//$NON-NLS-1$
        		while (component.elementNameInUse(pts,t))
        			t.setName("typeProperty"+pts.defaultCount++);
            	// A new type starts as TBoolSpec.
            	t.setType(EPropertyType.TBoolSpec);
            	t.setParent(ptf);
            	ptf.addPropertyType(t);
            	Container.refreshTree();
            	// The editor input is keyed by the type name, project name and component name.
            	openEditor(new PropertyTypeEditorInput(t.getName(), component.getProject().getName(), component.getName()), "com.elnerix.processorexpert.cde.ui.propertytypeeditor");
        	}
        	else
        		return;
        }
	}
}
