/*
 * Adds a new event group (CPU conditional, feature conditional, include item or operating system
 * group) to a component's event tree, either at the top level under an Events node or nested
 * inside a selected group Event. selectionChanged caches the structured selection and sets the
 * action's enabled state from the selected node, the application mode and the license and
 * config-path flags. run reads that cached selection and either opens the interface wizard or
 * calls launchGroupDialog. launchGroupDialog asks for the group kind, and for an include item a
 * file, storing the path in relativePath before addEventGroup reads it; addEventGroup builds the
 * Event, its inspector item and the links, then refreshes the tree.
 */
package com.elnerix.processorexpert.cde.ui.actions;

import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.enums.EApplicationMode;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.Event;
import com.elnerix.processorexpert.cde.ui.model.Events;
import com.elnerix.processorexpert.cde.ui.wizards.interfaces.InterfaceWizard;
import com.processorexpert.core.inspector.items.TCpuCondGrupItem;
import com.processorexpert.core.inspector.items.TCpuPrphFeatureCondGrupItem;
import com.processorexpert.core.inspector.items.TGrupPrev;
import com.processorexpert.core.inspector.items.TIncludeItem;
import com.processorexpert.core.inspector.items.TOperSystCondGrupItem;
import com.processorexpert.runtime.classes.ClassRegistration;

import java.io.File;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ListDialog;

/**
 * Extends OpenFormEditorAction
 * 
 */
public class AddEventGroupEditorAction extends OpenFormEditorAction {

    /**
     * Last structured selection seen by selectionChanged; run acts only when it holds exactly one
     * element, and it is reset to EMPTY when the first element is neither Events nor Event.
     */
    private IStructuredSelection selection = StructuredSelection.EMPTY;

    /**
     * Written by launchGroupDialog just before addEventGroup is called for an include item, and
     * read there by setItemsFile; it keeps its value between runs.
     */
    private String relativePath; 
    
    /**
     * Labels every entry of the group list with its toString text and the workbench's shared
     * element icon.
     */
    class ListLabelProvider extends LabelProvider implements ILabelProvider {

        /**
         * Get the text of the list item.
         */
        public String getText(Object obj) {
            return obj.toString();
        }

        /**
         * Get the image of the list item.
         */
        public Image getImage(Object obj) {
            return PlatformUI.getWorkbench().getSharedImages().getImage(
                    ISharedImages.IMG_OBJ_ELEMENT);
        }
    }

    /**
     * @see org.eclipse.ui.IActionDelegate#selectionChanged(IAction,
     * ISelection)
     */
    public void selectionChanged(IAction action, ISelection sel) {

        // A non-structured selection keeps the previously cached one, so the checks below then run
        // against the earlier first element.
        if (sel instanceof IStructuredSelection)
            selection = (IStructuredSelection) sel;

        Object firstElement = selection.getFirstElement();

        if (firstElement instanceof Events) {
            Events es = (Events) firstElement;
            Component component = es.getParent();
            component.setSaveCanceled(false);
            // At top level the action is disabled for pack components and in the ACADEMIC,
            // STANDARD and PROFESSIONAL modes, and enabled in any other mode.
            if (component.isBeanFromPack()|| Container.appMode ==  EApplicationMode.ACADEMIC || Container.appMode ==  EApplicationMode.STANDARD || Container.appMode == EApplicationMode.PROFESSIONAL) {
                action.setEnabled(false);
            } else {
                action.setEnabled(true);
            }
        } else if (firstElement instanceof Event) {
            Event e = (Event) firstElement;
            
            // Nesting a group inside an event is offered only when that event is itself a group
            // and the mode is INTERNAL.
            if(e.isGroup() && Container.appMode == EApplicationMode.INTERNAL)
                action.setEnabled(true);
            else
                action.setEnabled(false);
        
        } else {
            // Any other node clears the cached selection so run does nothing, but the enabled
            // state is left as it was.
            selection = StructuredSelection.EMPTY;
        }

      // Checked last so that a missing license or config path overrides whatever was enabled
      // above.
      if(!Container.licenseFound || !Container.configPathFound)
          action.setEnabled(false);
    }

