/*
 * Editor input for one feature of a component. Project and component names are copied from the
 * feature's component when the input is made, and the feature name from its symbol. renameFeature
 * later changes only the stored feature name, which is also the input's name. getComponentID
 * prefers the live component's ID and falls back to the stored names. Equality and hash code rest
 * on the identity of the held feature, so the workbench matches two inputs only when they hold the
 * same feature object.
 */
package com.elnerix.processorexpert.cde.ui.editors.componenteditor.inputs;

import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;

import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPersistableElement;

/**
 * Base editor input for one feature of a component. The project, component and feature names are
 * taken from the feature when the input is made; two inputs are equal when they hold the same
 * feature.
 */
public abstract class AFeatureEditorInput extends PlatformObject implements IFeatureEditorInput {

	private final IFeatureBase featureBase;
	private IFeatureEditorStorage storage;
	private String projectName;
	private String componentName;
	private String featureName;

	/**
	 * @param feature the edited feature
	 */
	public AFeatureEditorInput(IFeatureBase feature) {
		this.featureBase = feature;
		// A feature without a component leaves the project and component names null until their
		// setters are called.
		Component component = feature.getComponent();
		if (component != null) {
			setProjectName(component.getProjectName());
			setComponentName(component.getName());
		}
		setFeatureName(feature.getSymbol());
	}

	@Override
	public IFeatureEditorStorage getStorage() {
		return storage;
	}

	@Override
	public void setStorage(IFeatureEditorStorage storage) {
		this.storage = storage;
	}

	@Override
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	@Override
	public String getProjectName() {
		return projectName;
	}

	@Override
	public Component getComponent() {
		return featureBase.getComponent();
	}

	@Override
	public IFeatureBase getFeatureBase() {
		return featureBase;
	}

	@Override
	public String getComponentID() {
		// With no component, projectName "p" and componentName "c" give "p.c". If the names were
		// never set, the result is "null.null".
		Component component = getComponent();
		return component != null ? component.getComponentID() : projectName + "." + componentName; //$NON-NLS-1$
	}

	@Override
	public void setComponentName(String componentName) {
		this.componentName = componentName;
	}

	@Override
	public String getComponentName() {
		return componentName;
	}

	@Override
	public void setFeatureName(String featureName) {
		this.featureName = featureName;
	}

	@Override
	public String getFeatureName() {
		return featureName;
	}

	@Override
	public void renameFeature(String featureName) {
		setFeatureName(featureName);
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
	public String getName() {
		return featureName;
	}

	@Override
	public IPersistableElement getPersistable() {
		return null;
	}

	@Override
	public String getToolTipText() {
		return componentName + " : " + featureName; //$NON-NLS-1$
	}

	@Override
	public boolean equals(Object obj) {
		// This is an identity test, so a clone of the feature with the same symbol counts as a
		// different input.
		return obj instanceof AFeatureEditorInput && ((AFeatureEditorInput) obj).featureBase == featureBase;
	}

	@Override
	public int hashCode() {
		// identityHashCode stays consistent with the == test in equals, whatever the feature's own
		// hashCode returns.
		return System.identityHashCode(featureBase);
	}
}
