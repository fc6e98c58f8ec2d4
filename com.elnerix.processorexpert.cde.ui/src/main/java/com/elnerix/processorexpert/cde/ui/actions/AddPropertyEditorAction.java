/*
 * Adds a new property to a component, either at the top of its Properties node or inside a group
 * property. selectionChanged enables the action only for components that are not pack beans and
 * not interface components, and for a Property only when it is a group. run names the property,
 * gives it a sample boolean inspector item, links both into the chosen parent and opens the
 * property editor on it.
 */
package com.elnerix.processorexpert.cde.ui.actions;

import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.core.controller.TControllerEvent;
import com.elnerix.processorexpert.cde.core.interfaces.InterfaceSuperController;
import com.elnerix.processorexpert.cde.ui.editors.PropertyEditorInput;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.Properties;
import com.elnerix.processorexpert.cde.ui.model.Property;
import com.processorexpert.core.inspector.TInspItem;
import com.processorexpert.core.inspector.items.TGrupPrev;
import com.processorexpert.runtime.classes.ClassRegistration;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * This class responds to "Add Property" editor action
 */
public class AddPropertyEditorAction extends OpenFormEditorAction {
	
	/**
	 * Selection kept for run; it is reset to EMPTY when a non-group Property is selected, so run
	 * does nothing then.
	 */
	private IStructuredSelection selection = StructuredSelection.EMPTY;

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IObjectActionDelegate#selectionChanged(org.eclipse.jface.action.IAction,
	 *      org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection sel) {
		if (sel instanceof IStructuredSelection) {
			selection = (IStructuredSelection) sel;
			Object firstElement = selection.getFirstElement();
			Component c = null;
			if (firstElement instanceof Properties){
				Properties ps = (Properties)firstElement;
				c = ps.getParent();
			}
			else if (firstElement instanceof Property) {
				c = ((Property)firstElement).getComponent();
			}
			// For any other element type no component is found and enablement is left as it was,
			// apart from the license check below.
			if (c != null){
				c.setSaveCanceled(false);
				if (!c.isBeanFromPack()&&(c.getComponentType()!=Component.INTERFACE_COMPONENT)){
					if(firstElement instanceof Property){
	                    Property p = (Property) firstElement;                    
	                    // Only a group property can hold a new property.
	                    if (p.isGroup())//if this property is a group then enable the action
	                        action.setEnabled(true);                    
	                    else {//otherwise disable it
	                    	selection = StructuredSelection.EMPTY;
	                    	action.setEnabled(false);
	                    }
	                }
					else 
						action.setEnabled(true);					
				}
				else
					action.setEnabled(false);
			}			
		}
		else
    		selection = StructuredSelection.EMPTY;
		// Runs last, so a missing license or configuration path always wins.
		if (!Container.licenseFound||!Container.configPathFound)
			action.setEnabled(false);
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {
		// Created before the checks; it is only used once they pass.
		Property p = new Property();

		if (selection.size() == 1) {
			Object firstElement = selection.getFirstElement();
			if (firstElement instanceof Properties
					|| (firstElement instanceof Property && ((Property) firstElement).isGroup())) {
				Component c = null;
				if (firstElement instanceof Properties){
					Properties ps = (Properties)firstElement;
					c = ps.getParent();
				}
				else {
					c = ((Property)firstElement).getComponent();
				}
				// Checked again here since run does not rely on the enablement alone.
				if (c.getComponentType()==Component.INTERFACE_COMPONENT)
					return;
				Properties ps = (Properties)c.getChildren().get(EModelType.PROPERTIES);
				// Names count up from the Properties node's defaultCount, even for a property
				// nested in a group; for example, a count of 2 with Property2 taken yields
				// Property3 and leaves the count at 4.
				p.setSymbol("Property"+ps.defaultCount++);
				while(c.elementNameInUse(ps, p))
					p.setSymbol("Property"+ps.defaultCount++);
				p.setName(p.getSymbol());

				// when a new property is created, it contains a sample property
				TInspItem dummyProp = ClassRegistration.createNewInspItemClass("TBoolItem",
						c.getPropertyList());

				// Same steps as for method groups: initialize the item, then set its item name and
				// FSymbol to the property's symbol.
				dummyProp.initBWnewItem();
				dummyProp.setItemName(p.getSymbol());

				dummyProp.FSymbol.setLength(0);
				dummyProp.FSymbol.append(p.getSymbol());

				p.setInspItem(dummyProp);

				//If it is a group property
				if (firstElement instanceof Property && ((Property) firstElement).isGroup()){
					// A nested property has no Properties parent, only a property parent, and its
					// item goes into the group's TGrupPrev children.
					Property selectedProperty = (Property) firstElement;
					p.setParent(null);
					p.setPropertyParent(selectedProperty);
					selectedProperty.addProperty(p);
					try{
						((TGrupPrev) selectedProperty.getInspItem()).FChilds.add(dummyProp);
					}
					catch(ClassCastException ex){
						System.out.println("Error casting prop:"+ dummyProp.getItemName().toString()+"."+ex.getMessage());
					}
	                //When a Property is added to a group, a coherency event is triggered
					TControllerEvent addPropertyInGroupEvent = new TControllerEvent(InterfaceSuperController.PROJECT_CTRL, InterfaceSuperController.NEW_EVENT, InterfaceSuperController.PROPERTY, InterfaceSuperController.REQ_START, p.getSymbol(), "Add Property"); //$NON-NLS-1$
					// Queued on the component's coherency controller.
					c.getCoherencyController().QueueEvent(addPropertyInGroupEvent);//Add queue coherency event
				}
				else{
					// A top-level property gets the Properties node as parent and no property
					// parent.
					p.setParent(ps);
					p.setPropertyParent(null);
					c.addProperty(p);
				}
				Container.refreshTree();
                
				// The editor is opened after the tree refresh, keyed by the new property, the
				// project name and the component name.
				PropertyEditorInput editorInput = new PropertyEditorInput(p, c.getProject().getName(), c.getName());
				openEditor(editorInput, "com.elnerix.processorexpert.cde.ui.propertyeditor");
			}
			else
				return;
		} else
			return;
		
	}
}
