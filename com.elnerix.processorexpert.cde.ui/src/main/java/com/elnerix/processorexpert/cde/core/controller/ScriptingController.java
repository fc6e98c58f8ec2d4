/*
 * A thread that works through edit requests for one component's scripts, one at a time. Callers
 * post TControllerEvent objects with QueueEvent, and run takes each one and sends it by eventType
 * to Modify, Delete, Create, Rename, load or Close. Those methods call the scripting handler for
 * device and software components or the RTOS writer for RTOS components, and run then posts a
 * REQ_OK or REQ_FAILED reply to the coherency controller. Alongside this queue, editors register
 * through registerPeer, and their buffers are written back through fileChanged, NotifyClosed and
 * FlushAllEditors. openItem reads section text for them.
 */
package com.elnerix.processorexpert.cde.core.controller;

import com.elnerix.processorexpert.cde.core.interfaces.InterfaceCoherencyController;
import com.elnerix.processorexpert.cde.core.interfaces.InterfaceControllerEditor;
import com.elnerix.processorexpert.cde.core.interfaces.InterfaceEditor;
import com.elnerix.processorexpert.cde.io.FileLibs.RTOSWriter;
import com.elnerix.processorexpert.cde.io.FileLibs.SectionTypes;
import com.elnerix.processorexpert.cde.io.ScriptingHandler.ScriptingHandler;
import com.elnerix.processorexpert.cde.ui.macrolanguageeditors.EventsEditor;
import com.elnerix.processorexpert.cde.ui.macrolanguageeditors.MethodsEditor;
import com.elnerix.processorexpert.cde.ui.macrolanguageeditors.ScriptsEditor;
import com.elnerix.processorexpert.cde.ui.model.Component;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * This class controls scripting item operations
 */
public class ScriptingController extends Thread implements InterfaceControllerEditor {

	private Component model;
	/**
	 * Holds at most 100 pending events; once it is full, put in QueueEvent blocks the caller until
	 * run takes an event off.
	 */
	private final BlockingQueue<TControllerEvent> eventQueue = new ArrayBlockingQueue<TControllerEvent>(100);
	/**
	 * Open editors, told apart only by getEditingItemName: registerPeer refuses a second editor
	 * with a name already present, and GetEditor, RemoveEditor and NotifyClosed all match on that
	 * name.
	 */
	private LinkedList<InterfaceEditor> activeEditors = null;
	/**
	 * Set only for device and software components, while RTOSHandler is set only for RTOS
	 * components; an interface component gets neither, and SaveFiles, fileChanged and openItem
	 * return early for that type.
	 */
	private ScriptingHandler scriptHandler = null; 
	private RTOSWriter RTOSHandler = null;
	private int controllerID = UNDEF_CTLR;
	private String componentName = "NONE";
	private InterfaceCoherencyController coherencyCtlr;
	/**
	 * Read once from the model in the constructor; every later branch on component type uses this
	 * cached value.
	 */
	private int componentType;
	/**
	 * Becomes true after either load overload and after a NEW_EVENT for COMPONENT, RTOS_COMPONENT
	 * or INTERFACE_FILE; nothing here sets it back to false.
	 */
	private boolean loadFinished;
	
	/**
	 * The argument must implement InterfaceCoherencyController because of the cast. The controller
	 * registers itself before it reads the data model, and no events are handled until the caller
	 * starts this thread.
	 */
	public ScriptingController(Object coherency, String compName) {
		coherencyCtlr = (InterfaceCoherencyController)coherency;
		controllerID = MACROLNG_CTRL;
		componentName = compName;
		coherencyCtlr.RegisterController(this);
		model = (Component)coherencyCtlr.GetDataModel();
		activeEditors = new LinkedList<InterfaceEditor>();
		componentType = model.getComponentType();
		// 1 and 3 are script based components, 4 is an RTOS; the scripts are the ones the
		// component loaded and saves
		if ((componentType == Component.DEVICE_COMPONENT)||(componentType == Component.SW_COMPONENT)) {
			scriptHandler = model.getFilesController().getScriptingHandler();
		}
		else if (componentType == Component.RTOS_COMPONENT) {
			RTOSHandler = new RTOSWriter(model);
		}
	}
	
	 
	/**
	 * Returns true on every path, including an interrupt while waiting, when the event was never
	 * queued, so the result does not show whether the event was accepted.
	 */
	public boolean QueueEvent(TControllerEvent event) {
		try {
			eventQueue.put(event);
		} catch (InterruptedException e) {
			System.out.println("IOException error!");
			e.printStackTrace();
		}
		return true;
		
	}
	
