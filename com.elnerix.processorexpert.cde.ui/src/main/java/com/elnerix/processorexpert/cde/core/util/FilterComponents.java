/*
 * Reads Processor Expert component definitions (.bean, .int and template content) through the text
 * storage reader and turns them into lists of method and event names, and compares one routine's
 * parameters between a bean and an interface file. The name lists come from recursive walks over
 * the inspector item trees, which also fill the shared listOfMethodsScope as a side effect, so
 * that list reflects the most recent extraction. The constructor decides which project, repository
 * and CDE context the reads use; the static helpers build virtual Component models, close
 * component editors in the workbench and query the workspace.
 */
package com.elnerix.processorexpert.cde.core.util;

import com.elnerix.processorexpert.cde.core.inheritance.InheritedComponent;
import com.elnerix.processorexpert.cde.core.inheritance.MethodsScope;
import com.elnerix.processorexpert.cde.core.inheritance.PExInterface;
import com.elnerix.processorexpert.cde.ui.editors.FormEditorInput;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditorUtils;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.DriverInformation;
import com.elnerix.processorexpert.cde.ui.util.Utils;
import com.elnerix.processorexpert.cde.ui.wizards.NewComponentWizard;
import com.processorexpert.core.PEApi;
import com.processorexpert.core.inspector.TGrupPrev;
import com.processorexpert.core.inspector.TInPEinvisibleGrup_Pred;
import com.processorexpert.core.inspector.TInspItem;
import com.processorexpert.core.inspector.TInspList;
import com.processorexpert.core.inspector.items.TEvntItem;
import com.processorexpert.core.inspector.items.TEvntList;
import com.processorexpert.core.inspector.items.TGrupItem;
import com.processorexpert.core.inspector.items.TInhrItem;
import com.processorexpert.core.inspector.items.TMthdItem;
import com.processorexpert.core.inspector.items.TMthdList;
import com.processorexpert.core.inspector.items.TMthdParam;
import com.processorexpert.core.inspector.items.TPropList;
import com.processorexpert.core.pe.TPE_Sts;
import com.processorexpert.core.repositories.IComponentRepository;
import com.processorexpert.core.shared.Idea2Text;
import com.processorexpert.core.shared.TAbstractStorage;
import com.processorexpert.core.shared.Utils_StorageTxt;
import com.processorexpert.core.types.IInspectorTypesFilesCollection;
import com.processorexpert.packages.NullPackageFilter;
import com.processorexpert.runtime.classes.TStringList;
import com.processorexpert.runtime.contnrs.TObjectList;
import com.processorexpert.runtime.system.TObject;
import com.processorexpert.utils.NonNull;
import com.processorexpert.utils.Nullable;
import com.processorexpert.utils.text.UtilsText;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import mhc.runtime.pas.SYSTEM_PPOINTER;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class FilterComponents {

	/**
	 * Filled by generateMethodNameList and generateEventNameList with one MethodsScope per newly
	 * seen symbol; GetItemListPELow clears it only on the method branch, so event scopes pile up
	 * across calls until a method extraction runs.
	 */
	public List<MethodsScope> listOfMethodsScope = new LinkedList<MethodsScope>();
	public List<MethodsScope> listOfEventScope = new LinkedList<MethodsScope>();
	
	/**
	 * EVENT_LIST and METHOD_LIST are the values expected for the feature or type argument of the
	 * list and checkParams methods; any value other than METHOD_LIST takes the event branch when
	 * lists are loaded.
	 */
	public static final int EVENT_LIST = 1;
	public static final int METHOD_LIST = 2;
	public static final int BEAN_CPU = 1;
	public static final int BEAN_COMPONENT = 2;
	/**
	 * Set by checkParams to the bean path it read, relative to the system files, for example
	 * Beans/Foo/Foo.bean for component Foo.
	 */
	public String beanFile = "";
	
	@NonNull
	private TPE_Sts context;
	@Nullable
	IProject project;
	@Nullable
	IComponentRepository repository;
	
	/**
	 * Leaves project and repository null, so GetItemListPE(IProject, ...) cannot fall back to the
	 * repository when the project file is absent.
	 */
	@Deprecated
	public FilterComponents(@NonNull TPE_Sts context) {
		this.context = context;
	}
	
	/**
	 * getProject returns a handle even for a project that does not exist; the CDE context is
	 * looked up by the same name, so both must refer to one project.
	 */
	public FilterComponents(@NonNull String projectName, @NonNull IComponentRepository repository) {
		project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
		this.repository = repository;
		context = Container.getDefault().getCdeContext(projectName);
	}

	public boolean IsComponentOfOptionPE(String optionElement, String optionCategory, String compName, int beanType) {
		return false;
	}

	public boolean IsComponentOfCPUPE(String cpu, String compName) {
		return false;
	}

	/**
	 * Depth-first search through FChilds: a symbol matches at any depth, because every child that
	 * is itself a TGrupPrev is searched before moving on to its next sibling.
	 */
	public boolean isGroupItemChildren(TGrupPrev x, String name) {
		for (int i = 0; i < x.FChilds.getCount(); i++) {
			TInspItem t = x.FChilds.getItem(i);

			if (t.getSymbol().equals(name)) { return true; }

			if (t instanceof TGrupPrev) {
				if (isGroupItemChildren((TGrupPrev) t, name)) return true;
			}

		}
		return false;
	}

	/**
	 * True as soon as any group in the list contains the symbol somewhere below it; an empty list
	 * gives false.
	 */
	public boolean isInGroupItem(String symbol,
			ArrayList<TGrupPrev> groupItemsLocal) {
		boolean returnC = false;
		for (TGrupPrev x : groupItemsLocal) {
			returnC = isGroupItemChildren(x, symbol);
			if (returnC == true) return true;
		}
		return false;
	}
	
	/**
	 * Walks one inspector item: a method item adds its symbol once (a repeated symbol adds neither
	 * a name nor a scope), and a group recurses into its children. Top-level calls pass isFromCPU
	 * false, while every item reached through a group is recorded with true.
	 */
	void generateMethodNameList(TObject obj,
			List<String> listOfItems, boolean includeCPUSpecific, boolean isFromCPU) {

		if (obj instanceof TMthdItem) {
			TMthdItem m = (TMthdItem) obj;
			if (listOfItems.contains(m.getSymbol())) {
			} else {
				listOfItems.add(m.getSymbol());
				listOfMethodsScope.add(new MethodsScope(m.getSymbol(),m.FMthdScope,isFromCPU));
			}

		}

		if (obj instanceof TGrupItem) {

			// Groups of the invisible-predicate kind and their whole subtree are skipped unless
			// CPU-specific items were requested.
			if (obj instanceof TInPEinvisibleGrup_Pred) {
				if (includeCPUSpecific == false) { return; }
			}

			TGrupItem g = (TGrupItem) obj;

			TInspList list = g.FChilds;

			for (int j = 0; j < list.getCount(); j++) {
				TObject newobj = (TObject) list.getItem(j);
				generateMethodNameList(newobj, listOfItems, includeCPUSpecific, true);
			}
		}
	}
	
	/**
	 * Same walk as generateMethodNameList but for event items; the scopes it creates are added to
	 * listOfMethodsScope as well.
	 */
	void generateEventNameList(TObject obj, List<String> listOfItems, boolean includeCPUSpecific, boolean isFromCPU) {
	
		if (obj instanceof TEvntItem) {
			TEvntItem m = (TEvntItem) obj;
			if (listOfItems.contains(m.getSymbol())) {
			} else {
				listOfItems.add(m.getSymbol());
				listOfMethodsScope.add(new MethodsScope(m.getSymbol().toString(),m.FEvntScope,isFromCPU));
			}

		}

		if (obj instanceof TGrupItem) {

			if (obj instanceof TInPEinvisibleGrup_Pred) {
				if (includeCPUSpecific == false) { return; }
			}

			TGrupItem g = (TGrupItem) obj;
			TInspList list = g.FChilds;
			for (int j = 0; j < list.getCount(); j++) {
				TObject newobj = (TObject) list.getItem(j);
				generateEventNameList(newobj, listOfItems, includeCPUSpecific, true);
			}
		}


}
	/**
	 * Finds the routine named fnNname in the component's bean file (read from the system files)
	 * and in the interface file (read from disk), then compares their parameter lists position by
	 * position. It returns true only when both lists exist, have the same count and each pair
	 * agrees on name, passing mode and type; equal empty lists give true.
	 */
	public boolean checkParams(String fnNname, int type, String compName, String interfaceName) {

		TAbstractStorage beanStrg = null;
		TAbstractStorage interfaceStrg = null;
		// Bean files sit at Beans/<name>/<name>.bean; for compName Foo this is Beans/Foo/Foo.bean.
		beanFile = "Beans" + File.separator + compName + File.separator + compName + ".bean";
		
		InputStream stream = PEApi.getPEApplicationNonNull().getSystemFile(NullPackageFilter.SYSTEM_FILES_PACKAGE_FILTER, beanFile);

		TStringList beanContent = new TStringList();
		try {
			beanContent.loadFromStream(stream);
		} catch (IOException e) {
			e.printStackTrace();
			// A read failure ends the check with false; the finally block still closes the stream.
			return false;
		} finally {
			try {
				if (stream != null) stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		TStringList interfaceContent = Utils.loadFileFromDisk(interfaceName);

		if ((beanContent == null) || (interfaceContent == null)) return false;
		SYSTEM_PPOINTER ppBean = new SYSTEM_PPOINTER(beanContent); 
		beanStrg = Utils_StorageTxt.createStorageForFileLoading(ppBean);
		beanContent = (TStringList) ppBean.val;
		
		SYSTEM_PPOINTER ppInt = new SYSTEM_PPOINTER(interfaceContent);
		interfaceStrg = Utils_StorageTxt.createStorageForFileLoading(ppInt);
		beanContent = (TStringList) ppInt.val;


		TMthdList Methods = null;
		TEvntList Events = null;
		TObjectList methodBeanParamList = null; 
		TObjectList methodInterfaceParamList = null; 
		TObjectList eventBeanParamList = null; 
		TObjectList eventInterfaceParamList = null; 

		// Header, Options and PropertyList are skipped in that order so the reader stands at the
		// method list, which loadList expects to read next.
		if (beanStrg.loadCorrectSection("Bean")) {
			if (beanStrg.loadCorrectSection("Header")) {
				beanStrg.skipUntilSectionEnd("", "Header");
			}
			if (beanStrg.loadCorrectSection("Options")) {
				beanStrg.skipUntilSectionEnd("", "Options");
			}
			if (beanStrg.loadCorrectSection("PropertyList")) {
				beanStrg.skipUntilSectionEnd("", "PropertyList");
			}
			if (type == METHOD_LIST) {
				Methods = new TMthdList(null, context);
				Methods.loadList(beanStrg, true);
				TObjectList mlist = new TObjectList();
				Methods.getAllItems(mlist, true);
				for (int i=0; i<mlist.count();i++) {
					TMthdItem obj = (TMthdItem) mlist.get(i); 
					// Methods are matched by their user method name, and the first match wins.
					if (obj.getUserMethodName().equals(fnNname)) {
						methodBeanParamList = obj.FParamList;
						break;
					}
				}
			} else {
				// Events come after the method list in the file, so the MethodList section is
				// skipped first.
				if (beanStrg.loadCorrectSection("MethodList")) {
					beanStrg.skipUntilSectionEnd("", "MethodList");
				}
				Events = new TEvntList(null, context);
				Events.loadList(beanStrg, true);
				TObjectList elist = new TObjectList();
				Events.getAllItems(elist, true);
				for (int i=0; i<elist.count();i++) {
					if (elist.get(i) instanceof TEvntItem) {
						TEvntItem obj = (TEvntItem) elist.get(i); 
						// Events are matched by their routine name instead of a method name.
						if (obj.getRoutineName().toString().equals(fnNname)) {
							eventBeanParamList = obj.FParamList;
							break;
						}
					}
				}
			}
		}
		
		if (interfaceStrg.loadCorrectSection("Interface")) {
			// The interface lists get the PE type files from the Beans area before loading, so
			// parameter types can be resolved.
			IInspectorTypesFilesCollection peTypes = context.getCDEInspectorTypesManager().loadTypes("PE", "Beans", context.getPackageFilter());
			if (type == METHOD_LIST) {
				Methods = new TMthdList(null, context);
				Methods.setTypesFiles(peTypes);
				Methods.loadList(interfaceStrg, true);
				TObjectList mlist = new TObjectList();
				Methods.getAllItems(mlist, true);
				for (int i=0; i<mlist.count();i++) {
					TMthdItem obj = (TMthdItem) mlist.get(i); 
					if (obj.getUserMethodName().equals(fnNname)) {
						methodInterfaceParamList = obj.FParamList;
						break;
					}
				}
			} else {
				if (interfaceStrg.loadCorrectSection("MethodList")) {
					interfaceStrg.skipUntilSectionEnd("", "MethodList");
				}
				Events = new TEvntList(null, context);
				Events.setTypesFiles(peTypes);
				Events.loadList(interfaceStrg, true);
				TObjectList elist = new TObjectList();
				Events.getAllItems(elist, true);
				for (int i=0; i<elist.count();i++) {
					if (elist.get(i) instanceof TEvntItem) {
						TEvntItem obj = (TEvntItem) elist.get(i); 
						if (obj.getRoutineName().toString().equals(fnNname)) {
							eventInterfaceParamList = obj.FParamList;
							break;
						}
					}
				}
			}
		}
		
		// A routine that is missing from either file makes the check fail before any parameter is
		// compared.
		if ((type == METHOD_LIST) && ((methodInterfaceParamList == null) || (methodBeanParamList == null)))
			return false;
		if ((type == EVENT_LIST) && ((eventInterfaceParamList == null) || (eventBeanParamList == null)))
			return false;
		
		boolean res = false;
		if ( type == METHOD_LIST ) {
		    if( methodInterfaceParamList.count() != methodBeanParamList.count() ) {
		        return false;
		    }
		    res = true;
		    int numParams = methodInterfaceParamList.count();
		    if( numParams == 0 ) {
		        return true;
		    }
		    boolean matchProperty;
		    TMthdParam p = null;
            TMthdParam p1 = null;
		    // Stops at the first mismatching position. Example: two parameters each, the first
		    // pair equal, the second with a different type, so res becomes false at i = 1 and is
		    // returned.
		    for( int i = 0; i < numParams; i++ ) {                
		        matchProperty = false;
		        p = (TMthdParam)methodBeanParamList.get( i );
		        p1 = (TMthdParam)methodInterfaceParamList.get( i );
                if( p.getName().equals( p1.getName() ) ) {
                    if( p.getPassing().equals( p1.getPassing().toString() ) ) {
                        if( p.getType().equals( p1.getType() ) ) {
                            matchProperty = true;
                        }
                    }
                }
                res = matchProperty;
                if( res == false ) {
                    break;
                }
		    }               
		} else if ( type == EVENT_LIST ) {
            if( eventInterfaceParamList.count() != eventBeanParamList.count() ) {
                return false;
            }
            res = true;
            int numParams = eventInterfaceParamList.count();
            if( numParams == 0 ) {
                return true;
            }
            boolean matchProperty;
            TMthdParam p = null;
            TMthdParam p1 = null;
            for( int i = 0; i < numParams; i++ ) {                
                matchProperty = false;
                p = (TMthdParam)eventBeanParamList.get( i );
                p1 = (TMthdParam)eventInterfaceParamList.get( i );
                if( p.getName().equals( p1.getName() ) ) {
                    if( p.getPassing().equals( p1.getPassing().toString() ) ) {
                        if( p.getType().equals( p1.getType() ) ) {
                            matchProperty = true;
                        }
                    }
                }
                res = matchProperty;
                if( res == false ) {
                    break;
                }
            }               
		}
		return res;

	}
	
	

	/**
	 * Resolves the component file to read, then hands its content to GetItemListPELow. For ".int"
	 * the name is a path: with last parts Beans and Bar.int the file is Beans/Bar.int, and with
	 * Foo and Bar.int it is Beans/Foo/Bar.int. Any other suffix gives Beans/<name>/<name><suffix>,
	 * for example Beans/Foo/Foo.bean.
	 */
	public List<String> GetItemListPE(IProject project, String componentName, int feature, String fileType, boolean includeCPUSpecific) {
		String compParent;
		TStringList content = null;
		boolean isInterface = false;
		
		if (fileType.equals(".int")) {
			String[] parts = Container.splitStringPath(componentName);
			// A path with fewer than two segments cannot give a parent folder and file name, so
			// null is returned.
			if (parts.length < 2)
				return null;
			
			compParent = parts[parts.length - 2];
			String[] parts2 = parts[parts.length - 1].split("\\.");
			componentName = parts2[0];
			
			if (compParent.equals("Beans")) {
				fileType = "Beans" + File.separator + componentName + fileType;
			}
			else {
				fileType = "Beans" + File.separator + compParent + File.separator + componentName + fileType;
			}
			
			isInterface = true;
		}
		else {
			fileType = "Beans" + File.separator + componentName + File.separator + componentName + fileType;
		}
		
		// The project copy of the file is tried first; a read error clears the content so that the
		// repository copy is tried instead.
		if (project != null) {
			IFile file = project.getFile(fileType);
			if (file.exists()) {
				try {
					InputStream stream = file.getContents();
					content = new TStringList();
					content.loadFromStream(stream);
					stream.close();
				}
				catch(Exception e) {
					e.printStackTrace();
					content = null;
				}
			}
		}
		
		
		// The repository lookup only runs when the project gave no content; null is returned if
		// neither source has the file.
		if ((content == null) && (repository != null)) {
			content = Idea2Text.loadSysFileToStringList(fileType, this.repository.getPackageFilter());
			if (content == null)
				return null;
		}

		// 6 = interface content, 3 = bean file content
		return GetItemListPELow(null, componentName, content, feature, (isInterface) ? 6 : 3, includeCPUSpecific);	
	}

	/**
	 * Builds the item list of each component registered for the interface and returns only the
	 * items that occur in every list, in the order of the first list. Example: lists [a, b, c] and
	 * [b, c, d] give [b, c]; with no registrations the result is empty.
	 */
	public List<String> GetItemListPE(PExInterface pEInterface, int feature, boolean includeCPUSpecific) {

		String componentName = pEInterface.getSourceComponentName();
		IProject project = pEInterface.model.getProject();
		
		String[] registrations = pEInterface.getRegisteredComponents();

	    List<List<String>> listOfLists = new ArrayList<List<String>>();

	    int type;
	    for (String registered : registrations) {
	    	
	    	List<String> listOfItems = new LinkedList<String>();
	    	TStringList content = new TStringList();
	    	// The returned type code tells GetItemListPELow how the content is laid out (9
	    	// template, 3 bean, 6 interface).
	    	type = pEInterface.getRegisteredComponentContent(registered, content);
	    	listOfItems.addAll(GetItemListPELow(project, componentName, content, feature, type, includeCPUSpecific));
	    	
	    	listOfLists.add(listOfItems);
	    }
	    
	    // keep only the items present in every registered component's list
	    List<String> resultList = new LinkedList<String>();
	    if ( listOfLists.size() > 0 ) {
	      List<String> firstList = listOfLists.get(0);
	      for (String item : firstList) {
	        boolean found = true;
	        for (List<String> nextList : listOfLists) {
	          // indexOf also runs against the first list itself, which always succeeds, so only
	          // the other lists can drop an item.
	          if (nextList.indexOf(item) == -1) {
	            found = false;
	            break;
	          }
	        }
	        if (found) {
	          resultList.add(item);
	        }
	      }
	      return resultList;
	   }
	   return resultList;

	}
	
	/**
	 * Positions the storage reader according to the content type, then loads a method or event
	 * list and flattens it into unique names. For templates the item list of the bean named by
	 * BeanType is returned instead; a template without that value gives an empty list.
	 */
	public List<String> GetItemListPELow(IProject project, String componentName, TStringList content, int feature, int type, boolean includeCPUSpecific) {
		TMthdList Methods = null;
		TEvntList Events = null;
		
		List<String> listOfItems = new LinkedList<String>();
		
		SYSTEM_PPOINTER pp = new SYSTEM_PPOINTER(content); 
		TAbstractStorage Strg = null;
		
		Strg = Utils_StorageTxt.createStorageForFileLoading(pp);
		// 9 = template content, 3 = bean file content, 6 = interface content
		if (type == 9) {
			Strg.loadCorrectSection("Template");
			
			if (Strg.loadCorrectSection("BeanState")) {
				String compNameForLoad = Strg.loadString("BeanType", "");
				if (!UtilsText.isEmpty(compNameForLoad))
					return GetItemListPELow(project, componentName, Utils.getComponentContent(project, compNameForLoad), feature, 3, includeCPUSpecific);
			}
			
			return listOfItems;
			
		}
		else if (type == 3) {
			// For bean content the sections ahead of the method list are skipped, so the list
			// loader starts at the methods.
			if (Strg.loadCorrectSection("Bean")) {
				if (Strg.loadCorrectSection("Header")) {
					Strg.skipUntilSectionEnd("", "Header");
				}
				if (Strg.loadCorrectSection("Options")) {
					Strg.skipUntilSectionEnd("", "Options");
				}
				if (Strg.loadCorrectSection("PropertyList")) {
					Strg.skipUntilSectionEnd("", "PropertyList");
				}
			}
		}
		else if (type == 6) {
			Strg.loadCorrectSection("Interface");
		}
		
		
		// The type files are loaded on every call, before either list is built.
		IInspectorTypesFilesCollection peTypes = context.getCDEInspectorTypesManager().loadTypes("PE", "Beans", context.getPackageFilter());
		
		if (feature == METHOD_LIST) {
			Methods = new TMthdList(null, context);
			Methods.setTypesFiles(peTypes);
			Methods.loadList(Strg, true);
			Iterator<TInspItem> it = Methods.iterator();
			// Clearing here means that after a method extraction the scope list matches only the
			// names just returned.
			listOfMethodsScope.clear();
			TObject obj;
			while (it.hasNext()) {
				obj = (TObject) it.next();
				generateMethodNameList(obj, listOfItems, includeCPUSpecific, false);
			}
			return listOfItems;
				
		} else {
			// Events follow the methods, so the method section is passed over before the event
			// list is loaded.
			if (Strg.loadCorrectSection("MethodList")) {
				Strg.skipUntilSectionEnd("", "MethodList");
			}
			Events = new TEvntList(null, context);
			Events.setTypesFiles(peTypes);
			Events.loadList(Strg, true);

			Iterator<TInspItem> it = Events.iterator();
			TObject obj;
			while (it.hasNext()) {
				obj = (TObject) it.next();
				generateEventNameList(obj, listOfItems, includeCPUSpecific, false);
			}
			return listOfItems;

		}
			

	}


	/**
	 * Methods come first in the result, and the events of the same file are appended after them.
	 */
	public List<String> GetAllItemsPE(IProject project, String componentName, String fileType, boolean incCPU) {
		List<String> listOfItems = GetItemListPE(project, componentName, METHOD_LIST, fileType, incCPU);
		List<String> listOfEvents = GetItemListPE(project, componentName, EVENT_LIST, fileType, incCPU);

		if (listOfEvents != null) {
			Iterator<String> i = listOfEvents.iterator(); 
			while (i.hasNext())
				listOfItems.add(i.next());
			return listOfItems;
		} else
			return listOfItems;
		
	}
	
	
	/**
	 * Reads Beans/<name>/<name>.bean from the component's project and returns the type spec names
	 * of its inheritance properties. null means the component, the file or its Bean section is
	 * missing; a bean without such properties gives an empty list.
	 */
	public List<String> getInterfaceFilesFromBeanPE(Component component) {
		if (component == null)
			return null;
		String componentName = component.getName();

		IFile file = component.getProject().getFile("Beans" + File.separator + componentName + File.separator + componentName + ".bean");
		TStringList content = Utils.loadFile(file);
		if (content == null)
			return null;
		
		List<String> listOfItems = new LinkedList<String>();
		
		TAbstractStorage Strg = null;
		TPropList Properties = null;
		
		SYSTEM_PPOINTER pp = new SYSTEM_PPOINTER(content); 
		Strg = Utils_StorageTxt.createStorageForFileLoading(pp);
		content = (TStringList) pp.val;
		
		if (Strg.loadCorrectSection("Bean")) {
			if (Strg.loadCorrectSection("Header")) {
				Strg.skipUntilSectionEnd("", "Header");
			}
			if (Strg.loadCorrectSection("Options")) {
				Strg.skipUntilSectionEnd("", "Options");
			}
			Properties = new TPropList(null, context);
			// The property list's type name prefix is extended with the component name before
			// loading, so the types it creates are tied to this component.
			String componentTypeNamePrefix = Properties.getComponentTypeNamePrefix().concat(componentName);
			Properties.setComponentTypeNamePrefix(componentTypeNamePrefix);
			Properties.loadList(Strg,true);
			
			TObjectList list1 = new TObjectList();
			Properties.getAllItems(list1, true);
			
			TObject obj;
			int i;

			for (i=0; i<list1.count(); i++) {
				obj = list1.get(i);
				// Inheritance items are picked out by class name among all property items,
				// including nested ones (getAllItems is asked for them with true).
				if (obj.getClassName().equals("TInhrItem")) {
					TInhrItem k = (TInhrItem) obj;
					listOfItems.add(k.getTypeSpecName().toString());
				}
			}
		
			return listOfItems;
			
		} else {
			return null;
		}		
	}
	
	public static boolean isItemInList(String itemName, List<String> l) {
		if (l == null)
			return false;
		else 
			return l.contains(itemName);
	}
	
	public static Component GetExistingComponent(String compName, String projectName) {
		// Builds a virtual component without driver information and fills its bean data through
		// ModelConverter; initComponent runs before the converter reads the component.
		Component virtualComp = new Component( Utils.getProject(projectName), compName, false, Component.VIRTUAL_COMPONENT, null, false, false );	
		virtualComp.initComponent();
		ModelConverter modelConverter = new ModelConverter(virtualComp);
		modelConverter.fillinBeanInfo(virtualComp);
		return virtualComp;
	}
	
	
	
	/**
	 * Same as GetExistingComponent, but with device-component driver information whose key points
	 * to <folder>\<name>.drv.
	 */
	public static Component getExistingComponent(IProject project, String compName) {
		
		DriverInformation drvInfo = NewComponentWizard
				.createDriverInformation(Component.DEVICE_COMPONENT);

		drvInfo.setDriverKey(  drvInfo.getInFolder() + "\\" + compName + ".drv");
				
		Component virtualComp = new Component(project
				                              , compName
				                              , false
				                              , Component.VIRTUAL_COMPONENT
				                              , drvInfo
				                              , false
				                              , false
				                              );	
		virtualComp.initComponent();
		ModelConverter modelConverter = new ModelConverter(virtualComp);
		modelConverter.fillinBeanInfo(virtualComp);
		
		return virtualComp;
	}	
	
	
	/**
	 * Uses the inherited component's repository and source name, and resolves the project by the
	 * target project name.
	 */
	public static @NonNull Component getComponent(@NonNull InheritedComponent inheritedComponent) {
		IProject project = Utils.getProject(inheritedComponent.getTargetProjectName());
		Component component =  new Component(
				inheritedComponent.getRepository()
				, project
				, inheritedComponent.getSourceComponentName()
				, false
				, Component.VIRTUAL_COMPONENT
				, null
				, false
				, false 
				);
		component.initComponent();
		
		
		ModelConverter modelConverter = new ModelConverter(component);
		modelConverter.fillinBeanInfo(component);
		return component;
	}	
	
	
	/**
	 * For each component of the project, closes open form editors whose component name equals the
	 * project name, saving them, and removes the component from the Container only when every
	 * close succeeded and the project is closed. Any exception stops the loop and returns false;
	 * otherwise true is returned even if an editor refused to close.
	 */
	public static boolean CloseComponentsForClosedProject(String projectName) {
		boolean editorClosed = true;
		
		String componentName;
		
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();  
		IProject project = root.getProject(projectName);  
		
		String[] compNames = Container.getComponentNames(project.getName());

		for (int i=0; i < compNames.length; i++) {
			
			// Component keys in the Container are "<project>.<componentName>".
			Component comp = Container.getComponent(projectName + "." + Container.getComponentName(compNames[i]));
	        
	        try {
			 
			 editorClosed = true;

			 componentName = ""; 
			 
			 IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			  
			 IWorkbenchPage[] ps = window.getPages();  
			  
			 pages:
			 for (IWorkbenchPage page : ps)  {  
				 IEditorReference[] e = page.getEditorReferences();
			  
				 for (int j = 0; j < e.length; j++)  {  
					 IEditorReference editor = e[j];  
					 IEditorInput input = editor.getEditorInput();
					 componentName = "";
					 if (input instanceof FormEditorInput) {
						 componentName = ((FormEditorInput) input).getComponentName();  
					 }
					 if (componentName.equals(project.getName())) {
						 editorClosed = page.closeEditor(editor.getEditor(false), true);
						 if (editorClosed == false) {
							// One refused close ends the scan of every page, so later editors for
							// this component stay open and the component is not removed.
							break pages;
						 }
					 }
				 }
			 }
		  	
		  	if ((editorClosed == true) &&  (project.isOpen() == false)) {
		  		Container.removeComponent(comp.getComponentID());
		  		Container.refreshTree();
		  	}
	 		
	        } catch (Exception e) {  
	        	System.out.println("FilterComponents - CloseComponentForClosedProject Exception :" + e.getMessage());
	        	return false;
	        }
		}
		return true;
	}
	
	
	/**
	 * An unknown ID counts as already closed; a known one is closed with saving.
	 */
	public static boolean CloseComponent(String componentID) {
		Component comp = Container.getComponent(componentID);
		if (comp == null)
			return true;
		return CloseComponent(comp, true);
	}
	
	/**
	 * Closes every editor on this component in the active window, with saveComponent passed on as
	 * the save flag, and returns false when a close is refused or an exception occurs. The
	 * component is removed from the Container and the tree refreshed only if all closes succeeded
	 * and its project is closed; a null component returns true.
	 */
	public static boolean CloseComponent(Component component, boolean saveComponent) {
		if (component == null)
			return true;

		IProject project = component.getProject();
		
		boolean editorClosed = true;
		String compID;
		
		try {
		 
			compID = ""; 
		 
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		  
			IWorkbenchPage[] ps = window.getPages();  
		  
			pages:
			for (IWorkbenchPage page : ps)  {  
			 IEditorReference[] e = page.getEditorReferences();
				for (int j = 0; j < e.length; j++)  {  
					IEditorReference editor = e[j];  
					IEditorInput input = editor.getEditorInput();
					compID = "";
					
					// Two kinds of editor input carry a component ID; other inputs keep the empty
					// ID and never match.
					if (input instanceof ComponentEditorUtils.ComponentEditorFileEditorInput) { 
						compID = ((ComponentEditorUtils.ComponentEditorFileEditorInput) input).getComponent().getComponentID();  
					}
					else 
					if (input instanceof FormEditorInput) { 
						compID = ((FormEditorInput) input).getComponentID();  
					}
					if (compID.equals(component.getComponentID())) {
						editorClosed = page.closeEditor(editor.getEditor(false), saveComponent);
						if (editorClosed == false) {
							break pages;
						}
					}
				}
			}
			
			
			if ((editorClosed == true) &&  (project.isOpen() == false)) {
				Container.removeComponent(component.getComponentID());
				Container.refreshTree();
			}
			
			return editorClosed; 
			
		}
		catch (Exception e) {  
			System.out.println("FilterComponents - CloseComponent Exception :" + e.getMessage());
			return false;
		}
	}
	
	/**
	 * Returns the repository bean names whose Beans/<name>/<name>.bean path is not provided by a
	 * package; a null name array gives an empty list.
	 */
	public List<String> getNonPackedBeans(IComponentRepository repository) {
		
		List<String> listOfItems = new LinkedList<String>();
		
		String[] beannames = ModelConverter.getBeanNamesList(repository);
		if (beannames != null) {   
			for (String s: beannames) { 
				String beanName = "Beans" + File.separator + s + File.separator + s + ".bean";
				if (!ModelConverter.isFromPackage(beanName)) 
					listOfItems.add(s);
			}
		}
		
		return listOfItems;
	}
	
	/**
	 * getProject returns a handle whether or not the project exists, so exists() is what decides
	 * the result.
	 */
	public static boolean projectExistsInWorkSpace(String projectName) {
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();  
		IProject project = root.getProject(projectName);		
		if(project.exists()) {
			return true;
		}
		else{
			return false;
		}
	}

}
