/*
 * Holds the state of one interface edit or registration step and applies it to a component model.
 * addMethods and addEvents walk the registered component names, load each one's text through
 * getRegisteredComponentContent, parse it as XML storage, move to the method or event list and
 * copy every item named in inheritedItems into the model's Methods or Events child.
 * registerComponent and unregisterComponent change the model's RegisteredOnInterface child and
 * save the component, and the two performActions overloads pick among these by the wizard's action
 * type. Callers fill sourceComponentName, sourceInterface, inheritedItems and registeredComponents
 * before adding methods or events.
 */
package com.elnerix.processorexpert.cde.core.inheritance;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.core.util.FilterComponents;
import com.elnerix.processorexpert.cde.core.util.ModelConverter;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.Events;
import com.elnerix.processorexpert.cde.ui.model.Methods;
import com.elnerix.processorexpert.cde.ui.model.RegisteredOnInterface;
import com.elnerix.processorexpert.cde.ui.util.Utils;
import com.elnerix.processorexpert.cde.ui.wizards.interfaces.InterfaceWizard;
import com.elnerix.processorexpert.cde.ui.wizards.registercomponents.RegisterCompInterfaceWizard;
import com.processorexpert.core.inspector.TGrupPrev;
import com.processorexpert.core.inspector.TInspList;
import com.processorexpert.core.inspector.items.TEvntItem;
import com.processorexpert.core.inspector.items.TEvntList;
import com.processorexpert.core.inspector.items.TMthdItem;
import com.processorexpert.core.inspector.items.TMthdList;
import com.processorexpert.core.inspector.items.TStrgItem;
import com.processorexpert.core.repositories.IComponentRepository;
import com.processorexpert.core.shared.Idea2Text;
import com.processorexpert.core.shared.TXMLDOC_Storage;
import com.processorexpert.core.shared.Utils_StorageTxt;
import com.processorexpert.runtime.classes.TStringList;
import com.processorexpert.runtime.contnrs.TObjectList;
import com.processorexpert.runtime.system.TObject;
import com.processorexpert.utils.UtilsText;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import mhc.runtime.pas.SYSTEM_PPOINTER;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

/**
 * Stores wizard choices and the component model that the add, register and unregister steps write
 * into.
 */
public class PExInterface {
	private String sourceComponentName = "";
	private String sourceInterface = "";
	private String regUnregCompName = "";
	/**
	 * Public and only stored here; no method of this class reads it.
	 */
	public InheritedItem currentItem = null;
	private boolean isInPakFile = false;
	/**
	 * Starts true; this class only stores and returns it.
	 */
	private boolean includeCPUfunct = true;
	
	/**
	 * Stored from the constructor and not read by any method here.
	 */
	public int action;
	public Component model;
	/**
	 * Built over model in the constructor and used to put cloned method and event items into the
	 * model's children.
	 */
	private ModelConverter mc;
	/**
	 * Names, with scopes, of the items to copy from registered components; lookups match on
	 * getItemName by exact equality.
	 */
	public List<InheritedItem> inheritedItems = new LinkedList<InheritedItem>();
	/**
	 * Stays null until setRegisteredComponents is called, and then addMethods and addEvents return
	 * false.
	 */
	private String[] registeredComponents;

	public PExInterface(int acc, Component mod) {
		action = acc;
		model = mod;
		mc = new ModelConverter(model);
	}

	public void setSourceComponentName(String sourceComponentName) {
		this.sourceComponentName = sourceComponentName;
	}

	public String getSourceComponentName() {
		return sourceComponentName;
	}

	public void setSourceInterface(String sourceInterface) {
		this.sourceInterface = sourceInterface;
	}

	public String getSourceInterface() {
		return sourceInterface;
	}

	public void setInPakFile(boolean isInPakFile) {
		this.isInPakFile = isInPakFile;
	}

	public boolean isInPakFile() {
		return isInPakFile;
	}

	public void setIncludeCPUfunct(boolean includeCPUfunct) {
		this.includeCPUfunct = includeCPUfunct;
	}

