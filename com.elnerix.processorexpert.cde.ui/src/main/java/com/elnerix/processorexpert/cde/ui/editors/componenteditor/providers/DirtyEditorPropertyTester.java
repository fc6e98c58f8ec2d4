/*
 * Answers the isDirty test from the active editor of the active workbench window, whatever the
 * receiver is.
 */
package com.elnerix.processorexpert.cde.ui.editors.componenteditor.providers;

import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class DirtyEditorPropertyTester extends ACDEPropertyTester {

	public static final String PROPERTY_NAME = "isDirty";
	public static final String PROPERTY_ID = "com.elnerix.processorexpert.cde.ui.model.design.isDirty";

	@Override
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {

		IWorkbenchWindow activeWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (activeWindow != null && activeWindow.getActivePage() != null && activeWindow.getActivePage().getActiveEditor() != null) {
			return activeWindow.getActivePage().getActiveEditor().isDirty();
		} else {
			// Gives false when there is no active window, page or editor.
			return false;
		}

	}

}