	/**
	 * Look for the active editor that edits the item named in the event
	 */
	private synchronized InterfaceEditor GetEditor(TControllerEvent e)
	{
		InterfaceEditor o;
		Iterator<InterfaceEditor> it = activeEditors.iterator();
		while (it.hasNext()) {
			o = it.next();
			// Matches the event's itemName against each editor's current name and returns the
			// first match, or null when no open editor edits that item.
			if (o.getEditingItemName().equals(e.itemName))
				return o;
		}
		return null;
	}
	
	/**
	 * Remove a editor in the active editor list
	 */
	private synchronized boolean RemoveEditor(InterfaceEditor e)
	{
		InterfaceEditor o;
		Iterator<InterfaceEditor> it = activeEditors.iterator();
		while (it.hasNext()) {
			o = it.next();
			// Matches by name, not by identity, so passing any editor with the same item name
			// removes the registered one.
			if (o.getEditingItemName().equals(e.getEditingItemName())) {
				it.remove();
				return true;
			}			
		}
		return false;
	}
	
	/**
	 * If the editor item already exists in the active editor list, return true 
	 */
	private synchronized boolean ExistEditor(InterfaceEditor e)
	{
		InterfaceEditor o;
		Iterator<InterfaceEditor> it = activeEditors.iterator();
		while (it.hasNext()) {
			o = it.next();
			if (o.getEditingItemName().equals(e.getEditingItemName())) {
				return true;
			}			
		}
		return false;
	}
	
	/**
	 * Takes a snapshot of the list under the lock and calls the editors outside it, so the loop is
	 * not disturbed if the list changes while editors handle fileChanged and refresh.
	 */
	private void RefreshDRVWidget()
	{
		InterfaceEditor o;
		Iterator<InterfaceEditor> it;
		synchronized (this) {
			it = new LinkedList<InterfaceEditor>(activeEditors).iterator();
		}
		while (it.hasNext()) {
			o = it.next();
			// Only driver (.drv) editors are refreshed after a model change.
			if (o.getEditingItem() == SectionTypes.COMP_DRV) {
				o.fileChanged(this);
				o.refresh();
			}
		}
		
	}
	
	private boolean Modify(TControllerEvent currEvent)
	{
		boolean status = false;
		
		// Status is true only when the handler returns 0. LANGUAGE and ARCHITECTURE are accepted
		// but change nothing and report failure.
		switch(currEvent.itemType) {
			case METHOD: {
				// Only the descriptions "published" and "privatized" reach the handler. For
				// example, "published" calls ModifyMethod(name, "published"), while any other
				// description calls ModifyMethod(name, null).
				if (currEvent.itemDescription.equals("published") || 
					currEvent.itemDescription.equals("privatized")) { 
					if (scriptHandler.ModifyMethod(currEvent.itemName, currEvent.itemDescription) == 0) {
						RefreshDRVWidget();
						status = true;
					}
				}
				else {
					if (scriptHandler.ModifyMethod(currEvent.itemName, null) == 0) {
						RefreshDRVWidget();
						status = true;
					}
				}
				 
				break;
			}
			case EVENT: {
				if (scriptHandler.ModifyEvent(currEvent.itemName, null) == 0) {
					RefreshDRVWidget();
					status = true;
				}
				break;
			}
			case CONSTANT: {
				if (scriptHandler.ModifyConstantType(currEvent.itemName, null) == 0) {
					RefreshDRVWidget();
					status = true;
				}
				break;
			}
			case LANGUAGE:
			case ARCHITECTURE:
				break;
			case COMP_TYPEDEF:{
				// Passes itemName as both arguments, whereas Rename passes itemDescription as the
				// second one.
				if (scriptHandler.ModifyComponentType(currEvent.itemName, currEvent.itemName) == 0) {
					RefreshDRVWidget();
					status = true;
				}
				break;
			}
			case COMPILER:{
				if (scriptHandler.EditCompiler() ==  0) {
					RefreshDRVWidget();
					status = true;
				}
				break;
			}
			default:{
				status = false;
				break;
			}
		}
		
		return status;
	}
	
