/*
 * Removes a driver, selected as a .drv file resource, from its component, then saves the component
 * and refreshes the tree. selectionChanged enables the action for .drv files of components that
 * are neither software nor interface components, and disables it for other resources. The license
 * or config path check can then disable it. run derives the component name and driver family from
 * the file's path, then calls removeDriver, SaveComponent and Container.refreshTree in that order.
 */
package com.elnerix.processorexpert.cde.ui.actions;

import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Shell;

/**
 * <li>Class: RemoveDriverAction</li>
 * <li>
 * <li>Purpose: Removes the selected driver from the component.</li>
 * 
 */

public class RemoveDriverAction extends OpenFormEditorAction {

	private IStructuredSelection selection = StructuredSelection.EMPTY;

	/** The dialog. */
	Shell dialog;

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
				// Component name is the first segment of the path (the project folder).
				String compName = res.getFullPath().segment(0);
				Component comp = Container.getComponent(compName);

				// drivers of components of type 3 and 6 cannot be removed
				if (res.getFullPath().lastSegment().contains(".drv") && comp.getComponentType()!=Component.SW_COMPONENT && 
						comp.getComponentType()!=Component.INTERFACE_COMPONENT) {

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

					// Example: /Comp/Dir/abc_v1.drv drops two segments to /Comp, and cutting the
					// leading slash gives Comp. This agrees with segment(0) in selectionChanged
					// when the file sits two levels below the project.
					String compName = res.getFullPath().removeLastSegments(2).toString();
					compName = compName.substring(1, compName.length());
					Component comp = Container.getComponent(compName);

					// /Comp/Dir/abc_v1.drv becomes abc_v1.drv, and the family is abc, the text
					// before the first underscore.
					String s = res.getFullPath().removeFirstSegments(2).toString();
					String family = s.substring(0, s.indexOf("_"));

					comp.removeDriver(family);

					comp.getCoherencyController().SaveComponent();
					
					Container.refreshTree();
				}
			}
		}
	}
}
