/*
 * Drives one whole inheritance run for a target component, starting from a prepared
 * InheritanceList. process creates the target component when the list has none and prunes items
 * whose inherited flag is off through cleanNonInheritedItems. It then has InheritanceXMLProcessor
 * write the interface and bean files, rebuilds and saves the scripting and documentation
 * templates, reinitialises the component and opens it in its editor. The list is shared state the
 * whole way through: its items are removed in place, and the same list is handed to the driver,
 * scripting and documentation handlers.
 */
package com.elnerix.processorexpert.cde.core.inheritance;

import com.elnerix.processorexpert.cde.io.DocHandler.DocumentationHandler;
import com.elnerix.processorexpert.cde.io.ScriptingHandler.ScriptingHandler;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditorUtils;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.DriverInformation;
import com.elnerix.processorexpert.cde.ui.util.Utils;
import com.processorexpert.utils.NonNull;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

public class InheritanceProcessor {

	/**
	 * Removes the items that are not inherited, one per component on each pass,
	 * repeating until a pass removes nothing.
	 */
	public void cleanNonInheritedItems(InheritanceList inheritanceList, boolean keepgoing){
		
		// Records whether this pass took anything out; it becomes keepgoing for the next call, so
		// a pass that removes nothing ends the recursion.
		boolean removed = false;	
		
		if (!keepgoing)
			return;
		
		Iterator<InheritedComponent> itComponent = inheritanceList.inheritedComponents.iterator(); 
		while(itComponent.hasNext()){
			InheritedComponent ic = itComponent.next();
			Iterator<InheritedItem> itInhItems = ic.inheritedItems.iterator();
			while(itInhItems.hasNext()){
				InheritedItem item = itInhItems.next();
				if(!item.isInherited()){
					// Only one item per component goes in each pass. The break leaves the loop
					// before the iterator is advanced again, because advancing a LinkedList
					// iterator after the list was changed directly throws
					// ConcurrentModificationException. Example: items A (not inherited), B
					// (inherited) and C (not inherited) take three passes: A goes, then C, then
					// nothing is removed and the next call returns at once.
					ic.inheritedItems.remove(item);
					removed = true;
					break;
				}
			}
		}
		cleanNonInheritedItems(inheritanceList, removed);
	}

	/**
	 * Expects the list to carry either a target component or a target component name, and returns
	 * without doing anything when no components are inherited.
	 */
	public void process(@NonNull String projectName, InheritanceList inheritanceList, String tmplPropertySymbol) {
		if (inheritanceList.inheritedComponents.isEmpty()) {
			return;
		}
		
		Component targetComponent = inheritanceList.getTargetComponent();
		if ((null==targetComponent)){
			DriverInformation driver = new DriverInformation();
			driver.setBaseDriverFolder("Drivers"); //$NON-NLS-1$
			driver.setInFolder("sw");			
			driver.setLanguage("ANSIC");
			ArrayList<String> lst = new ArrayList<String>(); 
			lst.add("Any");
			driver.setCompiler(lst);			 
			//TODO: check if key is OK instead of this		
			String key = new StringBuilder().append(driver.getInFolder()).append("\\").append(inheritanceList.getTargetComponentName()).append(".drv").toString();
			// With in-folder "sw" and target name "Foo" the key is "sw\Foo.drv"; the backslash is
			// a literal character, not the platform separator.
			driver.setDriverKey(key) ;
			Container.createNewComponent(projectName, inheritanceList.getTargetComponentName(), Component.DEVICE_COMPONENT, driver, false, false);
			// The new component is looked up as "<project>.<name>", for example "Proj.Foo", and
			// stored back in the list so later steps read it from there.
			targetComponent = Container.getComponent(projectName + "." + inheritanceList.getTargetComponentName());						
			inheritanceList.setTargetComponent(targetComponent);			
		}
		
		
		//Instantiate a new object and call the inheritance process
		cleanNonInheritedItems(inheritanceList, true);
		// Pruning has to come first, because the file writers below receive the same list and so
		// see only the items still flagged as inherited.
		InheritanceXMLProcessor inheritanceXMLProcessor = new InheritanceXMLProcessor();
		inheritanceXMLProcessor.createInheritanceInterfaceFilesPE(inheritanceList);
	
		// An existing component gets the inherited items merged into its bean file; otherwise a
		// new bean file is created for the project.
		if (inheritanceList.isInheritingToExistingComponent()){
			inheritanceXMLProcessor.inheritToExistingBeanFilePE(inheritanceList, tmplPropertySymbol, false, null, null);		
		}else{
			inheritanceXMLProcessor.createInheritedBeanFilePE(inheritanceList, projectName);			
		}
				
		//TODO: must check if this is needed
		InheritanceXMLProcessor.createEmptyTPSFile(inheritanceList);	
		
		DriverInformation driver = targetComponent.getDriverData();
		
		boolean isExistingComponent = inheritanceList.isInheritingToExistingComponent();
		if (!isExistingComponent){
			//If a new component is created then
			//The drv file will be created based on a FatherComponent but the model must be filled at the begining
			targetComponent.setComponentType(Component.DEVICE_COMPONENT);
		}else{
			// Only an existing component gets the list attached to its driver data; a new one is
			// instead marked as a device component.
			driver.setInhList(inheritanceList);
		}
	
		ScriptingHandler scHandler = targetComponent.getFilesController().getScriptingHandler();
		// When the component has no scripting handler, a fresh one is made, so in both cases the
		// template is rebuilt from this list and saved.
		if (scHandler==null){
			scHandler = new ScriptingHandler(targetComponent);
		}
		scHandler.setInheritanceList(inheritanceList);
		scHandler.CreateTemplate();
		scHandler.SaveAll();
		// Loading is set before initComponent, which runs only after the scripting files have been
		// saved.
		targetComponent.setLoading(true);
		targetComponent.initComponent();
		
		
		DocumentationHandler docHandler = targetComponent.getFilesController().getDocHandler();
		if (docHandler==null){
			docHandler = new DocumentationHandler(targetComponent, inheritanceList);
		}
		// A documentation handler that already holds a list keeps it; only a missing list is
		// filled in.
		if (docHandler.getInhList() == null){
			docHandler.setInhList(inheritanceList);
		}
		docHandler.createTemplate(true);
		docHandler.saveInherited();
		// Replaces the driver key set earlier with the default driver that the scripting data
		// model reports once its template exists.
		driver.setDriverKey(scHandler.getDataModel().getComponentInfo().getDefaultDriver());
		
		targetComponent.updateHtmlDocsToGenerate(true);
		Container.setCurrentComponentID(targetComponent.getComponentID());
		
		IProject newProject = targetComponent.getProject();
		Container.refreshProject(newProject);
						
		// Failures while opening or revealing the project or opening the editor are only printed;
		// the files written above stay in place.
		try {
			newProject.open(null);
			Utils.selectAndReveal(newProject);
			ComponentEditorUtils.openComponentEditor(targetComponent , true);
		} catch (CoreException e) {
			e.printStackTrace();
		}		
	}

}
