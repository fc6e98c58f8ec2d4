/*
 * Adds a new method to a component, at the top level under the Methods node or inside a selected
 * group Method, and opens it in the methods source editor. selectionChanged caches the selection
 * and sets the enabled state, and run sends the selected node to addMethod. addMethod either opens
 * the interface wizard for interface components registered to a non-empty interface list, or
 * builds a Method with a unique MethodN symbol and a TMthdItem inspector item. When HAL support is
 * on it also adds a DeviceDataPtr parameter, then refreshes the tree and opens the editor.
 */
package com.elnerix.processorexpert.cde.ui.actions;

import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.core.controller.TControllerEvent;
import com.elnerix.processorexpert.cde.core.interfaces.InterfaceSuperController;
import com.elnerix.processorexpert.cde.ui.macrolanguageeditors.MethodsEditorInput;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.Method;
import com.elnerix.processorexpert.cde.ui.model.Methods;
import com.elnerix.processorexpert.cde.ui.model.Parameter;
import com.elnerix.processorexpert.cde.ui.wizards.interfaces.InterfaceWizard;
import com.processorexpert.core.inspector.items.TGrupPrev;
import com.processorexpert.core.inspector.items.TMthdItem;
import com.processorexpert.core.inspector.items.TMthdParam;
import com.processorexpert.runtime.classes.ClassRegistration;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Extends OpenFormEditorAction
 * 
 */
public class AddMethodEditorAction extends OpenFormEditorAction {

