package com.elnerix.processorexpert.cde.ui.wizards.editcategories;

/*
 * Entity class Category for to hold the data about the category
 */

public class Category {

	/*
	 *  The name of the category.
	 */
	public String name;

	/*
	 * A path for selecting the node in project tree.
	 * E.g. "Microcontroller-Initialization-Peripherals".
	 */
	public String namePath;

	/*
	 * String representation of category level.
	 */
	public String level;

	/*
	 * The description of the category.
	 */
	public String description;

	/*
	 * True, if the group was defined by user.
	 */
	public boolean isUser;

}
