/*
 * Adds a new editable type under a selected TypesDefinition and opens it in the type editor.
 * selectionChanged stores the selection and disables the action for pack components, for interface
 * components, and whenever the license or configuration path flag is unset. run works from that
 * stored selection. It builds the type, picks a free name from the definition's counter, adds the
 * type to the component, refreshes the tree and opens the editor.
 */
package com.elnerix.processorexpert.cde.ui.actions;

import com.elnerix.processorexpert.cde.ui.editors.TypeEditorInput;
import com.elnerix.processorexpert.cde.ui.enums.EThisDefines;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.Type;
import com.elnerix.processorexpert.cde.ui.model.TypesDefinition;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;

public class AddTypeEditorAction extends OpenFormEditorAction {
	
	/**
	 * Starts empty, so run does nothing until a structured selection arrives. It is reset to empty
	 * for any other kind of selection.
	 */
	private IStructuredSelection selection = StructuredSelection.EMPTY;
	

	public void selectionChanged(IAction action, ISelection sel) {
		
		if (sel instanceof IStructuredSelection) {
			this.selection = (IStructuredSelection) sel;
			Object firstElement = selection.getFirstElement();
			
			if (firstElement instanceof TypesDefinition) {
				TypesDefinition td = (TypesDefinition) firstElement;
				
				//Check if the components type is editable. If not, the menu item is disabled.
				Component component = td.getParent();
				// Clears the component's save-canceled flag on each selection, before the enable
				// check.
				component.setSaveCanceled(false);
				//If it is a bean from a pack or a component of type 6
				if (component.isBeanFromPack() || component.getComponentType() == Component.INTERFACE_COMPONENT) {
					action.setEnabled(false);
				} else {
					action.setEnabled(true);
				}
			}
		} else {
			selection = StructuredSelection.EMPTY;
		}
		// Checked last, so a missing license or configuration path disables the action whatever
		// the checks above decided.
		if (!Container.licenseFound || !Container.configPathFound) {
			action.setEnabled(false);
		}
	}

	@Override
	public void run(IAction action) {
		// Acts on a single selected element only; a multi-selection is ignored.
		if (selection.size() == 1) {
			Object firstElement = selection.getFirstElement();
			if (firstElement instanceof TypesDefinition) {
				TypesDefinition td = (TypesDefinition) firstElement;
				Component component = td.getParent();
				// The interface case is checked again at run time; the action is disabled and no
				// type is added.
				if (component.getComponentType() == Component.INTERFACE_COMPONENT)
				{
					action.setEnabled(false);
					return;
				}
				//create new type
				Type t = new Type(td);			
				t.setReadOnly(false);
				t.setIsType(EThisDefines.TRetypeType.toString());
				// The name is Type plus the definition's counter, post-incremented so each attempt
				// uses up a number. With defaultCount at 3, the first candidate is Type3 and the
				// counter becomes 4.
				t.setName("Type" + td.defaultCount++);
				// Keeps taking new numbers until elementNameInUse reports the name free. If Type3
				// and Type4 exist, the type ends up as Type5.
				while (component.elementNameInUse(td, t)){
					t.setName("Type" + td.defaultCount++);
				}
				component.addType(t);
				Container.refreshTree();
				// The editor input names the type and its component, so the name must be settled
				// before this point.
				openEditor(new TypeEditorInput(t.getName(), component.getName()), "com.elnerix.processorexpert.cde.ui.typeeditor");
			}
		}
	}

}
