/*
 * Deletes a global property type file from a component, but refuses while any of its property
 * types is still used. selectionChanged stores the selection and disables the action for pack
 * components, for interface components, for non-global files, or when the license or configuration
 * path flag is off. run checks every component property against every type in the file. The first
 * match aborts with a warning box; otherwise the file is removed by name and the tree is
 * refreshed.
 */
package com.elnerix.processorexpert.cde.ui.actions;

import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.Property;
import com.elnerix.processorexpert.cde.ui.model.PropertyType;
import com.elnerix.processorexpert.cde.ui.model.PropertyTypeFile;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.PlatformUI;

public class DeleteGlobalPropertyTypeEditorAction extends OpenFormEditorAction {

private IStructuredSelection selection = StructuredSelection.EMPTY;
	
	@SuppressWarnings("restriction")
	public void selectionChanged(IAction action, ISelection sel) {
		if (sel instanceof IStructuredSelection) {
			this.selection = (IStructuredSelection) sel;
			Object firstElement = selection.getFirstElement();
			if (firstElement instanceof PropertyTypeFile) {
				PropertyTypeFile ptf = (PropertyTypeFile) firstElement;
				Component component = (Component) ptf.getParent().getParent();
				//Enable this action if it is an editable component and if the property type file is global
				component.setSaveCanceled(false);
				if (component.isBeanFromPack() || component.getComponentType() == Component.INTERFACE_COMPONENT 
						|| !ptf.isGlobal()) {
					action.setEnabled(false);
				} else {
					action.setEnabled(true);
				}
			}
		} else {
			selection = StructuredSelection.EMPTY;
		}
		if (!Container.licenseFound || !Container.configPathFound) {
			action.setEnabled(false);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run(IAction action) {
		if (selection.size() == 1) {
			Object firstElement = selection.getFirstElement();
			if (firstElement instanceof PropertyTypeFile) {
				PropertyTypeFile ptf = (PropertyTypeFile) firstElement;
				Component component = (Component) ptf.getParent().getParent();
				try {
					//check if the deleted property type is being used by any property of the component
					for (Property property : component.getProperties()) {
						// getPropertyTypes is cast to Iterable<PropertyType>, which is why the
						// unchecked warning is suppressed.
						for (PropertyType pt : (Iterable<PropertyType>) ptf.getPropertyTypes()) {
							// A property uses a type when its inspector item's type spec name, as
							// a string, equals the type's name. For example, a property with spec
							// name MyEnum blocks deleting a file that defines MyEnum.
							if (property.getInspItem().getTypeSpecName().toString().equals(pt.getName())) {
								// The exception carries the message out of both loops to the catch
								// below, which shows it and returns without deleting.
								throw new IllegalStateException(pt.getName() + " cannot be deleted because it's being used by " + property.getName());
							}
						}
					}
				} catch (IllegalStateException ise) {
					//display error message to the user
					MessageBox errorMessageBox = new MessageBox(
							PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.ICON_WARNING | SWT.OK);
					errorMessageBox.setText("Warning");
					errorMessageBox.setMessage(ise.getMessage());
					errorMessageBox.open();
					return;
				}
				//remove the global property type set
				component.removePropertyTypeFile(ptf.getName());
				Container.refreshTree();
			}
		}
	}
	
}
