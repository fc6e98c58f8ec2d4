/*
 * Marks a component editor as modified whenever a verify event reaches doAction: it sets the
 * editor dirty, flags the coherency controller as needing saving and clears the component's
 * save-canceled flag.
 */
package com.elnerix.processorexpert.cde.ui.actions;

import com.elnerix.processorexpert.cde.core.controller.CoherencyController;
import com.elnerix.processorexpert.cde.ui.interfaces.InterfaceCDEGraphicalEditor;
import com.elnerix.processorexpert.cde.ui.model.Component;

import org.eclipse.swt.events.VerifyEvent;

public class DirtyAction implements Action {
	
	private InterfaceCDEGraphicalEditor editor;
	private CoherencyController coherencyController;

	public DirtyAction(InterfaceCDEGraphicalEditor editor, CoherencyController coherencyController) {
		this.editor = editor;
		this.coherencyController = coherencyController;
		// The controller's data model must be a Component, or the cast fails; the flag is also
		// cleared at construction.
		Component component = (Component) coherencyController.GetDataModel();
		component.setSaveCanceled(false);
	}

	@Override
	public void doAction(VerifyEvent event) {
		Component component = (Component) coherencyController.GetDataModel();
		component.setSaveCanceled(false);
		editor.setDirty(true);
		coherencyController.setNeedsSaving(true);
	}
}
