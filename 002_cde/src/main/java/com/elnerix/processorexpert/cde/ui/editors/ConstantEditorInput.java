package com.elnerix.processorexpert.cde.ui.editors;

import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Constant;
import com.elnerix.processorexpert.cde.ui.model.Constants;
import com.elnerix.processorexpert.cde.ui.model.Container;

/**
 * Identifies a constant by its own name and its component's name. Both are resolved through
 * Container.Components on every call, so nothing is cached.
 */
public class ConstantEditorInput extends FormEditorInput
{
	public ConstantEditorInput(String mNane, String component)
	{
		super(mNane);
		setComponentName(component);
	}
	
	public Constant getConstant()
	{
		Component comp = Container.Components.get(this.getComponentName());
		// The component's constants are expected at child index 4.
		Constants properties = (Constants) comp.children.get(4);
		return (properties.getConstant(super.getName()));
	}
	
	public void renameConstant(String newName)
	{
		// Only the stored name changes, and later getConstant calls look up the new name.
		super.setName(newName);
	}
	
	public Component getComponent()
	{
		Component comp = Container.Components.get(this.getComponentName());
		return(comp);
	}
	
	/**
	 * Two inputs are equal when component name and constant name match. The result is false when
	 * either constant cannot be resolved.
	 */
	public boolean equals(final Object obj) 
    {
        if (obj instanceof ConstantEditorInput) {
        	ConstantEditorInput consInp = (ConstantEditorInput) obj;
            Constant cons = consInp.getConstant();
            if (cons != null) 
            {
            	if(this.getConstant() != null)
            	{
            		Component strComp = consInp.getConstant().getParent().getParent();
                    return this.getConstant().getParent().getParent().getCompName().equals(strComp.getCompName())	
                    && this.getConstant().getConstantName().equals(cons.getConstantName());
            	}
            }
        }
        return false;
    }
}
