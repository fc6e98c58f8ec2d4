package com.elnerix.processorexpert.cde.ui.wizards;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.swt.widgets.TableItem;

/**
 * Cell modifier for the Enumeration Groups Editor 
 *
 */
public class EnumGroupCellModifier implements ICellModifier {
	/** Reference to the enumeration group editor page */
	EnumGroupEditorPage enumGroupEditorPage;

	/**
	 * Creates a new cell modifier
	 * @param enumGroupEditorPage Page which uses this modifier
	 */
	public EnumGroupCellModifier(EnumGroupEditorPage enumGroupEditorPage) {
		this.enumGroupEditorPage = enumGroupEditorPage;
	}

	/**
	 * Returns whether the property can be modified
	 * @param element Element to be modified
	 * @param property Property to be modified
	 * @return Boolean indicating if the property can be modified
	 */
	public boolean canModify(Object element, String property) {
		// Every cell reports as editable, but modify ignores the first two columns.
		return true;
	}

	/**
	 * Returns the value for the column
	 * @param element Element to be modified
	 * @param columnTitle Title of the column
	 * @return Value of the column
	 */
	public Object getValue(Object element, String columnTitle) {
		EnumGroupTask task = (EnumGroupTask) element;
		int columnIndex = 0;
		// The first two columns are the name and symbol, after them are the choices
		for (int i=0;i< enumGroupEditorPage.getColumnNames().length;i++){
			// The search starts at column 0. A title that is not found leaves the index at 0,
			// which returns the symbol.
			if (enumGroupEditorPage.getColumnNames()[i].equals(columnTitle)){
				columnIndex = i;
				break;
			}
		}
		
		
		Object result = null;	
		switch (columnIndex) {
		case 0:
			result = task.getSymbol();
			break;
		case 1:
			result = task.getItemName();
			break;	    
		default:	    	
			// Column i maps to value index i - 2, so column 4 reads value 2. The stored value must
			// be a Boolean.
			Boolean val = task.getValues().get(columnIndex - 2);
			result = val;
			break;
		}
		return result;
	}

	/**
	 * Modifies a choice value of a task
	 * @param element Element to be modified
	 * @param columnTitle Title of the column
	 * @param value New value of the column
	 */
	public void modify(Object element, String columnTitle, Object value) {
		int columnIndex = 0;
		// The first two columns are the name and symbol, after them are the choices
		for (int i=2;i< enumGroupEditorPage.getColumnNames().length;i++){
			if (enumGroupEditorPage.getColumnNames()[i].equals(columnTitle)){
				columnIndex = i;
				break;
			}
		}	
		// Here the element is the table item, and the task is taken from its data. getValue
		// receives the task itself.
		TableItem item = (TableItem) element;
		EnumGroupTask task = (EnumGroupTask) item.getData();
		switch (columnIndex) {
	    case 0:	
	    case 1:
	    	// No modification allowed in these columns
	    	break;
		default:
			// The remaining columns are for the choices
			Boolean val = (Boolean)value;
			ArrayList<Boolean> values = task.getValues();
			// Column 5 writes value index 3. The new value must be a Boolean.
			values.set(columnIndex - 2, val);
		}
		// Notify the task list that the task has changed
		enumGroupEditorPage.getTaskList().taskChanged(task);
	}
}
