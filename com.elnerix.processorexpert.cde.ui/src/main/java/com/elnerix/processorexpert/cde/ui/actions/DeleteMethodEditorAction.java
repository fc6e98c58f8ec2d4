/*
 * Deletes a selected method, together with all its nested child methods, from a component.
 * selectionChanged stores the selection, caches the method's component in a field, and disables
 * the action for pack components or when the license or configuration path flag is off. run skips
 * pack components and the Init and DeInit methods. Otherwise it calls removeMethod, which recurses
 * into children first. For each method it closes the editor, unlinks the method from the inspector
 * and model, and destroys its inspector item.
 */
package com.elnerix.processorexpert.cde.ui.actions;

import com.elnerix.processorexpert.cde.ui.macrolanguageeditors.MethodsEditorInput;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.Method;
import com.processorexpert.core.inspector.items.TGrupPrev;

import java.util.Collection;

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

public class DeleteMethodEditorAction extends OpenFormEditorAction {
	private IStructuredSelection selection = StructuredSelection.EMPTY;
	/**
	 * Set in selectionChanged and used by removeMethod for top-level methods; run reads the
	 * component into a local of the same name instead.
	 */
	private Component component;
	
	/**
	 * Disables the delete method action for components from a pack
	 */
	
	public void selectionChanged(IAction action, ISelection sel) {
		if (sel instanceof IStructuredSelection) {
			this.selection = (IStructuredSelection) sel;
			Object firstElement = selection.getFirstElement();
			if (firstElement instanceof Method) {
				Method m = (Method) firstElement;
				
				component = m.getComponent();
				// Check if the components type is editable. If not, the menu item is disabled.
				component.setSaveCanceled(false);
				if ((component.isBeanFromPack()))
				{
					action.setEnabled(false);
				} else
				{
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

	
	
	public void run(IAction action) {
		if (selection.size() == 1) {
			Object firstElement = selection.getFirstElement();
			if (firstElement instanceof Method) {
				Method m = (Method) firstElement;
				Component component = m.getComponent();
				// selectionChanged does not check the symbol, so the action can be enabled for
				// Init or DeInit; run then simply does nothing.
				if (component.isBeanFromPack() == false && !(m.getSymbol().equals("Init") || m.getSymbol().equals("DeInit"))) {
					removeMethod(m);
					Container.refreshTree();
				}
			}
		}
	}

	/** Removes the method and its children */
	private void removeMethod(Method meth) {
		Method[] methods;
		Collection<Method> c = meth.getMethodsChildren();
		// A null child collection means no children. Otherwise children are copied to an array and
		// removed depth first.
		if (c != null) {
			methods = c.toArray(new Method[0]);
			for (int i = 0; i < methods.length; ++i) {
				removeMethod(methods[i]);
			}
		}
		closeEditor(meth);
		// A method with a parent node is removed from the component's method list and, through the
		// cached field, from the component. A nested method is removed from its parent method's
		// inspector group and child list.
		if (meth.getParent() != null) {
			((Component) meth.getParent().getParent()).getMethodList()
					.delItemFromList(meth.getInspItem());
			component.removeMethod(meth.getSymbol());
		} else if (meth.getMethodParent() != null) {
			try {
				// A parent inspector item that is not a TGrupPrev makes the cast fail silently,
				// leaving only the model removal.
				TGrupPrev parentGroup = (TGrupPrev) meth.getMethodParent().getInspItem();
				parentGroup.FChilds.delItemFromList(meth.getInspItem());
			} catch (ClassCastException e) {
				 
			}
			meth.getMethodParent().removeMethodChild(meth.getSymbol());
		}
		// The inspector item is destroyed last in every case.
		meth.getInspItem().do_destroy();

	}

	
	
	private void closeEditor(Method m) {
		
		IEditorInput input = null;
		IWorkbenchWindow window =  PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = window.getActivePage();
		
		IEditorReference[] parts = page.getEditorReferences();
		for (IEditorReference ref : parts) {
			try {
				input = ref.getEditorInput();
			} catch (PartInitException e) {
				continue;
			}
			if (input instanceof MethodsEditorInput) {
				MethodsEditorInput methodinput = (MethodsEditorInput) input;
				Method otherMethod = methodinput.getMethod();
				String otherComponentName = otherMethod.getComponent().getName();
				String componentName = m.getComponent().getName();
				// Both symbol and component name must match, so a same-named method in another
				// component keeps its editor. Matching editors are closed without saving.
				if (otherMethod.getSymbol().equals(m.getSymbol()) && otherComponentName.equals(componentName)) {
					IEditorPart editor = ref.getEditor(false);
					if (editor != null) {
						page.closeEditor(editor, false);
					}
				}
				
			}
		}
	}
}