    /**
     * @see org.eclipse.ui.IActionDelegate#run(IAction)
     */
    public void run(IAction action) {

        if (selection.size() == 1) {
            Object firstElement = selection.getFirstElement();
            if (firstElement instanceof Event) {
                Event e = (Event) firstElement;
                if (e.isGroup()) {
                    launchGroupDialog(e, e.getComponent());
                }
            } else if (firstElement instanceof Events) {

                Events es = (Events) firstElement;
                Component component = es.getParent();

                // Interface components that are not from a pack and have a non-null
                // registered-to-interface value get the interface wizard in ADD_EVENT mode instead
                // of the group list.
                if (component.getComponentType() == Component.INTERFACE_COMPONENT
                        && component.isBeanFromPack() == false
                        && component.getRegisteredOnInterface()
                                .getRegisteredToInterface() != null) {
                    // A modal shell parents the wizard; open blocks until the wizard closes, so
                    // the shell can be disposed right after.
                    Shell d = new Shell(PlatformUI.getWorkbench().getDisplay(),
                            SWT.APPLICATION_MODAL | SWT.BORDER | SWT.CLOSE
                                    | SWT.TITLE);
                    InterfaceWizard iw = new InterfaceWizard(
                            component, InterfaceWizard.ADD_EVENT);
                    iw.init(PlatformUI.getWorkbench(), null);
                    WizardDialog dialog = new WizardDialog(d, iw);
                    dialog.create();
                    dialog.open();
                    d.dispose();
                } else if (component.getComponentType() != Component.RTOS_COMPONENT
                        && component.isBeanFromPack() == false) {
                    // RTOS components and pack components fall through both branches and nothing
                    // is added.
                    launchGroupDialog(es, component);
                }
            }
        }
    }

    /**
     * o is the selected Events node or group Event and is passed unchanged to addEventGroup; the
     * temporary shell is disposed on every path once the dialogs close.
     */
    private void launchGroupDialog(Object o, Component component) {
        Shell shell = new Shell(PlatformUI.getWorkbench().getDisplay(),
                SWT.APPLICATION_MODAL | SWT.BORDER | SWT.CLOSE | SWT.TITLE);

        // The input for the list dialog
       
        final String[] groups = { "CPU conditional group",
                "Feature conditional group", "Include item","Operating System" };

        // The four list strings double as the keys addEventGroup compares against, so a label
        // changed here must be changed there and in the include-item check below as well.
        ListDialog listDialog = new ListDialog(shell);
        listDialog.setTitle("Select group");
        listDialog.setMessage("Chose an option from the list");
        listDialog.setContentProvider(new IStructuredContentProvider() {

            /**
             * Get the elements represented in the list.
             */
            public Object[] getElements(Object inputElement) {
                return groups;
            }

            /**
             * Nothing to dispose.
             */
            public void dispose() {
            }

            /**
             * Called when the input changes; nothing to do.
             */
            public void inputChanged(Viewer viewer, Object oldInput,
                    Object newInput) {
            }
        });

        listDialog.setLabelProvider(new ListLabelProvider());

        // Pass the input to the dialog
        listDialog.setInput(groups);

        // Cancel or closing the dialog, or OK with no row selected, leaves the model untouched; on
        // OK only the first selected entry is used.
        if (listDialog.open() == Window.OK && listDialog.getResult().length > 0) {
            Object result[] = listDialog.getResult();

            // An include item needs a file before the group can be created; the other three kinds
            // are added directly.
            if(result[0].toString().equals("Include item"))
            {
                // The file dialog starts in the component's directory and lists only files ending
                // in .item.
                String componentPath = Container.getComponentPath(component.getName());
                FileDialog fileDialog = new FileDialog(shell, SWT.OPEN);
                fileDialog.setText("Open");
                fileDialog.setFilterPath(componentPath);
                String[] filterFilesExt ={"*.item"};
                fileDialog.setFilterExtensions(filterFilesExt);
                
                
                // open returns null when the user cancels, in which case nothing is added.
                String chosenFile = fileDialog.open();
                // If the user chose an existing file, store its path relative
                // to the component directory and add the include item
                
                if (chosenFile !=  null) {
                    // The full path is rebuilt from the directory the dialog ended in and the
                    // chosen file name.
                    IPath path =  new Path(fileDialog.getFilterPath() + File.separator + fileDialog.getFileName());
                    File   file = path.toFile();
                    // If the chosen file does not exist or lies outside the component directory,
                    // no group is added and nothing is reported.
                    if(file.exists() && new Path(componentPath).isPrefixOf(path)
                            && path.toOSString().startsWith(componentPath)){
                        // The component directory prefix is cut off by length, e.g. component path
                        // C:\comp and file C:\comp\sub\a.item leave \sub\a.item, keeping the
                        // leading separator.
                        relativePath = path.toOSString();
                        int prefixLength = componentPath.length();
                        relativePath = relativePath.substring(prefixLength);
                        addEventGroup("Include item",o, component);
                    }
                    
                    
                }
            }
            else
            {
                // The label itself selects the inspector item class in addEventGroup.
                addEventGroup(result[0].toString(),o, component);
            }
        }
        shell.dispose();
    }

