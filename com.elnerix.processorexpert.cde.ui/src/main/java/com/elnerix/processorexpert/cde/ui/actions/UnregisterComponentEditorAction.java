/*
 * Opens the interface registration wizard in unregister mode for the component that owns a
 * selected registration node. selectionChanged enables the action only for such a node, and run
 * opens the wizard modally in its own shell.
 */
package com.elnerix.processorexpert.cde.ui.actions;

import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.RegisteredOnInterface;
import com.elnerix.processorexpert.cde.ui.wizards.registercomponents.RegisterCompInterfaceWizard;

import java.util.TreeMap;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Bean interface registration.
 * Opens the interface registration wizard for the component
 * of the selected interface registration.
 */
public class UnregisterComponentEditorAction extends OpenFormEditorAction {

	private IStructuredSelection selection = StructuredSelection.EMPTY;
	
	@Override
	public void selectionChanged(IAction action, ISelection sel) {
		// Enables only for a registration node and disables for other elements.
		if (sel instanceof IStructuredSelection) {
			selection = (IStructuredSelection) sel;
			 Object firstElement = selection.getFirstElement();
			 if (firstElement instanceof RegisteredOnInterface) {
				 action.setEnabled(true);
		      } else {
				 action.setEnabled(false);
		      }
		} else {
			selection = StructuredSelection.EMPTY;
		} 
		// This check runs last, so a missing license or config path disables the action even for a
		// registration node.
		if(!Container.licenseFound || !Container.configPathFound)
			action.setEnabled(false);
	}
	@Override
	public void run(IAction action) {
		if (selection.size() == 1) {
			Object firstElement = selection.getFirstElement();
			if (firstElement instanceof RegisteredOnInterface) {
				RegisteredOnInterface reg = (RegisteredOnInterface) firstElement;
				TreeMap<String, String> registered = reg.getRegisteredToInterface();
				// A null map ends the action without opening the wizard.
				if (registered == null || registered.size() < 0)
					return;
				Component component = reg.getParent();	
				component.setSaveCanceled(false);
				// The shell is only the modal parent of the wizard dialog and is disposed once the
				// dialog closes.
				Shell shell = new Shell( PlatformUI.getWorkbench().getDisplay(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
				RegisterCompInterfaceWizard iw = new RegisterCompInterfaceWizard(component,RegisterCompInterfaceWizard.UNREGISTER_COMPONENT);
				iw.init(PlatformUI.getWorkbench(), null);
				WizardDialog dialog = new WizardDialog(shell, iw);
				dialog.create();
				// WizardDialog blocks on open by default, so the shell is disposed only after the
				// wizard closes.
				dialog.open();
				shell.dispose();
			}
		} 
	}


}
