package com.elnerix.processorexpert.cde.core.controller;

import com.elnerix.processorexpert.cde.core.interfaces.InterfaceCoherencyController;
import com.elnerix.processorexpert.cde.core.interfaces.InterfaceControllerEditor;
import com.elnerix.processorexpert.cde.core.interfaces.InterfaceEditor;
import com.elnerix.processorexpert.cde.io.DocHandler.DocumentationHandler;
import com.elnerix.processorexpert.cde.ui.model.Component;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * Worker thread for a component's documentation. It answers each event except Close with a
 * response to the coherency controller carrying the same event and item data.
 */
public class DocumentationController extends Thread implements InterfaceControllerEditor  {
	
	private InterfaceCoherencyController coherencyCtlr;
	private Component model;
	private final BlockingQueue<TControllerEvent> eventQueue = new ArrayBlockingQueue<TControllerEvent>(100);
	private LinkedList<InterfaceEditor> activeEditors = new LinkedList<InterfaceEditor>();


	
	private int controllerID = UNDEF_CTLR;
	private String componentName = "NONE";
	private DocumentationHandler DocHandler;
	
	//
	// Constructor
	//
	public DocumentationController (Object coherency, String compName)
	{
			
		coherencyCtlr = (InterfaceCoherencyController)coherency;
		// DOC_CTLR must match the case that CoherencyController.run uses for documentation
		// responses, and it must not be UNDEF_CTLR for registration to succeed.
		controllerID = DOC_CTLR;
		componentName = compName;
		coherencyCtlr.RegisterController(this);		
		// The data model is read only after registering with the coherency controller.
		model = (Component)coherencyCtlr.GetDataModel();

		// Need to load Documentation
		DocHandler = new DocumentationHandler(model);
	}

	
	/**
	 * Internal utility function. Returns the active editor editing the
	 * item named in the Event object.
	 * @param e
	 * @return
	 */
	private synchronized InterfaceEditor GetEditor (TControllerEvent e)
	{

		// Matches by item name only, and the first match wins.
		Iterator<InterfaceEditor> itr = activeEditors.iterator();
		while (itr.hasNext()) {
			InterfaceEditor o = itr.next();
			if (o.getEditingItemName().equals(e.itemName)) return o;
		}
		
		return null;		
	}
	
	/**
	 * Internal utility function. Removes the active editor editing the
	 * same item as the given editor.
	 * @param e
	 * @return
	 */
	private synchronized boolean RemoveEditor (InterfaceEditor e)
	{

		Iterator<InterfaceEditor> itr = activeEditors.iterator();
		while (itr.hasNext()) {
			InterfaceEditor o = itr.next();
			if (o.getEditingItemName().equals(e.getEditingItemName())) {
				itr.remove();
				return true;
			}
		}
		
		return false;		
	}	
	
	/**
	 * Internal utility function. Checks for an active editor editing the
	 * same item as the given editor.
	 * @param e
	 * @return True if exist, false if doesn't exist
	 */
	private synchronized boolean ExistEditor (InterfaceEditor e)
	{

		Iterator<InterfaceEditor> itr = activeEditors.iterator();
		while (itr.hasNext()) {
			InterfaceEditor o = itr.next();
			if (o.getEditingItemName().equals(e.getEditingItemName())) {
				return true; 
			}
		}
		
		return false;		
	}	
	

	/**
	 * Controllers unique ID value
	 * @return int
	 */
	public synchronized int GetControllerID()
	{
		return this.controllerID;
	}
	
