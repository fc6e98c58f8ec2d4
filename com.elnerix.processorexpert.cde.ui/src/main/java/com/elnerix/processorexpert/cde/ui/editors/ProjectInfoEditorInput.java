/*
 * Editor input for a component information editor that holds its Component directly instead of
 * resolving it through Container. Because getComponent is overridden, the inherited IFile adapter
 * lookup uses this held component. equals matches two inputs when both have component information
 * and the components those records point back to share a name.
 */
package com.elnerix.processorexpert.cde.ui.editors;

import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.ComponentInformation;

/**
 * ProjectInfoEditorInput - used as input for all Component Information editor.
 *
 */
public class ProjectInfoEditorInput  extends ComponentFormEditorInput {

	private Component component;
	
	public ProjectInfoEditorInput(Component component, String mname, String pname) {
		super(mname);
		setProjectName(pname);
		setComponentName(component.getName());
		this.component = component;
		
	}
	
	@Override
	public Component getComponent() {
		return component;
	}

	public ComponentInformation getComponentInfo() {
		if (component != null) {
			return component.getComponentInfo();
		}
		else
			return null;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof ProjectInfoEditorInput) {
			ProjectInfoEditorInput eei = (ProjectInfoEditorInput) obj;
			ComponentInformation r = eei.getComponentInfo();
			if ((r != null) && (this.getComponentInfo() != null)
					&& (this.getComponentInfo().getComponent().getName().equals(r.getComponent().getName()))) {
				return true;
			}
		}
		return false;
	}
}
