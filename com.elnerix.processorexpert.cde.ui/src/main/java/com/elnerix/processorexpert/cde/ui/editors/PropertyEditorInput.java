/*
 * Editor input for one property, named after it and matched by owning component name plus symbol.
 */
package com.elnerix.processorexpert.cde.ui.editors;

import com.elnerix.processorexpert.cde.ui.model.Property;

/**
 * PropertyEditorInput - used as input for generic property editor.
 *
 */
public class PropertyEditorInput extends ComponentFormEditorInput {
	
	private Property property;

	public PropertyEditorInput(Property property, String projectName, String componentName) {
		super(property.getName());
		setProperty(property);
		setProjectName(projectName);
		setComponentName(componentName);
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof PropertyEditorInput) {
			PropertyEditorInput pei = (PropertyEditorInput) obj;
			String thisComponent = getComponentName(this.getProperty());
			String peiComponent = getComponentName(pei.getProperty());
			// getComponentName gives an empty string, not null, when the property has no parent or
			// the lookup throws, so two parentless properties with the same symbol compare equal
			// through "" equals "".
			if ((peiComponent != null) && (thisComponent != null)
					&& (thisComponent.equals(peiComponent) && this.getProperty().getSymbol()
							.equals(pei.getProperty().getSymbol()))) {
				return true;
			}
		}
		return false;
	}
	
	private static String getComponentName(Property targetProp) {
		String compName = "";	
		try {
			if (targetProp.getParent() != null) {
				compName = targetProp.getComponent().getName();
			}
		} catch (Exception e) {
			// The exception is printed and swallowed, leaving the empty name as the result.
			System.out.println("PropertyEditorInput -" + e.getMessage());
		}
		return compName;		
	}
	
	public Property getProperty() {
		return property;
	}

	public void setProperty(Property property) {
		this.property = property;
	}
}
