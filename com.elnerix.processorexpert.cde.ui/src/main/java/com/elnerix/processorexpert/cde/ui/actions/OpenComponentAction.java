/*
 * Opens closed projects chosen in the project tree and loads them into the component model.
 * selectionChanged enables the action when the first element is a project and the active
 * perspective has the given ID, and labels it Open or Open Multiple by selection size. run
 * switches to the component perspective if needed, then opens each closed project in the
 * selection.
 */
package com.elnerix.processorexpert.cde.ui.actions;

import com.elnerix.processorexpert.cde.ui.model.Container;

import java.util.Iterator;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Action used in project tree context menu to open the selected projects.
 *
 */
public class OpenComponentAction extends OpenFormEditorAction {
	private IStructuredSelection selection = StructuredSelection.EMPTY;

	public OpenComponentAction() {
		super();
	}

	@Override
	public void selectionChanged(IAction action, ISelection sel) {
		if (sel instanceof IStructuredSelection) {
			selection = (IStructuredSelection) sel;
			Object firstElement = selection.getFirstElement();
			if (firstElement instanceof IProject) {
				IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
				IWorkbenchPage page = window.getActivePage();
				IPerspectiveDescriptor p = page.getPerspective();
				// Here the perspective ID is a literal, while run compares against
				// Container.CDE_PERSPECTIVE.
				if (p.getId().equals("com.elnerix.processorexpert.cde.ui.cdeperspective"))
					action.setEnabled(true);
				else
					action.setEnabled(false);
			}
			if (selection.size() > 1)
				action.setText("Open Multiple");
			else
				action.setText("Open");
		}
		else
			selection = StructuredSelection.EMPTY;
		
		if(!(Container.licenseFound && Container.configPathFound))
			action.setEnabled(false);
	}

	public void run(IAction action) {
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			IWorkbenchPage page = window.getActivePage();
			IPerspectiveDescriptor p = page.getPerspective();
			if (!p.getId().equals(Container.CDE_PERSPECTIVE)){
				Container.openPerspective();
			}
			// Every element is cast to IProject, so the selection is expected to hold only
			// projects; projects already open are skipped.
			for (Iterator it = selection.iterator(); it.hasNext();) {
				IProject project = (IProject) it.next();
				if (!project.isOpen()) {
					try {
						// Each project is opened, then loaded into the model, then the tree is
						// refreshed, so the tree updates after every project rather than once at
						// the end.
						project.open(null);
						Container.loadProject(project, null);
						Container.refreshTree();
					} catch (CoreException e) {
						// A project that fails to open is logged and reported to the user, and the
						// loop continues with the next one.
						e.printStackTrace();
						MessageDialog.openError(window.getShell(), "Open", e.getMessage());
					}
				}
				
			}
	}
}
