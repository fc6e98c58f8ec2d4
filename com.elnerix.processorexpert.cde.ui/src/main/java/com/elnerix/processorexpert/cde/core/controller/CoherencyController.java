package com.elnerix.processorexpert.cde.core.controller;

import com.elnerix.processorexpert.cde.core.interfaces.InterfaceCoherencyController;
import com.elnerix.processorexpert.cde.core.interfaces.InterfaceControllerEditor;
import com.elnerix.processorexpert.cde.core.util.DeployComponent;
import com.elnerix.processorexpert.cde.core.util.PageDirectory;
import com.elnerix.processorexpert.cde.core.util.PageID;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * Central dispatcher thread for one component. It owns the XML, documentation and scripting
 * controllers and routes every queued event by its ControllerId. For each request it hands to a
 * peer it counts one outstanding transaction until the peer answers.
 */
public class CoherencyController extends Thread implements InterfaceCoherencyController {
	
	public String projectName = null;
	private LinkedList<TControllerEvent> eventHistory = null;
	private LinkedList<InterfaceControllerEditor> controllers = null;
	/**
	 * Each counter goes up by one when an event is queued to that peer and down by one when the
	 * peer answers with REQ_OK. SaveFiles resets all three to 0.
	 */
	private	int XMLReqs = 0;		// Amount of transaction waiting to finish
	private int DOCReqs = 0;		// Amount of transaction waiting to finish
	private int ScriptingReqs = 0;	// Amount of transaction waiting to finish
	private boolean ScriptFilesChanged = false; // Indicates if there are new scripting transactions
	private boolean DOCFilesChanged = false; 	// Indicates if there are new documentation transactions
	private Component dataModel = null;
	// Events waiting to be dispatched
	private final BlockingQueue<TControllerEvent> eventQueue = new ArrayBlockingQueue<TControllerEvent>(100);
	private InterfaceControllerEditor XMLController = null;
	private InterfaceControllerEditor DOCController = null;
	private InterfaceControllerEditor ScriptController = null;
	private String changesHistory = new String();
	private boolean componentLoaded = false;
	private boolean toBeSaved= false;
	private PageDirectory pages;
	private String wrkSpace;
	
	/**
	 * The three peer threads are started before this thread is. Their responses wait in the
	 * bounded queue until run() takes them, and put() blocks once 100 events are waiting.
	 */
	public CoherencyController (Object project, String component) {
		this.projectName = component;	
		this.dataModel = (Component)project;
		
		controllers = new LinkedList<InterfaceControllerEditor>();
		eventHistory = new LinkedList<TControllerEvent>();
		
		pages = new PageDirectory();
		// Ends with a separator so SaveHistory can append the log file name directly.
		wrkSpace = Container.getComponentPath(projectName) + File.separator;

		// Each peer is handed this controller; DocumentationController registers itself through
		// RegisterController inside its constructor.
		XMLController = new XmlController(this.dataModel);
		((XmlController)XMLController).start();
		DOCController = new DocumentationController(this, this.projectName);
		((DocumentationController)DOCController).start();
		ScriptController = new ScriptingController(this, this.projectName);
		((ScriptingController)ScriptController).start();			
	}
	
	public boolean IsRegisteredPageID (int pageID, String pageName) {
		return pages.IsRegisteredPage(new PageID(pageID, pageName));
	}
	
	public void RegisterPageID (int pageID, String pageName) {
		pages.RegisterPage(new PageID(pageID, pageName));
	}
	
	/**
	 * Returns the current controller for a component given its ID value.
	 * Returns null if controller ID isn't found.
	 * @param CtrlrID
	 * @return InterfaceControllerEditor
	 */
	public synchronized InterfaceControllerEditor GetRegisteredController (int CtrlrID)
	{
		InterfaceControllerEditor tmp;
		Iterator<InterfaceControllerEditor> itr = controllers.iterator();
		
		while (itr.hasNext()) {
			tmp = itr.next();
			if (tmp.GetControllerID() == CtrlrID) return tmp;
		}
		
		return null;		
	}
	
