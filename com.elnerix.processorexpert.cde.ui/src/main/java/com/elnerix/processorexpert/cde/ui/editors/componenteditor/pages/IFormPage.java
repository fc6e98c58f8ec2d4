package com.elnerix.processorexpert.cde.ui.editors.componenteditor.pages;

import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditor;

import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;

/**
 * Contract for a page of the component editor, identified by getId and placed by
 * getIndex/setIndex.
 */
public interface IFormPage extends IEditorPart { 
	public void initialize(FormEditor editor);
	
	public ComponentEditor getEditor();
	
	 /**
     * Returns the managed form.
     * 
     * @return returns the managed form
     */
    public IManagedForm getManagedForm();
    /**
     * Set active the form. 
     * 
     * @param active the boolean
     */
    public void setActive(boolean active);
    /**
     * Check if the form is active
     * 
     * @return true if the form is active
     */
    public boolean isActive();
 
    /**
     * Check before the leave from the edit page
     * 
     * @return returns true if could leave page
     */
    public boolean canLeaveThePage();

    /**
     * Return page control.
     * 
     * @return returns parent control
     */
    public Control getPartControl();
    /**
     * Return page ID.
     * 
     * @return returns page ID
     */
    public String getId();
    public int getIndex();
	public void setIndex(int selectedPage);
	public boolean isEditor();
    /**
     * Returns whether the page accepted the given object as its input.
     */
    public boolean selectReveal(Object object);
}