	private boolean Delete(TControllerEvent currEvent)
	{
		
		boolean status = false;
		
		// MACROL_FILE closes an open editor for the file and reports failure. DRIVER_FILE changes
		// the model without refreshing editors.
		switch(currEvent.itemType) {
			case MACROL_FILE: {
				//Close the editor open for this file
				InterfaceEditor ed = GetEditor(currEvent);
				if (ed != null) {
					RemoveEditor(ed);
					ed.closeEditor(ed);
				}
				break;
			}
			case METHOD: {
				// The open editor is closed only after the handler has removed the method; if
				// removal fails, the editor stays open and the reply is REQ_FAILED.
				if (scriptHandler.RemoveMethod(currEvent.itemName) == 0) {
					//Check if editor is open for this member
					InterfaceEditor ed = GetEditor(currEvent);
					if (ed != null) {
						RemoveEditor(ed);
						ed.closeEditor(ed);
					}
					RefreshDRVWidget();
					status = true;
				}
				break;
			}
			case EVENT: {
				if (scriptHandler.RemoveEvent(currEvent.itemName) == 0) {
					//Check if editor is open for this member
					InterfaceEditor ed = GetEditor(currEvent);
					if (ed != null) {
						RemoveEditor(ed);
						ed.closeEditor(ed);
					}
					RefreshDRVWidget();
					status = true;
				}
				break;
			}
			case COMP_TYPEDEF: {
				if (scriptHandler.RemoveComponentType(currEvent.itemName) == 0) {
					RefreshDRVWidget();
					status = true;
				}
				break;
			}
			case CONSTANT: {
				if (scriptHandler.RemoveConstantType(currEvent.itemName) == 0) {
					RefreshDRVWidget();
					status = true;
				}
				break;
			}
			case DRIVER_FILE: {
				if (scriptHandler.RemoveDriver(currEvent.itemName) == 0) {
					status = true;
				}
				break;
			}
			case COMPILER:
			case LANGUAGE:
			case ARCHITECTURE:
				break;
			default: {
				status = false;
				break;
			}
		}
		return status;
	}
	
