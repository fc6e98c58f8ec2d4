package com.elnerix.processorexpert.cde.ui.editors.componenteditor;

import com.elnerix.processorexpert.cde.ui.editors.componenteditor.inputs.IFeatureEditorInput;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.processorexpert.utils.NonNull;
import com.processorexpert.utils.Nullable;

/**
 * Editor that shows pages for one component and takes a page input for the current selection.
 */
public interface IComponentEditor {

	/**
	 * Returns the underlying component data
	 */
	@Nullable
	public Component getComponent();

	/**
	 * Sets the underlying component
	 * 
	 * @param component
	 */
	public void setComponent(@NonNull Component component);

	/**
	 * Returns the underlying input data source
	 */
	public IFeatureEditorInput getPageInput();

	/**
	 * Sets the underlying input data source
	 */
	public void setPageInput(IFeatureEditorInput featureInput);

	/**
	 * Remove all pages
	 */
	public void clearPages();

	public void setDirty(boolean fisse);

	/**
	 * EditorsManager calls this after every selection with a fully qualified property name.
	 */
	public void requestEvaluationRefresh(String... propertyName);

}
