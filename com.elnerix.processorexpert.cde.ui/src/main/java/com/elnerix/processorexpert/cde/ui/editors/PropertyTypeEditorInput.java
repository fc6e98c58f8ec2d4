/*
 * Editor input for one property type of a component, using its own name as the key into the
 * component's PROPERTY_TYPES child. The type is looked up afresh on each call, so
 * renamePropertyType must follow a rename in the model for the input to keep resolving. equals
 * requires both sides to resolve, then compares the owning component name and the type name.
 */
package com.elnerix.processorexpert.cde.ui.editors;

import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.PropertyType;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;

/**
 * Input just to display Property Type form
 *
 */
public class PropertyTypeEditorInput extends FormEditorInput{

	public PropertyTypeEditorInput(String propertyType, String projectName, String componentName) {
		super(propertyType);
		setProjectName(projectName);
		setComponentName(componentName);
	}

	public PropertyType getPropertyType() {
		Component component = Container.getComponent(getComponentID());
		if (component != null) {
			IFeatureBase propertyTypesCont = component.getChildren().get(EModelType.PROPERTY_TYPES);
			// Returns whatever that container holds under the current name, cast to PropertyType.
			return (PropertyType)propertyTypesCont.get(super.getName());
		}
		return null;
	}
	
	public Component getComponent() {
		return Container.getComponent(getComponentID());
	}

	public void renamePropertyType(String s) {
		super.setName(s);
		
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof PropertyTypeEditorInput) {
			PropertyTypeEditorInput ptei = (PropertyTypeEditorInput) obj;
			if ((ptei.getPropertyType() != null) && (this.getPropertyType() != null)
					&& (this.getPropertyType().getComponent().getName().equals(ptei.getPropertyType().getComponent().getName()))
					&& (this.getPropertyType().getName().equals(ptei.getPropertyType().getName())))
				return true;
		}		
		return false;
	}
}
