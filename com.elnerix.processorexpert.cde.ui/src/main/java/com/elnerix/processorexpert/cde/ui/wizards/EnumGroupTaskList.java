/*
 * Holds the editor table's rows as EnumGroupTask objects and tells registered viewers about each
 * change. At construction it loads existing rows from the feature's TEnumGrupItem enabled-items
 * matrix, turning each stored Modes index array into one Boolean per mode column. addTask appends
 * a row with every mode unchecked. Each task's values and names line up with the page's columns
 * from index 2 onward, so the page's columnNames must be set before this list is built.
 */
package com.elnerix.processorexpert.cde.ui.wizards;

import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.processorexpert.core.inspector.TInspItem;
import com.processorexpert.core.inspector.items.TEnabledItemInfo;
import com.processorexpert.core.inspector.items.TEnumGrupItem;
import com.processorexpert.core.shared.TIntegerDArray;
import com.processorexpert.runtime.contnrs.TObjectList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class EnumGroupTaskList {
	private IFeatureBase iFeatureBase;
	private EnumGroupEditorPage enumGroupEditorPage;
	private List<EnumGroupTask> tasks = new ArrayList<EnumGroupTask>();

	/**
	 * A HashSet, so registering the same viewer twice has no effect, and the notification order is
	 * unspecified.
	 */
	private Set<Object> changeListeners = new HashSet<Object>();

	public EnumGroupTaskList(IFeatureBase iFeatureBase, EnumGroupEditorPage enumGroupEditorPage) {
		this.iFeatureBase = iFeatureBase;
		this.enumGroupEditorPage = enumGroupEditorPage;
		initData();
	}

	/**
	 * Example: columns [Symbol, ItemName, A, B, C] with stored Modes [0, 2] give values [true,
	 * false, true] and names [A, B, C]. If FEnabledItemsMatrix is null, the list starts empty.
	 */
	private void initData() {	
		TObjectList list = ((TEnumGrupItem)iFeatureBase.getTObject()).FEnabledItemsMatrix;
		if (null != list) {
			for (Object obj : list){
				TEnabledItemInfo info = (TEnabledItemInfo) obj;
				TInspItem item = info.Item;
				TIntegerDArray modes = info.Modes;
				EnumGroupTask task = new EnumGroupTask();
				task.setSymbol(item.getSymbol().toString());
				task.setItemName(item.getItemName());
				
			    //Set the values
				if (enumGroupEditorPage.getColumnNames().length > 2) {
					for (int i = 2; i < enumGroupEditorPage.getColumnNames().length; i++) {
						boolean modeFound = false;
						for (int j=0; j < modes.a.length; j++) {
							if (modes.a[j] == i-2) {
							  	modeFound = true;
							  	break;
							}							
						}
						task.getValues().add(new Boolean(modeFound));
						task.getNames().add(enumGroupEditorPage.getColumnNames()[i]);
					}
				}
				tasks.add(task);
			}
		}
	}

	/**
	 * Takes the symbol and name from the feature itself. Rows loaded in initData take them from
	 * the stored TInspItem instead.
	 */
	public void addTask(IFeatureBase iFeatureBase) {
		EnumGroupTask task = new EnumGroupTask();
		task.setSymbol(iFeatureBase.getSymbol());
		task.setItemName(iFeatureBase.getName());

		//add values for active modes 
		if (enumGroupEditorPage.getColumnNames().length > 2) {
			for (int i = 2; i < enumGroupEditorPage.getColumnNames().length; i++) {
				task.getValues().add(false);
				task.getNames().add(enumGroupEditorPage.getColumnNames()[i]);
			}
		}
		// Inserting at tasks.size() appends, keeping list order equal to table row order.
		tasks.add(tasks.size(), task);
		
		for (Iterator<Object> iterator = changeListeners.iterator(); iterator.hasNext();) {
			((IEnumGroupTaskListViewer) iterator.next()).addTask(task);
		}
	}

	public void removeTask(int index) {
		// An index outside the list makes List.get throw IndexOutOfBoundsException before any
		// listener is told.
		EnumGroupTask task = tasks.get(index);
		tasks.remove(task);
		for (Iterator<Object> iterator = changeListeners.iterator(); iterator.hasNext();) {
			((IEnumGroupTaskListViewer) iterator.next()).removeTask(task);
		}
	}
	
	public void removeTask(EnumGroupTask task) {
		tasks.remove(task);
		for (Iterator<Object> iterator = changeListeners.iterator(); iterator.hasNext();) {
			((IEnumGroupTaskListViewer) iterator.next()).removeTask(task);
		}
	}

	/**
	 * Returns the live list. Changes made through it bypass listener notification and are not
	 * shown in the table.
	 */
	public List<EnumGroupTask> getTasks() {
		return tasks;
	}

	/**
	 * Notifies the listeners that the given task has changed.
	 */
	public void taskChanged(EnumGroupTask task) {
		for (Iterator<Object> iterator = changeListeners.iterator(); iterator.hasNext();) {
			((IEnumGroupTaskListViewer) iterator.next()).updateTask(task);
		}
	}

	// -------------------------------------------
	// Listener support
	// -------------------------------------------
	public void removeChangeListener(IEnumGroupTaskListViewer viewer) {
		changeListeners.remove(viewer);
	}

	public void addChangeListener(IEnumGroupTaskListViewer viewer) {
		changeListeners.add(viewer);
	}

}
