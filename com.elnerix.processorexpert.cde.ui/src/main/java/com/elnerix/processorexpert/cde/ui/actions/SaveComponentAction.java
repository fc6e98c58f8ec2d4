/*
 * Saves the selected Component through its coherency controller. Components from a bean pack are
 * never saved, and the action is disabled for them. selectionChanged labels the action "Save
 * Interface" or "Save Component" using Container.IsInterfaceComponent, after which the license or
 * config path check may disable it. In run, components flagged for a popup on save first show a
 * save-as dialog with the component's generated history and are saved only if it is confirmed.
 * Other components are saved directly.
 */
package com.elnerix.processorexpert.cde.ui.actions;

import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.pages.SaveAsDialog;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * <li>Class:SaveComponentAction</li>
 * <li>Implementation of save component action<li>
 * 
 */
public class SaveComponentAction extends OpenFormEditorAction {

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
			if (obj instanceof Component) {
				
				Component comp = (Component) obj;
				
				//Disable Save component for BeanPack components   
				if(comp.isBeanFromPack()){
					// The label is left unchanged for bean-pack components.
					action.setEnabled(false);
				}else {
					action.setEnabled(true);
					if(Container.IsInterfaceComponent(comp.getName())){
					    action.setText("Save Interface");
					}else{
					    action.setText("Save Component");
					}
				}
				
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
		Object obj = selection.getFirstElement();

		if (obj instanceof Component) {
			Component comp = (Component) obj;
			comp.setSaveCanceled(false);
			// bean from packages can't be saved 
			if(!comp.isBeanFromPack()){
				if (comp.isPopupOnSave()) {
					Shell d = new Shell(PlatformUI.getWorkbench().getDisplay(), SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM | SWT.TITLE);
					SaveAsDialog dialog = new SaveAsDialog(d, comp.getName(), comp.getCoherencyController().GenerateHistory(),comp);
				    dialog.create();
				    // The size is set after create, because the dialog's shell exists only once
				    // create has run.
				    dialog.getShell().setSize(560, 350);
					dialog.open();
					// The return code stays on the dialog object, so it can still be read after
					// the parent shell is disposed.
					d.dispose();
				    // 0: dialog confirmed
				    if(dialog.getReturnCode()==Window.OK){
				    	// Both save paths mark the controller as needing a save before calling
				    	// SaveComponent.
				    	comp.getCoherencyController().setNeedsSaving(true);
						comp.getCoherencyController().SaveComponent();
				    }
				} else {
					comp.getCoherencyController().setNeedsSaving(true);
					comp.getCoherencyController().SaveComponent();
				}
			
			}
		
			
	
		}
	}

}
