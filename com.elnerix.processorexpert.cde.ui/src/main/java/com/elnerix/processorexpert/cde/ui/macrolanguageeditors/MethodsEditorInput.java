/*
 * Identifies a method by a component name and a method name, and looks both up again in the
 * workspace model on every call. The component comes from Container, using the workspace project
 * whose name equals the component name. The method is then taken by name from that component's
 * METHODS child. Nothing is cached, so renaming changes only the stored string and later lookups
 * follow it. Equality compares the resolved methods rather than the stored strings.
 */
package com.elnerix.processorexpert.cde.ui.macrolanguageeditors;

import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.Method;
import com.elnerix.processorexpert.cde.ui.model.Methods;

import org.eclipse.core.resources.IStorage;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.IStorageEditorInput;

public class MethodsEditorInput implements IStorageEditorInput
{
    /**
     * Stays null until setStorage is called, and getStorage returns it unchanged.
     */
    private MethodsEditorStorage storage;
    private String componentName;
    private String methodName;

    /**
     * @param component
     * @param methodName
     */
    public MethodsEditorInput(String component, String methodName)
    {
        setComponentName(component);
        setMethodName(methodName);
    }
    /**
     * Return the method 
     * @return - a Method object
     */
    public Method getMethod()
    {
        Component component;

        // The component name also serves as the project name, so a component named Timer is looked
        // up in the workspace project Timer.
        component = Container.getComponent(ResourcesPlugin.getWorkspace().getRoot().getProject(getComponentName()), getComponentName());
        if (component != null) {
            // The METHODS child is cast to Methods, and the method is found by the stored method
            // name, so after renameMethod the new name is searched.
            Methods ms = (Methods) component.getChildren().get(EModelType.METHODS);
            return ms.getMethod(getMethodName());
        } else
            return null;
    }
    
    /**
     * Only the stored name changes and the model is not touched, so getMethod finds a method only
     * if the model already holds one under newName.
     */
    public void renameMethod(String newName)
    {
        setMethodName(newName);
    }
    
	/**
	 * Return the component
	 * @return - a Component object
	 */
	public Component getComponent()
	{
		Component component;
		
		// Null when no component of this name is registered in the project of its name.
		component = Container.getComponent(ResourcesPlugin.getWorkspace().getRoot().getProject(getComponentName()), getComponentName());
	
		return component;
	}

	////////////////////////////////////////////////////////
	//!!Element representation/////////////////////////////////
	//set/get///////////////////////////////////////////////


	public void setComponentName( String s )
	{
		componentName = s;
	}

	public String getComponentName( )
	{
		return componentName;
	}

	public void setMethodName( String s )
	{
		methodName = s;
	}
	
	public String getMethodName()
	{
	    return methodName;
	}

   ////////////////////////////////////////////////////
  // Required virtual functions /////////////////////
 //////////////////////////////////////////////////

	public boolean exists() {
		// Existence is reported without consulting the model, so the input counts as existing even
		// while getMethod returns null.
		return true;
	}

	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	public String getName() {
		return methodName;
	}

	public IPersistableElement getPersistable() {
		// With no persistable element, the workbench cannot restore this input in a later session.
		return null;
	}

	public String getToolTipText() {
		// The parts are joined with no spaces, so method Init gives the tooltip "Initeditor
		// inputtooltip".
		return  methodName + "editor input" + "tooltip";
	}

	public Object getAdapter(Class adapter) {		
		return null;
	}
	
	public IStorage getStorage() throws CoreException {
		return storage;
	}
	
	public void setStorage( MethodsEditorStorage st) {
		storage = st;
	}
    /**
     * Two inputs are equal only when both resolve to a method and the two methods share a
     * component name and a symbol. If either lookup returns null they are unequal, even when an
     * input is compared with itself.
     */
    public boolean equals(Object obj)
    {
        if (obj instanceof MethodsEditorInput) {
            MethodsEditorInput mei = (MethodsEditorInput) obj;
            if (mei.getMethod() != null && this.getMethod() != null && 
            this.getMethod().getComponent().getName().equals(mei.getMethod().getComponent().getName()) &&
            this.getMethod().getSymbol().equals(mei.getMethod().getSymbol())) {               
                return true;
            }
            else
                return false;
        }
        else
            return false;
    }
}