	/**
	 * Creates a new member in internal model for drivers or RTOS or other component type
	 */
	private boolean Create(TControllerEvent currEvent)
	{
		
		boolean status = false;
		
		switch(currEvent.itemType) {
			case METHOD: {
				if (scriptHandler.AddMethod(currEvent.itemName) == 0) {
					RefreshDRVWidget();
					status = true;
				}
				break;
			}
			case EVENT: {
				if (scriptHandler.AddEvent(currEvent.itemName) == 0) {
					RefreshDRVWidget();
					status = true;
				}
				
				break;
			}
			case COMP_TYPEDEF: {
				if (scriptHandler.AddComponentType(currEvent.itemName) == 0) {
					RefreshDRVWidget();
					status = true;
				}
				break;
			}
			case CONSTANT: {
				// For component types other than device or software, status stays false and the
				// reply is REQ_FAILED.
				if ((componentType == Component.DEVICE_COMPONENT)||(componentType == Component.SW_COMPONENT)) {
					if (scriptHandler.AddConstantType(currEvent.itemName) == 0) {
						RefreshDRVWidget();
						status = true;
					}	
				}
				break;
			}
			case DRIVER_FILE: {
				if (scriptHandler.AddDriver(currEvent.itemName) == 0) {
					status = true;
				}
				break;
			}
			case COMPONENT: {
				// Templates use the scripting handler for COMPONENT and the RTOS writer for
				// RTOS_COMPONENT.
				if (scriptHandler.CreateTemplate() == 0) {
					status = true;
				}
				break;
			}
			case MACROL_FILE: {
				if (scriptHandler.NewGenericFile(currEvent.itemName) == 0) {
					status = true;
				}
				break;
			}
			case RTOS_COMPONENT:  {
				// Relies on RTOSHandler, which the constructor creates only for an RTOS component.
				if (RTOSHandler.CreateTemplate() == 0) {
					status = true;
				}
				break;
			}
			case RTOS_CRITICAL_SECTION_BEGIN:
			case RTOS_CRITICAL_SECTION_END:
			case RTOS_INCLUDE:
			case RTOS_MALLOC:
			case RTOS_DEALLOC:
			case RTOS_CRITICAL_SECTION_BEGIN_PARMS:
			case RTOS_CRITICAL_SECTION_BEGIN_RT:
			case RTOS_CRITICAL_SECTION_END_RT:
			case RTOS_CRITICAL_SECTION_END_PARMS:
			case RTOS_MALLOC_RT:
			case RTOS_MALLOC_PARMS:
				{
				//TBD
				System.out.println("Create RTOS Request Received " + currEvent.itemName);
				// These RTOS items change nothing, yet they are reported as successful, so the
				// coherency controller receives REQ_OK.
				status = true;
				break;
			}	
			case AUTHOR:
			{
				if (scriptHandler.SetAuthor(currEvent.itemName) == 0) {
					RefreshDRVWidget();
					status = true;
				}
				break;
			}
			case VERSION:{
				// VERSION is the only Create case that checks scriptHandler; without a handler the
				// result is false.
				if (scriptHandler != null) {
					if (scriptHandler.AddRevision(currEvent.itemName) == 0) {
						RefreshDRVWidget();
						status = true;
					}
				}
				break;
			}

			default:{
				break;
			}

		}
		return status;
	}
	
	
	private boolean Rename(TControllerEvent currEvent){
		
		boolean status = false;

		switch(currEvent.itemType) {
		
			case METHOD: {
				// itemName is the old name and itemDescription the new one. After success, the
				// open editor found by the old name is renamed, so later lookups by the new name
				// find it. status is true even when no editor is open.
				if (scriptHandler.ModifyMethod(currEvent.itemName, currEvent.itemDescription) == 0) {
					//Check if open editor is open 
					InterfaceEditor ed = GetEditor(currEvent);
					if (ed != null) {
						ed.setEditingItemName(currEvent.itemDescription);
						RefreshDRVWidget();
					}
					status = true;
				}
				break;
			}
			case EVENT: {
				if (scriptHandler.ModifyEvent(currEvent.itemName, currEvent.itemDescription) == 0) {
					//Check if open editor is open 
					InterfaceEditor ed = GetEditor(currEvent);
					if (ed != null) {
						ed.setEditingItemName(currEvent.itemDescription);
						RefreshDRVWidget();
					}
					status = true;
				}
				break;
			}
			case CONSTANT: {
				// Unlike METHOD and EVENT, constant and typedef renames refresh the driver editors
				// without looking for an open editor.
				if (scriptHandler.ModifyConstantType(currEvent.itemName, currEvent.itemDescription) == 0) {
					RefreshDRVWidget();
					status = true;
				}
				break;
			}
			case COMP_TYPEDEF: {
				if (scriptHandler.ModifyComponentType(currEvent.itemName, currEvent.itemDescription) == 0) {
					RefreshDRVWidget();
					status = true;
				}
				break;
			}
			
			case RTOS_CRITICAL_SECTION_BEGIN:
			case RTOS_CRITICAL_SECTION_END:
			case RTOS_INCLUDE:
			case RTOS_MALLOC:
			case RTOS_DEALLOC:
			case RTOS_CRITICAL_SECTION_BEGIN_PARMS:
			case RTOS_CRITICAL_SECTION_BEGIN_RT:
			case RTOS_CRITICAL_SECTION_END_RT:
			case RTOS_CRITICAL_SECTION_END_PARMS:
			case RTOS_MALLOC_RT:
			case RTOS_MALLOC_PARMS:
			{
				//TBD
				System.out.println("Rename RTOS Request Received " + currEvent.itemName);
				status = true;
				break;
			}
			default:break;
		}
		return status;
	}
	/*
	 * return true/false to indicate if the driver file could be loaded or not 
	 */
	public boolean load(TControllerEvent currEvent) {
		boolean value;
		// RTOS_COMPONENT opens through the RTOS writer; any other type opens through the
		// scripting handler. loadFinished is set even when opening fails, so it marks completion,
		// not success.
		if (currEvent.itemType == RTOS_COMPONENT) {
			// The result of open is not checked, so an RTOS load always reports success.
			RTOSHandler.open();
			value = true;
		}
		else {
			if (scriptHandler.Open() == 0)
				value = true; 
			else 
				value = false;
		}
		loadFinished = true;
		return value;		
	}
	/**
	 * Opens the component's scripts: the RTOS writer for an RTOS component (type 4), nothing for
	 * type 6, the scripting handler otherwise.
	 */
	public boolean load(Component component) {
		boolean value = true;
		// Chooses by the cached componentType rather than by an event's item type, and returns
		// true for RTOS and interface components.
		if (componentType == Component.RTOS_COMPONENT)
			RTOSHandler.open();
		else if (componentType != Component.INTERFACE_COMPONENT)
			value = (scriptHandler.Open() == 0);
		loadFinished = true;
		return value;
	}
	public boolean isLoadFinished() {
		return loadFinished;
	}
	private boolean CloseEvent(TControllerEvent currEvent) 
	{
		return Close();
	}
	
