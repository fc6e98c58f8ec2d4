/*
 * Deletes a selected property, with any nested properties, from a component's model and closes the
 * editors showing them. selectionChanged stores the selection and the owning component in comp and
 * decides whether the action is enabled. run acts only on a single selected Property, asking for
 * confirmation first when it is a group with children. removeProperty walks the subtree children
 * first; for each node it closes editors, detaches the node from its parent, queues a delete event
 * on comp's coherency controller and destroys the inspector item.
 */
package com.elnerix.processorexpert.cde.ui.actions;

import com.elnerix.processorexpert.cde.core.controller.TControllerEvent;
import com.elnerix.processorexpert.cde.core.interfaces.InterfaceSuperController;
import com.elnerix.processorexpert.cde.ui.editors.PropertyEditorInput;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.Properties;
import com.elnerix.processorexpert.cde.ui.model.Property;
import com.processorexpert.core.inspector.items.TGrupPrev;

import java.util.Collection;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class DeletePropertyEditorAction extends OpenFormEditorAction {

	/**
	 * Component of the last Property passed to selectionChanged; removeProperty queues every
	 * delete event on this component's coherency controller.
	 */
	private Component comp = null;
	private IStructuredSelection selection = StructuredSelection.EMPTY;

	public DeletePropertyEditorAction() {
	}

	public void selectionChanged(IAction action, ISelection sel) {
		if (sel instanceof IStructuredSelection) {
			selection = (IStructuredSelection) sel;
			Object firstElement = selection.getFirstElement();
			if (firstElement instanceof Property) {
				Property p = (Property) firstElement;
				this.comp = p.getComponent();
				String propClass = p.getInspItem().getClass().getSimpleName();
				// A property named DeviceName, a property of a component from a package, or a
				// property class the component's property file does not mark editable cannot be
				// deleted; the stored selection is then emptied so run does nothing.
				if (!p.getSymbol().equals("DeviceName")  //$NON-NLS-1$
						&& !comp.isBeanFromPack()
						&& comp.getPropFile().isPropertyEditable(propClass)) {
					action.setEnabled(true);
				} else {
					selection = StructuredSelection.EMPTY;
					action.setEnabled(false);
				}
			}
			Component component = null;
			if (firstElement instanceof Properties) {
				Properties ps = (Properties) firstElement;
				component = ps.getParent();
			} else if (firstElement instanceof Property) {
				component = ((Property) firstElement).getComponent();
			}
			if (component != null) {
				component.setSaveCanceled(false);
				// This check can disable the action again after the Property check enabled it, and
				// it also covers a selected Properties node, whose parent is the component.
				if (component.isBeanFromPack() 
						|| (component.getComponentType() == Component.INTERFACE_COMPONENT))
					action.setEnabled(false);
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
			if (firstElement instanceof Property) {
				Property prop = (Property)firstElement;
				boolean removeProp=true;
				// Only a group with at least one child prompts; Cancel leaves the model untouched.
				if (prop.isGroup() &&
						prop.getProperties().size()>0) {
					String msg = "This property contains other properties.\nAre you sure you want to delete it?"; //$NON-NLS-1$
					if (Container.showMessage(msg,
							"Warning", SWT.OK | SWT.CANCEL | SWT.ICON_WARNING) == SWT.OK) { //$NON-NLS-1$
						removeProp =true;
					}else {
						removeProp =false;
					}
				}
				if (removeProp) {
					removeProperty(prop);
					Container.refreshTree();
				}
			}
		}
	}

	
	private void removeProperty(Property prop){
		// Children are copied to an array so the loop runs over a fixed snapshot while the
		// recursive calls change the model.
		Collection<Property> children = prop.getProperties();
		Property[] properties = children.toArray(new Property[0]);
		for (int i = 0; i < properties.length; i++) {
			removeProperty(properties[i]);
		}
		closeEditor(prop);
		// A property directly under a Properties node has the component two levels up; its
		// inspector item leaves the component's property list before the model entry is removed.
		if (prop.getParent()!=null){
			((Component) prop.getParent().getParent()).getPropertyList().delItemFromList(prop.getInspItem());
			prop.getParent().removeProperty(prop.getSymbol());
			TControllerEvent event = new TControllerEvent(InterfaceSuperController.PROJECT_CTRL, InterfaceSuperController.DELETE_EVENT, 
					InterfaceSuperController.PROPERTY, InterfaceSuperController.REQ_START, 
					prop.getSymbol() , "Delete Property"); //$NON-NLS-1$
			comp.getCoherencyController().QueueEvent(event);
		}else{
			//Property does not have a group as parent
			if (prop.getPropertyParent()!=null){
				try{
					TGrupPrev parentGroup = (TGrupPrev)prop.getPropertyParent().getInspItem();
					parentGroup.FChilds.delItemFromList(prop.getInspItem());
				}catch(ClassCastException ccex) {}
				prop.getPropertyParent().removeProperty(prop.getSymbol());
				TControllerEvent deletePropertyInGroupEvent = new TControllerEvent(InterfaceSuperController.PROJECT_CTRL, 
						InterfaceSuperController.DELETE_EVENT, 
						InterfaceSuperController.PROPERTY, 
						InterfaceSuperController.REQ_START, 
						prop.getSymbol() , "Delete Property"); //$NON-NLS-1$
				comp.getCoherencyController().QueueEvent(deletePropertyInGroupEvent);
			}
		}	
		prop.getInspItem().do_destroy();
		
	}
	
	/**
	 * Closes without a save prompt each editor of the active page whose property has the same
	 * symbol and component name; inputs that fail to load are skipped, and unrestored editors, for
	 * which getEditor(false) returns null, stay open.
	 */
	private void closeEditor(Property p){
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
			if (input instanceof PropertyEditorInput){
				PropertyEditorInput propertyinput = (PropertyEditorInput) input;
				Property otherProperty = propertyinput.getProperty();
				String otherComponentName = otherProperty.getComponent().getName();
				String componentName = p.getComponent().getName();
				if ((otherProperty.getSymbol().equals(p.getSymbol())) && (otherComponentName.equals(componentName))){
					IEditorPart part = editorReference.getEditor(false);
					if (part!=null){
						page.closeEditor(part, false);
					}
				}
			}
		}
	}
	
}
