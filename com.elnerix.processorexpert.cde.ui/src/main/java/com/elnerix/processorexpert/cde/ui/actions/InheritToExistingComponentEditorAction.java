/*
 * Opens the inheritance wizard for a component chosen in the project tree. selectionChanged
 * disables it for interface components and for components from a package. run repeats the package
 * check, builds the wizard from the component ID and shows it in a modal dialog only when the
 * wizard reports it may proceed.
 */
package com.elnerix.processorexpert.cde.ui.actions;

import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.wizards.inheritance.InheritanceWizard;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Action used in project tree context menu to change component Inheritance.
 *
 */
public class InheritToExistingComponentEditorAction extends OpenFormEditorAction {
	private IStructuredSelection selection = StructuredSelection.EMPTY;

	public InheritToExistingComponentEditorAction() {
		super();
	}

	@Override
	public void selectionChanged(IAction action, ISelection sel) {
		if (sel instanceof IStructuredSelection) {
			selection = (IStructuredSelection) sel;
			Object firstElement = selection.getFirstElement();
			if (firstElement instanceof Component) {
				Component comp = (Component) firstElement;
				// Clears the component's save-canceled flag as soon as the selection changes, not
				// only when the action runs.
				comp.setSaveCanceled(false);
				if(comp.getComponentType()==Component.INTERFACE_COMPONENT || comp.isBeanFromPack())
					action.setEnabled(false);
				else
					action.setEnabled(true);
			}
		}
		else
			selection = StructuredSelection.EMPTY;
		
		if(!(Container.licenseFound && Container.configPathFound))
			action.setEnabled(false);
	}

	public void run(IAction action) {
		if (selection.size() != 1)
			return;
		Object firstElement = selection.getFirstElement();
		if (firstElement instanceof Component) {
			Component comp = (Component) firstElement;
			if(comp.isBeanFromPack())
				return;
			Shell d = new Shell(PlatformUI.getWorkbench().getDisplay(), SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);
			InheritanceWizard iw = new InheritanceWizard(comp.getComponentID());
			
			// When proceed is false no dialog is shown, but the parent shell is still disposed
			// below.
			if(iw.proceed){
			 iw.init(PlatformUI.getWorkbench(), null);
			 WizardDialog dialog = new WizardDialog(d,iw);
			 dialog.create();
			 dialog.open();
			}
			d.dispose();
		}
	}
}
