/*
 * Opens the deploy wizard for a selected component. selectionChanged disables the action for
 * components from a package or linked components, and enables it for interface components only
 * when their .int file exists. run opens DeployComponentWizard in a modal dialog.
 */
package com.elnerix.processorexpert.cde.ui.actions;

import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.wizards.DeployComponentWizard;

import java.io.File;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class DeployComponentAction extends OpenFormEditorAction {

	private IStructuredSelection selection = StructuredSelection.EMPTY;

	public DeployComponentAction() {
	}
	public void selectionChanged(IAction action, ISelection sel) {
		if (sel instanceof IStructuredSelection) {
			selection = (IStructuredSelection) sel;
			Object firstElement = selection.getFirstElement();
			if (firstElement instanceof Component) {
				Component comp = (Component) firstElement;
				if (comp.isBeanFromPack() 
						|| comp.isLinkedComponent() ){
					action.setEnabled(false);
				}else	if (Container.IsInterfaceComponent(comp.getName())){						
					String baseName;
					if (comp.isLinkedComponent()){
						baseName = comp.getLinkedBasePath() +File.separator+"Beans"; //$NON-NLS-1$
					}else{
						baseName = Container.getComponentPath(comp.getName())+File.separator+"Beans"; //$NON-NLS-1$
					}
					File file = new File(baseName + File.separator + comp.getName() + ".int"); //$NON-NLS-1$
					if (!file.exists()){
						action.setEnabled(false);
					}else{
						action.setEnabled(true);
					}
				}else{
					action.setEnabled(true);
				}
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
		 // Only the first selected element is used; a component from a package gets an error
		 // message instead of the wizard.
		 Object firstElement = selection.getFirstElement();
		if (firstElement instanceof Component) {
			Component comp = (Component) firstElement;
			comp.setSaveCanceled(false);
			if (!comp.isBeanFromPack()) {					
				// A temporary modal shell parents the dialog; open() blocks until the wizard
				// closes, after which the shell is disposed.
				Shell shell = new Shell (PlatformUI.getWorkbench().getDisplay(),
						SWT.APPLICATION_MODAL | SWT.BORDER | SWT.CLOSE | SWT.TITLE);
				DeployComponentWizard wizard = new DeployComponentWizard(comp);
				wizard.init(PlatformUI.getWorkbench(), null);
				WizardDialog dialog = new WizardDialog(shell, wizard);
				dialog.create();
				dialog.getShell().setSize(580,550);
				dialog.open();
				shell.dispose();
			} else {
				Container.showMessage("Components from package can not be deployed.","Error"); //$NON-NLS-1$
			}
		}
	}
}
