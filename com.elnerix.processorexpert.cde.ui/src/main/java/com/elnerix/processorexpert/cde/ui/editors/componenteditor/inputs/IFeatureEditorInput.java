package com.elnerix.processorexpert.cde.ui.editors.componenteditor.inputs;

import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;

import org.eclipse.ui.IStorageEditorInput;

/**
 * Editor input for one feature of a component. Besides the buffered storage, it carries the
 * project, component and feature names that the editor pages use to find what they edit.
 * Implementations redefine equals, so two inputs for the same feature can be recognised as one.
 */
public interface IFeatureEditorInput extends IStorageEditorInput {
	
	/**
	 * Method used for get underlying storage element 
	 * @return IFeatureEditorStorage storage element implementing IStorage
	 */
	IFeatureEditorStorage getStorage();

	/**
	 * Method used for set the storage element 
	 * @param storage storage element implementing IStorage
	 */
	void setStorage(IFeatureEditorStorage storage);

	/**
	 * Method used for set the project name
	 * @param projectName project name
	 */
	void setProjectName(String projectName);

	/**
	 * Method used for get project name
	 * @return java.lang.String project name
	 */
	String getProjectName();

	
	/**
	 * Method uset for get component element
	 * @return component element
	 */
	Component getComponent();
	
	/**
	 * Method uset for get feature base
	 * @return component base correspondent to the current edited component
	 */
	IFeatureBase getFeatureBase();
	
	
	/**
	 * Method uset for get component id for page
	 * @return id of component 
	 */
	String getComponentID();
	
	/**
	 * Method used for set component name 
	 * @param componentName
	 */
	void setComponentName(String componentName);

	
	/**
	 * Method used for get component name
	 * 
	 */
	String getComponentName();
	
	/**
	 * Method used for set feature name 
	 * @param featureName
	 */
	void setFeatureName(String featureName);
	
	/**
	 * Method used for get feature name 
	 * 
	 */
	String getFeatureName();
	
	/**
	 * Method used for rename the feature name
	 * 
	 */
	void renameFeature(String featureName);


	/**
	 * Method used for colling the redefine of equal method
	 * 
	 */
	public boolean equals(Object obj);

	
}
