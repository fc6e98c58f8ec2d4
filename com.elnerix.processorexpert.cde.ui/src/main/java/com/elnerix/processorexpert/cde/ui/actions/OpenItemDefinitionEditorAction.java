/*
 * Opens the item definition editor for one ItemDefinition selected in the project tree, but only
 * when the component's property file allows editing that item's kind. selectionChanged just stores
 * the selection and disables the action when the license or config path is missing. run then reads
 * the stored selection, resets the component's save-canceled flag and either opens the editor or
 * shows a warning.
 */
package com.elnerix.processorexpert.cde.ui.actions;

import com.elnerix.processorexpert.cde.ui.editors.ItemDefinitionEditorInput;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.ItemDefinition;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.PlatformUI;

/**
 * Action used in project tree context menu to open the itemDefinition editor.
 */
public class OpenItemDefinitionEditorAction extends OpenFormEditorAction {
	/**
	 * Stays EMPTY for selections that are not structured, so run never gets null.
	 */
	private IStructuredSelection selection = StructuredSelection.EMPTY;

	public OpenItemDefinitionEditorAction() {
		super();
	}

	/**
	 * Does no type check, because run ignores elements that are not ItemDefinitions.
	 */
	public void selectionChanged(IAction action, ISelection sel) {
		if (sel instanceof IStructuredSelection)
			selection = (IStructuredSelection) sel;
		else
			selection = StructuredSelection.EMPTY;
		
		if(!(Container.licenseFound && Container.configPathFound))
			action.setEnabled(false);
	}

	public void run(IAction action) {
		// With no selection or more than one selected element, nothing happens.
		if (selection.size() != 1)
			return;
		Object firstElement = selection.getFirstElement();
		if (firstElement instanceof ItemDefinition) {
			ItemDefinition item = (ItemDefinition) firstElement;
			Component comp = item.getComponent();
			// Reset before the check, so it happens even when the warning is shown and no editor
			// opens.
			comp.setSaveCanceled(false);
			// Editability is decided by the inspector item's simple class name, checked against
			// the component's property file.
			String propClass = item.getInspItem().getClass().getSimpleName();
			if (comp.getPropFile().isPropertyEditable(propClass)) {
					String componentName = item.getComponent().getName();
					openEditor(
						new ItemDefinitionEditorInput(item, comp.getProject().getName(), componentName),
						"com.elnerix.processorexpert.cde.ui.itemdefinitioneditor");
			} else {
				// Properties not allowed by the property file get a warning, and no editor is
				// opened.
				MessageBox errorMessageBox = new MessageBox(PlatformUI.
						getWorkbench().getActiveWorkbenchWindow().
						getShell(), SWT.ICON_WARNING | SWT.OK);
				errorMessageBox.setText("Error");
				errorMessageBox.setMessage("Current CDE license does not allow to edit this property.");
				errorMessageBox.open();
			}
		}
	}
}
