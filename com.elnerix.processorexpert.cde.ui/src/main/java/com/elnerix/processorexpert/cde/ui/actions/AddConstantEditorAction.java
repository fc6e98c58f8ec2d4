/*
 * Context action on the Constants folder. selectionChanged enables it only for components that are
 * not from a pack and are not interface components, and stores the selection. On run it creates a
 * constant with a unique default name and type '16bit signed', adds it to the component, refreshes
 * the tree and opens it in the constant editor.
 */
package com.elnerix.processorexpert.cde.ui.actions;

import com.elnerix.processorexpert.cde.ui.editors.ConstantEditorInput;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Constant;
import com.elnerix.processorexpert.cde.ui.model.Constants;
import com.elnerix.processorexpert.cde.ui.model.Container;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * Action to add a new constant.
 */
public class AddConstantEditorAction extends OpenFormEditorAction {

	/**
	 * Starts empty, so run does nothing until a structured selection arrives.
	 */
	private IStructuredSelection selection = StructuredSelection.EMPTY;

	
	public AddConstantEditorAction(){
		super();
	}
	
	
		public void selectionChanged(IAction action, ISelection sel) {

			if (sel instanceof IStructuredSelection) {
				selection = ((IStructuredSelection)sel);
				
				Object userElement = selection.getFirstElement();
				
				if (userElement instanceof Constants){
					Constants cs = (Constants) userElement;
					Component component = cs.getParent();
					// Each time the Constants folder is selected, the component's save-canceled
					// flag is cleared.
					component.setSaveCanceled(false);
					
				if (!component.isBeanFromPack()){
					if (component.getComponentType() != Component.INTERFACE_COMPONENT){
						action.setEnabled(true);					
					} else {
						action.setEnabled(false);
					}
				} else {
						action.setEnabled(false);
				} 
				}					
		
			} else {
				selection = StructuredSelection.EMPTY;
			}
			
			// The license and config-path checks run last, so they override any enabling above,
			// whatever was selected.
			if (!Container.licenseFound || !Container.configPathFound) {
				action.setEnabled(false);
			}
		}


		public void run(IAction action) {
			if (selection.size() == 1) {
				Object userElement = selection.getFirstElement();
				if (userElement instanceof Constants) {
					Constants cs = (Constants) userElement;
					Component component = cs.getParent();
					
				// RTOS components get no new constant, even though the action may be enabled for
				// them.
				if (component.getComponentType() == Component.RTOS_COMPONENT){
					return;
				}
				
    				Constant newConstant = new Constant(cs);					
					
					// Post-increment: with defaultCount 3 the first try is Constant3 and the count
					// becomes 4. If Constant3 is in use, the loop tries Constant4, and so on until
					// a free name is found.
					newConstant.setName("Constant" + cs.defaultCount++);
					while (component.elementNameInUse(cs, newConstant)) {
						newConstant.setName("Constant" + cs.defaultCount++);
					}
					
					/*
					 * When a new constant is added by right clicking on the Constants folder,
					 * by default the constant's type is '16 bit signed' 
					 */
					newConstant.setOfType("16bit signed");
					
					component.addConstant(newConstant);					
					
					Container.refreshTree();	
					
						openEditor(new ConstantEditorInput(
								newConstant.getName(), component.getName()),
								"com.elnerix.processorexpert.cde.ui.constanteditor");
				}
			}
		}

}