    /**
     * s selects the inspector item class; o decides placement: an Events node puts the new group
     * in the component's event list and adds it through component.addEvent, while a group Event
     * puts it in that event's inspector child list and its event children.
     */
    private void addEventGroup(String s, Object o , Component component) {

        Event e = new Event();
        Events es = null;
        Event evt = null;

        if (o instanceof Events) {
            es = (Events) o;
            // defaultCount is post-incremented, so each attempt consumes a number; with
            // defaultCount 3 the symbol is Event3 and the counter becomes 4.
            e.setSymbol("Event" + es.defaultCount++);
            e.setParent(es);
        } else if (o instanceof Event) {
            evt = (Event) o;
            // For a nested group the counter still comes from the component's top-level Events
            // node, so numbering is shared across all levels; the parent is linked later through
            // setEventParent instead of setParent.
            es = (Events) component.getChildren().get(EModelType.EVENTS);
            e.setSymbol("Event" + es.defaultCount++);
        }
        e.setGroup(true);

        // Set a different name for the new element if the current name
        // is already used.
        while (component.elementNameInUse(es, e)) {
            // Example: counter 3 with Event3 and Event4 taken gives Event3, then Event4, then
            // Event5, which is free, leaving the counter at 6.
            e.setSymbol("Event" + es.defaultCount++);
        }

        if (s.equals("CPU conditional group")) {

            // The inspector item is created by class name with the component's event list passed
            // to ClassRegistration.
            TCpuCondGrupItem newGroup = (TCpuCondGrupItem) ClassRegistration
                    .createNewInspItemClass("TCpuCondGrupItem",
                            component.getEventList());
            // After initialisation the item name and the FSymbol buffer are both set to the model
            // symbol; the buffer is emptied first so no old text stays in front of it.
            newGroup.initBWnewItem();
            newGroup.setItemName(e.getSymbol());
            newGroup.FSymbol.setLength(0);
            newGroup.FSymbol.append(e.getSymbol());
            e.setInspItem(newGroup);
            if (o instanceof Events)
                component.getEventList().add(newGroup);
            else if (o instanceof Event) {
                // The parent's inspector item is cast to TGrupPrev to reach its child list; a
                // ClassCastException is only printed to standard output, and the model Event is
                // still attached further down.
                try {
                    ((TGrupPrev) evt.getInspItem()).FChilds.add(newGroup);
                } catch (ClassCastException ex) {
                    System.out.println("Error casting prop:"
                            + newGroup.getItemName().toString() + "."
                            + ex.getMessage());
                }
            }
        } else if (s.equals("Feature conditional group")) {

            TCpuPrphFeatureCondGrupItem newGroup = (TCpuPrphFeatureCondGrupItem) ClassRegistration
                    .createNewInspItemClass("TCpuPrphFeatureCondGrupItem",
                            component.getEventList());
            newGroup.initBWnewItem();
            newGroup.setItemName(e.getSymbol());
            newGroup.FSymbol.setLength(0);
            newGroup.FSymbol.append(e.getSymbol());
            e.setInspItem(newGroup);
            if (o instanceof Events)
                component.getEventList().add(newGroup);
            else if (o instanceof Event) {
                try {
                    ((TGrupPrev) evt.getInspItem()).FChilds.add(newGroup);
                } catch (ClassCastException ex) {
                    System.out.println("Error casting prop:"
                            + newGroup.getItemName().toString() + "."
                            + ex.getMessage());
                }
            }
        } else if (s.equals("Include item")) {

            TIncludeItem newGroup = (TIncludeItem) ClassRegistration
                    .createNewInspItemClass("TIncludeItem",
                            component.getEventList());
            newGroup.initBWnewItem();
            newGroup.setItemName(e.getSymbol());
            newGroup.FSymbol.setLength(0);
            newGroup.FSymbol.append(e.getSymbol());
            // Unlike the other kinds, the include item also records the relative .item path chosen
            // in launchGroupDialog.
            newGroup.setItemsFile(relativePath);
            e.setInspItem(newGroup);
            if (o instanceof Events)
                component.getEventList().add(newGroup);
            else if (o instanceof Event) {
                try {
                    ((TGrupPrev) evt.getInspItem()).FChilds.add(newGroup);
                } catch (ClassCastException ex) {
                    System.out.println("Error casting prop:"
                            + newGroup.getItemName().toString() + "."
                            + ex.getMessage());
                }
            }
        }
        else if (s.equals("Operating System")) {

            TOperSystCondGrupItem newGroup = (TOperSystCondGrupItem) ClassRegistration
                    .createNewInspItemClass("TOperSystCondGrupItem",
                            component.getEventList());
            newGroup.initBWnewItem();
            newGroup.setItemName(e.getSymbol());
            newGroup.FSymbol.setLength(0);
            newGroup.FSymbol.append(e.getSymbol());
            e.setInspItem(newGroup);
            if (o instanceof Events)
                component.getEventList().add(newGroup);
            else if (o instanceof Event) {
                try {
                    ((TGrupPrev) evt.getInspItem()).FChilds.add(newGroup);
                } catch (ClassCastException ex) {
                    System.out.println("Error casting prop:"
                            + newGroup.getItemName().toString() + "."
                            + ex.getMessage());
                }
            }
        }
       
        // The model link mirrors the inspector link made above: top-level groups go to the
        // component, nested ones become children of the selected group Event.
        if (o instanceof Events)
            component.addEvent(e);
        else if (o instanceof Event) {
            e.setEventParent(evt);
            evt.addEventChild(e);
        }
        // The tree is refreshed so the new group node becomes visible.
        Container.refreshTree();
    }

}
