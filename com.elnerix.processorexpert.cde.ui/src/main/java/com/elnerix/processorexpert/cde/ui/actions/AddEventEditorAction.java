/*
 * Context action that adds a simple event, either directly to a component's Events folder or
 * inside a group event. selectionChanged enables it for the Events folder of components not taken
 * from a pack and for group events. run passes the single selected element to addEvent. addEvent
 * either opens the interface wizard for interface components registered on interfaces, or builds a
 * model Event with its inspector items, attaches both to the folder or group, refreshes the tree
 * and opens the event source editor.
 */
package com.elnerix.processorexpert.cde.ui.actions;

import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.core.controller.TControllerEvent;
import com.elnerix.processorexpert.cde.core.interfaces.InterfaceSuperController;
import com.elnerix.processorexpert.cde.ui.macrolanguageeditors.EventsEditorInput;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.Event;
import com.elnerix.processorexpert.cde.ui.model.Events;
import com.elnerix.processorexpert.cde.ui.wizards.interfaces.InterfaceWizard;
import com.processorexpert.core.inspector.items.TEvntItem;
import com.processorexpert.core.inspector.items.TEvntName;
import com.processorexpert.core.inspector.items.TGrupPrev;
import com.processorexpert.core.inspector.items.TStrgItem;
import com.processorexpert.runtime.classes.ClassRegistration;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Action to add a new event, either into the Events folder or into a group event.
 * For components registered on an interface the interface wizard is opened instead.
 */
public class AddEventEditorAction extends OpenFormEditorAction {

	private IStructuredSelection selection = StructuredSelection.EMPTY;