	public boolean isIncludeCPUfunct() {
		return includeCPUfunct;
	}

	/**
	 * Linear scan by exact name; a list with duplicate names still answers true on the first
	 * match.
	 */
	public boolean IsItemAlreadyUsed(String itemName) {
		for (Iterator<InheritedItem> itemsIterator = this.inheritedItems.iterator(); itemsIterator.hasNext();) {
			InheritedItem item = itemsIterator.next();
			if (item.getItemName().equals(itemName))
				return true;
		}
		return false;
	}

	/**
	 * Removes the first item with the given name and returns it, or null if none matches.
	 */
	public InheritedItem GetItemAndDelete(String itemName) {
		for (Iterator<InheritedItem> itemsIterator = this.inheritedItems.iterator(); itemsIterator.hasNext();) {
			InheritedItem item = itemsIterator.next();
			if (item.getItemName().equals(itemName)) {
				// Changing the list inside the iterator loop is allowed only because the next line
				// returns at once; going on with the iteration after remove would throw
				// ConcurrentModificationException.
				this.inheritedItems.remove(item);
				return item;	
			}
		}
		return null;
	}

	/**
	 * Copies a public method into the model if its name matches an inherited item not yet added;
	 * items that are not methods raise the ClassCastException handled below. Always returns true.
	 */
	public boolean addMethodsToTree(TObject obj, PExInterface pexInt) {
		try{
			TMthdItem m=(TMthdItem ) obj;
			Iterator<InheritedItem> it = pexInt.inheritedItems.iterator();
			while (it.hasNext()) {
				InheritedItem inhItem = it.next();
				// alreadyAdded ensures a method is copied once, even when several registered
				// components or condition groups list the same name.
				if(!inhItem.alreadyAdded){
					if(inhItem.getItemName().equals(m.getItemName().toString())){
						if(m.FPublicMethod){
							// The clone gets the inherited item's scope, so the loaded list item
							// itself is left unchanged.
							TMthdItem newMethod = (TMthdItem) m._clone();
						
							InheritanceXMLProcessor.setScopePE(inhItem.getItemScope(),
									newMethod, InheritanceXMLProcessor.METHOD);
							Methods ms = (Methods) model.getChildren().get(EModelType.METHODS);
							mc.fillinMethods(newMethod, null, ms, null);
							inhItem.alreadyAdded=true;
						}
					}
				}
			}
			return true;
		}
		catch (ClassCastException e) {
			// Condition group items hold further items; the call recurses into each child, so
			// methods nested in CPU, peripheral feature or OS conditions are found too.
			if(obj.getClassName().equals("TCpuCondGrupItem") ||
			   obj.getClassName().equals("TCpuPrphFeatureCondGrupItem") || 
			   obj.getClassName().equals("TOperSystCondGrupItem")){
				TGrupPrev group = (TGrupPrev) obj;
				TInspList list = group.FChilds;
				for(int j = 0 ; j < list.getCount() ; j++){
					TObject newobj = list.getItem(j);
					addMethodsToTree(newobj,pexInt);
				}
				return true;				
			}
		}
		return true;
	}

