package com.elnerix.processorexpert.cde.io.helpGen;

/**
 * 
 * This interface defines all the setters and getters for classes that are used
 * to generate the default versions of the different section and then are edited
 * by customers using the help editor.
 * 
 * 
 */
public interface EditableCommon {

	/**
	 * set the editable section default content.
	 * @param section - section default content.
	 */
	public void setEditableSection(String section);
	
	/**
	 * this method used for getting the editable section.
	 * @return the editable section.
	 */
	public String getEditableSection();
}