	public AddEventEditorAction(){
		super();
	}
	
	
		public void selectionChanged(IAction action, ISelection sel) {

			if (sel instanceof IStructuredSelection) {
				selection = ((IStructuredSelection)sel);
				
				Object userElement = selection.getFirstElement();
				
				if (userElement instanceof Events){
					Events es = (Events) userElement;					
					Component component = es.getParent();
					component.setSaveCanceled(false);
										 
					if (component.isBeanFromPack()){
						action.setEnabled(false);					
					} else {
						action.setEnabled(true);
					}
				} else if (userElement instanceof Event){
					Event e = (Event) userElement;
					if (e.isGroup()) {
						action.setEnabled(true);
					} else {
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


		public void run(IAction action) {
			if (selection.size() == 1) {
				Object userElement = selection.getFirstElement();
				if (userElement instanceof Events) {
					Events es = (Events) userElement;
					addEvent(es);
				} else if (userElement instanceof Event){
					Event e = (Event) userElement;
					if (e.isGroup()) {
						addEvent(e);
					}
				}
			}
		}
		
		/**
		 * Adds new event. The added event is a simple event (not group).
		 * @param o (Events object in case we came from Events folder. Event object if we are in any group event folder)
		 */
		private void addEvent(Object o) {
			// Resolves the Events folder and the component from either argument. For a group event
			// the folder is fetched from the component's children by the EVENTS model type, so the
			// naming and empty checks below use the whole component.
			Events es = null;
			Component component = null;
			Event evt = null;
			if (o instanceof Events) {
				es = (Events) o;					
				component = es.getParent();				
			} else if (o instanceof Event) {
				evt = (Event) o;
				component = evt.getComponent();
				es = (Events) component.getChildren().get(EModelType.EVENTS);				
			}
			
				// Interface components not from a pack that are registered to at least one
				// interface delegate to the interface wizard in ADD_EVENT mode instead of creating
				// the event here.
				if (component.getComponentType() == Component.INTERFACE_COMPONENT && !component.isBeanFromPack()
						&& component.getRegisteredOnInterface()
								.getRegisteredToInterface() != null && component.getRegisteredOnInterface()
								.getRegisteredToInterface().size() > 0) {
						Shell wizardShell = new Shell(PlatformUI.getWorkbench().getDisplay(),SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
						InterfaceWizard interfaceWizard = new InterfaceWizard(component,InterfaceWizard.ADD_EVENT);
						interfaceWizard.init(PlatformUI.getWorkbench(), null);
				        WizardDialog dialog = new WizardDialog(wizardShell, interfaceWizard);  
				        dialog.create();
				        dialog.open();
				        // WizardDialog.open blocks until the wizard closes, so the temporary shell
				        // can be disposed right after.
				        wizardShell.dispose();
				} else if (component.getComponentType() != Component.RTOS_COMPONENT && !component.isBeanFromPack()) {
    				Event e = new Event();					
					
					// Same post-increment scheme: defaultCount 2 tries Event2 first and leaves the
					// count at 3.
					e.setSymbol("Event" + es.defaultCount++);
					while (component.elementNameInUse(es, e)) {
						e.setSymbol("Event" + es.defaultCount++);
					}
					/*
					 * If there are no events yet include 'hidden' Event module name item also
					 */
					if (es.getEvents().size() == 0) {
						TStrgItem newStrg = (TStrgItem) ClassRegistration.createNewInspItemClass("TStrgItem", component.getEventList());
						newStrg.initBWnewItem();						
						newStrg.setItemName("Event module name");
						newStrg.FSymbol.setLength(0);
						newStrg.FSymbol.append("EventModule");
						component.getEventList().add(newStrg);
					}
					TEvntItem newEvnt = (TEvntItem) ClassRegistration.createNewInspItemClass("TEvntItem", component.getEventList());
					newEvnt.initBWnewItem();
					newEvnt.setItemName(e.getSymbol());
					newEvnt.FSymbol.setLength(0);
					newEvnt.FSymbol.append(e.getSymbol());
					
					// New events get a fixed parameterless void declaration pattern and the text
					// GenerateCode.
					newEvnt.FDeclaration = new StringBuffer("void #C#(void)");
					newEvnt.FText = new StringBuffer("GenerateCode");
					
					TEvntName newName =  (TEvntName) ClassRegistration.createNewInspItemClass("TEvntName", component.getEventList());
					newName.initBWnewItem();
					newName.setItemName("Event procedure name");
					newName.FSymbol.setLength(0);
					newName.FSymbol.append("Name");
					// += appends to whatever hint initBWnewItem left in place.
					newName.FHint += e.getSymbol() + " procedure name";
					newEvnt.FChilds.add(newName);
					
					// The model child mirrors the inspector child newName, so model and inspector
					// items stay paired.
					Event eventChild = new Event();					
					eventChild.setSymbol("Name");
					eventChild.setHint(e.getSymbol() + " procedure name");
					eventChild.setEventParent(e);
					eventChild.setGroup(false);
					eventChild.setInspItem(newName);				
					e.addEventChild(eventChild);
					e.setInspItem(newEvnt);
					
					// Top-level events go into the component model and its event list. Events
					// added to a group are linked under the group, announced to the coherency
					// controller as a NEW_EVENT request and appended to the group's inspector
					// children.
					if (o instanceof Events) {
						component.addEvent(e);
						component.getEventList().add(newEvnt);
					} else if (o instanceof Event){
						e.setEventParent(evt);
						evt.addEventChild(e);
						
						if (!e.isGroup()) {
								TControllerEvent cevent = new TControllerEvent(InterfaceSuperController.PROJECT_CTRL,
										InterfaceSuperController.NEW_EVENT,
										InterfaceSuperController.EVENT,
										InterfaceSuperController.REQ_START, e
										.getSymbol(), "Add Event");
								component.getCoherencyController().QueueEvent(
										cevent);
						}
						// If the group's inspector item is not a TGrupPrev, the inspector item is
						// not attached and only a message is printed, while the model child stays
						// added.
						try {
								((TGrupPrev) evt.getInspItem()).FChilds
										.add(newEvnt);
						} catch (ClassCastException ex) {
							System.out.println("Error casting prop:" + newEvnt.getItemName().toString() + "." + ex.getMessage()); 
						}
					}					
					
					Container.refreshTree();
					
						// The source editor input is identified by component name and event
						// symbol.
						openEditor(new EventsEditorInput(	
								component.getName(), e.getSymbol()),
								"com.elnerix.processorexpert.cde.ui.eventssourceeditor");
				}
		}
}
