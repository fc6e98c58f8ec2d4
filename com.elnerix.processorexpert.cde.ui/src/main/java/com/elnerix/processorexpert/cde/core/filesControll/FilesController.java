package com.elnerix.processorexpert.cde.core.filesControll;

import com.elnerix.processorexpert.cde.core.controller.XmlController;
import com.elnerix.processorexpert.cde.core.inheritance.InheritanceXMLProcessor;
import com.elnerix.processorexpert.cde.io.DocHandler.DocumentationHandler;
import com.elnerix.processorexpert.cde.io.ScriptingHandler.ScriptingHandler;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Constant;
import com.elnerix.processorexpert.cde.ui.model.Event;
import com.elnerix.processorexpert.cde.ui.model.Method;
import com.elnerix.processorexpert.cde.ui.model.Type;
import com.elnerix.processorexpert.cde.ui.model.design.AFeature;
import com.elnerix.processorexpert.cde.ui.model.design.IFeature;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;

/**
 *
 *         This class takes care of all the files in a component. All the
 *         operations for the component should pass through this class.
 */
public class FilesController {

	/**
	 * Followed by a numeric result or a step tag, e.g. "Operation was not completed. Error code:
	 * XML_SAVE".
	 */
	public static final String MSG_OPERATION_NOT_COMPLETE = "Operation was not completed. Error code: ";

	private ScriptingHandler scriptingHandler;

	private XmlController xmlController;

	private DocumentationHandler docHandler;

	private Component component;

	/**
	 * For component types 5 and 6 the scripting and documentation handlers stay null. addDriver,
	 * removeDriver, editDriver and setAuthor use scriptingHandler without a null check, so they
	 * must not be called for those types.
	 */
	public FilesController(Component comp) {
		component = comp;

		xmlController = new XmlController(comp);
		// component types 6 and 5 have no scripting or documentation files
		if (component.getComponentType() != Component.INTERFACE_COMPONENT && component.getComponentType() != Component.VIRTUAL_COMPONENT) {
			scriptingHandler = new ScriptingHandler(comp);
			docHandler = new DocumentationHandler(comp);
		}
	}

	/**
	 * Creates a new component with its respective files.
	 */
	public void createNewCompFiles() {
		int result;

		// XML is saved before the template is created. saveFiles then saves the XML again together
		// with the scripts and docs. Failures are only logged, and later steps still run.
		if (!xmlController.SaveFiles()) {
			System.err.println(MSG_OPERATION_NOT_COMPLETE + "XML_NEW");
		}

		if (scriptingHandler != null) {
			result = scriptingHandler.CreateTemplate();
			if (result != 0) {
				System.err.println(MSG_OPERATION_NOT_COMPLETE + result);
			}
		}

		saveFiles();
	}

	/**
	 * Loads a component existing in the hard drive into memory.
	 */
	public void loadCompFiles() {
		int result;

		// Scripts are opened before the XML model is loaded.
		if (scriptingHandler != null) {
			result = scriptingHandler.Open();
			if (result != 0) {
				System.err.println(MSG_OPERATION_NOT_COMPLETE + result);
			}
		}

		if (component != null) {
			if (!xmlController.load(component)) {
				System.err.println(MSG_OPERATION_NOT_COMPLETE + "XML_LOAD");
			}
		}
	}

	public void rename(AFeature element, String newName) {
	}

	/**
	 * Changes the link symbol of a feature in the script.
	 * 
	 * @param element
	 * @param oldSymbol
	 * @param newSymbol
	 */
	public void changeSymbol(AFeature element, String oldSymbol, String newSymbol) {
		// A feature whose symbol equals its name is also passed to rename with the new symbol.
		if (element.getSymbol().equals(element.getName())) {
			rename(element, newSymbol);
		}

		if (scriptingHandler != null) {
			if (element instanceof Method) {
				scriptingHandler.ModifyMethod(oldSymbol, newSymbol);
			} else if (element instanceof Event) {
				scriptingHandler.ModifyEvent(oldSymbol, newSymbol);
			} else if (element instanceof Constant) {
				scriptingHandler.ModifyConstantType(oldSymbol, newSymbol);
			} else if (element instanceof Type) {
				scriptingHandler.ModifyComponentType(oldSymbol, newSymbol);
			}
		}
	}

	/**
	 * Updates a feature in the scripting files.
	 * 
	 * @param element
	 */
	public void modify(IFeatureBase element) {
		if (scriptingHandler != null) {
			if (element instanceof Method) {
				// Features of any other class are ignored.
				scriptingHandler.ModifyMethod(element.getSymbol(), null);
			} else if (element instanceof Event) {
				scriptingHandler.ModifyEvent(element.getSymbol(), null);
			} else if (element instanceof Constant) {
				scriptingHandler.ModifyConstantType(element.getSymbol(), null);
			} else if (element instanceof Type) {
				scriptingHandler.ModifyComponentType(element.getSymbol(), null);
			}
		}
	}

