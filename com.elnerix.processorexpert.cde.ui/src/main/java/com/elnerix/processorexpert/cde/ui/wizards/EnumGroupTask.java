package com.elnerix.processorexpert.cde.ui.wizards;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the Enum/Int Group table: the item's symbol and name, and per mode column its checked
 * state and the column name (values and names are parallel).
 */
public class EnumGroupTask {
	private String symbol = ""; //$NON-NLS-1$
	private String itemName = ""; //$NON-NLS-1$
	private ArrayList<Boolean> values = new ArrayList<Boolean>();
	private List<String> names = new ArrayList<String>();

	/**
	 * Creates an empty row.
	 */
	public EnumGroupTask() {
	}

	/**
	 * @return the symbol of the item of this row
	 */
	public String getSymbol() {
		return symbol;
	}

	/**
	 * @param symbol the symbol of the item of this row
	 */
	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	/**
	 * @return the name of the item of this row
	 */
	public String getItemName() {
		return itemName;
	}

	/**
	 * @param itemName the name of the item of this row
	 */
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	/**
	 * @return the checked state of each mode column, in column order
	 */
	public ArrayList<Boolean> getValues() {
		return values;
	}

	/**
	 * @return the names of the mode columns, parallel to {@link #getValues()}
	 */
	public List<String> getNames() {
		return names;
	}
}
