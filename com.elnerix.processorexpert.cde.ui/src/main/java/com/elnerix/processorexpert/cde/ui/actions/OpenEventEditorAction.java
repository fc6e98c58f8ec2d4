/*
 * Opens the events source editor for an event chosen in the project tree, naming the input by the
 * owning component and an event key.
 */
package com.elnerix.processorexpert.cde.ui.actions;

import com.elnerix.processorexpert.cde.ui.macrolanguageeditors.EventsEditorInput;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.Event;
import com.processorexpert.core.inspector.items.TEvntName;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * Action used in project tree context menu to open the event editor.
 */
public class OpenEventEditorAction extends OpenFormEditorAction {
	private IStructuredSelection selection = StructuredSelection.EMPTY;

	public OpenEventEditorAction() {
		super();
	}

	public void selectionChanged(IAction action, ISelection sel) {
		// The enabled state is never switched on here; only a missing license or configuration
		// path switches it off.
		if (sel instanceof IStructuredSelection)
			selection = (IStructuredSelection) sel;
		else
			selection = StructuredSelection.EMPTY;
		
		if(!(Container.licenseFound && Container.configPathFound))
			action.setEnabled(false);
	}

	public void run(IAction action) {
		if (selection.size() != 1)
			return;
		// Selected elements that are not events are ignored.
		Object firstElement = selection.getFirstElement();
		if (firstElement instanceof Event) {
			Event event = (Event) firstElement;
			Component component = event.getComponent();
			component.setSaveCanceled(false);
			// Events whose inspector item is a TEvntName are opened by their hint, all others by
			// their symbol; both cases use the same editor ID.
			if (!(event.getInspItem() instanceof TEvntName)) {
				openEditor(
						new EventsEditorInput(component.getName(), event.getSymbol()),
						"com.elnerix.processorexpert.cde.ui.eventssourceeditor");
			}
			else {
				openEditor(
						new EventsEditorInput(component.getName(), event.getHint()),
						"com.elnerix.processorexpert.cde.ui.eventssourceeditor");
			}
		}
	}
}
