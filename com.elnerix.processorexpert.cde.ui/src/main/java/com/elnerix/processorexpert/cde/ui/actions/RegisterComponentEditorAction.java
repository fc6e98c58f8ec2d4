/*
 * Opens the component registration wizard for a RegisteredOnInterface node in the component tree.
 * selectionChanged enables the action only when such a node is the first selected element, and the
 * license or config path check can still turn it off. run takes the node's parent component and
 * clears its save-canceled flag. It then seeds the wizard's interface with the component's real
 * interface name and shows the wizard in a dialog owned by a temporary modal shell, disposed once
 * the dialog closes.
 */
package com.elnerix.processorexpert.cde.ui.actions;

import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.RegisteredOnInterface;
import com.elnerix.processorexpert.cde.ui.wizards.registercomponents.RegisterCompInterfaceWizard;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * <li>Class: RegisterComponentEditorAction</li>
 * <li>
 * <li>Description: Opens Register Component Wizard.</li>
 * 
 */
public class RegisterComponentEditorAction extends OpenFormEditorAction {

	private IStructuredSelection selection = StructuredSelection.EMPTY;

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction,
	 * org.eclipse.jface.viewers.ISelection)
	 */
	@Override
	public void selectionChanged(IAction action, ISelection sel) {
		if (sel instanceof IStructuredSelection) {
			selection = (IStructuredSelection) sel;
			Object obj = selection.getFirstElement();
			// Enables for a registration node and disables for other elements; the license check
			// below can still disable it.
			if (obj instanceof RegisteredOnInterface) {
				action.setEnabled(true);
			} else {
				action.setEnabled(false);
			}
		} else {
			selection = StructuredSelection.EMPTY;
		}
		if (!Container.licenseFound || !Container.configPathFound)
			action.setEnabled(false);
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	@Override
	public void run(IAction action) {
		if (selection.size() == 1) {
			Object obj = selection.getFirstElement();
			if (obj instanceof RegisteredOnInterface) {
				RegisteredOnInterface reg = (RegisteredOnInterface) obj;
				Component c = reg.getParent();
				c.setSaveCanceled(false);
				// The temporary shell is the dialog's parent. A JFace dialog blocks in open until
				// it is closed, so disposing the shell after open does not cut the wizard short.
				Shell d = new Shell(PlatformUI.getWorkbench().getDisplay(), SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM | SWT.TITLE);
				RegisterCompInterfaceWizard iw = new RegisterCompInterfaceWizard(c, RegisterCompInterfaceWizard.REGISTER_COMPONENT);
				// The source interface is set before init, and before create builds the wizard
				// pages.
				iw.PEInterface.setSourceInterface(c.getRealInterfaceName());
				iw.init(PlatformUI.getWorkbench(), null);
				WizardDialog dialog = new WizardDialog(d, iw);
				dialog.create();
				dialog.open();
				d.dispose();
			}
		}
	}
}
