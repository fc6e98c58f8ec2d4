/*
 * Opens the register or unregister wizard for a component interface chosen in the component
 * editor. `execute` takes the selection from the superclass and acts only on a
 * `RegisteredOnInterface`. The boolean "ReqisterUnregister" command parameter picks the wizard
 * mode, and both modes show an application-modal 460x600 `WizardDialog` with help turned off.
 * Afterwards the editor is told that the model changed. Any exception is printed and swallowed,
 * and the command always returns null.
 */
package com.elnerix.processorexpert.cde.ui.commands;

import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.RegisteredOnInterface;
import com.elnerix.processorexpert.cde.ui.wizards.registercomponents.RegisterCompInterfaceWizard;

import java.util.SortedSet;
import java.util.TreeSet;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class ReqisterUnregisterCommand extends AComponentEditorCommand {
  
  public static final String PARAMETER_ID                      = "ReqisterUnregister";

  @Override
  public Object execute(ExecutionEvent event) throws ExecutionException {

    try {
      // The superclass resolves the current selection; anything other than a
      // `RegisteredOnInterface` makes the command do nothing.
      Object select = super.execute(event);

      if (select instanceof RegisteredOnInterface) {
        RegisteredOnInterface registeredOnInterface = (RegisteredOnInterface) select;
        
        String contributionParameter =
          event.getParameter(PARAMETER_ID);
        // `Boolean.valueOf` is true only for "true" in any letter case, so a missing (null) or any
        // other parameter value leads to unregister.
        if(Boolean.valueOf(contributionParameter)){
          //Register
          registererComponent(registeredOnInterface);
        }else{//Unregister
          unregistererComponent(registeredOnInterface);
        }

        // Synchronizes the Component and its Editor :(notify model modification)
        setUpEditorAfterCommandExecuted(true);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }
 
  private void registererComponent(RegisteredOnInterface registeredOnInterface) {
    Component selectedNode = registeredOnInterface.getParent();
    // Clears the parent component's save-canceled flag before the wizard runs.
    selectedNode.setSaveCanceled(false);
    
    Shell shell = new Shell(PlatformUI.getWorkbench().getDisplay(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
    // 5 selects the register action of the wizard
    RegisterCompInterfaceWizard registerWizard = new RegisterCompInterfaceWizard(selectedNode, RegisterCompInterfaceWizard.REGISTER_COMPONENT);
    // Register mode seeds the wizard's interface with the component's real interface name;
    // unregister mode does not.
    registerWizard.PEInterface.setSourceInterface(selectedNode.getRealInterfaceName());
    registerWizard.init(PlatformUI.getWorkbench(), null);
    int ySize = 600;
    int xSize = 460;
    WizardDialog wizardDialog = new WizardDialog(shell, registerWizard);
    wizardDialog.setHelpAvailable(false);
    // `create()` must run before `getShell()`, because the dialog's shell only exists after it is
    // created.
    wizardDialog.create();
    wizardDialog.getShell().setSize(xSize, ySize);
    wizardDialog.open();
  }

  private void unregistererComponent(RegisteredOnInterface registeredOnInterface) {

    // The registered-to map's keys are copied only to test for emptiness, so with no registrations
    // no flag is changed and no dialog is shown.
    SortedSet<String> sortedIntfList =
      new TreeSet<String>(registeredOnInterface.getRegisteredToInterface().keySet());
    if(sortedIntfList.isEmpty()){
      return;
    }

    Component selectedNode = registeredOnInterface.getParent();
    selectedNode.setSaveCanceled(false);
    
    Shell shell = new Shell(PlatformUI.getWorkbench().getDisplay(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
    // 6 selects the unregister action of the wizard
    RegisterCompInterfaceWizard registerWizard = new RegisterCompInterfaceWizard(selectedNode, RegisterCompInterfaceWizard.UNREGISTER_COMPONENT);
    registerWizard.init(PlatformUI.getWorkbench(), null);
    int ySize = 600;
    int xSize = 460;
    WizardDialog wizardDialog = new WizardDialog(shell, registerWizard);
    wizardDialog.setHelpAvailable(false);
    wizardDialog.create();
    wizardDialog.getShell().setSize(xSize, ySize);
    wizardDialog.open();
    
  }

}
