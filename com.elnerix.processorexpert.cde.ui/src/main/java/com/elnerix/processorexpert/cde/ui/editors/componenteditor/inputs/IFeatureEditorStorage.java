package com.elnerix.processorexpert.cde.ui.editors.componenteditor.inputs;

import org.eclipse.core.resources.IStorage;

/**
 * IStorage whose content comes from an in-memory string buffer instead of a file.
 */
public interface IFeatureEditorStorage extends IStorage {

	/*
	 * Get the content of the resource from this buffer
	 */
	String getBufferContent();
	
	/**
	 * Set the content of the resource in this buffer
	 * @param storage - String
	 */
	void setBufferContent(String storage);
	
}
