/*
 * Editor input for one HTML file of a component, named by that file name. The component is looked
 * up in Container on each call, and getFileDrv maps the file name to the component's physical
 * file. equals treats two inputs as the same when both components resolve and their component
 * names and file names match.
 */
package com.elnerix.processorexpert.cde.ui.editors;

import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;

import org.eclipse.core.resources.IFile;

/**
 * Editor input for an HTML file of a component.
 *
 *
 */
public class HtmlEditorInput extends FormEditorInput {
	
	private String fileName;

	
	public String getFileName() {
		return fileName;
	}

	public HtmlEditorInput(String fieldName, String projectName, String componentName) {
		super(fieldName);
		setProjectName(projectName);
		setComponentName(componentName);
		this.fileName = fieldName;
	}

	public Component getComponent() {
		return Container.getComponent(getComponentID());
	}
	
	public IFile getFileDrv(){
		Component component = Container.getComponent(getComponentID());
		return component.getPhysicalFile(fileName);
		}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof HtmlEditorInput) {
			HtmlEditorInput sei = (HtmlEditorInput) obj;
			if ((this.getComponent() != null) && (sei.getComponent() != null)
					&& (this.getComponent().getName().equals(sei.getComponent().getName())
							&& this.getFileName().equals(sei.getFileName()))) {
				return true;
			}
		}
		return false;
	}
}
