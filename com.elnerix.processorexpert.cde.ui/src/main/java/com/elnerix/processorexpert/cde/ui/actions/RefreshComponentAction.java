/*
 * Offers a refresh of the component tree when a project is selected. selectionChanged enables the
 * action only while the active perspective has the CDE perspective id. It labels the action
 * "Refresh Interface" or "Refresh Component" depending on whether Container reports the project as
 * an interface component. Enablement here depends on the perspective alone. run calls
 * Container.refreshTree for any selected project; the project itself is not passed on.
 */
package com.elnerix.processorexpert.cde.ui.actions;

import com.elnerix.processorexpert.cde.ui.model.Container;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * <li>Class:RefreshComponentAction</li>
 * <li>Implementation of Refresh Component action<li>
 */
public class RefreshComponentAction extends OpenFormEditorAction {

    private IStructuredSelection selection = StructuredSelection.EMPTY;

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
     */
    @Override
    public void selectionChanged(IAction action, ISelection sel) {
	if (sel instanceof IStructuredSelection) {
	    selection = (IStructuredSelection) sel;
	    Object obj = selection.getFirstElement();
	    // Non-project selections leave both the enabled state and the label as they were.
	    if (obj instanceof IProject) {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = window.getActivePage();
		IPerspectiveDescriptor p = page.getPerspective();

		// enabled only in the CDE perspective
		if (p.getId().equals("com.elnerix.processorexpert.cde.ui.cdeperspective")) {
			action.setEnabled(true);
		} else {
			action.setEnabled(false);
		}
		
		IProject project = (IProject)obj;
		if(Container.IsInterfaceComponent(project.getName())){
		    action.setText("Refresh Interface");
		}else{
		    action.setText("Refresh Component");
		}
	    }

	} else {
	    selection = StructuredSelection.EMPTY;
	}

    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
     */
    @Override
    public void run(IAction action) {
	// This is null for an empty selection, which fails the instanceof test, so nothing is
	// refreshed.
	Object obj = selection.getFirstElement();

		if (obj instanceof IProject) {
		    Container.refreshTree();
		}

	
    }

}
