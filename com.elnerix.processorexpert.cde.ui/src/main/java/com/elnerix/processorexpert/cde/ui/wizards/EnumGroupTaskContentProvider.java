/*
 * Feeds EnumGroupTask rows from the page's task list into the table viewer and mirrors later list
 * changes into it. When the viewer's input is set, it registers itself as a listener on that list.
 * Add, remove and update events then call the matching TableViewer method on the page's public
 * viewer, so the table changes without a full refresh.
 */
package com.elnerix.processorexpert.cde.ui.wizards;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

class EnumGroupTaskContentProvider implements IStructuredContentProvider, IEnumGroupTaskListViewer{

	EnumGroupEditorPage enumGroupEditorPage;
	
	public EnumGroupTaskContentProvider(EnumGroupEditorPage enumGroupEditorPage){
		this.enumGroupEditorPage = enumGroupEditorPage;
	}
	
	
	/**
	 * On the first setInput, oldInput is null and only registration happens.
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		if (newInput != null) {
			((EnumGroupTaskList) newInput).addChangeListener(this);
		}
		if (oldInput != null) {
			((EnumGroupTaskList) oldInput).removeChangeListener(this);
		}
	}

	@Override
	public void dispose() {
		enumGroupEditorPage.getTaskList().removeChangeListener(this);
	}

	/**
	 * Ignores the parent argument and reads the page's task list, which is the same object passed
	 * to setInput.
	 */
	public Object[] getElements(Object parent) {
		return enumGroupEditorPage.getTaskList().getTasks().toArray();
	}

	// -------------------------------------------
	// IEnumGroupTaskListViewer implementation
	// -------------------------------------------
	@Override
	public void addTask(EnumGroupTask task) {
		enumGroupEditorPage.tableViewer.add(task);
	}

	@Override
	public void removeTask(EnumGroupTask task) {
		enumGroupEditorPage.tableViewer.remove(task);
	}

	@Override
	public void updateTask(EnumGroupTask task) {
		// Passing null properties makes the viewer refresh every label of the row.
		enumGroupEditorPage.tableViewer.update(task, null);
	}
}
