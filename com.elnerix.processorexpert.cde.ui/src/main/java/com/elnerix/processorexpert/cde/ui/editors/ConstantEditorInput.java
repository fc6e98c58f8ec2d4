/*
 * Names a constant by its own name, held as the superclass name, together with its component name.
 * Each getter looks the component up again in Container's component map, so after renameConstant,
 * lookups use the new name.
 */
package com.elnerix.processorexpert.cde.ui.editors;

import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Constant;
import com.elnerix.processorexpert.cde.ui.model.Constants;
import com.elnerix.processorexpert.cde.ui.model.Container;

public class ConstantEditorInput extends FormEditorInput
{
	public ConstantEditorInput(String mNane, String component)
	{
		super(mNane);
		setComponentName(component);
	}
	
	public Constant getConstant()
	{
		// If no component is registered under this name, comp is null and the next statement
		// throws NullPointerException.
		Component comp = Container.getComponents().get(this.getComponentName());
		// The component's constants are expected under the CONSTANTS child.
		Constants properties = (Constants) comp.getChildren().get(EModelType.CONSTANTS);
		// Returns whatever the Constants child gives for the current name, which may be null if
		// there is no such constant.
		return (properties.getConstant(super.getName()));
	}
	
	public void renameConstant(String newName)
	{
		// Changes only the lookup key; getConstant then finds the constant under newName.
		super.setName(newName);
	}
	
	public Component getComponent()
	{
		Component comp = Container.getComponents().get(this.getComponentName());
		return(comp);
	}
	
	public boolean equals(final Object obj) 
    {
        // Two inputs are equal only when both constants resolve, their grandparent components have
        // the same name, and the constants have the same name; every other case returns false.
        if (obj instanceof ConstantEditorInput) {
        	ConstantEditorInput consInp = (ConstantEditorInput) obj;
            Constant cons = consInp.getConstant();
            if (cons != null) 
            {
            	if(this.getConstant() != null)
            	{
            		// Going up two parents and casting to Component assumes that the constant sits
            		// directly under a container whose parent is the component.
            		Component strComp = (Component) consInp.getConstant().getParent().getParent();
                    return ((Component) this.getConstant().getParent().getParent()).getName().equals(strComp.getName())	
                    && this.getConstant().getName().equals(cons.getName());
            	}
            }
        }
        return false;
    }
}