	/**
	 * Register a new controller for a component.
	 * Returns true if the registration was successful, false if the controller is null, has ID 0
	 * or a controller with the same ID is already registered.
	 * @param Ctrlr
	 * @return boolean
	 */
	public synchronized boolean RegisterController (InterfaceControllerEditor Ctrlr)
	{
		// UNDEF_CTLR is reserved: run() treats it as an undefined controller.
		if (Ctrlr ==null || Ctrlr.GetControllerID() == UNDEF_CTLR)
			return false;
		
		// GetRegisteredController is also synchronized on this object; the monitor is reentrant,
		// so calling it here does not block.
		if (GetRegisteredController(Ctrlr.GetControllerID()) != null) return false;
		
		controllers.add(Ctrlr);	
		return true;
	}
	
	/**
	 * Returns the component's data model
	 * @return Object
	 */
	public Object GetDataModel()
	{
		return this.dataModel;
	}

	/**
	 * Invoked from the component editor when the component contents will be saved.
	 * @return boolean
	 */
	public synchronized boolean SaveFiles () throws IncompleteTransaction
	{
		// Documentation and scripting are saved only when their changed flag is set, while XML is
		// saved on every call. Outstanding transactions trigger CheckConsistency and are named in
		// the warning.
		String message = "";
		
		// Documentation and scripting are skipped for component type 6
		if (dataModel.getComponentType() != Component.INTERFACE_COMPONENT) {
			if (DOCController != null) {
				if (DOCReqs > 0) {
					DOCController.CheckConsistency();	// Check for error conditions
					message = message.concat("Documentation ");
				}	
				if (DOCFilesChanged) {
					DOCController.SaveFiles();
					DOCFilesChanged = false;
				}
			}
			
			if (ScriptController != null) {
				if (ScriptingReqs > 0) {
					ScriptController.CheckConsistency();	// Check for error conditions
					message = message.concat("Scripting ");
				}
				if (ScriptFilesChanged) {
					ScriptController.SaveFiles();
					ScriptFilesChanged = false;
				}
			}
		}
		
		if (XMLController != null) {
			if (XMLReqs > 0) {
				XMLController.CheckConsistency();	// Check for error conditions
				message = message.concat("XML ");
			}
			XMLController.SaveFiles();
		}
		
		// This clears the change log, so GenerateHistory must run before a save to capture these
		// changes.
		eventHistory.clear();
		// Outstanding counts are dropped after the warning, so each save starts counting from
		// zero.
		if (DOCReqs > 0 || ScriptingReqs > 0 || XMLReqs > 0) {
			DOCReqs = ScriptingReqs = XMLReqs = 0;
			System.err.println("Coherency: " +  message + "Controller(s) transaction(s) not completed");
		}
		
		// Returns true even when transactions were still pending.
		return true;
	}
	
	/**
	 * Unregister a peer controller
	 * Return true if the controller was successfully unregistered or false if the controller wasn't found.
	 * @param CtrlrID
	 * @return boolean
	 */
	public synchronized boolean UnregisterController (int CtrlrID)
	{
		Iterator<InterfaceControllerEditor> itr = controllers.iterator();
		while (itr.hasNext()) {
			InterfaceControllerEditor o = itr.next();
			if (o.GetControllerID() == CtrlrID) {
				itr.remove();
				return true;
			}			
		}
		
		return false;
	}
		
	/**
	 * Called from any of the editor controllers when data changes occur in the component
	 * specified by the TControllerEvent parameter
	 * @param event
	 * @return boolean
	 */
	public boolean QueueEvent (TControllerEvent event)
	{
		// If the wait is interrupted the event is dropped, but true is still returned.
		try {
			eventQueue.put(event);										
		} catch (InterruptedException iex) {
			System.err.println(iex.getMessage());
		}

		return true;
	}
	
