/*
 * Opens the type editor for a selected Type node, identified by the type name and the name of the
 * component that is the type's grandparent in the tree. selectionChanged enables the action for
 * Type nodes unless that component is an interface component, and it clears the component's
 * save-canceled flag. The license or config path check can still disable the action afterwards.
 * run repeats the interface-component test and returns without opening anything in that case.
 */
package com.elnerix.processorexpert.cde.ui.actions;

import com.elnerix.processorexpert.cde.ui.editors.TypeEditorInput;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.Type;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;

public class OpenTypeEditorAction extends OpenFormEditorAction {

	private IStructuredSelection selection = StructuredSelection.EMPTY;

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction,
	 * org.eclipse.jface.viewers.ISelection)
	 */
	@Override
	public void selectionChanged(IAction action, ISelection sel) {
		if (sel instanceof IStructuredSelection) {
			selection = (IStructuredSelection) sel;
			Object obj = selection.getFirstElement();
			// Selections whose first element is not a Type leave the enabled state as it was,
			// apart from the license check below.
			if (obj instanceof Type) {
				Type type = (Type) obj;

				Component component = ((Component) type.getParent().getParent());
				component.setSaveCanceled(false);
				// types of components of type 6 are not editable
				if (component.getComponentType() == Component.INTERFACE_COMPONENT) {
					action.setEnabled(false);
				} else {
					action.setEnabled(true);
				}
			}
		} else {
			selection = StructuredSelection.EMPTY;
		}
		if (!Container.licenseFound || !Container.configPathFound)
			action.setEnabled(false);
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	@Override
	public void run(IAction action) {
		if (selection.size() == 1) {
			Object obj = selection.getFirstElement();
			if (obj instanceof Type) {

				Type type = (Type) obj;

				// The cast assumes a Type sits exactly two levels below its Component in the tree.
				Component component = ((Component) type.getParent().getParent());
				if (component.getComponentType() == Component.INTERFACE_COMPONENT) {
					return;
				}
				// FIXME: hardcoded editor id
				openEditor(new TypeEditorInput(type.getName(), component.getName()), "com.elnerix.processorexpert.cde.ui.typeeditor");
			}
		}
	}
}