	/**
	 * Controllers assigned component name value
	 * @return String
	 */
	public String GetComponentName()
	{
		return this.componentName;
	}	
	/**
	 * ID of the component whose documentation this controller handles
	 * @return String
	 */
	public String GetComponentID()
	{
		return this.model.getComponentID();
	}
	/**
	 * Add the event to the pipe for processing
	 * @param event
	 * @return boolean
	 */
	public synchronized boolean QueueEvent(TControllerEvent event)
	{
		// An interrupted put drops the event silently, while still returning true.
		try {
			this.eventQueue.put(event);				
		} catch (InterruptedException e) {}

		return true;
	}	
	

	
	/**
	 * Notify all the editors that the item has been modified.
	 * Always returns true.
	 * @param currEvent
	 * @return
	 */
	private boolean NotifyEditors (TControllerEvent currEvent)
	{
		// No editors registered counts as success.
		if(activeEditors == null) return true;
		
		Iterator<InterfaceEditor> itr = activeEditors.iterator();
		while (itr.hasNext()) {
		
			InterfaceEditor o = itr.next();
			// Make sure all the active editors update their changes.
			o.fileChanged(currEvent);
		}		
		
		return true;
	}
	
	
	/**
	 * Handle the modify notifications received by the controller
	 * @param currEvent
	 * @return boolean
	 */
	private boolean Modify (TControllerEvent currEvent)
	{
		// Item types outside the list return false, which is reported back as a failed transaction
		// (REQ_FAILED).
		boolean status = false;
		
		switch (currEvent.itemType)
		{
			case METHOD:
			case EVENT:
			case PROPERTY:
			case CONSTANT:
			case EVENT_HINT:
			case CONSTANT_HINT:
			case PROPERTY_HINT:
			case COMP_TYPEDEF:
			case PROPERTY_TYPE:
			case PARAM_HINT:
					status = NotifyEditors(currEvent);
					break;
		}		
		
		return status;
	}
	
	/**
	 * Handle the delete notifications received by the controller
	 * @param currEvent
	 * @return boolean
	 */
	private boolean Delete (TControllerEvent currEvent)
	{
		boolean status = false;
		
		switch (currEvent.itemType)
		{
			case METHOD:
			case EVENT:
			case PROPERTY:
			case CONSTANT:
			case EVENT_HINT:
			case CONSTANT_HINT:
			case PROPERTY_HINT:
			case COMP_TYPEDEF:
			case PROPERTY_TYPE:
			case PARAM_HINT:
					status = NotifyEditors(currEvent);
					break;
		}				
		
		return status;
	}
	
	private boolean Create (TControllerEvent currEvent)
	{
		// Item types outside the list create a documentation template instead; any non-zero return
		// code is a failure.
		boolean status = true;
		
		switch (currEvent.itemType)
		{
			case METHOD:
			case EVENT:
			case PROPERTY:
			case CONSTANT:
			case EVENT_HINT:
			case CONSTANT_HINT:
			case PROPERTY_HINT:
			case COMP_TYPEDEF:
			case PROPERTY_TYPE:
			case PARAM_HINT:
					status = NotifyEditors(currEvent);
					break;
					
			default: 
				// We actually don't create the files but create a template				
			{
				int ret = 10;
				ret = DocHandler.createTemplate();
				if(ret !=0) status = false;
				break;
			}
		}				
		
		return status;
		
	}
	
	private boolean Rename (TControllerEvent currEvent)
	{
		// Unlike Modify and Delete, unlisted item types succeed here.
		boolean status = true;	
		
		switch (currEvent.itemType)
		{
			case METHOD:
			case EVENT:
			case PROPERTY:
			case CONSTANT:
			case EVENT_HINT:
			case CONSTANT_HINT:
			case PROPERTY_HINT:
			case COMP_TYPEDEF:
			case PROPERTY_TYPE:
			case PARAM_HINT:
					status = NotifyEditors(currEvent);
					break;
		}				
		
		return status;
	}
	
	private boolean loadFinished = false;
	
	/**
	 * Handle the load notifications received by the controller
	 * @param currEvent
	 * @return boolean
	 */
	public boolean load (TControllerEvent currEvent)
	{
		this.loadFinished = true;
		
		return true;
	}
	
	/**
	 * The documentation is read by the handler when the controller is made, so loading the
	 * component only marks the load as finished.
	 */
	public boolean load(Component component) {
		this.loadFinished = true;
		
		return true;
	}
	
	public boolean isLoadFinished() {
		return this.loadFinished;
	}
	
	/**
	 * Handle the close notification received by the controller.
	 * Always returns false.
	 * @param currEvent
	 * @return boolean
	 */
	private boolean CloseEvent (TControllerEvent currEvent)
	{
		// We should not respond for this event
		// In Coherency model the component editor will confirm all controllers.
		
		return false;
	}
	
