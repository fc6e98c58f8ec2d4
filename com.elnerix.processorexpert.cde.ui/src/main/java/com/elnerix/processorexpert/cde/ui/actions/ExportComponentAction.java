/*
 * Opens the export wizard for a component chosen in the project tree. selectionChanged enables it
 * only for components that are neither taken from a package nor linked, and an interface component
 * also needs its .int file on disk. run wraps the first selected component in a one-element list
 * and shows the wizard in a modal dialog.
 */
package com.elnerix.processorexpert.cde.ui.actions;

import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.wizards.ExportComponentWizard;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Action used in project tree context menu to export selected components.
 *
 */
public class ExportComponentAction extends OpenFormEditorAction {
	private IStructuredSelection selection = StructuredSelection.EMPTY;

	public ExportComponentAction() {
		super();
	}

	@Override
	public void selectionChanged(IAction action, ISelection sel) {
		if (sel instanceof IStructuredSelection) {
			selection = (IStructuredSelection) sel;
			Object firstElement = selection.getFirstElement();
			if (firstElement instanceof Component) {
				Component comp=(Component)firstElement;
				if(comp.isBeanFromPack() || comp.isLinkedComponent())
					action.setEnabled(false);
				else {
					if (Container.IsInterfaceComponent(comp.getName())) {
						String baseName;
						if(comp.isLinkedComponent())
							baseName=comp.getLinkedBasePath()+File.separator+"Beans";
						else baseName=Container.getComponentPath(comp.getName())+File.separator+"Beans";
						// E.g. a component Foo stored at path P needs P/Beans/Foo.int before it
						// can be exported.
						File file=new File(baseName+File.separator+comp.getName()+".int");
						if(!file.exists()) action.setEnabled(false);
						else action.setEnabled(true);
					}
					else
						action.setEnabled(true);
				}
					
			}
		}
		else
			selection = StructuredSelection.EMPTY;
		
		if(!(Container.licenseFound && Container.configPathFound))
			action.setEnabled(false);
	}

	public void run(IAction action) {
		// There is no size check, so with several elements selected only the first is exported.
		Object firstElement = selection.getFirstElement();
		if (firstElement instanceof Component) {
			Component comp=(Component)firstElement;
			comp.setSaveCanceled(false);
			if (comp.isBeanFromPack()) 
				Container.showMessage("Components from package can not be exported.", "Error");
			else {
				// Application-modal parent shell for the wizard dialog; it is disposed once the
				// blocking open returns.
				Shell d = new Shell(PlatformUI.getWorkbench().getDisplay(), SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);
				ArrayList<Component> components = new ArrayList<Component>();
				components.add(comp);
				ExportComponentWizard wizard = new ExportComponentWizard(components);
				wizard.init(PlatformUI.getWorkbench(), null);
				WizardDialog dialog = new WizardDialog(d,wizard);
				dialog.create();
				// The dialog shell exists only after create, so the size is set between create and
				// open.
				dialog.getShell().setSize(580, 550);
				dialog.open();
				d.dispose();
			}
		}
	}
}
