/*
 * Editor input for one RTOS entry of a component, named by the RTOS name it looks up in the
 * component's RTOSS child. getRTOS resolves through Container on each call and returns null when
 * the component is missing.
 */
package com.elnerix.processorexpert.cde.ui.editors;

import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.RTOS;
import com.elnerix.processorexpert.cde.ui.model.RTOSes;

/**
 * Input just to display RTOS form
 *
 */
public class RTOSEditorInput extends FormEditorInput {

	public RTOSEditorInput(String rtosName, String projectName, String componentName) {
		super(rtosName);
		setProjectName(projectName);
		setComponentName(componentName);
	}

	public RTOS getRTOS() {
		Component component = Container.getComponent(getComponentID());
		if (component != null) {
			RTOSes ms = (RTOSes)component.getChildren().get(EModelType.RTOSS);
			// The RTOSS child must be an RTOSes instance, or this cast throws.
			return (RTOS)ms.get(super.getName());
		}
		return null;
	}
	
	public Component getComponent() {
		return Container.getComponent(getComponentID());
	}
	
	public boolean equals(Object obj) {
		if (obj instanceof RTOSEditorInput) {
			RTOSEditorInput eei = (RTOSEditorInput) obj;
			RTOS r = eei.getRTOS();
			// RTOS names and the owning component are compared. Both
			// sides must resolve.
			if ((r != null) && (this.getRTOS() != null)
					&& java.util.Objects.equals(this.getComponentID(), eei.getComponentID())
					&& (this.getRTOS().getRTOSName().equals(r.getRTOSName())))
				return true;
		}
		return false;
	}
}
