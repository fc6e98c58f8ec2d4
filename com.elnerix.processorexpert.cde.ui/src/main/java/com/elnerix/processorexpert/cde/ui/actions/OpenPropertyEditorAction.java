/*
 * Opens the property editor for a single selected Property node. If the component's property file
 * reports that the inspector item's class may not be edited, it shows a warning box instead.
 * selectionChanged stores the selection and never enables the action; it only disables it when the
 * license or config path flag is unset. run reads the stored selection, clears the component's
 * save-canceled flag, and then chooses between opening the editor and showing the warning.
 */
package com.elnerix.processorexpert.cde.ui.actions;

import com.elnerix.processorexpert.cde.ui.editors.PropertyEditorInput;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.Property;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.PlatformUI;

public class OpenPropertyEditorAction extends OpenFormEditorAction {

	/**
	 * Starts as the empty selection, so run finds size 0 and does nothing until the first
	 * selectionChanged call.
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
			if (obj instanceof Property) {
				Property property = (Property) obj;

				Component comp=property.getComponent();
				comp.setSaveCanceled(false);
				// The editability check keys on the simple class name of the inspector item: an
				// item of class a.b.Foo is looked up as "Foo".
				String propClass = ((Object) property.getInspItem()).getClass().getSimpleName();
				if (comp.getPropFile().isPropertyEditable(propClass)) {
					String componentName = property.getComponent().getName();
					// The editor input carries the property, the name of the component's project
					// and the component name.
					openEditor(new PropertyEditorInput(property, comp.getProject().getName(), componentName), "com.elnerix.processorexpert.cde.ui.propertyeditor");
				} else {
					MessageBox errorMessageBox = new MessageBox(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.ICON_WARNING | SWT.OK);
					errorMessageBox.setText("Error");
					errorMessageBox.setMessage("Current CDE license does not allow to edit this property.");
					errorMessageBox.open();

				}
			}
		}
	}
}