	/**
	 * Deletes a feature in the scripting files.
	 * 
	 * @param child
	 */
	public void remove(IFeatureBase child) {
		if (scriptingHandler != null) {
			if (child instanceof Method) {
				scriptingHandler.RemoveMethod(child.getSymbol());
			} else if (child instanceof Event) {
				scriptingHandler.RemoveEvent(child.getSymbol());
			} else if (child instanceof Constant) {
				scriptingHandler.RemoveConstantType(child.getSymbol());
			} else if (child instanceof Type) {
				scriptingHandler.RemoveComponentType(child.getSymbol());
			}
		}
	}

	/**
	 * Deletes a referenced a feature (inherited form global interface) in the
	 * scripting file.
	 * 
	 * @param element
	 * @param interfaceID
	 */
	public void removeInherited(AFeature element, String interfaceID) {
		// Deletes both the feature's own script entry and the inherited one. The interface ID is
		// mapped to an interface name first. Only methods and events are handled.
		if (scriptingHandler != null) {
			if (element instanceof Method) {
				scriptingHandler.RemoveMethod(element.getSymbol());
				scriptingHandler.RemoveInheritedMethod(element.getSymbol(), InheritanceXMLProcessor.getInterfaceName(interfaceID));
			} else if (element instanceof Event) {
				scriptingHandler.RemoveEvent(element.getSymbol());
				scriptingHandler.RemoveInheritedEvent(element.getSymbol(), InheritanceXMLProcessor.getInterfaceName(interfaceID));
			}
		}
	}

	/**
	 * Creates a new feature in the scripting files.
	 * 
	 * @param element
	 */
	public void addElement(AFeature element) {
		if (scriptingHandler != null) {
			if (element instanceof Method) {
				scriptingHandler.AddMethod(element.getSymbol());
			} else if (element instanceof Event) {
				scriptingHandler.AddEvent(element.getSymbol());
			} else if (element instanceof Constant) {
				scriptingHandler.AddConstantType(element.getSymbol());
			} else if (element instanceof Type) {
				scriptingHandler.AddComponentType(element.getSymbol());
			}
		}
	}

	/**
	 * Saves all files and refreshes the workspace to reflect
	 * those changes in view.
	 */
	public void saveFiles() {
		// Order is scripts, XML, docs, then the workspace refresh, then clearing the 'new' flags.
		// Each failure is logged to the console and never thrown.
		int result = -1;

		if (scriptingHandler != null) {
			result = scriptingHandler.SaveAll();
			if (result != 0) {
				System.err.println(MSG_OPERATION_NOT_COMPLETE + "SCRIPTING_SAVE-" + result);
			}
		}

		if (xmlController != null) {
			if (!xmlController.SaveFiles()) {
				System.err.println(MSG_OPERATION_NOT_COMPLETE + "XML_SAVE");
			}
		}

		if (docHandler != null) {
			result = docHandler.saveAll();
			if (result != 0) {
				System.err.println(MSG_OPERATION_NOT_COMPLETE + "DOC_SAVE-" + result);
			}
		}

		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		try {
			// Refreshes the whole workspace root to full depth, but not while the component is
			// loading. A CoreException here is only printed.
			if (!component.isLoading())
				root.refreshLocal(IResource.DEPTH_INFINITE, null);
		} catch (CoreException e) {
			System.out.println("Error refreshing Workspace: " + e.getMessage());
		}

		// Modify 'new' attribute after save the component
		for (IFeatureBase feature : component.getFeatures(component.getChildren())) {
			if (feature instanceof IFeature) {
				((IFeature) feature).setNew(false);
			}
		}
	}

	/**
	 * Adds a driver variable to the component.
	 * 
	 * @param driverKey
	 */
	public void addDriver(String driverKey) {
		scriptingHandler.AddDriver(driverKey);
	}

	/**
	 * Removes a driver from the component.
	 * 
	 * @param driverKey
	 */
	public void removeDriver(String driverKey) {
		scriptingHandler.RemoveDriver(driverKey);
	}

	/**
	 * Edits a specific compiler option for a compiler driver.
	 * 
	 * @param newCompiler
	 */
	public void editDriver(String newCompiler) {
		scriptingHandler.EditCompiler();
	}

	/**
	 * Sets the author of the component in the driver file.
	 * 
	 * @param author
	 */
	public void setAuthor(String author) {
		scriptingHandler.SetAuthor(author);
	}

	/**
	 * 
	 * @return scriptingHandler
	 */
	public ScriptingHandler getScriptingHandler() {
		return scriptingHandler;
	}

	/**
	 * 
	 * @return xmlController
	 */
	public XmlController getXmlController() {
		return xmlController;
	}

	/**
	 * This can install a handler even for types 5 and 6. saveFiles will then save their
	 * documentation.
	 */
	public void setDocHandler(DocumentationHandler docHandler) {
		this.docHandler = docHandler;
	}

	public DocumentationHandler getDocHandler() {
		return docHandler;
	}

	public void close() {
		// Type 5 needs no separate check, because its scriptingHandler is always null.
		if (component.getComponentType() != Component.INTERFACE_COMPONENT && scriptingHandler != null) {
			scriptingHandler.closeWriters();
		}
	}

}
