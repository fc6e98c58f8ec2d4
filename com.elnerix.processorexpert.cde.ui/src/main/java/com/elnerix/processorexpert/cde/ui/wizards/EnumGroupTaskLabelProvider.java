/*
 * Supplies table cells: text for the Symbol and ItemName columns, and checked or unchecked images
 * for the mode columns. Column index c reads task value c - 2, so column 3 shows values.get(1).
 */
package com.elnerix.processorexpert.cde.ui.wizards;

import com.elnerix.processorexpert.cde.ui.Activator;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class EnumGroupTaskLabelProvider extends LabelProvider implements ITableLabelProvider {

  /**
   * Maps a mode state to one of two images fetched by key from the plugin Activator.
   */
  private Image getImage(boolean isSelected) {
    if (isSelected) {
      return Activator.getDefault().getImage("checked");
    } else {
      return Activator.getDefault().getImage("unchecked");
    }
  }
  
	public String getColumnText(Object element, int columnIndex) {
		String result = "";
		EnumGroupTask task = (EnumGroupTask) element;
		switch (columnIndex) {
		case 0:
			result = task.getSymbol();
			break;
		case 1:
			result = task.getItemName();
		    break;
		// Mode columns show no text; their state appears only through getColumnImage.
		default:
			result = "";
		}

		return result;
	}

	// -------------------------------------------
	// ITableLabelProvider implementation
	// -------------------------------------------
	public Image getColumnImage(Object element, int columnIndex) {		
		EnumGroupTask task = (EnumGroupTask) element;
		
		// Columns 0 and 1 get no image.
		if (columnIndex > 1) {
			ArrayList<Boolean> vals = task.getValues();
			boolean val = vals.get(columnIndex - 2);
			return getImage(val);
		}
		return null;
	}

	
}
