/*
 * Identifies a type by its name plus the name of the component that owns it, and looks both up in
 * Container's component registry on each call. Equality compares the owning component's name and
 * the type name, reaching the component two parents up from each type.
 */
package com.elnerix.processorexpert.cde.ui.editors;

import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.Type;
import com.elnerix.processorexpert.cde.ui.model.TypesDefinition;

public class TypeEditorInput extends FormEditorInput{
	
	public TypeEditorInput(String mname, String cname)
	{
		super(mname);
		setComponentName(cname);
	}

	public Type getType()
	{
		// Resolved again on every call, so after renameType the lookup finds the type under its
		// new name.
		Component component = Container.getComponents().get(getComponentName());
		if (component != null)
		{
			// The TYPES_DEFINITION child of a component holds its TypesDefinition. The method returns null when
			// the component is not registered.
			TypesDefinition td = (TypesDefinition)component.getChildren().get(EModelType.TYPES_DEFINITION);
			// The type is found by the name held in this input, which renameType can change.
			return td.getType(super.getName());
		}
		return null;
	}
	public Component getComponent()
	{
		return Container.getComponents().get(getComponentName());
	}
	
	public void renameType(String s){
		// Changes only the stored lookup name; the Type object itself is not touched.
		super.setName(s);
	}
	
	//$JL-EQUALS$	
	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof TypeEditorInput)
		{
			TypeEditorInput tei = (TypeEditorInput)obj;
			// If either type cannot be resolved the inputs are unequal, even when both are
			// unresolved.
			if (tei.getType() == null || getType() == null)
				return false;
			// Each Component is the type's grandparent; the inputs match when both the component
			// names and the type names are equal.
			if (((Component) getType().getParent().getParent()).getName().equals(((Component) tei.getType().getParent().getParent()).getName())
				&& getType().getName().equals(tei.getType().getName()))
				return true;
		}
		return false;
	}
}
