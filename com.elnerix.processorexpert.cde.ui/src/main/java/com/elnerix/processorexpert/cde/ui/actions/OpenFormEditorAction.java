package com.elnerix.processorexpert.cde.ui.actions;

import com.elnerix.processorexpert.cde.ui.Activator;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Base of the object actions that open a form editor on the selected element.
 */
public class OpenFormEditorAction implements IObjectActionDelegate {

	/** The last structured selection, empty for any other selection. */
	protected IStructuredSelection selection = StructuredSelection.EMPTY;

	/** The part the action was last contributed to. */
	protected IWorkbenchPart targetPart;

	/**
	 * Creates the action.
	 */
	public OpenFormEditorAction() {
		super();
	}

	@Override
	public void setActivePart(IAction action, IWorkbenchPart part) {
		targetPart = part;
	}

	@Override
	public void selectionChanged(IAction action, ISelection sel) {
		if (sel instanceof IStructuredSelection) {
			selection = (IStructuredSelection) sel;
		} else {
			selection = StructuredSelection.EMPTY;
		}
	}

	@Override
	public void run(IAction action) {
	}

	/**
	 * Opens the editor with the given id on the input in the active workbench page.
	 *
	 * @param input the editor input
	 * @param editorId the id of the editor
	 */
	protected void openEditor(IEditorInput input, String editorId) {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window == null) {
			return;
		}
		IWorkbenchPage page = window.getActivePage();
		if (page == null) {
			return;
		}
		try {
			page.openEditor(input, editorId);
		} catch (PartInitException e) {
			Activator.logError("Cannot open the editor " + editorId, e); //$NON-NLS-1$
		}
	}
}
