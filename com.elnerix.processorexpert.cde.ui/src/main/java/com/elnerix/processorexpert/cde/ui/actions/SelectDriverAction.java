/*
 * Sets the driver family of a selected .drv file as the default driver in the component's info.
 * selectionChanged enables the action for resources whose last path segment contains ".drv" and
 * disables it for other resources. The license or config path check can disable it afterwards. run
 * derives the component name from the file's parent folder path and the family from the file name,
 * then writes the family into defaultDriver. Nothing is saved here.
 */
package com.elnerix.processorexpert.cde.ui.actions;

import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * <li>Class: SelectDriverAction</li>
 * <li>
 * <li>Purpose: Sets the selected driver as the default driver of the component</li>
 * 
 */

public class SelectDriverAction extends OpenFormEditorAction {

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
			if (obj instanceof IResource) {
				IResource res = (IResource) obj;
				if (res.getFullPath().lastSegment().contains(".drv")) {
					action.setEnabled(true);
				} else {
					action.setEnabled(false);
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
			if (obj instanceof IResource) {
				IResource res = (IResource) obj;
				if (res.getFullPath().lastSegment().contains(".drv")) {
					// Example: /Comp/Scripts/abc_v1.drv gives the parent path /Comp/Scripts, and
					// cutting the leading slash gives Comp/Scripts. Removing "/Scripts" then
					// leaves Comp.
					String compName = res.getFullPath().removeLastSegments(1).toString().substring(1, res.getFullPath().removeLastSegments(1).toString().length());
					compName = compName.replace("/Scripts", "");
					compName = compName.trim();
					Component comp = Container.getComponent(compName);
					// Dropping the first two segments leaves abc_v1.drv, and the family is the
					// text before the first underscore, abc.
					String s = res.getFullPath().removeFirstSegments(2).toString();
					String family = s.substring(0, s.indexOf("_"));
					comp.getComponentInfo().defaultDriver = family;
				}
			}
		}
	}		
}