	/**
	 * Works like addMethodsToTree but prevents duplicates by looking the name up in the model's
	 * Events rather than by alreadyAdded. Always returns true.
	 */
	public boolean addEventsToTree(TObject obj, PExInterface pexInt) {
		try{
			TEvntItem m=(TEvntItem ) obj;
			Iterator<InheritedItem> it = pexInt.inheritedItems.iterator();
			while (it.hasNext()) {
				InheritedItem inhItem = it.next();
				Events es = (Events) model.getChildren().get(EModelType.EVENTS);
				if(inhItem.getItemName().equals(m.getItemName().toString())){
					if(es.get(inhItem.getItemName()) == null){
						TEvntItem newMethod = (TEvntItem) m._clone();
						InheritanceXMLProcessor.setScopePE(inhItem.getItemScope(),
								newMethod, InheritanceXMLProcessor.EVENT);
						mc.fillinEvents(newMethod, null, es, null);
					}
				}
			}
			return true;
		}
		catch (ClassCastException e) {
			// String items are matched on their id symbol and cloned without a scope being set.
			if(obj.getClassName().equals("TStrgItem")){
				TStrgItem m=(TStrgItem ) obj;
				
				Iterator<InheritedItem> it = pexInt.inheritedItems.iterator();
				while (it.hasNext()) {
					InheritedItem inhItem = it.next();
					Events es = (Events) model.getChildren().get(EModelType.EVENTS);
					if(inhItem.getItemName().equals(m.getIdSymbol())){
						if(es.get(inhItem.getItemName()) == null){
							TStrgItem newMethod = (TStrgItem) m._clone();
							mc.fillinEvents(newMethod, null, es, null);
						}
					}
				}
				return true;				
			}
			else if(obj.getClassName().equals("TCpuCondGrupItem") ||
			   obj.getClassName().equals("TCpuPrphFeatureCondGrupItem") || 
			   obj.getClassName().equals("TOperSystCondGrupItem")){
				TGrupPrev group = (TGrupPrev) obj;
				TInspList list = group.FChilds;
				for(int j = 0 ; j < list.getCount() ; j++){
					TObject newobj = list.getItem(j);
					addEventsToTree(newobj,pexInt);
				}
				return true;				
			}
	
		}
		return true;
	}
	
	/**
	 * Tells whether the project holds father/componentName/componentName.dev; for example father
	 * "Beans" and component "Foo" check Beans/Foo/Foo.dev.
	 */
	public boolean checkIfTemplate(String projectName, String componentName, String father){
		String targetBeanF = father + File.separator + componentName + File.separator + componentName + ".dev";
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IProject project = root.getProject(projectName);
		IFile file  = project.getFile(targetBeanF);
		return file.exists();
	}

	/**
	 * Tells whether the candidate's bean, read from the project or else from the repository,
	 * has the interface's methods and events with the same parameters.
	 */
	public boolean checkFunctions(String interfaceName, String candidateComponent, IComponentRepository repository) {

		FilterComponents filter = new FilterComponents(model.getProjectName(), repository);

		List<String> beanItems = filter.GetItemListPE(model.getProject(), candidateComponent,
				FilterComponents.METHOD_LIST, ".bean", true);
		List<String> interfaceItems = filter.GetItemListPE(model.getProject(),
				interfaceName, FilterComponents.METHOD_LIST, ".int", true);

		// A missing interface method list ends the check as a match, and the event lists are then
		// never compared.
		if (interfaceItems == null)
			return true;

		// Quick reject: the bean cannot hold every interface method if it has fewer items.
		if (interfaceItems.size() > beanItems.size())
			return false;

		for (String interfaceItem : interfaceItems) {
			if (!FilterComponents.isItemInList(interfaceItem, beanItems)) {
				return false;
			} else {
				if (!filter.checkParams(interfaceItem, FilterComponents.METHOD_LIST, candidateComponent,
						sourceInterface))
					return false;
			}
		}

		// for events
		beanItems = filter.GetItemListPE(model.getProject(), candidateComponent,
				FilterComponents.EVENT_LIST, ".bean", true);
		interfaceItems = filter.GetItemListPE(model.getProject(), interfaceName,
				FilterComponents.EVENT_LIST, ".int", true);

		if (interfaceItems == null)
			return true;

		// EventModule is skipped in the loop below, so the size test is dropped when the interface
		// lists it, since it would count one item too many.
		if (!interfaceItems.contains("EventModule") && interfaceItems.size() > beanItems.size())
			return false;

		for (String interfaceItem : interfaceItems) {

			if ("EventModule".equals(interfaceItem))
				continue;
			if (!FilterComponents.isItemInList(interfaceItem, beanItems)) {
				return false;
			} else {
				if (!filter.checkParams(interfaceItem, FilterComponents.EVENT_LIST, candidateComponent,
						interfaceName))
					return false;

			}

		}
		
		return true;
	}
	
