package com.elnerix.processorexpert.cde.ui.editors.componenteditor;

import com.elnerix.processorexpert.cde.ui.editors.componenteditor.inputs.IFeatureEditorInput;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.processorexpert.utils.NonNull;
import com.processorexpert.utils.Nullable;

import org.eclipse.core.resources.IProject;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.forms.widgets.FormToolkit;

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

	/**
	 * Returns the nested editors whose input equals the given one.
	 */
	public IEditorPart[] findEditors(IEditorInput input);

	/**
	 * Activates the page of the given nested editor.
	 */
	public void setActiveEditor(IEditorPart editorPart);

	/**
	 * Returns the input of the editor.
	 */
	public Object getInput();

	/**
	 * Notifies listeners that the dirty state of the editor changed.
	 */
	public void editorDirtyStateChanged();

	/**
	 * Returns the component navigator of the editor.
	 */
	public ComponentNavigator getComponentNavigator();

	/**
	 * Returns the toolkit the pages are built with.
	 */
	public FormToolkit getToolkit();

	/**
	 * Refreshes the editor layout.
	 */
	public void refresh();

	/**
	 * Returns the project of the edited component.
	 */
	public IProject getProject();

}
