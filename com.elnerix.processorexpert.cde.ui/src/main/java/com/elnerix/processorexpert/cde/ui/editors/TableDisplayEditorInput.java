package com.elnerix.processorexpert.cde.ui.editors;

import com.elnerix.processorexpert.cde.ui.model.Component;

/**
 * Class used by the TableDisplayEditor to define its input
 * 
 *
 */
public class TableDisplayEditorInput extends FormEditorInput {
    private Component component;
    private String listId;
    
    /**
     * Constructor
     * 
     * @param fieldName
     * @param c
     * @param listId
     */
    public TableDisplayEditorInput(String fieldName, Component c, String listId) {
	super(fieldName);
	// c and its project must be non-null, or this throws NullPointerException.
	setProjectName(c.getProject().getName());
	setComponentName(c.getName());
	this.listId = listId;
	this.component = c;
    }

    public String getListId(){
    	return listId;
    	
    }
    
    public Component getComponent(){
    	return component;
    }

    @Override
	public boolean equals(Object obj) {
		/*
		 * Check for the right class and that both component and input names 
		 * have the same values.
		 */
		if (obj instanceof TableDisplayEditorInput) {
			TableDisplayEditorInput tdi = (TableDisplayEditorInput) obj;
			if (getComponent() != null && tdi != null && tdi.getComponent() != null
					&& getComponent().getName().equals(tdi.getComponent().getName())
					&& getName().equals(tdi.getName())) {
				return true;
			}
		}
		return false;
	}
}