	public void run() {
		TControllerEvent currEvent = null;
		TControllerEvent response = null;
		boolean status = false;
		boolean exit = false;
		
		// A close event closes all editors and ends the loop without a reply. Every other event
		// gets a MACROLNG_CTRL reply carrying REQ_OK on success or REQ_FAILED on failure.
		while (!exit) {
			try {
				// take blocks until an event arrives. An interrupt only restarts the loop, so the
				// thread ends only after it processes a CLOSE_EVENT.
				currEvent = eventQueue.take();
			} catch (InterruptedException iex) {
				System.out.println("IOException error!");
				iex.printStackTrace();
				continue;
			}
			switch (currEvent.eventType) {
				case MODIFY_EVENT: {
					status = Modify(currEvent);
					break;
				}
				case DELETE_EVENT: {
					status = Delete(currEvent);
					break;
				}
				case NEW_EVENT: {
					status = Create(currEvent);
					// Creating a COMPONENT, RTOS_COMPONENT or INTERFACE_FILE item counts as a
					// finished load, whether or not creation succeeded.
					if ((currEvent.eventType == NEW_EVENT) && ((currEvent.itemType == COMPONENT) || (currEvent.itemType == RTOS_COMPONENT) || (currEvent.itemType == INTERFACE_FILE))) 
						loadFinished = true;
					break;
				}
				case LOAD_EVENT: {
						status = load(currEvent);
						break;
					}
				case CLOSE_EVENT:{
					status = CloseEvent(currEvent);
					exit = true;
					break;
				}
				case RENAME_EVENT:{
					status = Rename(currEvent);
					break;
				}
				default:{
					status = false;
					break;
				}
			}
			//Notify Coherency controller back with the result
			if (!exit) {
				if (!status){
					// The reply has MACROLNG_CTRL as its sender and carries the request's
					// eventType, itemType, itemName and itemDescription, with only the status
					// field set from the result.
					response = new TControllerEvent(MACROLNG_CTRL, currEvent.eventType,currEvent.itemType,REQ_FAILED,currEvent.itemName,currEvent.itemDescription);
				}
				else {
					response = new TControllerEvent(MACROLNG_CTRL, currEvent.eventType,currEvent.itemType,REQ_OK,currEvent.itemName,currEvent.itemDescription);
				}
				coherencyCtlr.QueueEvent(response);
			}
						
		}
		
	}

	/**
	 * Calls closeEditor on each registered editor while holding the lock, but does not empty the
	 * list; entries leave only through NotifyClosed, unregisterPeer or RemoveEditor.
	 */
	public synchronized boolean Close() {
	
		InterfaceEditor o;
		Iterator<InterfaceEditor> it = activeEditors.iterator();
		while (it.hasNext()) {
			o = it.next();
			o.closeEditor(o);
		}
		return true;
	}

	public synchronized boolean AddRevision(String revision) {
		return false;
	}

	public synchronized boolean CheckConsistency() {
		return false;
	}

	/**
	 * Interface components return true without saving anything. Any type other than device or
	 * software is saved through RTOSHandler. Afterwards, only ScriptsEditor, MethodsEditor and
	 * EventsEditor instances have their dirty flag cleared; other editor kinds keep theirs.
	 */
	public synchronized boolean SaveFiles() {
		if (componentType == Component.INTERFACE_COMPONENT)
			return true;
		if ((componentType == Component.DEVICE_COMPONENT)||(componentType == Component.SW_COMPONENT)) {
			scriptHandler.SaveAll();
		}
		else {
			RTOSHandler.Save();
		}
		InterfaceEditor o;
		Iterator<InterfaceEditor> it = activeEditors.iterator();
		while (it.hasNext()) {
			o = it.next();
			if (o instanceof ScriptsEditor)
				((ScriptsEditor)o).setDirty(false);
			else if (o instanceof MethodsEditor)
				((MethodsEditor)o).setDirty(false);
			else if (o instanceof EventsEditor)
				((EventsEditor)o).setDirty(false);
		}
		return true;
	}

