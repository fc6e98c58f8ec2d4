/*
 * Deletes a selected event, together with all its nested child events, from a component.
 * selectionChanged stores the selection and caches the event's component in a field. It disables
 * the action for pack components, for events whose inspector item is a TEvntName, or when the
 * license or configuration path flag is off. run removes the event through removeEvent, which
 * recurses into children first. For each event it closes the event's editor, unlinks it from the
 * model and inspector, and destroys its inspector item. If the component has no events left
 * afterwards, item 0 of its event list is destroyed.
 */
package com.elnerix.processorexpert.cde.ui.actions;

import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.macrolanguageeditors.EventsEditorInput;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.Event;
import com.elnerix.processorexpert.cde.ui.model.Events;
import com.processorexpert.core.inspector.TInspItem;
import com.processorexpert.core.inspector.items.TEvntName;
import com.processorexpert.core.inspector.items.TGrupPrev;

import java.util.Collection;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class DeleteEventEditorAction extends OpenFormEditorAction {
	/**
	 * Set by selectionChanged and read by removeEvent for top-level events, while run uses a local
	 * variable of the same name. removeEvent therefore relies on selectionChanged having been
	 * called for the same component.
	 */
	Component component;
	private IStructuredSelection selection = StructuredSelection.EMPTY;

	/**
	 * Disables the delete event action for components from a pack
	 * and for inherited events
	 */
	public void selectionChanged(IAction action, ISelection sel) {
		if (sel instanceof IStructuredSelection) {
			this.selection = (IStructuredSelection) sel;
			Object firstElement = selection.getFirstElement();
			if (firstElement instanceof Event) {
				Event e = (Event) firstElement;

				this.component = e.getComponent();
				// Check if the components type is editable. If not, the menu item is disabled.
				component.setSaveCanceled(false);
				if ((component.isBeanFromPack())) {
					action.setEnabled(false);
				} else {
					action.setEnabled(true);
				}
				/* If inherited event, disable the remove event functionality */
				if (e.getInspItem() instanceof TEvntName) {
					action.setEnabled(false);
				}
			}
		} else {
			selection = StructuredSelection.EMPTY;
		}
		if (!Container.licenseFound || !Container.configPathFound) {
			action.setEnabled(false);
		}
	}

	@Override
	public void run(IAction action) {
		if (selection.size() == 1) {
			Object firstElement = selection.getFirstElement();
			if (firstElement instanceof Event) {
				Event e = (Event) firstElement;
				Component component = e.getComponent();
				// Only the pack check is repeated at run time; the inherited-event check exists
				// only in selectionChanged.
				if (component.isBeanFromPack() == false) {
					removeEvent(e);
					
					// Check the Events children number;
					// if 0 -> in the inspector the [E] events tab entry must be removed
					Events es = (Events) component.getChildren().get(EModelType.EVENTS);
					if (es.getEvents().size() == 0) {
						// Index 0 of the event list is taken as that entry; if it is null, nothing
						// is destroyed.
						TInspItem item = component.getEventList().getItem(0);
						if (item != null) {
							item.do_destroy();
						}
					}
					Container.refreshTree();
				}
			}
		}
	}

	/** Removes the event and his children */
	private void removeEvent(Event evnt) {
		Event[] events;
		// Children are copied to an array and removed first, depth first, so the loop does not
		// walk a collection that the recursive calls may change. A null collection means no
		// children.
		Collection<Event> c = evnt.getEventsChildren();
		if (c != null) {
			events = c.toArray(new Event[0]);
			for (int i = 0; i < events.length; ++i) {
				removeEvent(events[i]);
			}
		}
		closeEditor(evnt);
		// An event with a parent node is top-level. It is removed from the component's event list
		// and, through the cached component field, from the model. A nested event is instead
		// removed from its parent event's inspector group and child list.
		if (evnt.getParent() != null) {
			((Component) evnt.getParent().getParent()).getEventList()
					.delItemFromList(evnt.getInspItem());
			component.removeEvent(evnt.getSymbol());
		} else if (evnt.getEventParent() != null) {
			try {
				// If the parent's inspector item is not a TGrupPrev, the ClassCastException is
				// swallowed and only the model link below is removed.
				TGrupPrev parentGroup = (TGrupPrev) evnt.getEventParent().getInspItem();
				parentGroup.FChilds.delItemFromList(evnt.getInspItem());
			} catch (ClassCastException e) {
				 
			}
			evnt.getEventParent().removeEventChild(evnt.getSymbol());
		}
		// Reached for every event, including one with neither kind of parent, so its inspector
		// item is destroyed last.
		evnt.getInspItem().do_destroy();

	}

	/**
	 * Closes without saving each open events editor whose event has the same symbol. Matching is
	 * on symbol alone.
	 */
	private void closeEditor(Event e) {
		IEditorInput input = null;
		IWorkbenchWindow window =  PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = window.getActivePage();
		
		IEditorReference[] parts = page.getEditorReferences();
		for (IEditorReference ref : parts) {
			try {
				input = ref.getEditorInput();
			} catch (PartInitException e1) {
				continue;
			}
			if (input instanceof EventsEditorInput) {
				EventsEditorInput eventinput = (EventsEditorInput) input;
				Event event = eventinput.getEvent();
				if (event.getSymbol().equals(e.getSymbol())) {
					IEditorPart editor = ref.getEditor(false);
					if (editor != null) {
						page.closeEditor(editor, false);
					}
				}
			}
		}
	}
}