	/**
	 * Returns false only when no components are registered; otherwise it processes each one and
	 * returns true whatever was found.
	 */
	public boolean addMethods(PExInterface pexInt){
		
		String[] components = pexInt.getRegisteredComponents();

		if (components == null || components.length == 0)
			return false;

		for (int i = 0; i < components.length; i++) {
			// A fresh list per component so contents of different components are never mixed.
			TStringList targetContent = new TStringList();			
			int type = pexInt.getRegisteredComponentContent(components[i], targetContent);			
			if (targetContent != null && targetContent.count() > 0) {
				addMethods(pexInt,targetContent,type);
			}
		}
		return true;
	}
	
	private void addMethods(PExInterface pexInt, TStringList targetContent, int type){
		// The storage factory takes the content by reference and may replace it, so the possibly
		// new list is read back from pp.val.
		SYSTEM_PPOINTER pp = new SYSTEM_PPOINTER(targetContent);
		TXMLDOC_Storage targetStrg = (TXMLDOC_Storage) Utils_StorageTxt.createStorageForFileLoading(pp);
		targetContent = (TStringList) pp.val;
		// Type 9 is the value returned for content read from a .dev file; its BeanState BeanType
		// names another component, whose content is loaded and processed in turn, so chains of
		// such files are followed.
		if (type == 9){
			targetStrg.loadCorrectSection("Template");
			if (targetStrg.loadCorrectSection("BeanState")){
				String compNameForLoad = targetStrg.loadString("BeanType", "");
				if (!UtilsText.isEmpty(compNameForLoad)){
					targetContent = new TStringList();
					int typeForLoad = pexInt.getRegisteredComponentContent(compNameForLoad,targetContent);
					addMethods(pexInt,targetContent,typeForLoad);
				}
			}					
		}
		else{
			boolean canLoadMethods = false;
			// Type 6 content is read from its Interface section; any other type must have a Bean
			// section.
			if (type == 6){
				if (targetStrg.loadCorrectSection("Interface")){
					canLoadMethods = true;
				}							
			}else{											
				// Header, Options and PropertyList sections are skipped, each only if present, so
				// the storage stands at the method list before loadList reads it.
				if (targetStrg.loadCorrectSection("Bean")){
					if (targetStrg.loadCorrectSection("Header"))
						targetStrg.skipUntilSectionEnd("", "Header");
					if (targetStrg.loadCorrectSection("Options"))
						targetStrg.skipUntilSectionEnd("", "Options");
					if (targetStrg.loadCorrectSection("PropertyList"))
						targetStrg.skipUntilSectionEnd("", "PropertyList");
					canLoadMethods = true;		
				}					
			}													
			if (canLoadMethods){
				TMthdList targetMethods = new TMthdList(null, Container.getDefault().getCdeContext(model.getProjectName()));
				String componentTypeNamePrefix = targetMethods.getComponentTypeNamePrefix();
				// The source interface name is appended to the list's type name prefix before
				// loading.
				componentTypeNamePrefix = componentTypeNamePrefix.concat(pexInt.getSourceInterface());
				targetMethods.setComponentTypeNamePrefix(componentTypeNamePrefix);
				targetMethods.loadList(targetStrg,true);						
				TObjectList mlist = new TObjectList();
				targetMethods.getAllItems(mlist,true);
				// Every loaded item, group items included, goes through addMethodsToTree, which
				// filters by inherited item names.
				for (int i=0;i<mlist.count();i++)
				{
					TObject obj; 
					obj=mlist.get(i);
					addMethodsToTree(obj,pexInt);
				}		
			}														
		}
	}
	
