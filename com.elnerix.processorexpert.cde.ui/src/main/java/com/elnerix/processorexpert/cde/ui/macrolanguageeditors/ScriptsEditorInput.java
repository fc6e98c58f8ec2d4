/*
 * Editor input for one script file of a component, holding the file and the component name.
 * getComponent looks the component up through Container in the file's own project on every call.
 * ScriptsEditor reads the file name and parent folder from getFile to choose the section type and
 * the controller key. Equality and hash code depend on the file alone, so two inputs for one file
 * are equal whatever their component names.
 */
package com.elnerix.processorexpert.cde.ui.macrolanguageeditors;

import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.IStorageEditorInput;

public class ScriptsEditorInput implements IStorageEditorInput
{
	/**
	 * Stays null until setStorage is called, which ScriptsEditor.init does with the loaded text.
	 */
	private ScriptsEditorStorage storage;
	private String componentName;
    private IFile file;
    
	public ScriptsEditorInput(IFile file, String component) 
	{
		super();
		componentName = component;
        this.file = file;    
	}
	public boolean exists() {
	
		// Existence is reported without checking that the file is present.
		return true;
	}

	public ImageDescriptor getImageDescriptor() {
		
		return null;
	}

	public String getName() {
		return getFile().getName();
	}

	public IPersistableElement getPersistable() {
		
		// With no persistable element, the workbench cannot restore this input in a later session.
		return null;
	}

	public String getToolTipText() {

		return "editor input " + getFile().getName();
	}

	public Object getAdapter(Class adapter) {
		return null;
	}
	
  public IStorage getStorage() throws CoreException {
		return storage;
}
  
  public Component getComponent()
	{
		Component component;
		
		// Null when no component of this name is registered in the file's project.
		component = Container.getComponent(getFile().getProject(), getComponentName());
	
		return component;
	}
  //////////////////////////////////////////////////////
 // the set/get methods needed for the editor input //
////////////////////////////////////////////////////
	public void setComponentName(String s)
	{
		componentName = s;
	}

	public String getComponentName()
	{
		return componentName;
	}
	
	public void setStorage( ScriptsEditorStorage s )
	{
		storage = s;
	}

    /**
     * @return the file
     */
    public IFile getFile() {
        return file;
    }
    
    public boolean equals(Object obj)
    {
        if (obj instanceof ScriptsEditorInput) {
            ScriptsEditorInput sei = (ScriptsEditorInput) obj;
            // Equality compares the file's full workspace path, so inputs for same-named files
            // in different folders or projects are different editor inputs.
            if (this.getFile().equals(sei.getFile())) {               
                return true;
            }
            else
                return false;
        }
        else
            return false;
    }

    public int hashCode()
    {
        // Uses the file's hash, matching equals, so equal inputs always share a hash code.
        return getFile().hashCode();
    }
}
