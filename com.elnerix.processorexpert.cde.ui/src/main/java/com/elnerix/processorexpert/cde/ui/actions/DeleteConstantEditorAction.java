/*
 * Deletes the selected constant from its component after closing any editor that shows it.
 * selectionChanged stores the selection and disables the action for pack components, for interface
 * components, or when the license or configuration path flag is off. run then acts on that stored
 * selection when it holds one element. The owning component is the constant's parent's parent.
 */
package com.elnerix.processorexpert.cde.ui.actions;

import com.elnerix.processorexpert.cde.ui.editors.ConstantEditorInput;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Constant;
import com.elnerix.processorexpert.cde.ui.model.Container;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class DeleteConstantEditorAction extends OpenFormEditorAction{
	private IStructuredSelection selection = StructuredSelection.EMPTY;
	
	public void selectionChanged(IAction action, ISelection sel) {
		if (sel instanceof IStructuredSelection) {
			this.selection = (IStructuredSelection) sel;
			Object firstElement = selection.getFirstElement();
			if (firstElement instanceof Constant) {
				Constant cs = (Constant) firstElement;
				// The constant's grandparent is cast to Component; a tree of any other shape would
				// throw ClassCastException here.
				Component component = (Component) cs.getParent().getParent();
				//Enable this action if it is an editable component
				component.setSaveCanceled(false);
				if (component.isBeanFromPack() || component.getComponentType() == Component.INTERFACE_COMPONENT) {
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

	@Override
	public void run(IAction action) {
		if (selection.size() == 1) {
			Object firstElement = selection.getFirstElement();
			if (firstElement instanceof Constant) {
				Constant c = (Constant) firstElement;
				Component component = (Component) c.getParent().getParent();
				// The editor is closed before the model removal, while the constant is still
				// intact for name matching.
				closeEditor(c);
				// Removal is by name, so the component drops whichever constant holds that name.
				component.removeConstant(c.getName());
				Container.refreshTree();
			}
		}
	}
	
	/**
	 * Closes without saving each open editor whose ConstantEditorInput holds a constant of the
	 * same name. Matching is on name alone; the component is not compared.
	 */
	private void closeEditor(Constant c) {
		IEditorInput input = null;
		IWorkbenchWindow window =  PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = window.getActivePage();
		
		IEditorReference[] parts = page.getEditorReferences();
		for (IEditorReference ref : parts) {
			try {
				input = ref.getEditorInput();
			} catch (PartInitException e) {
				// A reference whose input cannot be obtained is skipped rather than ending the
				// scan.
				continue;
			} 
			if (input instanceof ConstantEditorInput) {
				ConstantEditorInput constantinput = (ConstantEditorInput) input;
				Constant otherConstant = constantinput.getConstant();
				if (otherConstant.getName().equals(c.getName()) ) {
					// getEditor(false) does not restore an editor that was never loaded; when it
					// returns null, that editor is left open.
					IEditorPart editor = ref.getEditor(false);
					if (editor != null) {
						page.closeEditor(editor, false);
					}
				}
			}
		}
	}
}
