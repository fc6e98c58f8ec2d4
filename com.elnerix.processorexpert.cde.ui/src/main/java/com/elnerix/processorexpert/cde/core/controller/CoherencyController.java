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
	 * peer answers with status 2. SaveFiles resets all three to 0.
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
		// ID 0 is reserved: run() treats ControllerId 0 as an undefined controller.
		if (Ctrlr ==null || Ctrlr.GetControllerID() == 0)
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
				case 0:		// Undefined controller, handled like the XML responses below
					System.out.println("Coherency: Undefined Controller Transaction received: " + currEvent.itemName + " - " + currEvent.itemDescription);
					break;
					
				case 1:		// Documentation controller
					// Documentation Modify and Add changes to methods, events, properties,
					// constants and their hints go on to the XML controller. Any other event type
					// only enters the log and marks documentation files for saving.
					if (currEvent.status == 1) {
						switch (currEvent.eventType)
						{
							case 1:		// Modify
							case 3:		// Add
								// Hand methods, events, properties, constants and their hints to the XML controller
								if (currEvent.itemType == 6 ||
									currEvent.itemType == 5 ||
									currEvent.itemType == 7 ||
									currEvent.itemType == 8 ||
									currEvent.itemType == 15 ||
									currEvent.itemType == 16 ||
									currEvent.itemType == 17 ||
									currEvent.itemType == 18 ||
									currEvent.itemType == 49) {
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
						
					} else if (currEvent.status == 2) {
						DOCReqs--;
						DOCFilesChanged = true;
						// Completion of an Add or Load of item type 26 or 29 marks the component
						// as loaded. Until then, data model events of other item types are
						// rejected.
						if ((currEvent.itemType == 26 || currEvent.itemType == 29) && !componentLoaded) {
							if (currEvent.eventType == 4 || currEvent.eventType == 3)
								componentLoaded = true;
						}
					} else if (currEvent.status == -1) {
						System.err.println("Coherency: Documentation Transaction failed: " + currEvent.itemName + " - " + currEvent.itemDescription);
					}
					// Continue skips the XML response handling that follows the switch.
					continue;
				case 2: break;	// XML controller, handled below
				case 3:		// Scripting controller
					if (currEvent.status == 1) {
						synchronized (this) { eventHistory.add(currEvent); }
						ScriptFilesChanged = true;
					} else if (currEvent.status == 2) {
						ScriptingReqs--;
						ScriptFilesChanged = true;
						if ((currEvent.itemType == 26 || currEvent.itemType == 29) && !componentLoaded) {
							if (currEvent.eventType == 4 || currEvent.eventType == 3)
								componentLoaded = true;
						}
						
						toBeSaved = false;
					} else if (currEvent.status == -1) {
						System.err.println("Coherency: Scripting Transaction failed: " + currEvent.itemName + " - " + currEvent.itemDescription);
					}
					continue;
				case 5:		// Data model events
					if (currEvent.status == 1) {
						// Before the component is loaded, only item types 26, 29 and 47 are let
						// through.
						if (componentLoaded || (currEvent.eventType == 4 &&
												currEvent.eventType == 3) ||
												currEvent.itemType == 26 ||
												currEvent.itemType == 29 ||
												currEvent.itemType == 47) {
							// A rename whose new name equals the old one is dropped without
							// reaching any peer.
							if (currEvent.eventType == 6 && currEvent.itemName.equals(currEvent.itemDescription)) {
								// Protection against events triggered from the same new name.
								continue;
							}
							
							// Every change goes to XML. It goes to documentation unless the item
							// type is 47 or 11, and to scripting unless it is 47, 28 or 7. Each
							// peer reached adds one outstanding transaction.
							switch (currEvent.eventType)
							{
								case 1:
								case 2:
								case 3:
								case 4:
								case 5:
								case 6:
									// New Modify Event received so queue the event to XML Controller
									toBeSaved = true;
									
									// Queue the Edit event to XML controller
									XMLController.QueueEvent(currEvent);
									XMLReqs++;
									

									if (currEvent.itemType != 47)
									{
										if (currEvent.itemType != 11) {
											DOCController.QueueEvent(currEvent);
											DOCReqs++;
										}
										
										if (currEvent.itemType != 28 && currEvent.itemType != 7) {
											ScriptController.QueueEvent(currEvent);
											ScriptingReqs++;
										}
									}
									
									// Add Modify event to the log
									if (currEvent.eventType != 4) synchronized (this) { eventHistory.add(currEvent); }
									// The loop exits only after Close has been sent to the peers;
									// the documentation controller stops on receiving it.
									if (currEvent.eventType == 5) exit = true;
									break;
									
								// Save only writes when some change arrived since the last save.
								case 7:		// Save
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
			if (!componentLoaded && currEvent.eventType != 4 && currEvent.eventType != 3) {
				System.out.println("Component not Created or Loaded: " + currEvent.itemName + " - " + currEvent.itemDescription);
			}
			if (currEvent.status == 1) {
				switch (currEvent.eventType) {
					case 1:
					case 3:
						if (currEvent.itemType == 15 ||
							currEvent.itemType == 16 ||
							currEvent.itemType == 17 ||
							currEvent.itemType == 18) {
							DOCController.QueueEvent(currEvent);
							DOCReqs++;
						}
						break;
					default: break;
				}
				// Changes reported by XML are logged and make the component need saving.
				synchronized (this) { eventHistory.add(currEvent); }
				toBeSaved = true;
			} else if (currEvent.status == 2) {
				XMLReqs--;
				if ((currEvent.itemType == 26 || currEvent.itemType == 29) && !componentLoaded) {
					if (currEvent.eventType == 4 || currEvent.eventType == 3)
						componentLoaded = true;
				}
			} else if (currEvent.status == -1) {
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
			case 2:			changesHistory = changesHistory.concat("Deleted ");		break;
			case 1:			changesHistory = changesHistory.concat("Modified ");	break;
			case 6:			changesHistory = changesHistory.concat("Renamed ");		break;
			case 3:			changesHistory = changesHistory.concat("Added ");		break;
			case 4:			changesHistory = changesHistory.concat("Loaded ");		break;
			case 5:			changesHistory = changesHistory.concat("Closed ");		break;
			default: break;
			}
			GenHistory(2, event);
		} else if (itemLevel == 2) {
			// Item type description
			switch (event.itemType) {
			case 1:				changesHistory = changesHistory.concat("scripting file: ");		break;
			case 2:				changesHistory = changesHistory.concat("XML file: ");			break;
			case 3:				changesHistory = changesHistory.concat("documentation file: ");	break;
			case 4:				changesHistory = changesHistory.concat("legacy file: ");		break;
			case 5:				changesHistory = changesHistory.concat("Method: ");				break;
			case 6:				changesHistory = changesHistory.concat("Event: ");				break;
			case 7:				changesHistory = changesHistory.concat("Property: ");			break;
			case 8:				changesHistory = changesHistory.concat("Constant: ");			break;
			case 9:				changesHistory = changesHistory.concat("TPS file: ");			break;
			case 10:			changesHistory = changesHistory.concat("UST file: ");			break;
			case 11:			changesHistory = changesHistory.concat("Compiler: ");			break;
			case 12:			changesHistory = changesHistory.concat("Language: ");			break;
			case 13:			changesHistory = changesHistory.concat("Architecture: ");		break;
			case 14:			changesHistory = changesHistory.concat("CNT file: ");			break;
			case 15:			changesHistory = changesHistory.concat("Method's Hint: ");		break;
			case 16:			changesHistory = changesHistory.concat("Event's Hint: ");		break;
			case 17:			changesHistory = changesHistory.concat("Constant's Hint: ");	break;
			case 18:			changesHistory = changesHistory.concat("Property's Hint: ");	break;
			case 19:			changesHistory = changesHistory.concat("TPS Property: ");		break;
			case 20:			changesHistory = changesHistory.concat("UST Property: ");		break;
			case 21:			changesHistory = changesHistory.concat("Type Definition: ");	break;
			case 28:			changesHistory = changesHistory.concat("Property Type: ");		break;
			case 49:			changesHistory = changesHistory.concat("Paramter Hint: ");	break;
			case 50:			changesHistory = changesHistory.concat("Parameter: ");	break;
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