	/**
	 * Main worker thread for the controller
	 */
	public void run() {
		// Responses use DOC_CTLR, with REQ_OK on success and REQ_FAILED on failure.
		TControllerEvent currEvent = null;
		TControllerEvent response = null;
		boolean status = false;
		boolean exit = false;
						
		while (exit == false) {			

			try {
				currEvent = this.eventQueue.take();
								
				switch (currEvent.eventType)
				{
									case MODIFY_EVENT:
										status = Modify(currEvent);
										break;
									case DELETE_EVENT:
										status = Delete(currEvent);
										break;		
									case RENAME_EVENT:
										status = Rename(currEvent);
										break;		
									case CLOSE_EVENT:
										status = CloseEvent(currEvent);
										exit = true;
										break;
									case NEW_EVENT:		// Add
										status = Create(currEvent);
										// An Add of a COMPONENT, INTERFACE_FILE or RTOS_COMPONENT item
										// counts as the component having finished loading, the same as a
										// Load event.
										if(currEvent.eventType == NEW_EVENT && (currEvent.itemType == COMPONENT 
																					|| currEvent.itemType == INTERFACE_FILE
																					|| currEvent.itemType == RTOS_COMPONENT)){
											this.loadFinished = true;
										}
										break;
									case LOAD_EVENT:
										status = load(currEvent);
										break;
									
				}

			} catch (InterruptedException e1) 
			{ 
			}
			
			// Close sends no response; the thread ends after this iteration.
			if (exit == false) {
				if (status == false)
				{
					response = new TControllerEvent(DOC_CTLR, 
							currEvent.eventType,
							currEvent.itemType, 
							REQ_FAILED,
							currEvent.itemName,
							currEvent.itemDescription);
				}
				else
				{
					response = new TControllerEvent(DOC_CTLR, 
							currEvent.eventType,
							currEvent.itemType, 
							REQ_OK,
							currEvent.itemName,
							currEvent.itemDescription);
				}
				
				coherencyCtlr.QueueEvent(response);
			}
		}
		
	}

	public boolean Close () {
		
		// Each editor is asked to close itself.
		Iterator<InterfaceEditor> itr = activeEditors.iterator();
		while (itr.hasNext()) {
			InterfaceEditor o = itr.next();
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
	 * Save all the documentation files.
	 * @return boolean
	 */
	public boolean SaveFiles() {
		// DocHandler.SaveAll returns 0 on success.
		int ret = 10;
		ret = DocHandler.saveAll();
		if(ret !=0)
		{
			return false;			
		}
		
		return true;
	}

	/**
	 * A placeholder or empty buffer is skipped; otherwise the text is stored as the section of the
	 * item being edited. Always returns true.
	 */
	public synchronized boolean fileChanged(Object o) {
		
		InterfaceEditor e = (InterfaceEditor)o;
		
		// Only read and validate if the editor has not particular issue with its
		// content
		if (e.getEditorBuffer().equals("No source code to show")) {
			return true;  // OK because the model is empty
		}
		if (!e.getEditorBuffer().equals(""))
		{			
			String s = e.getEditorBuffer();
			// Save the information to documentation buffer only if valid information
			if(!s.equals("No source code to show"))
			{
				
				DocHandler.SetSection(e.getEditingItem(), s);
			}
		}else return true; // OK because the model is empty
		return true;
	}

	public synchronized boolean NotifyClosed(Object e) {
		InterfaceEditor o;
		
		Iterator<InterfaceEditor> itr = activeEditors.iterator();
		while (itr.hasNext()) {
			o = itr.next();
			if (o.getEditingItemName().equals(((InterfaceEditor)e).getEditingItemName())) {
				itr.remove();
				return true;
			}			
		}

		return false; // Not found
	}

	/**
	 * Returns false even though the editor was added.
	 */
	public synchronized boolean registerPeer(Object editor) {
		// We should store the peers so we know who to Update and sync operations.
		this.activeEditors.add((InterfaceEditor)editor);
		
		return false;
	}

	/**
	 * The section is chosen by itemType alone.
	 */
	public synchronized String openItem (String fileName, int itemType) {
		// Return the documentation section of the requested item type
		// to be shown by the requesting editor.
		return this.DocHandler.GetSection(itemType);
	}

	/**
	 * Returns true whether or not the editor was found.
	 */
	public boolean unregisterPeer(Object e) {
		// A peer is about to quit, so removing it from the list will make sure
		// no more updates are sent to him / her
		RemoveEditor((InterfaceEditor)e);
		return true;
	}
		
	// Nothing to flush
	public void FlushAllEditors() {
			
	}

}
