/*
 * Adds a new item definition to a component, at the top level under the ItemDefinitions node or
 * inside a selected group ItemDefinition, and opens it in the item definition editor.
 * selectionChanged caches the selection and sets the enabled state; run uses that cached selection
 * to build the item with a unique ItemN symbol and a boolean inspector item, link both into the
 * model, refresh the tree and open the editor.
 */
package com.elnerix.processorexpert.cde.ui.actions;

import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.editors.ItemDefinitionEditorInput;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.ItemDefinition;
import com.elnerix.processorexpert.cde.ui.model.ItemDefinitions;
import com.processorexpert.core.inspector.TInspItem;
import com.processorexpert.core.inspector.items.TGrupPrev;
import com.processorexpert.runtime.classes.ClassRegistration;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * Extends OpenFormEditorAction
 * 
 */
public class AddItemDefinitionEditorAction extends OpenFormEditorAction {

    /**
     * Cached by selectionChanged and read by run, which acts only when it holds exactly one
     * element.
     */
    private IStructuredSelection selection = StructuredSelection.EMPTY;

    
    /**
     * @see org.eclipse.ui.IActionDelegate#selectionChanged(IAction,
     * ISelection)
     */
    public void selectionChanged(IAction action, ISelection sel) {
        Component component = null;

        // A non-structured selection clears the cache so run does nothing, while the enabled state
        // is left unchanged.
        if (sel instanceof IStructuredSelection) {
            selection = (IStructuredSelection) sel;

            Object firstElement = selection.getFirstElement();
            // An ItemDefinitions node enables the action; the checks below may still disable it.
            if (firstElement instanceof ItemDefinitions) {
                ItemDefinitions ps = (ItemDefinitions) firstElement;
                component = ps.getParent();
                action.setEnabled(true);

            } else if (firstElement instanceof ItemDefinition) {
                component = ((ItemDefinition) firstElement).getComponent();
            }
            if(component != null)
            {
                component.setSaveCanceled(false);
    
                // Pack components always disable the action; a non-group item definition both
                // disables it and clears the cache, since items can only be nested inside groups.
                if (component.isBeanFromPack())
                    action.setEnabled(false);
                else if (firstElement instanceof ItemDefinition) {
                    ItemDefinition p = (ItemDefinition) firstElement;
                    if (p.isGroup())
                        action.setEnabled(true);
                    else {
                        selection = StructuredSelection.EMPTY;
                        action.setEnabled(false);
                    }
                }
            }
        } else {
            selection = StructuredSelection.EMPTY;
        }
        // Checked last so a missing license or config path overrides the enabling above.
        if(!Container.licenseFound || !Container.configPathFound)
            action.setEnabled(false);
    }

    /**
     * @see org.eclipse.ui.IActionDelegate#run(IAction)
     */
    public void run(IAction action) {
        // The new item is built before the checks below and simply dropped if none of them pass.
        ItemDefinition p = new ItemDefinition();

        if (selection.size() == 1) {
            Object firstElement = selection.getFirstElement();

            if (firstElement instanceof ItemDefinitions
                    || (firstElement instanceof ItemDefinition && ((ItemDefinition) firstElement).isGroup())) {

                Component component = null;

                if (firstElement instanceof ItemDefinitions) {
                    ItemDefinitions ps = (ItemDefinitions) firstElement;
                    component = ps.getParent();
                } else { // ItemDefinition
                    component = ((ItemDefinition) firstElement).getComponent();
                }

                // Interface components return without adding anything, even when the action was
                // enabled for them.
                if (component.getComponentType() == Component.INTERFACE_COMPONENT)
                    return;

                // The counter always comes from the top-level ItemDefinitions node, so nested
                // items share its numbering; with defaultCount 2 the symbol is Item2 and the
                // counter becomes 3, and each rejected duplicate uses up one more number.
                ItemDefinitions ps = (ItemDefinitions) component.getChildren().get(EModelType.ITEM_DEFINITIONS);
                p.setSymbol("Item" + ps.defaultCount++);

                // Set a different name for the new element if the current name
                // is already used.
                while (component.elementNameInUse(ps, p)) {
                    p.setSymbol("Item" + ps.defaultCount++);

                    
                }
                p.setName(p.getSymbol());
                
                // a boolean inspector item backs the new item definition
                TInspItem dummyProp = ClassRegistration
                        .createNewInspItemClass("TBoolItem",
                                component.getInItemsList(p.getFileName()));
                dummyProp.initBWnewItem();

                dummyProp.setItemName(p.getSymbol());
                dummyProp.FSymbol.setLength(0);
                dummyProp.FSymbol.append(p.getSymbol());

                p.setInspItem(dummyProp);

                // Nested items get no ItemDefinitions parent, only the selected group, and their
                // inspector item is added to the group's TGrupPrev child list; a failed cast is
                // only printed.
                if (firstElement instanceof ItemDefinition && ((ItemDefinition) firstElement).isGroup()) {
                    ItemDefinition selectedItem = (ItemDefinition) firstElement;
                    p.setParent(null);
                    p.setItemDefinitionParent(selectedItem);
                    selectedItem.addItemDefinition(p);

                    try {
                        ((TGrupPrev) selectedItem.getInspItem()).FChilds
                                .add(dummyProp);
                    } catch (ClassCastException e) {
                        System.out.println("Error casting prop:"
                                + dummyProp.getItemName().toString() + "."
                                + e.getMessage());
                    }

                } else {
                    // Top-level items hang under the component's ItemDefinitions node and are
                    // added to the component.
                    p.setParent(ps);
                    p.setItemDefinitionParent(null);
                    component.addItemDefinition(p);
                }
                // The tree is refreshed before the editor opens so the new node is already shown.
                Container.refreshTree();

                // Opening item definition editor

                ItemDefinitionEditorInput editorInput = new ItemDefinitionEditorInput(
                        p, component.getProject().getName(), component.getName());

                // The editor input identifies the item by the item object, project name and
                // component name.
                openEditor(editorInput,
                        "com.elnerix.processorexpert.cde.ui.itemdefinitioneditor");
            }
        }
    }
}
