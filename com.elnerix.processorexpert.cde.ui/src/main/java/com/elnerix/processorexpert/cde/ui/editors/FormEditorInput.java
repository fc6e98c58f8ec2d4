package com.elnerix.processorexpert.cde.ui.editors;

import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Base input of the per-feature form editors. It carries the editor name and the project and
 * component names; the component ID is "projectName.componentName", the key of
 * {@link com.elnerix.processorexpert.cde.ui.model.Container#getComponent(String)}.
 */
public class FormEditorInput extends PlatformObject implements IEditorInput {

	private String name;
	private String projectName;
	private String componentName;

	/**
	 * @param name the editor name, usually the key of the edited element
	 */
	public FormEditorInput(String name) {
		this.name = name;
	}

	/**
	 * @return the editor name
	 */
	@Override
	public String getName() {
		return name;
	}

	/**
	 * @param name the new editor name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the project name
	 */
	public String getProjectName() {
		return projectName;
	}

	/**
	 * @param projectName the project name
	 */
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	/**
	 * @return the component name
	 */
	public String getComponentName() {
		return componentName;
	}

	/**
	 * @param componentName the component name
	 */
	public void setComponentName(String componentName) {
		this.componentName = componentName;
	}

	/**
	 * @return the component ID, "projectName.componentName"
	 */
	public String getComponentID() {
		return projectName + "." + componentName; //$NON-NLS-1$
	}

	@Override
	public boolean exists() {
		return true;
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	@Override
	public IPersistableElement getPersistable() {
		return null;
	}

	@Override
	public String getToolTipText() {
		return componentName + " : " + name; //$NON-NLS-1$
	}

	/**
	 * Subclasses define equality by the element they edit; all inputs of one class share a hash
	 * code, which keeps hashCode consistent with any of those definitions.
	 */
	@Override
	public int hashCode() {
		return getClass().getName().hashCode();
	}
}
