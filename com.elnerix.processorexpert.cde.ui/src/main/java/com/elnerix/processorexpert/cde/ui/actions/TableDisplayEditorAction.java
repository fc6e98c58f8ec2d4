/*
 * Opens the table display editor for a component's Events, Methods or Properties node.
 * selectionChanged stores the current selection, and run reads it to choose the component and the
 * child name that the editor input is built with.
 */
package com.elnerix.processorexpert.cde.ui.actions;

import com.elnerix.processorexpert.cde.ui.editors.TableDisplayEditorInput;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.Events;
import com.elnerix.processorexpert.cde.ui.model.Methods;
import com.elnerix.processorexpert.cde.ui.model.Properties;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;

public class TableDisplayEditorAction extends OpenFormEditorAction {

	private IStructuredSelection selection = StructuredSelection.EMPTY;
	
	
	
	@Override
	public void selectionChanged(IAction action, ISelection sel) {
		if (sel instanceof IStructuredSelection) {
			selection = (IStructuredSelection) sel;
		} else {
			selection = StructuredSelection.EMPTY;
		}
		// A missing license or config path disables the action; nothing in this class enables it
		// again.
		if(!Container.licenseFound || !Container.configPathFound)
			action.setEnabled(false);
	}
	@Override
	public void run(IAction action) {
		if (selection.size() == 1) {
			Component parentComponent = null;
			String compChildName = "";
			boolean openEditor = false;
			Object firstElement = selection.getFirstElement();
			// Only the Events branch clears the component's save-canceled flag.
			if (firstElement instanceof Events) {
				Component component = ((Events) firstElement).getParent();	
				component.setSaveCanceled(false);
				parentComponent = component;
				compChildName = "Events";
				openEditor = true;
			}else if(firstElement instanceof Methods){
				Component component = ((Methods) firstElement).getParent();	
				parentComponent = component;
				compChildName = "Methods";
				openEditor = true;
			}else if (firstElement instanceof Properties) {
				Component component = ((Properties) firstElement).getParent();	
				parentComponent = component;
				compChildName = "Properties";
				openEditor = true;
			} 
			// The editor opens only when the single selected element is one of the three node
			// types; any other element does nothing.
			if(openEditor)
				openEditor(new TableDisplayEditorInput(compChildName, parentComponent,action.getId()),"com.elnerix.processorexpert.cde.ui.TableDisplayEditor");
		} 
	}

}