    /**
     * Cached by selectionChanged; run acts only on a one-element selection whose element is a
     * Methods node or a group Method.
     */
    private IStructuredSelection selection = StructuredSelection.EMPTY;

    
    /**
     * @see org.eclipse.ui.IActionDelegate#selectionChanged(IAction,
     * ISelection)
     */
    public void selectionChanged(IAction action, ISelection sel) {

        // A non-structured selection keeps the previous cache, so the checks below use the earlier
        // first element.
        if (sel instanceof IStructuredSelection)
            selection = (IStructuredSelection) sel;

        Object firstElement = selection.getFirstElement();

        if (firstElement instanceof Methods) {
            Methods ms = (Methods) firstElement;
            Component component = ms.getParent();
            component.setSaveCanceled(false);
            if (component.isBeanFromPack())
                action.setEnabled(false);
            else
                action.setEnabled(true);
        } else if (firstElement instanceof Method) {
            Method m = (Method) firstElement;

            // A selected Method enables the action only if it is a group; unlike the Methods case,
            // no pack check is made here.
            if (m.isGroup())
                action.setEnabled(true);
            else
                action.setEnabled(false);

        } else {
            // Other nodes clear the cache so run does nothing, leaving the enabled state as it
            // was.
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

        if (selection.size() == 1) {

            Object firstElement = selection.getFirstElement();

            if (firstElement instanceof Method) {
                Method m = (Method) firstElement;
                if (m.isGroup()) {
                    addMethod(m);
                }
            } else if (firstElement instanceof Methods) {
                Methods ms = (Methods) firstElement;
                addMethod(ms);
            }
        }
    }

    /**
     * o is a Methods node or a group Method; either way component and the top-level Methods node
     * ms are resolved first, so a nested method still takes its number from the top-level counter.
     */
    private void addMethod(Object o) {

        Methods ms = null;
        Component component = null;
        Method met = null;

        if (o instanceof Methods) {
            ms = (Methods) o;
            component = ms.getParent();
        } else if (o instanceof Method) {
            met = (Method) o;
            component = met.getComponent();
            ms = (Methods) component.getChildren().get(EModelType.METHODS);
        }

        // Both a null check and an emptiness check on the registered-to-interface list decide
        // whether the interface wizard opens in ADD_METHOD mode.
        if (component.getComponentType() == Component.INTERFACE_COMPONENT
                && component.isBeanFromPack() == false
                && component.getRegisteredOnInterface()
                        .getRegisteredToInterface() != null
                && component.getRegisteredOnInterface()
                        .getRegisteredToInterface().size() > 0) {
            // open blocks until the wizard closes, after which the temporary modal shell is
            // disposed.
            Shell d = new Shell(PlatformUI.getWorkbench().getDisplay(),
                    SWT.APPLICATION_MODAL | SWT.BORDER | SWT.CLOSE | SWT.TITLE);
            InterfaceWizard iw = new InterfaceWizard(component,
                    InterfaceWizard.ADD_METHOD);
            iw.init(PlatformUI.getWorkbench(), null);
            WizardDialog dialog = new WizardDialog(d, iw);
            dialog.create();
            dialog.open();
            d.dispose();
        } else if (component.getComponentType() != Component.RTOS_COMPONENT
                && component.isBeanFromPack() == false) {

            Method m = new Method();
            // The counter is post-incremented, so defaultCount 5 gives Method5 and leaves 6; each
            // duplicate rejected in the loop below uses up another number.
            m.setSymbol("Method" + ms.defaultCount++);

            // Set a different name for the new element if the current name
            // is already used.
            while (component.elementNameInUse(ms, m)) {
                m.setSymbol("Method" + ms.defaultCount++);
            }

            // The inspector item is created in the component's method list and named after the
            // model symbol, with FSymbol emptied before it is refilled.
            TMthdItem newMeth = (TMthdItem) ClassRegistration
                    .createNewInspItemClass("TMthdItem",component.getMethodList());
            newMeth.initBWnewItem();
            newMeth.setItemName(m.getSymbol());
            newMeth.FSymbol.setLength(0);
            newMeth.FSymbol.append(m.getSymbol());
        
            m.setInspItem(newMeth);
            // At the top level the method is added both to the component model and to the
            // component's inspector method list.
            if (o instanceof Methods) {
                component.addMethod(m);
                component.getMethodList().add(newMeth); // each method must be added to the method list
                                                        // too
            } 
            else if (o instanceof Method) {
                // A nested method is linked to its group parent, and a coherency controller event
                // naming the new symbol is queued when the method is not itself a group.
                m.setMethodParent(met);
                met.addMethodChild(m);
                // adding the m to the coherency controller
                if(!m.isGroup())
                {
                    TControllerEvent cevent =  new TControllerEvent(InterfaceSuperController.PROJECT_CTRL, InterfaceSuperController.NEW_EVENT, InterfaceSuperController.METHOD, InterfaceSuperController.REQ_START, m.getSymbol(), "Add Method");
                    component.getCoherencyController().QueueEvent(cevent);   
                    
                }
                
                // The parent's inspector item must be a TGrupPrev to take the new child; a
                // ClassCastException is only printed, and the model link made above stays.
                try {
                    ((TGrupPrev) met.getInspItem()).FChilds.add(newMeth);
                } catch (ClassCastException ex) {
                    System.out.println("Error casting prop:"
                            + newMeth.getItemName().toString() + "."
                            + ex.getMessage());
                }
            }

            // With HAL support every new method starts with a DeviceDataPtr parameter of type
            // LDD_TDeviceData passed by address.
            if (component.isEnabledHALSupport()) {
                Parameter p1 = new Parameter();
                p1.setParent(m);
                p1.setSymbol("DeviceDataPtr");
                p1.setName("DeviceDataPtr");

                p1.setType("LDD_TDeviceData");
                p1.setHint("Device data structure pointer");
                p1.setPassing("Address");
                
                // The parameter's inspector counterpart gets fresh buffers holding the same name,
                // hint, type and passing mode as the model parameter, so both views agree.
                TMthdParam pitem = p1.getTObject();
                
                pitem.FName = new StringBuffer(p1.getName());
                pitem.FHint = new StringBuffer(p1.getHint());
                pitem.FType = new StringBuffer(p1.getType());
                pitem.FPassing =  new StringBuffer("Address");
                
                // The parameter is added to the inspector method's parameter list and to the
                // component model.
                newMeth.FParamList.add(pitem);
                component.addMethodParameter(m, p1);
                
            }

            Container.refreshTree();

            // The source editor is keyed by component name and method symbol, so the symbol must
            // be final before this call.
            openEditor(new MethodsEditorInput(component.getName(), m
                    .getSymbol()),
                    "com.elnerix.processorexpert.cde.ui.methodssourceeditor");
        }
    }
}