	/**
	 * Main controller's thread entry point. Receives all events and notifies peer threads
	 */
	public void run() throws IncompleteTransaction {
		// Wait for Events
		// Queue Model updates to all registered elements, waiting for asynchronous process
		TControllerEvent currEvent = null;
		boolean exit = false;
		
		while (exit == false) {
			// Take the next item from the queue
			try {
				currEvent = eventQueue.take();
			} catch (InterruptedException e) {}
			
			switch (currEvent.ControllerId)
			{
				case UNDEF_CTLR:	// handled like the XML responses below
					System.out.println("Coherency: Undefined Controller Transaction received: " + currEvent.itemName + " - " + currEvent.itemDescription);
					break;
					
				case DOC_CTLR:
					// Documentation Modify and Add changes to methods, events, properties,
					// constants and their hints go on to the XML controller. Any other event type
					// only enters the log and marks documentation files for saving.
					if (currEvent.status == REQ_START) {
						switch (currEvent.eventType)
						{
							case MODIFY_EVENT:
							case NEW_EVENT:		// Add
								// Hand methods, events, properties, constants and their hints to the XML controller
								if (currEvent.itemType == EVENT ||
									currEvent.itemType == METHOD ||
									currEvent.itemType == PROPERTY ||
									currEvent.itemType == CONSTANT ||
									currEvent.itemType == METHOD_HINT ||
									currEvent.itemType == EVENT_HINT ||
									currEvent.itemType == CONSTANT_HINT ||
									currEvent.itemType == PROPERTY_HINT ||
									currEvent.itemType == PARAM_HINT) {
									XMLController.QueueEvent(currEvent);
									XMLReqs++;
								}
								break;
							default:
								// Add event to the log
								synchronized (this) { eventHistory.add(currEvent); }
								DOCFilesChanged = true;
						}
						toBeSaved = true;
						
					} else if (currEvent.status == REQ_OK) {
						DOCReqs--;
						DOCFilesChanged = true;
						// Completion of an Add or Load of a COMPONENT or RTOS_COMPONENT item marks
						// the component as loaded. Until then, data model events of other item
						// types are rejected.
						if ((currEvent.itemType == COMPONENT || currEvent.itemType == RTOS_COMPONENT) && !componentLoaded) {
							if (currEvent.eventType == LOAD_EVENT || currEvent.eventType == NEW_EVENT)
								componentLoaded = true;
						}
					} else if (currEvent.status == REQ_FAILED) {
						System.err.println("Coherency: Documentation Transaction failed: " + currEvent.itemName + " - " + currEvent.itemDescription);
					}
					// Continue skips the XML response handling that follows the switch.
					continue;
				case XML_CTLR: break;	// handled below
				case MACROLNG_CTRL:	// Scripting controller
					if (currEvent.status == REQ_START) {
						synchronized (this) { eventHistory.add(currEvent); }
						ScriptFilesChanged = true;
					} else if (currEvent.status == REQ_OK) {
						ScriptingReqs--;
						ScriptFilesChanged = true;
						if ((currEvent.itemType == COMPONENT || currEvent.itemType == RTOS_COMPONENT) && !componentLoaded) {
							if (currEvent.eventType == LOAD_EVENT || currEvent.eventType == NEW_EVENT)
								componentLoaded = true;
						}
						
						toBeSaved = false;
					} else if (currEvent.status == REQ_FAILED) {
						System.err.println("Coherency: Scripting Transaction failed: " + currEvent.itemName + " - " + currEvent.itemDescription);
					}
					continue;
				case PROJECT_CTRL:	// Data model events
					if (currEvent.status == REQ_START) {
						// Before the component is loaded, only COMPONENT, RTOS_COMPONENT and
						// INTERFACE_FILE items are let through.
						if (componentLoaded || (currEvent.eventType == LOAD_EVENT &&
												currEvent.eventType == NEW_EVENT) ||
												currEvent.itemType == COMPONENT ||
												currEvent.itemType == RTOS_COMPONENT ||
												currEvent.itemType == INTERFACE_FILE) {
							// A rename whose new name equals the old one is dropped without
							// reaching any peer.
							if (currEvent.eventType == RENAME_EVENT && currEvent.itemName.equals(currEvent.itemDescription)) {
								// Protection against events triggered from the same new name.
								continue;
							}
							
							// Every change goes to XML. It goes to documentation unless the item
							// type is INTERFACE_FILE or COMPILER, and to scripting unless it is
							// INTERFACE_FILE, PROPERTY_TYPE or PROPERTY. Each peer reached adds one
							// outstanding transaction.
							switch (currEvent.eventType)
							{
								case MODIFY_EVENT:
								case DELETE_EVENT:
								case NEW_EVENT:
								case LOAD_EVENT:
								case CLOSE_EVENT:
								case RENAME_EVENT:
									// New Modify Event received so queue the event to XML Controller
									toBeSaved = true;
									
									// Queue the Edit event to XML controller
									XMLController.QueueEvent(currEvent);
									XMLReqs++;
									

									if (currEvent.itemType != INTERFACE_FILE)
									{
										if (currEvent.itemType != COMPILER) {
											DOCController.QueueEvent(currEvent);
											DOCReqs++;
										}
										
										if (currEvent.itemType != PROPERTY_TYPE && currEvent.itemType != PROPERTY) {
											ScriptController.QueueEvent(currEvent);
											ScriptingReqs++;
										}
									}
									
									// Add Modify event to the log
									if (currEvent.eventType != LOAD_EVENT) synchronized (this) { eventHistory.add(currEvent); }
									// The loop exits only after Close has been sent to the peers;
									// the documentation controller stops on receiving it.
									if (currEvent.eventType == CLOSE_EVENT) exit = true;
									break;
									
								// Save only writes when some change arrived since the last save.
								case SAVE_EVENT:
									if (toBeSaved) {
										SaveComponent();
										toBeSaved = false;
									}
									break;
							}							
						} else {																			 
							System.out.println("Coherency: Component not Created or Loaded:" + currEvent.itemName + " - " + currEvent.itemDescription);
						}							
					} else {
						System.out.println("Coherency: Invalid Data Model Transaction: " + currEvent.itemName + " - " + currEvent.itemDescription);
					}	
					continue;
				default: continue; // do nothing
			}
			
			// Responses of the XML controller
			if (!componentLoaded && currEvent.eventType != LOAD_EVENT && currEvent.eventType != NEW_EVENT) {
				System.out.println("Component not Created or Loaded: " + currEvent.itemName + " - " + currEvent.itemDescription);
			}
			if (currEvent.status == REQ_START) {
				switch (currEvent.eventType) {
					case MODIFY_EVENT:
					case NEW_EVENT:
						if (currEvent.itemType == METHOD_HINT ||
							currEvent.itemType == EVENT_HINT ||
							currEvent.itemType == CONSTANT_HINT ||
							currEvent.itemType == PROPERTY_HINT) {
							DOCController.QueueEvent(currEvent);
							DOCReqs++;
						}
						break;
					default: break;
				}
				// Changes reported by XML are logged and make the component need saving.
				synchronized (this) { eventHistory.add(currEvent); }
				toBeSaved = true;
			} else if (currEvent.status == REQ_OK) {
				XMLReqs--;
				if ((currEvent.itemType == COMPONENT || currEvent.itemType == RTOS_COMPONENT) && !componentLoaded) {
					if (currEvent.eventType == LOAD_EVENT || currEvent.eventType == NEW_EVENT)
						componentLoaded = true;
				}
			} else if (currEvent.status == REQ_FAILED) {
				System.err.println("Coherency: XML Transaction failed: " + currEvent.itemName + " - " + currEvent.itemDescription);
			}
		}
	}
	
