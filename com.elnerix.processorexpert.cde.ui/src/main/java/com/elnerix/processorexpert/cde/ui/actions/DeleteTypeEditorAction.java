/*
 * Deletes a selected Type from its component unless a method or event of that component still
 * refers to it. selectionChanged enables the action for types of ordinary components. run checks
 * method return types, method parameters and event parameters, and warns and stops at the first
 * match. Otherwise it closes the type's editors, removes the type by name and refreshes the tree;
 * no coherency controller event is queued.
 */
package com.elnerix.processorexpert.cde.ui.actions;

import com.elnerix.processorexpert.cde.ui.editors.TypeEditorInput;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.Event;
import com.elnerix.processorexpert.cde.ui.model.Method;
import com.elnerix.processorexpert.cde.ui.model.Parameter;
import com.elnerix.processorexpert.cde.ui.model.Type;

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

public class DeleteTypeEditorAction extends OpenFormEditorAction {

	private IStructuredSelection selection = StructuredSelection.EMPTY;

	public DeleteTypeEditorAction() {
	}
	public void selectionChanged(IAction action, ISelection sel) {
		if (sel instanceof IStructuredSelection) {
			selection = (IStructuredSelection) sel;
			Object firstElement = selection.getFirstElement();
			if (firstElement instanceof Type) {
				Type type = (Type)firstElement;
				// A Type's parent's parent is the owning component.
				Component component = (Component) type.getParent().getParent();
				component.setSaveCanceled(false);
				// Components from a package and interface components cannot lose types; other
				// selections keep the current enabled state.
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
			if (firstElement instanceof Type) {
				Type type = (Type) firstElement;
				Component component = (Component) type.getParent().getParent();
				try {
					for (Method method : component.getMethods()) {
						// Uses are found by comparing strings with type.toString(); a method's
						// return type is checked before its parameters.
						if (method.getReturnType().equals(type.toString())){
							// Throwing ends the whole scan at the first use; the catch shows a
							// message such as "T cannot be deleted because it's being used by
							// init" and returns with nothing deleted.
							throw new IllegalStateException(type.toString() + " cannot be deleted because it's being used by " + method.getMethodName()); //$NON-NLS-1$
						}
						for (Parameter element: method.getParameters().values()) {
							if (element.getType().equals(type.toString())){
								throw new IllegalStateException(type.toString() 
										+ " cannot be deleted because it's being used by " 
										+ element.getName() + " in method: " 
										+ method.getMethodName()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							}
						}
					}
					// Events are scanned only after every method has passed.
					for (Event event: component.getEvents()){
						for (Parameter element: event.getParameters().values()) {
							if (element.getType().equals(type.toString())){
								throw new IllegalStateException(type.toString() 
								+ " cannot be deleted because it's being used by " 
								+ element.getName() + " in event: " + event.getName()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							}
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
				closeEditor(type);
				component.removeType(type.getName());
				Container.refreshTree();
			}
		}
	}

	/**
	 * Closes without a save prompt each restored editor whose Type has the same name and the same
	 * owning component object; inputs that fail to load are skipped.
	 */
	private void closeEditor(Type t){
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
			if (input instanceof TypeEditorInput){
				TypeEditorInput typeinput = (TypeEditorInput) input;
				Type otherType = typeinput.getType();
				// Editors match on type name within the same owning component.
				if (otherType.getName().equals(t.getName())
						&& otherType.getParent().getParent() == t.getParent().getParent()){
					IEditorPart part = editorReference.getEditor(false);
					if (part!=null){
						page.closeEditor(part, false);
					}
				}
			}
		}
	}

}
