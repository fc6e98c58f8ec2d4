/*
 * Deletes a selected property type from its component after checking that no property of that
 * component uses it. selectionChanged enables the action for property types of ordinary
 * components. run scans the component's properties and, on the first one that references the type,
 * shows a warning and stops. Otherwise it closes the type's editors, removes the type from its
 * parent, queues a PROPERTY_TYPE delete event on the component's coherency controller and
 * refreshes the tree.
 */
package com.elnerix.processorexpert.cde.ui.actions;

import com.elnerix.processorexpert.cde.core.controller.TControllerEvent;
import com.elnerix.processorexpert.cde.core.interfaces.InterfaceSuperController;
import com.elnerix.processorexpert.cde.ui.editors.PropertyTypeEditorInput;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.Property;
import com.elnerix.processorexpert.cde.ui.model.PropertyType;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class DeletePropertyTypeEditorAction extends OpenFormEditorAction {

	private IStructuredSelection selection = StructuredSelection.EMPTY;

	public DeletePropertyTypeEditorAction() {
	}
	
	public void selectionChanged(IAction action, ISelection sel) {
		if (sel instanceof IStructuredSelection) {
			selection = (IStructuredSelection) sel;
			Object firstElement = selection.getFirstElement();
			if (firstElement instanceof PropertyType) {
				PropertyType pt = (PropertyType) firstElement;
				// The component sits three levels up: the type's parent, that parent's parent (an
				// IFeatureBase), then its parent.
				Component component = (Component) ((IFeatureBase) pt.getParent().getParent()).getParent();
				component.setSaveCanceled(false);
				// Components from a package and interface components cannot lose property types;
				// selections of other kinds leave the enabled state unchanged.
				if (component.isBeanFromPack() || 
						component.getComponentType() == Component.INTERFACE_COMPONENT)
					action.setEnabled(false);
				else 
					action.setEnabled(true);
			}
		} else {
			selection = StructuredSelection.EMPTY;
		}
		
		// Without a license or a configuration path, the action is disabled whatever the
		// selection.
		if (!Container.licenseFound || !Container.configPathFound) {
	    	   action.setEnabled(false);
		}
	}

	public void run(IAction action) {
		if (selection.size() == 1) {
			Object firstElement = selection.getFirstElement();
			if (firstElement instanceof PropertyType) {
				PropertyType propertyType = (PropertyType) firstElement;
				Component component = (Component) ((IFeatureBase) propertyType.getParent().getParent()).getParent();
				try {
					for (Property element : component.getProperties()) {
						// A property uses the type when its inspector item's type spec name is
						// PE_CDE@component@type; for component Led and type Mode that is
						// PE_CDE@Led@Mode.
						if (element.getInspItem().getTypeSpecName().toString().equals
								("PE_CDE@" + component.getName() + "@" + propertyType.getName())) { //$NON-NLS-1$ //$NON-NLS-2$
							// The exception only carries the name of the first using property to
							// the catch below, which shows it and returns before anything is
							// deleted.
							throw new IllegalStateException(propertyType.getName() + " cannot be deleted because it's being used by " + element.getName()); //$NON-NLS-1$
						}
					}
				} catch (IllegalStateException ise) {
					MessageBox errorMessageBox = new MessageBox (PlatformUI.getWorkbench().
							getActiveWorkbenchWindow().getShell(), SWT.ICON_WARNING | SWT.OK);  
					errorMessageBox.setText("Warning"); //$NON-NLS-1$
					errorMessageBox.setMessage(ise.getMessage());
					errorMessageBox.open();
					return;
				 }
				// The editor is closed only once the deletion goes ahead.
				closeEditor(propertyType);
				propertyType.getParent().removePropertyType(propertyType.getName());
				TControllerEvent deletePropertyTypeEvent = new TControllerEvent(InterfaceSuperController.PROJECT_CTRL, 
						InterfaceSuperController.DELETE_EVENT, 
						InterfaceSuperController.PROPERTY_TYPE, 
						InterfaceSuperController.REQ_START, 
						propertyType.getName() , "Delete Property Type"); //$NON-NLS-1$
				// The delete event is queued after the model change and names the removed type.
				component.getCoherencyController().QueueEvent(deletePropertyTypeEvent);
				Container.refreshTree();
			}
		}
	}
	/**
	 * Closes matching editors without a save prompt, comparing owning components by reference;
	 * getEditor(false) returns null for editors never restored, and those stay open.
	 */
	private void closeEditor(PropertyType t){
		IEditorInput input = null;
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = window.getActivePage();
		IEditorReference[] parts = page.getEditorReferences();
		for (IEditorReference editorReference : parts) {
			try{
				input = editorReference.getEditorInput();
			}catch (PartInitException e) {
				continue;
			}
			if (input instanceof PropertyTypeEditorInput){
				PropertyTypeEditorInput propertytypeinput = (PropertyTypeEditorInput) input;
				PropertyType otherType = propertytypeinput.getPropertyType();
				// Editors match on type name within the same owning component.
				if (otherType.getName().equals(t.getName())
						&& ((IFeatureBase) otherType.getParent().getParent()).getParent()
							== ((IFeatureBase) t.getParent().getParent()).getParent()){
					IEditorPart part = editorReference.getEditor(false);
					if (part!=null){
						page.closeEditor(part, false);
					}
				}
			}
		}
	}

}