	/**
	 * Writes one editor's buffer into the model. A buffer that is empty or equals the "No source
	 * code to show" placeholder is skipped, and so is every editor of an interface component. For
	 * device and software components the buffer is stored with SetSection under the editor's item
	 * name and section type; otherwise it is stored with RTOSHandler.SetFile under the section
	 * type alone.
	 */
	public synchronized boolean fileChanged(Object o) {
		InterfaceEditor e = (InterfaceEditor)o; 
		if (e.getEditorBuffer().equals("No source code to show") || e.getEditorBuffer().equals(""))
			return true;
		if (componentType == Component.INTERFACE_COMPONENT)
			return true;
		if ((componentType == Component.DEVICE_COMPONENT)||(componentType == Component.SW_COMPONENT)) {
			String s = e.getEditorBuffer(); 
			if (!(s.equals("No source code to show")) && (!s.equals(""))) 
				scriptHandler.SetSection(e.getEditingItemName(), e.getEditingItem(), s);
		}
		else {
			String s=e.getEditorBuffer();
			if (!( (s.equals("No source code to show")) ))
				RTOSHandler.SetFile(e.getEditorBuffer(),e.getEditingItem());
			
		}
		return true;
	}

	public synchronized boolean NotifyClosed(Object e) {
		InterfaceEditor o;
		Iterator<InterfaceEditor> it = activeEditors.iterator();
		while (it.hasNext()) {
			o = it.next();
			// Finds the registered editor with the same name. The text written back is the buffer
			// of the editor passed in, filed under the registered editor's section type.
			if (o.getEditingItemName().equals(((InterfaceEditor)e).getEditingItemName())) {
				if ((componentType == Component.DEVICE_COMPONENT)||(componentType == Component.SW_COMPONENT)) {
					String s = ((InterfaceEditor)e).getEditorBuffer(); 
					if (!(s.equals("No source code to show")) && (!s.equals(""))) 
						scriptHandler.SetSection(o.getEditingItemName(), o.getEditingItem(),((InterfaceEditor)e).getEditorBuffer());
				}
				else {
					// In the RTOS branch the buffer is written without the placeholder or empty
					// check used in the scripting branch.
					RTOSHandler.SetFile(((InterfaceEditor)e).getEditorBuffer(),o.getEditingItem());
				}
				
				// The entry is removed only after its buffer has been stored. If no editor
				// matches, the method writes nothing and returns false.
				it.remove();
				return true;
			}
		}
		return false;
	}

	public synchronized boolean registerPeer(Object editor) {
		// A second editor for an already open item name is not added, and false tells the caller
		// so.
		if (!ExistEditor((InterfaceEditor)editor)) {
			activeEditors.add((InterfaceEditor)editor);
			return true;
		} else
			return false;
	}

	/**
	 * Interface components get a fixed message instead of source. Device and software components
	 * read the named section from the scripting handler. Every other type ignores itemName and
	 * reads the RTOS file for the given type.
	 */
	public synchronized String openItem(String itemName, int itemType) {
		if (componentType == Component.INTERFACE_COMPONENT)
			return "Interface file, no method or event code";
		if ((componentType == Component.DEVICE_COMPONENT)||(componentType == Component.SW_COMPONENT))
			return scriptHandler.GetSection(itemName, itemType);
		else return RTOSHandler.GetFile(itemType);
	}

	public String GetComponentName() {
		return componentName;
	}

	public int GetControllerID() {
		return controllerID;
	}

	/**
	 * ID of the component whose scripts this controller handles
	 */
	public String GetComponentID() {
		return model.getComponentID();
	}

	/**
	 * Removes by name and returns true even when no editor matched.
	 */
	public boolean unregisterPeer(Object e) {
		RemoveEditor((InterfaceEditor)e);
		return true;
	}
	
	/**
	 * Each write goes through fileChanged, so empty buffers, placeholder buffers and interface
	 * components are skipped here the same way.
	 */
	public void FlushAllEditors() {
		InterfaceEditor o;
		Iterator<InterfaceEditor> it = activeEditors.iterator();
		while (it.hasNext()) {
			o = it.next();
			// Writes back every open editor's buffer except the driver (.drv) editors.
			if (o.getEditingItem() != SectionTypes.COMP_DRV)
				fileChanged(o);
		}
	}

}