	/**
	 * Event counterpart of addMethods with the same return rule: false only when no components are
	 * registered.
	 */
	public boolean addEvents(PExInterface pexInt){
		
		String[] components = pexInt.getRegisteredComponents();

		if (components == null || components.length == 0)
			return false;

		for (int i = 0; i < components.length; i++) {
			TStringList targetContent = new TStringList();			
			int type = pexInt.getRegisteredComponentContent(components[i], targetContent);			
			if (targetContent != null && targetContent.count() > 0) {
				addEvents(pexInt,targetContent,type);
			}
		}
		return true;		

	}
	
	/**
	 * Same walk as the private addMethods, except that the method list is skipped as well before
	 * the event list is loaded.
	 */
	private void addEvents(PExInterface pexInt, TStringList targetContent, int type){
		
		SYSTEM_PPOINTER pp = new SYSTEM_PPOINTER(targetContent);
		TXMLDOC_Storage targetStrg = (TXMLDOC_Storage) Utils_StorageTxt.createStorageForFileLoading(pp);
		targetContent = (TStringList) pp.val;
		if (type == 9){
			targetStrg.loadCorrectSection("Template");
			if (targetStrg.loadCorrectSection("BeanState")){
				String compNameForLoad = targetStrg.loadString("BeanType", "");
				if (!UtilsText.isEmpty(compNameForLoad)){
					targetContent = new TStringList();
					int typeForLoad = pexInt.getRegisteredComponentContent(compNameForLoad,targetContent);
					addEvents(pexInt,targetContent,typeForLoad);
				}
			}					
		}
		else{
			boolean canLoadEvents = false;
			if (type == 6){
				if (targetStrg.loadCorrectSection("Interface")){
					canLoadEvents = true;
				}							
			}else{											
				if (targetStrg.loadCorrectSection("Bean")){
					if (targetStrg.loadCorrectSection("Header"))
						targetStrg.skipUntilSectionEnd("", "Header");
					if (targetStrg.loadCorrectSection("Options"))
						targetStrg.skipUntilSectionEnd("", "Options");
					if (targetStrg.loadCorrectSection("PropertyList"))
						targetStrg.skipUntilSectionEnd("", "PropertyList");
					// Events follow the method list in a Bean section, so it must be passed over
					// first.
					if (targetStrg.loadCorrectSection("MethodList"))
						targetStrg.skipUntilSectionEnd("", "MethodList");
					canLoadEvents = true;
				}					
			}													
			if (canLoadEvents){
				TEvntList targetEvents= new TEvntList(null, Container.getDefault().getCdeContext(model.getProjectName()));
				String componentTypeNamePrefix = targetEvents.getComponentTypeNamePrefix();
				componentTypeNamePrefix = componentTypeNamePrefix.concat(pexInt.getSourceInterface());
				targetEvents.setComponentTypeNamePrefix(componentTypeNamePrefix);
				targetEvents.loadList(targetStrg,true);
				TObjectList mlist = new TObjectList();
				targetEvents.getAllItems(mlist,true);
				for (int i=0;i<mlist.count();i++)
				{
					TObject obj; 
					obj=mlist.get(i);
					addEventsToTree(obj,pexInt);						
				}		
			}														
		}
		
	}

