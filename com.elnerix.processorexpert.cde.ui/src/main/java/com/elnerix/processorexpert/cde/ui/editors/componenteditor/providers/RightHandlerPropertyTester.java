/*
 * Decides whether a handler applies to the current part. It is true whenever a ComponentEditor is
 * active. Otherwise it needs the ProjectView with an active project, a non-empty
 * StructuredSelection whose first element is a Container or Component, and keyboard focus inside
 * the active window's shell. The window and selection are kept in inherited fields that the
 * private helpers read. Any exception is printed and gives false.
 */
package com.elnerix.processorexpert.cde.ui.editors.componenteditor.providers;

import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditor;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.processorexpert.ui.projectview.ProjectView;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class RightHandlerPropertyTester extends ACDEPropertyTester {

	public static final String PROPERTY_NAME = "isRightHandler";
	public static final String PROPERTY_ID = "com.elnerix.processorexpert.cde.ui.model.design.isRightHandler";

	/**
	 * @see PropertyTester#test(Object, String, Object[], Object)
	 */
	@Override
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {

		try {

			IWorkbenchPart activePart;

			activeWorkbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

			// look at active element
			if (activeWorkbenchWindow != null && activeWorkbenchWindow.getActivePage() != null && activeWorkbenchWindow.getActivePage().getActivePart() != null) {
				activePart = activeWorkbenchWindow.getActivePage().getActivePart();
			} else {
				return false;
			}

			// CDE editor has it own selection
			if (activePart instanceof ComponentEditor) {
				// This returns before any selection or focus check.
				return true;
			}

			// only components from Project View
			if (!(activePart instanceof ProjectView)) {
				return false;
			}

			ProjectView projectView = (ProjectView) activePart;

			if (projectView == null || projectView.getProjectRootNode() == null || projectView.getProjectRootNode().getActiveProject() == null) {
				return false;
			} else {
				projectView.getProjectRootNode().getActiveProject();
			}

			// test selection - should be container or component

			selection = activeWorkbenchWindow.getActivePage().getSelection();

			// isRightSelection reads the selection field assigned just above, so this order must
			// be kept.
			if (!isRightSelection()) {
				return false;
			}

			// This cast holds because isRightSelection already required a StructuredSelection.
			Object selectedElement = ((StructuredSelection) selection).getFirstElement();

			if (selectedElement instanceof Container || selectedElement instanceof Component) {
			} else {
				return false;
			}

			// Focus is the last gate, checked only once the selection qualifies.
			return isRightShell();

		} catch (Exception e) {
			// After printing, control falls through to the final false.
			e.printStackTrace();
		}

		return false;
	}

	private boolean isRightSelection() {
		boolean result = false;

		// A null or empty selection fails, and so does any IStructuredSelection that is not a
		// StructuredSelection.
		if (selection != null && !selection.isEmpty() && selection instanceof StructuredSelection) {
			result = true;
		}

		return result;
	}

	/**
	 * In case, the focusControl is not within the active shell, return false
	 */
	private boolean isRightShell() {

		// Off the UI thread Display.getCurrent() is null, so this line throws and the caller's
		// catch turns that into false.
		Control focusControl = Display.getCurrent().getFocusControl();
		if (focusControl != null) {
			// For example, focus in a dialog above the workbench window lies in another shell, so
			// the result is false.
			return activeWorkbenchWindow.getShell().equals(focusControl.getShell());
		}

		// With no focused control at all, the shell is not held against the test.
		return true;
	}
}