	/**
	 * Append the changes history information to the workspace/<component>-History.log file
	 * @return boolean
	 */
	public boolean SaveHistory ()
	{
		// Appends rather than overwrites. I/O errors are ignored, and the log and text are cleared
		// either way.
		BufferedWriter out = null;
		
		try  {
			// For component Foo this writes to <component path>/Foo-History.log, opened in append
			// mode.
			FileWriter fstream = new FileWriter(wrkSpace + projectName + "-History.log",true);
			out = new BufferedWriter(fstream);	
			out.write(changesHistory);
			out.close();
		} catch (IOException e) {
		} finally {
			if (out != null) {
				try { out.close(); } catch (IOException e) {}
			}
		}
		
		eventHistory.clear();
		changesHistory = "";
		return true;
	}
	
	/**
	 * Generate the history of changes
	 * @return String
	 */
	public synchronized String GenerateHistory () {
		// Rebuilt from scratch on every call: a dated header followed by one line per logged
		// event.
		TControllerEvent o;
		
		changesHistory = "";
		Date now = new Date();
		changesHistory = changesHistory.concat("\n***** " + now.toString() + "\n");
		
		Iterator<TControllerEvent> itr = eventHistory.iterator();
		while (itr.hasNext()) {
			o = itr.next();
			GenHistory (1,o);
		}
		
		return changesHistory;
	}
	