	/**
	 * Adds the chosen component, with the UUID or name the repository gives for it, to the model's
	 * registered list and saves the model, then shows a notice on the UI thread. Any exception
	 * along the way is printed and gives false.
	 */
	public boolean registerComponent(PExInterface pexInt, IComponentRepository iComponentRepository) {
		try {
			if (this.getRegUnregCompName().equals(""))
				return false;

			RegisteredOnInterface iFeature = (RegisteredOnInterface) model.getChildren().get(
					EModelType.REGISTERED_ON_INTERFACE);
			iFeature.addRegisteredComponent(pexInt.getRegUnregCompName(),
					iComponentRepository.getNonProcessorComponentByName(pexInt.getRegUnregCompName())
							.getUUIDorName());
			model.saveComponent();
			// asyncExec runs the notice on the display thread, so this method can be called from
			// any thread and returns without waiting for the dialog.
			Display.getDefault().asyncExec(new Runnable() {
			    @Override
			    public void run() {
			        Utils.showMessage(
			        		SWT.ICON_INFORMATION | SWT.APPLICATION_MODAL,
							new String[] {  Messages.CDE_INFORMATION,
											"Component " + pexInt.getRegUnregCompName() + " has been registered, interface has been saved to disk" });
			    }
			});

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Removes the name from the model's registered list and saves; it always returns true.
	 */
	public boolean unregisterComponent(PExInterface pexInt) {
		RegisteredOnInterface iFeature = (RegisteredOnInterface) model.getChildren().get(
				EModelType.REGISTERED_ON_INTERFACE);
		iFeature.removeRegisteredComponent(pexInt.getRegUnregCompName());
		model.saveComponent();
		return true;
	}
	
	/**
	 * Action types other than adding methods or events leave the model as it is and report true.
	 */
	public boolean performActions(InterfaceWizard iWizard){		
		switch(iWizard.actionType){
		case InterfaceWizard.ADD_METHOD:		
			return addMethods(iWizard.PEInterface);
		case InterfaceWizard.ADD_EVENT:
			return addEvents(iWizard.PEInterface);					
		}
		return true;
	}
	
	/**
	 * Action types other than register or unregister are ignored and report true.
	 */
	public boolean performActions(RegisterCompInterfaceWizard iWizard){
		switch(iWizard.actionType){
		case RegisterCompInterfaceWizard.REGISTER_COMPONENT:
			return registerComponent(iWizard.PEInterface, iWizard.getRepository());
		case RegisterCompInterfaceWizard.UNREGISTER_COMPONENT:		
			return unregisterComponent(iWizard.PEInterface);
		}
		return true;		
	}

	public void setRegUnregCompName(String regUnregCompName) {
		this.regUnregCompName = regUnregCompName;
	}

	public String getRegUnregCompName() {
		return regUnregCompName;
	}
	
	public void setRegisteredComponents(String[] registeredComponents){
		this.registeredComponents = registeredComponents;
	}
	
	public String[] getRegisteredComponents (){
		return this.registeredComponents;
	}
	
	/**
	 * Appends the registered component's text to resContent and returns 9 when it came from a .dev
	 * file, or 3 when it came from Utils.getComponentContent. If every source fails, resContent
	 * stays unchanged and 3 is still returned.
	 */
	public int getRegisteredComponentContent(String registeredName, TStringList resContent) {
		String componentName = getSourceComponentName();
		IProject project = model.getProject();
		String extension = ".dev";
		int type = 9;			
		String baseFolder = null;
		// The base folder is known only when the container has a component by this name; otherwise
		// no prefix is used.
		if (Container.getComponent(project, componentName) != null){			
			baseFolder = Container.getComponent(project, componentName).getBaseFolderName();
		}			
		String prefix = "";
		// For component Foo with base folder Lib and registered name Bar the path is
		// Lib/Foo/Bar.dev; when the base folder equals Foo it is Foo/Bar.dev.
		if (!componentName.equals(baseFolder)){
			if (baseFolder != null)
				prefix = baseFolder + File.separator;
		}					
		String beanFile = prefix + componentName + File.separator  + registeredName + extension;
		TStringList content = Idea2Text.loadSysFileToStringList(null, beanFile);
		if (content == null){
			// Second try: the same file name under Templts, first through the system file loader
			// and then as a project file.
			beanFile = "Templts" + File.separator  + registeredName + extension;
			content = Idea2Text.loadSysFileToStringList(null, beanFile);
			if (content == null){
				  if (project != null){
					try {
				      IFile file  = project.getFile(beanFile);							
				      if (file != null) {
					    if (file.exists()){
					      content = Utils.loadFile(file);					    	
                        }
				      }        
				     
					}catch (IllegalArgumentException e) {}
				  }				
			}
		}
			
		if (content == null) {
			// Last source; from here on type is 3 even if this content is null too.
			content = Utils.getComponentContent(project,registeredName);
			type = 3;
		}

		if (content != null) {
			resContent.addStrings(content);
		}
		return type;
	}

}
