/*
 * Opens the project information editor for a selected Component node. It passes the component, an
 * empty second argument and the component's project name to the editor input. selectionChanged
 * clears the component's save-canceled flag as soon as a Component becomes the first selected
 * element. It also disables the action when the license or config path flag is unset.
 */
package com.elnerix.processorexpert.cde.ui.actions;

import com.elnerix.processorexpert.cde.ui.editors.ProjectInfoEditorInput;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * <li>Class:ProjectInfoEditorAction </li>
 * <li>
 *	Opens the project information form of the selected component.
 */

public class ProjectInfoEditorAction extends OpenFormEditorAction {

	/**
	 * Empty at first, so getFirstElement returns null and run does nothing before any selection
	 * arrives.
	 */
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
			if (obj instanceof Component) {
				Component comp=(Component)obj;
				comp.setSaveCanceled(false);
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

			// With several elements selected, only the first is considered here.
			Object obj = selection.getFirstElement();

			if (obj instanceof Component) {
				// FIXME: hardcoded editor id
				openEditor(new ProjectInfoEditorInput((Component) obj, "", ((Component) obj).getProject().getName()), "com.elnerix.processorexpert.cde.ui.ProjectInfoEditor");
			}

	}

}
