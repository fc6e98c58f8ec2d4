/*
 * Editor input for a component's HTML styles form, always named HTML Styles. equals compares only
 * the resolved component names, so both components must resolve in Container, and any two inputs
 * whose component names match are equal.
 */
package com.elnerix.processorexpert.cde.ui.editors;

import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;

/**
 * Editor input just to display HTML Settings form
 *
 */
public class HtmlSettingsInput extends FormEditorInput {

	public HtmlSettingsInput(String projectName, String componentName) {
		super("HTML Styles");
		setProjectName(projectName);
		setComponentName(componentName);
	}
	
	public Component getComponent() {
		return Container.getComponent(getComponentID());
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof HtmlSettingsInput) {
			HtmlSettingsInput sei = (HtmlSettingsInput) obj;
			if ((sei.getComponent() != null) && (this.getComponent() != null)
					&& (this.getComponent().getName().equals(sei.getComponent().getName()))) {
				return true;
			}
		}
		return false;
	}
}
