/*
 * Deletes a selected item definition, together with all its nested definitions, from a component.
 * selectionChanged stores the selection. It disables the action, and clears the stored selection,
 * for the DeviceName item, for pack components, and for items the component's property file marks
 * as not editable. The license and configuration path flags can also disable it. run removes the
 * definition through removeItemDefinition, which recurses into children first. For each definition
 * it closes the editor, unlinks the definition from the inspector and model, and destroys its
 * inspector item.
 */
package com.elnerix.processorexpert.cde.ui.actions;

import com.elnerix.processorexpert.cde.ui.editors.ItemDefinitionEditorInput;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.ItemDefinition;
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

public class DeleteItemDefinitionEditorAction extends OpenFormEditorAction {
	private IStructuredSelection selection = StructuredSelection.EMPTY;

	/**
	 * Enables the delete item definition function in case of editable component
	 * and editable item definition
	 */
	@SuppressWarnings("restriction")
	public void selectionChanged(IAction action, ISelection sel) {
		if (sel instanceof IStructuredSelection) {
			this.selection = (IStructuredSelection) sel;
			Object firstElement = selection.getFirstElement();
			if (firstElement instanceof ItemDefinition) {
				ItemDefinition p = (ItemDefinition) firstElement;

				Component comp = p.getComponent();
				// The simple class name of the inspector item is the key the property file uses to
				// judge editability.
				String propClass = p.getInspItem().getClass().getSimpleName();
				// Enable this action if it is an editable component, if the
				// property is editable and if it is not the DeviceName item
				if (p.getSymbol().equals("DeviceName") || comp.isBeanFromPack() || 
						comp.getPropFile().isPropertyEditable(propClass) == false) {
					// The stored selection is also cleared here, so run finds nothing to delete
					// for a protected item.
					this.selection = StructuredSelection.EMPTY;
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
			if (firstElement instanceof ItemDefinition) {
				ItemDefinition prop = (ItemDefinition) firstElement;
				removeItemDefinition(prop);
				Container.refreshTree();
			}
		}
	}

	/** Removes the item definition and its children */
	private void removeItemDefinition(ItemDefinition prop) {
		ItemDefinition[] children;
		Collection<ItemDefinition> c = prop.getItemDefinitions();
		// There is no null check here: a null child collection would throw NullPointerException.
		// Children are copied to an array and removed depth first.
		children = c.toArray(new ItemDefinition[0]);
		for (int i = 0; i < children.length; ++i) {
			removeItemDefinition(children[i]);
		}

		closeEditor(prop);
		// A definition with a parent node is top-level. It is removed from the component's items
		// list for its file name and from that parent. A nested one is removed from its parent
		// definition's inspector group and children.
		if (prop.getParent() != null) {
			((Component) prop.getParent().getParent()).getInItemsList(prop.getFileName()).delItemFromList(prop.getInspItem());
			prop.getParent().removeItemDefinition(prop.getSymbol());
		} else if (prop.getItemDefinitionParent() != null) {
			try {
				// If the parent's inspector item is not a TGrupPrev, the cast failure is swallowed
				// and only the model link is removed.
				TGrupPrev parentGroup = (TGrupPrev) prop.getItemDefinitionParent().getInspItem();
				parentGroup.FChilds.delItemFromList(prop.getInspItem());
			} catch (ClassCastException e) {

			}
			prop.getItemDefinitionParent().removeItemDefinition(prop.getSymbol());
		}
		// Runs for every definition, whichever branch applied, so its inspector item is always
		// destroyed.
		prop.getInspItem().do_destroy();
	}

	private void closeEditor(ItemDefinition p) {
		IEditorInput input = null;
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = window.getActivePage();

		IEditorReference[] parts = page.getEditorReferences();
		for (IEditorReference ref : parts) {
			try {
				input = ref.getEditorInput();
			} catch (PartInitException e) {
				continue;
			}
			if (input instanceof ItemDefinitionEditorInput) {
				ItemDefinitionEditorInput itemDefinitionInput = (ItemDefinitionEditorInput) input;
				ItemDefinition otherItem = itemDefinitionInput.getItemDefinition();
				String otherComponentName = otherItem.getComponent().getName();
				String componentName = p.getComponent().getName();

				// Matches on both symbol and component name, so an item with the same symbol in
				// another component keeps its editor open.
				if (otherItem.getSymbol().equals(p.getSymbol()) && otherComponentName.equals(componentName)) {
					IEditorPart editor = ref.getEditor(false);
					if (editor != null) {
						page.closeEditor(editor, false);
					}
				}
			}
		}
	}
}