	/**
	 * Generate the history of changes per history entry
	 * @param itemLevel
	 * @param event
	 * @return String
	 */
	private String GenHistory (int itemLevel, TControllerEvent event) {
		// Level 1 writes the verb and then recurses into level 2, which writes the item kind, name
		// and description. An unknown code adds nothing for its part. For example, eventType 6
		// with itemType 5, name Init and description Reset gives "Renamed Method: Init. Additional
		// information: Reset".
		if (itemLevel == 1) {
			switch (event.eventType) {
			case DELETE_EVENT:			changesHistory = changesHistory.concat("Deleted ");		break;
			case MODIFY_EVENT:			changesHistory = changesHistory.concat("Modified ");	break;
			case RENAME_EVENT:			changesHistory = changesHistory.concat("Renamed ");		break;
			case NEW_EVENT:			changesHistory = changesHistory.concat("Added ");		break;
			case LOAD_EVENT:			changesHistory = changesHistory.concat("Loaded ");		break;
			case CLOSE_EVENT:			changesHistory = changesHistory.concat("Closed ");		break;
			default: break;
			}
			GenHistory(2, event);
		} else if (itemLevel == 2) {
			// Item type description
			switch (event.itemType) {
			case MACROL_FILE:				changesHistory = changesHistory.concat("scripting file: ");		break;
			case BEAN_FILE:				changesHistory = changesHistory.concat("XML file: ");			break;
			case DOC_FILE:				changesHistory = changesHistory.concat("documentation file: ");	break;
			case LEGACY_FILE:				changesHistory = changesHistory.concat("legacy file: ");		break;
			case METHOD:				changesHistory = changesHistory.concat("Method: ");				break;
			case EVENT:				changesHistory = changesHistory.concat("Event: ");				break;
			case PROPERTY:				changesHistory = changesHistory.concat("Property: ");			break;
			case CONSTANT:				changesHistory = changesHistory.concat("Constant: ");			break;
			case TPS_FILE:				changesHistory = changesHistory.concat("TPS file: ");			break;
			case UST_FILE:			changesHistory = changesHistory.concat("UST file: ");			break;
			case COMPILER:			changesHistory = changesHistory.concat("Compiler: ");			break;
			case LANGUAGE:			changesHistory = changesHistory.concat("Language: ");			break;
			case ARCHITECTURE:			changesHistory = changesHistory.concat("Architecture: ");		break;
			case CNT_FILE:			changesHistory = changesHistory.concat("CNT file: ");			break;
			case METHOD_HINT:			changesHistory = changesHistory.concat("Method's Hint: ");		break;
			case EVENT_HINT:			changesHistory = changesHistory.concat("Event's Hint: ");		break;
			case CONSTANT_HINT:			changesHistory = changesHistory.concat("Constant's Hint: ");	break;
			case PROPERTY_HINT:			changesHistory = changesHistory.concat("Property's Hint: ");	break;
			case TPS_PROPERTY:			changesHistory = changesHistory.concat("TPS Property: ");		break;
			case UST_PROPERTY:			changesHistory = changesHistory.concat("UST Property: ");		break;
			case COMP_TYPEDEF:			changesHistory = changesHistory.concat("Type Definition: ");	break;
			case PROPERTY_TYPE:			changesHistory = changesHistory.concat("Property Type: ");		break;
			case PARAM_HINT:			changesHistory = changesHistory.concat("Paramter Hint: ");	break;
			case PARAMETER:			changesHistory = changesHistory.concat("Parameter: ");	break;
			}
			changesHistory = changesHistory.concat(event.itemName + ". Additional information: " + event.itemDescription + "\n");
		}
		
		return changesHistory;
	}
	
	/**
	 * Deploys/saves all the files of the current component
	 * @return boolean
	 */
	public synchronized boolean SaveComponent () {
		// Only save if component is editable
		if (dataModel.isBeanFromPack()) return false;
		
		// An IncompleteTransaction from saving skips deployment but not the history write below.
		try {
			SaveFiles();
			// Deploy files if autodeploy is enabled
			if(dataModel.isDeployOnSave() == true && dataModel.isLinkedComponent() == false) {
				// An empty deploy path means no directory has been chosen yet, so the user is
				// asked to deploy once by hand.
				if(!Container.deployPath.equals("")) {
					DeployComponent deployer = new DeployComponent(projectName);
					deployer.deployFiles();
				} else {
					Container.showMessage("\t\tUnable to autodeploy component.\n " +
							"Please deploy the Component manually to set the deployment directory.", "Deployment failed");					
				}
			}	
		} catch (IncompleteTransaction e) {
			e.printStackTrace();
		}
		// Writes whatever GenerateHistory last produced, then clears it.
		SaveHistory();	// generate Log
		
		return true;
	}
	
	/**
	 * Documentation and scripting are flagged as changed whatever x is, so the next SaveFiles
	 * writes them.
	 */
	public void setNeedsSaving(boolean x) {
		toBeSaved = x;
		// force documentation and scripting files to be saved
		DOCFilesChanged = true;
		ScriptFilesChanged = true;
	}
}
