/*
 * Keeps a process-wide registry of CDE components, keyed "projectName.componentName", and builds
 * it from workspace projects. Components come from "Beans" and "CPUs" subfolders that hold a
 * same-named .bean file, and from .int interface files in "Beans" at most one folder deep. Each
 * component is classified by marker files, and each interface is placed either in the registry or
 * in its parent component's child map, as whereToPut decides. The singleton instance starts a
 * license/service checker thread and drops a project's components when the project closes.
 * initContainer resolves config paths, parses features.xml, reads categories and preferences, then
 * clears isGettingInitialized, sets initializationOK and notifies threads blocked on mutex in
 * waitTillInited.
 */
package com.elnerix.processorexpert.cde.ui.model;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.core.util.FilterComponents;
import com.elnerix.processorexpert.cde.core.util.OSDetect;
import com.elnerix.processorexpert.cde.io.FileLibs.ErrorCodes;
import com.elnerix.processorexpert.cde.ui.Activator;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditorUtils;
import com.elnerix.processorexpert.cde.ui.enums.EApplicationMode;
import com.elnerix.processorexpert.cde.ui.listeners.CDEResourceChangeListener;
import com.elnerix.processorexpert.cde.ui.pages.LevelType;
import com.elnerix.processorexpert.cde.ui.providers.CDENavigatorListener;
import com.elnerix.processorexpert.cde.ui.util.FileUtils;
import com.elnerix.processorexpert.cde.ui.util.Utils;
import com.elnerix.processorexpert.cde.ui.wizards.editcategories.Category;
import com.processorexpert.configuration.debug.PEDebug;
import com.processorexpert.core.PEApi;
import com.processorexpert.core.PEApplication;
import com.processorexpert.core.PECoreActivator;
import com.processorexpert.core.PEinterface.IPEApplication;
import com.processorexpert.core.pe.Config;
import com.processorexpert.core.pe.TPE_Sts;
import com.processorexpert.core.repositories.IComponentRepository;
import com.processorexpert.core.shared.TAbstractStorage;
import com.processorexpert.core.shared.Utils_Console;
import com.processorexpert.core.shared.Utils_StorageTxt;
import com.processorexpert.core.utils.UtilsItems;
import com.processorexpert.packages.IPackageAPI;
import com.processorexpert.packages.IPackageProvider;
import com.processorexpert.packages.NullPackageFilter;
import com.processorexpert.packages.ProjectPackage;
import com.processorexpert.runtime.classes.TStringList;
import com.processorexpert.ui.dialogs.ShellProvider;
import com.processorexpert.ui.projectview.ProjectView;
import com.processorexpert.utils.NonNull;
import com.processorexpert.utils.Nullable;
import com.processorexpert.utils.files.UtilsFile;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import mhc.runtime.pas.SYSTEM_PPOINTER;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.navigator.CommonNavigator;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class Container extends PlatformObject implements IResourceChangeListener {

	/**
	 * Registry of top-level components only; interfaces nested under a parent live in that
	 * parent's child map and are reached through getComponent(IProject, String).
	 */
	private static Map<String,Component> components = new HashMap<String,Component>();
	public Container parent=null;
	/**
	 * Lock that initContainer holds for its whole run; waitTillInited waits on it and is woken by
	 * the notifyAll at the end of initContainer.
	 */
	private static Object mutex=new Object();
	
	/**
	 * Starts true and is cleared in initContainer's finally block, so waiters can tell whether
	 * initialization has ended.
	 */
	private static boolean isGettingInitialized = true;
	
	public static boolean savePopupPref = true;
	
	/**
	 * Workspace root location, set by initContainer; getComponentPath and IsProjectInWorkSpace
	 * build on-disk paths from it.
	 */
	public static String configpath = "";
	
	public static String systemConfigPath = "";
	
	private static String featureErrorMsg = "";


	public static boolean RTOSEnabled=false;

	public static boolean HWDEnabled=false;

	
	/**
	 * Ends with a separator, so getCategories appends "categories.xml" to it directly.
	 */
	public static String CDE_CONFIG_PATH = "";
	
	/**
	 * Set by initContainer when Config/CDE exists under the system directory; checked in its
	 * finally block after the license check.
	 */
	public static boolean configPathFound = false;
	
	/**
	 * Becomes true only when a features.xml stream or file is found and parses; the finally block
	 * reports it after the license and config checks.
	 */
	public static boolean featureXMLfound = false;
	
	public static org.w3c.dom.Document featureXML = null;	
	
	public static PEApplication peApplication = null;
	
	/**
	 * One status context per project name, created on first request by getCdeContext and reused
	 * afterwards.
	 */
	@NonNull
	public Map<String,TPE_Sts> cdeContexts = new HashMap<>();
	
	/**
	 * Mode read by isFieldVisible and isPropertyVisible to decide which fields and property levels
	 * are shown.
	 */
	public static EApplicationMode appMode = EApplicationMode.COMMUNITY;
	
	public static EApplicationMode licenseType = EApplicationMode.COMMUNITY;
	
	public static LevelType viewMode; //the filter applied on the palette view
	
	/**
	 * Filled by initContainer from getCategories, so it holds at least the default category once
	 * initialization has run.
	 */
	public static List<String> categories = null;
	
	//variable to store if a valid license was found
	public static boolean licenseFound = false;
	
	/**
	 * Set to true only when a license was found; if it is false, initContainer fails whatever the
	 * other checks give.
	 */
	public static String deployPath = "";
	
	public static boolean autoDeploy = false;

	/**
	 * Path of an external features.xml file, used for internal licenses when not empty
	 */
	public static String featureFilePath = Activator.getDefault().getPreferenceStore().getString("CDE_FEATUREXML_FILE");
	
	/**
	 * Relative system-file path read through the PE application when features.xml does not come
	 * from the library stream.
	 */
	private String relativeFeaturePath = "Config" + File.separator 
			   + "CDE" + File.separator
			   + "features.xml";
	
	private static ArrayList<IProject> projectsToProcess = new ArrayList<IProject>();
	
	public static final String NAVIGATOR_ID = "com.processorexpert.ui.projectview.ProjectView";
	
	/** The id of the CDE perspective. */
	public static final String CDE_PERSPECTIVE = "com.elnerix.processorexpert.cde.ui.cdeperspective"; //$NON-NLS-1$
	
	private static String currentComponentID="";
	
	public static CDENavigatorListener navListener;
	
	//for the singleton
	private static Container containerInstance;
	
	private IProject activeProject;
	
	//################# PACKAGE PROVIDER METHODS
	
	private Map<String,IPackageAPI> packages = new HashMap<>();
	
	/**
	 * Result handed back by waitTillInited; set only in initContainer's finally block or its
	 * catch.
	 */
	protected static boolean initializationOK = false;
	
	/**
	 * Combined with AND in waitTillInited, so once any caller passes false, the dialogs stay off
	 * for the rest of the session.
	 */
	private static boolean showErrorMessage = true;
	
	/**
	 * Return codes of whereToPut: PARENT and GLOBAL put an interface in the registry, LOCAL puts
	 * it in its parent component's children.
	 */
	public static final int PARENT = 0;
	
	public static final int LOCAL = 1;
	
	public static final int GLOBAL = 2;
	
	/**
	 * Constructor for Container
	 */
	public Container() {
		PEApi.getDefault();
		// The checker gets this instance and runs on its own maximum-priority thread, so the
		// constructor returns before the check finishes.
		LicenseAndServiceChecker checker = new LicenseAndServiceChecker(this);
		Thread t = new Thread(checker);
		t.setPriority(Thread.MAX_PRIORITY);
		t.start();
		
		// Only PRE_CLOSE events are requested, which resourceChanged turns into removal of the
		// closing project's components.
		ResourcesPlugin.getWorkspace().addResourceChangeListener(this, IResourceChangeEvent.PRE_CLOSE);
	}
	
	/**
	 * Get the singleton instance of the container
	 * @return The container single instance
	 */
	public static Container getDefault() {
		// Locking on the class lets only one instance be built, so the checker thread and the
		// listener are set up once.
		synchronized (Container.class) {
			if(containerInstance == null) {
				containerInstance = new Container();
			}
		}
		return containerInstance;
	}
	
	public static String getComponentPath(String projectName) {
		// Example: configpath "/ws" and project "P" give "/ws/P" on Linux.
		return  configpath +File.separator+projectName;
	}
	
	public static boolean canLoadComponent(String compName, String componentPath) {
		
		// Builds componentPath/Beans/Name/Name.bean; the check passes only when the file reads
		// from disk and its "Bean" section loads from the text storage.
		String beanFile =  componentPath+File.separator+
				 "Beans"+File.separator+
				 compName+File.separator+
				 compName+".bean";
		
		TStringList fileContent;
		fileContent = Utils.loadFileFromDisk(beanFile);
		if (fileContent == null) {
			System.out.println(
					"Unable to read the .bean file for the component " + compName);
			return false;
		}
		// construct a SYSTEM_PPOINTER with TStringList of file contents
		SYSTEM_PPOINTER Txt = new SYSTEM_PPOINTER(fileContent);

		// call Utils_StorageTxt.createStorageForFileLoading() with the SYSTEM_PPOINTER
		TAbstractStorage Strg = Utils_StorageTxt.
				createStorageForFileLoading(Txt);
		fileContent = (TStringList) Txt.val;

		// call loadCorrectSection();
		String Section = "Bean";
		if (!Strg.loadCorrectSection(Section)) {
			System.out.println("Unable to load the "+ Section + " section of the "+
					compName + ".bean file. Verify it's not encrypted." );
			return false;
		}
		return true;
	}
	
	public static boolean canLoadComponent(Component component) {
		
		String compName = component.getName();
		// Same check as the path-based overload, but reads the .bean through the workspace from
		// the component's own base folder.
		String beanFileName =  component.getBaseFolderName() + File.separator + compName + File.separator + compName + ".bean";
		
		IFile beanFile = component.getProject().getFile(beanFileName);
		TStringList content;
		content = Utils.loadFile(beanFile);
		if (content == null) {
			System.out.println(
					"Unable to read the .bean file for the component " + compName);
			return false;
		}
		// construct a SYSTEM_PPOINTER with TStringList of file contents
		SYSTEM_PPOINTER pp = new SYSTEM_PPOINTER(content);

		// call Utils_StorageTxt.createStorageForFileLoading() with the SYSTEM_PPOINTER
		TAbstractStorage Strg = Utils_StorageTxt.
				createStorageForFileLoading(pp);
		content = (TStringList) pp.val;

		// call loadCorrectSection();
		String Section = "Bean";
		if (!Strg.loadCorrectSection(Section)) {
			System.out.println("Unable to load the "+ Section + " section of the "+
					compName + ".bean file. Verify it's not encrypted." );
			return false;
		}
		return true;
	}
	
	public static boolean isBasicField(String fieldLevel, String fieldVisibility) {

		boolean basic = true;

		
			// Only level "2" counts as basic; any other value, including null, gives false, and
			// the result depends on fieldLevel alone.
			if("2".equals(fieldLevel)) {//need to set here the numbers for basic,advanced,expert
					basic = true;
				} else {
					basic = false;
				}
			
	return basic;
	}
	
	public static boolean isFieldVisible(String fieldLevel, String fieldVisibility,boolean isCPUComponent) {

		boolean visible = false;
		// "C" and "O" are always shown, "o" only for CPU components, and "E" only in PROFESSIONAL
		// or INTERNAL mode; any other or null visibility is hidden.
		if ("C".equals(fieldVisibility)) {
			visible = true;
		} else if ("O".equals(fieldVisibility)) {
			visible = true;
		} else if ("o".equals(fieldVisibility) && isCPUComponent) {
			visible = true;
		} else if ("E".equals(fieldVisibility) && (appMode==EApplicationMode.PROFESSIONAL || appMode==EApplicationMode.INTERNAL)) {
			visible = true;
		}
	return visible;
	}
	
	public static boolean isPropertyVisible(int propLevel)
	{
		boolean visible=false;
		// STANDARD, COMMUNITY and PROFESSIONAL show level 2 only; INTERNAL also shows 0 and 1.
		// Example: level 1 gives true in INTERNAL, false in PROFESSIONAL; any other mode shows
		// nothing.
		if (appMode==EApplicationMode.STANDARD || appMode==EApplicationMode.COMMUNITY)
		{
			if (propLevel == 2)
			{
				visible=true;
			}
		}
		else if (appMode==EApplicationMode.PROFESSIONAL)
		{
			if (propLevel == 2)
			{
				visible=true;
			}
		}
		else if (appMode==EApplicationMode.INTERNAL)
		{
			if (propLevel == 0 || propLevel == 1 || propLevel == 2)
			{
				visible = true;
			}
		}
		return visible;
	}
	
	public static void loadProject(IProject project, DriverInformation drvInfo) {
		// Closed projects are skipped, and a project whose description cannot be read is skipped
		// after logging.
		if (!project.isOpen()) {
			return;
		}
		String projectName = project.getName();
		IProjectDescription desc;
		try {
			desc = project.getDescription();
		} catch (CoreException e) {
			// Hook to Log Error 
			PECoreActivator.logError(e);
			return;
		}
		// Beans from both "Beans" and "CPUs" are loaded without their interfaces, skipping IDs
		// already registered; all interfaces of the project are then loaded once with no filter.
		Set<String> parents = getBeanNamesFromProject(projectName);
		for (String compName : parents) {
			String componentID = projectName.concat(".").concat(compName);
			if (!getComponents().containsKey(componentID)) {
				loadComponent(project, compName, drvInfo, false);
			}
		}
		loadInterfaces(project, null, drvInfo);
	}

	public static void loadInterfaces(@NonNull IProject project, @Nullable String filterComponentName,
			@Nullable DriverInformation drvInfo) {
		// Same as the four-argument overload with no repository.
		loadInterfaces(null, project, filterComponentName, drvInfo);
	}
	
	public static void loadInterfaces(@Nullable IComponentRepository repository, @NonNull IProject project, @Nullable String filterComponentName,
			@Nullable DriverInformation drvInfo) {
		String projectName = project.getName();
		int type = -1;
		boolean ansicimportedcomp = false;
		// Names are either "A.int" or "Foo" + separator + "A.int", as listed by
		// getIntNamesFromFolder.
		String[] intNames = getIntNamesFromFolder(projectName);

		for (String intName : intNames) {
			// A filter "Foo" accepts "Foo/A.int" but rejects a top-level "A.int" and
			// "Foobar/B.int", because the separator is appended before the prefix test.
			if (filterComponentName == null || intName.startsWith(filterComponentName + File.separator)) {
				// A file separator appears only in names one folder deep. Such names get
				// LOCAL_INTERFACE, every other name INTERFACE_COMPONENT.
				if (intName.contains(File.separator)) {
					type = Component.LOCAL_INTERFACE;
				} else {
					type = Component.INTERFACE_COMPONENT;
				}
				String componentID = projectName.concat(".").concat(intName);
				switch (whereToPut(project, intName)) {
				// Put in global list 
				case PARENT:
				case GLOBAL:
					if (!getComponents().containsKey(componentID)) {
						// This branch builds the component without the repository and does not
						// call addComponent itself; an existing ID skips it.
						Component component = new Component(project, intName, true, type, drvInfo, false,
								ansicimportedcomp);
						component.initComponent();
					}
					break;
				// Put in local list of parent component
				case LOCAL:
					// The folder before the file is the parent; for "Foo/A.int" that is "Foo".
					// Nothing is built when that parent is not registered.
					String[] subVals = splitStringPath(intName);
					String parentName = subVals[subVals.length - 2];
					Component parentComponent = getComponent(project, parentName);
					if (parentComponent != null) {
						String intNameWithoutExt = FileUtils.getFileNameWithoutExt(intName);
						// The child key drops the extension and takes the second segment, so
						// "Foo/A.int" becomes "Foo/A" and then "A".
						intNameWithoutExt = splitStringPath(intNameWithoutExt)[1];
						if (!parentComponent.getChildComponents().containsKey(intNameWithoutExt)) {
							Component component = new Component(repository, project, intName, true, type, drvInfo, false,
									ansicimportedcomp);
							component.initComponent();
						}
					}
					break;
				}
			}
		}
	}
	
	public static int whereToPut(IProject project, String componentName) {
		// Example, with Foo registered: "Foo/A.int" gives LOCAL; with Foo unknown, GLOBAL.
		// "Beans/A.int" and a plain "A.int" give PARENT.
		String[] subVals = splitStringPath(componentName);
		String base = "";
		if (project != null) {
			// Base folder is "CPUs" when CPUs/Name/Name.bean exists, else "Beans"; with no project
			// it stays "", which no folder name equals.
			base = isCpuComponent(componentName, project.getName()) ? "CPUs" : "Beans";
		}
		
		if (subVals.length > 1) {
            String parentName = subVals[subVals.length - 2];

            if (!parentName.equals(base)) {
                if (getComponent(project, parentName) != null) return LOCAL;
                return GLOBAL;
            }
        }
		return PARENT;
	}

	/* ---------------------------- HIGH LEVEL COMPONENT HANDLERS  ---------------------------- */
	
	/**
	 * Add the component object to the components list if it has a project and is not an interface
	 * @param component The new component object
	 */
	public static void addComponent(Component component){
		
		// Virtual components and those without a project are skipped; a second component with the
		// same ID replaces the first.
		if ((component.getProject() != null) && (component.getComponentType() != Component.VIRTUAL_COMPONENT))
			components.put(component.getComponentID(), component);
	}
	
	/**
	 * Get the component object from the components map according to the componentID key
	 * @param componentID The component id - projectName.componentName
	 * @return Component object of the component. Null if the component does not exist
	 */
	public static Component getComponent(String componentID){
		// Splitting on dots uses only the first two segments, so "P.Foo" and "P.Foo.x" both look
		// up "Foo" in project P.
		String[] subVals = componentID.split("\\.");
		if (subVals.length < 2) return null;
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IProject project = root.getProject(subVals[0]);
		// The name part is passed through UtilsFile.convertToOSPathFormat before lookup, so a
		// path-style name is resolved as a child by the overload below.
		return getComponent(project, UtilsFile.convertToOSPathFormat(subVals[1]));
	}
	
	public static Component getComponent(IProject project, String componentName) {
		// A name with a separator resolves in the parent's child map: "Foo/A" returns child "A" of
		// "P.Foo", or null when Foo is not registered; further segments are ignored.
		String[] subVals = splitStringPath(componentName);
		if (subVals.length > 1) {
            String parentName = subVals[0];
            String intName = subVals[1];
            Component parentComponent = components.get(project.getName() + "." + parentName);
            if (parentComponent != null) {
                return parentComponent.getChildComponents().get(intName);
            }
            return null;
        }
		return components.get(project.getName() + "." + componentName);
	}
	
	/**
	 * Remove the component object from the components map according to the name key
	 * @param componentID The component id - projectName.componentName
	 * @return Component object of removed component. Null if the component does not exist
	 */
	public static Component removeComponent(String componentID){
		// The lookup goes through getComponent, so a path-style ID reaches the child's
		// cross-references, while remove acts on the map key exactly as given.
		if (getComponent(componentID) != null)
			getComponent(componentID).destroyCrossReferences();  //this will remove the component from the references sets of other components
		return components.remove(componentID);
	}
	
	public static String[] getComponentNames(String projectName) {
		ArrayList<String> compNames = new ArrayList<String>();

		// Names come from splitting each ID on dots, so only the segment after the first dot is
		// kept; the list is sorted before returning.
		for (Component c : components.values()) {
			String[] names;
			names = c.getComponentID().split("\\.");
			if (names.length < 2) continue;
			if (names[0].equals(projectName)) {
				compNames.add(names[1]);
			}
		}
		Collections.sort(compNames);
		return compNames.toArray(new String[0]);
	} // end getComponentNames()
	
	@NonNull
	public static Collection<Component> getComponentsFromProject(@Nullable IProject project) {
		Set<Component> retComps = new HashSet<Component>();
		for (Component comp : Container.getComponents().values()) {
			// A component counts only if it belongs to the project and its name still resolves
			// there through getComponent.
			if (project.equals(comp.getProject()) && Container.getComponent(project, comp.getName()) != null) {
				retComps.add(comp);
			}
		}
		return retComps;
	}
	
	@NonNull
	public static Collection<String> getComponentNamesFromProject(@Nullable IProject project) {
		Set<String> retComps = new HashSet<String>();
		// Scans every registered component and keeps the names that resolve in the given project;
		// the set collapses repeats.
		for (Component comp : Container.getComponents().values()) {
			if (Container.getComponent(project, comp.getName()) != null) {
				retComps.add(comp.getName());
			}
		}
		return retComps;
	}
	
	@NonNull
	public static Collection<String> getComponentNamesFromProject(@NonNull String projectName) {
		IProject project = Utils.getProject(projectName);
		return Container.getComponentNamesFromProject(project);
	}

	public static String[] getComponentNamesFromFolder(String projectName) {
		// Bean names come first in HashSet order, then interface names in folder order; neither
		// part is sorted.
		Set<String> beanNamesFromProject = getBeanNamesFromProject(projectName);
		String[] compNames = beanNamesFromProject.toArray(new String[beanNamesFromProject.size()]);
		String[] intNames = getIntNamesFromFolder(projectName);
		String[] result = new String[compNames.length + intNames.length];
		System.arraycopy(compNames, 0, result, 0, compNames.length);
		System.arraycopy(intNames, 0, result, compNames.length, intNames.length);
		return result;
	}
	
	public static Set<String> getBeanNamesFromProject(String projectName) {
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IProject project = root.getProject(projectName);
		
		Set<String> compNames = new HashSet<String>();
		// Union of both folders; a name present under both "Beans" and "CPUs" appears once.
		compNames.addAll(getBeansFromFolder(project.getFolder("Beans"), project));
		compNames.addAll(getBeansFromFolder(project.getFolder("CPUs"), project));
		
		return compNames;
	}
	
	private static List<String> getBeansFromFolder(IFolder dir, IProject project) {
		List<String> compNames = new ArrayList<String>(); 
		if (dir.exists()) {
			try {
				for (IResource iResource : dir.members()) {
					if (iResource instanceof IFolder) {
						// A subfolder is a bean only when it holds a .bean file with the folder's
						// own name, e.g. Foo/Foo.bean; other subfolders are skipped.
						IFile ifile = FileUtils.getWorkspaceFile(((IFolder) iResource), iResource.getName() + ".bean");
						if (ifile != null && ifile.exists()){
							compNames.add(FileUtils.getFileNameWithoutExt(ifile.getName()));
						}
					}
				}
			} catch (Exception e) {
				System.out.println("Container - getComponentName() Exception :" + e.getMessage());
			}
		}
		// If listing the folder fails, the names gathered before the failure are returned.
		return compNames;
	}

	public static String[] getIntNamesFromFolder(String projectName) {
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IProject project = root.getProject(projectName);
		ArrayList<String> compNames = new ArrayList<String>();
		
		IFolder dir = project.getFolder("Beans");
		if (dir.exists()) {
			IResource[] children = new IResource[0];
			try {
				children = dir.members();
			} catch (Exception e) {
				System.out.println("Container - getComponentName() Exception :" + e.getMessage());
			}
			for (int i = 0; i < children.length; i++) {
				IResource child = children[i];
				if (child instanceof IFile) {
					// A direct file gives "A.int"; a file one folder deeper gives "Foo" +
					// separator + "A.int"; deeper levels are not scanned.
					if ("int".equals(child.getFileExtension())) compNames.add(child.getName());
				} else if (child instanceof IFolder){
					IResource[] children2 = null;
					try {
						// A subfolder that cannot be listed is skipped, and the scan goes on with
						// the next child.
						children2 = ((IFolder) child).members();
					} catch (Exception e) {
						System.out.println("Container - getComponentNamesForInterfaceProject() Exception :" + e.getMessage());
					}
					if (children2 != null) {
						for (int j = 0; j < children2.length; j++) {
							IResource child2 = children2[j];
							if (child2 instanceof IFile && "int".equals(child2.getFileExtension())) {
								compNames.add(child.getName() + File.separator + child2.getName());
							}
						}
					}
				}
			}
		}
		return compNames.toArray(new String[0]);
	}
	

	/**
	 * Removes components from a project 
	 * @param projectName
	 */
	public static void removeProjectComponents(String projectName) {
		// Iterates over a copy because removeComponent changes the map, which would break
		// iteration over its live values.
		List<Component> copy = new ArrayList<Component>(components.values());
		for (Component c : copy) {
			if (c.getProjectName().equals(projectName)) removeComponent(c.getComponentID());
		}
	}
	
	public static List<String> getCategories () {
		List<String> categoryList = new LinkedList<String>();
		// Read from CDE_CONFIG_PATH on disk, unlike getCategoryObjects, which reads through the PE
		// application's system files.
		String sFile = CDE_CONFIG_PATH + "categories.xml";
		try {
			File file = new File (sFile);
			if (file.exists()) {
				// External general and parameter entities are turned off before parsing.
				SAXBuilder builder = new SAXBuilder(false);
				builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
				builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				org.jdom.Document xmlDoc = builder.build(file);
				Element root = xmlDoc.getRootElement();//response
				Element c;
				List curCategories = root.getChildren();
				for (Iterator categoriesIter = curCategories.iterator(); categoriesIter.hasNext() ;) {
					Element nextCategory = (Element)categoriesIter.next();//category
					if (((c=nextCategory.getChild("Name")) != null)
							&&  (c != null)) {
						// Takes the first content node of each category's Name child; a parse
						// error keeps the names read so far.
						categoryList.add(c.getContent(0).getValue());
					}
				}
			}
			
		} catch (Exception e) {
			System.out.println("Unable to read categories"+e.getMessage());
		}
		if (categoryList.isEmpty())//found no categories in categories.xml
			categoryList.add(new String("SW-User Components"));
		return categoryList;
	}
	
	public static List<Category> getCategoryObjects () {
		List<Category> categoryList = new LinkedList<Category>();
		
		InputStream document = PEApi.getPEApplicationNonNull()
				.getSystemFile(NullPackageFilter.SYSTEM_FILES_PACKAGE_FILTER, 
						"Config" + File.separator +"CDE" + File.separator + "categories.xml");
		
		try {
			SAXBuilder builder = new SAXBuilder(false);
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			org.jdom.Document xmlDoc = builder.build(document);
			Element root = xmlDoc.getRootElement();//response
			Element c;
			List curCategories = root.getChildren();
			for (Iterator categoriesIter = curCategories.iterator(); categoriesIter.hasNext() ;) {
				Element nextCategory = (Element)categoriesIter.next();//category
				Category cat = new Category();
				if ((c=nextCategory.getChild("Name")) != null) {
					// The name is the last dash-separated part: "SW-User Components" gives name
					// "User Components", and namePath keeps the full string.
					String[] strs = c.getContent(0).getValue().split("-");
					cat.name = strs[strs.length-1];
					cat.namePath = c.getContent(0).getValue();
				}
				if ((c=nextCategory.getChild("Level")) != null) {
					cat.level = c.getContent(0).getValue();
				}
				if ((c=nextCategory.getChild("Hint")) != null) {
					try { 
						// An empty Hint element has no content node; the IndexOutOfBoundsException
						// is swallowed and the description is left unset.
						cat.description = c.getContent(0).getValue();
					} catch (IndexOutOfBoundsException e) {
						// the hint is optional
					}
				}
				if ((c=nextCategory.getChild("isUser")) != null) {
					// Boolean.valueOf gives true only for "true" in any case; other text gives
					// false.
					cat.isUser = Boolean.valueOf(c.getContent(0).getValue());
				}
				// A category is added even when it has no Name child, with its name fields unset.
				categoryList.add(cat);
				
			}
		} catch (Exception e) {
			// On any failure the stack trace is printed and the categories built so far are
			// returned.
			e.printStackTrace();
		}
		return categoryList;
	}
	
	/**
	 * initializes all the required settings used by the CDE 
	 */
	public void initContainer() {
		// The lock covers the whole run, so a thread waiting in waitTillInited cannot resume
		// before the notifyAll in the finally block.
		synchronized (mutex) {
			try {
				IWorkspace workspace = ResourcesPlugin.getWorkspace();
				IWorkspaceRoot root = workspace.getRoot();
			    IPath location 		= root.getLocation();
			    configpath = location.toString();
			    systemConfigPath = convertToLinuxPath(Config.SystemDirectory.toString());
			    
			    
			    CDE_CONFIG_PATH=systemConfigPath+"Config"+File.separator+"CDE"+File.separator;
			    
			    File configPath=new File(CDE_CONFIG_PATH);
			    // When the config folder is missing, features.xml is not looked for at all, but
			    // categories, preferences and listeners are still set up.
			    if (!configPath.exists())
			    {
			    	configPathFound=false;
			    }
			    else
			    {
			    	configPathFound=true;
			    	
			    	//check file Config/CDE/features.xml
			    	InputStream featureInpStrm = null;
			    	File featuresFileXML = null;
					// For an INTERNAL license with an external features file set, that file is
					// checked; the error message is prepared in case it is missing.
					if (licenseType == EApplicationMode.INTERNAL && !featureFilePath.isEmpty()) {
						//force the favorite feature file
						featureFilePath = Activator.getDefault().getPreferenceStore().getString("CDE_FEATUREXML_FILE");
						featuresFileXML = new File(featureFilePath);
						setFeatureErrorMsg(Messages.CDE_ERROR_MISSING_FEATURES + featureFilePath);
					} else {
						//get the feature.xml form a library
						featureInpStrm = UtilsItems.getFeaturesXml();
						if (featureInpStrm != null) {
							featureXMLfound=true;
						} else {
							//use the local features.xml
							featuresFileXML = new File(CDE_CONFIG_PATH+"features.xml");
							setFeatureErrorMsg(Messages.CDE_ERROR_MISSING_FEATURES + "Processor Expert Directory " +CDE_CONFIG_PATH);
						}
					}
					
					// Reported as missing only when there is no stream and the chosen file does
					// not exist; the dialog is queued for the UI thread.
					if(featureInpStrm == null && featuresFileXML != null && !featuresFileXML.exists()) {
				    	final String displayMsg = getFeatureErrorMsg();
				        featureXMLfound=false;
						Display.getDefault().asyncExec(new Runnable(){
				            public void run()
			            	{		
			            		showMessage(new String(displayMsg),Messages.CDE_ERROR_INITIALIZE_CDEENV,SWT.ICON_ERROR);
			            		return;
			            	}
			            });
			        }
					else 
					{
						try{
							   featureXMLfound=true;
							   DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
							   // External entities are disabled on the DOM factory before the
							   // builder is made.
							   dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
							   dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
							   DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
							   // When no library stream was obtained, the document is read through
							   // getSystemFile with relativeFeaturePath.
							   if (featureInpStrm == null) {
								   featureInpStrm = PEApi.getPEApplicationNonNull().getSystemFile(
										   NullPackageFilter.SYSTEM_FILES_PACKAGE_FILTER, relativeFeaturePath);
							   }
							   featureXML = dBuilder.parse(featureInpStrm);
							   featureXML.getDocumentElement().normalize();
							   
							   
							 }catch(Exception e) {
							    e.printStackTrace();
							    // A parse failure clears featureXMLfound, so the finally block
							    // reports the feature error.
							    featureXMLfound=false;
							  }
					}			    		
			    } 
				
				categories = getCategories();
				
				//load settings for CDE additional features
				loadPreferences();	
				
				// This listener is registered with the default event mask, unlike the instance
				// itself, which listens to PRE_CLOSE only.
				IResourceChangeListener listener = new CDEResourceChangeListener();
				ResourcesPlugin.getWorkspace().addResourceChangeListener(listener);
				
				// Queued for the UI thread: finds the project view, attaches the navigator
				// listener and passes it the project the viewer currently shows.
				Display.getDefault().asyncExec(new Runnable() {
		             public void run() {
		             	IWorkbenchWindow workbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
						if (workbenchWindow != null) {
							IWorkbenchPage activePage = workbenchWindow.getActivePage();
							if (activePage != null) {
								CommonNavigator view = (CommonNavigator) activePage.findView(Container.NAVIGATOR_ID);
								if (view == null) return;
								
								navListener = new CDENavigatorListener();
								((ProjectView)view).addNavigatorListener(navListener);
								
								Object input = view.getCommonViewer().getInput();
								if (input != null && input instanceof IAdaptable) {
									IProject selectedProject = ((IAdaptable) input).getAdapter(IProject.class);
									navListener.handleProjectSelected(selectedProject);
								}
								
							}
						}
		             }
		             });
			} catch (Exception e) {
			    e.printStackTrace();
			    // Any failure above marks initialization as failed; the finally block still runs
			    // and may overwrite initializationOK.
			    initializationOK = false;
			    featureXMLfound = false;
			} 
			finally {
				// The checks run in order: license, config folder, features. Only the first
				// failure is reported, and only when showErrorMessage is still true.
				isGettingInitialized = false;
				if(!licenseFound) {
					initializationOK = false;
					if (showErrorMessage) {
						Display.getDefault().asyncExec(new Runnable() {
                            public void run() {
                            	showMessage(Messages.CDE_ERROR_MISSING_LICENSE,Messages.CDE_ERROR_INITIALIZE_CDEENV);
                            	return;                      	
		                    }
                        });
					}
				} else if (!configPathFound) {
					initializationOK = false;
					if (showErrorMessage) {
						Display.getDefault().asyncExec(new Runnable() {
                            public void run() {
                            	Utils_Console.logConsole(Messages.CDE_ERROR_MISSING_CONFIGFOLDER);
                            	return;                      	
		                    }
                        });
					}
				} else if (!featureXMLfound) {
					initializationOK = false;
					if (showErrorMessage) {
						Display.getDefault().asyncExec(new Runnable() {
		                    public void run() {
		                    	showMessage(getFeatureErrorMsg(),Messages.CDE_ERROR_INITIALIZE_CDEENV,SWT.ICON_ERROR);
		                    	return;                      	
				            }
		                });
					}
				} else {
					initializationOK = true;
					//environment is ok
				}
				
				// Wakes every thread blocked on mutex in waitTillInited; isGettingInitialized is
				// already false, so they do not wait again.
				mutex.notifyAll();
			}
		} // synchronized (mutex)
	}
	
	public static void refreshTree() {
		// Runs later on the UI thread; a failure is printed only when the debug flag is on.
		Display.getDefault().asyncExec(new Runnable() {
			
			@Override
			public void run() {
				try {
					CommonNavigator view = null;
			    	IWorkbenchWindow activeWorkbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			    	if (activeWorkbenchWindow != null){
						IViewPart temp = activeWorkbenchWindow.getActivePage().findView(Container.NAVIGATOR_ID);
						if (temp instanceof CommonNavigator){
							view = (CommonNavigator) temp;
							view.getCommonViewer().refresh();
						}
					}
				}catch (Exception e){
					if (PEDebug.isFSLdebug()){
						e.printStackTrace();
					}
				}
			}
		});
		
	}
	
	//############## SETTERS GETTERS
	
	public static Map<String,Component> getComponents() {
		return components;
	}
	
	public static String getProjectNameFromID(String componentID) {
		// "P.Foo" gives "P"; an ID with no dot gives "".
		String[] names = componentID.split("\\.");
		if (names.length < 2) return "";
		return names[0];
	}
	
	public static String getComponentNameFromID(String componentID) {
		// "P.Foo" gives "Foo"; an ID with no dot gives "".
		String[] names = componentID.split("\\.");
		if (names.length < 2) return "";
		return names[1];
	}
	
	@Deprecated
	public static void showMessage(String message,String title) {
		
		// SWT dialogs need the UI thread, which is why initContainer queues its calls through
		// asyncExec.
		Shell shell = ShellProvider.getAnyShellParent(Display.getDefault());
		MessageBox box = new MessageBox(shell,SWT.ICON_INFORMATION);
		box.setText(title);
		box.setMessage(message);
		box.open();
	}
	
	@Deprecated
	public static int showMessage(String message, String title, int options) {
		Shell shell = ShellProvider.getAnyShellParent(Display.getDefault());
		MessageBox box = new MessageBox(shell, options);
		box.setText(title);
		box.setMessage(message);
		// Returns the SWT id of the button the user pressed.
		return box.open();
	}
	
	@Deprecated
	public static int showMessage(String message, String title, int options, Shell shell) {
		MessageBox box = new MessageBox(shell, options);
		box.setText(title);
		box.setMessage(message);
		return box.open();
	}
	
	@NonNull
	public static DriverInformation createDriverInformation(int componentType) {
		// Defaults: language "ANSIC" when empty, and "Any" added when the compiler list is empty;
		// the four listed types get the "sw" folder, while interface types keep the default.
		DriverInformation drvInfo = new DriverInformation();
		if (drvInfo.getLanguage().isEmpty()) {
			drvInfo.setLanguage("ANSIC");
		}
		if (drvInfo.getCompiler().isEmpty()) {
			drvInfo.getCompiler().add("Any");
		}
		
		if (componentType == Component.SW_COMPONENT || componentType == Component.RTOS_COMPONENT ||
				componentType == Component.DEVICE_COMPONENT || componentType == Component.CPU_COMPONENT) {
			drvInfo.setInFolder("sw");
		}
		return drvInfo;
	}
	
	@Nullable
	public static Component createNewComponent(@Nullable String projectName, @Nullable String compName, int type, 
			boolean isDriverInsideBean, String driverFamilyFolder) {
		
		final String root = (type == Component.CPU_COMPONENT ? "CPUs" : "Beans");  
		// Example: "Foo" as DEVICE with the driver inside the bean gives "Beans/Foo/Drivers";
		// otherwise the base is "Drivers".
		String baseFolder = isDriverInsideBean ? root + File.separator + compName + File.separator + "Drivers" : "Drivers";
		
		DriverInformation drvInfo = createDriverInformation(type);
		
		drvInfo.setBaseDriverFolder(baseFolder);
		// Replaces the "sw" folder set by createDriverInformation with the family folder.
		drvInfo.setInFolder(driverFamilyFolder);
		// Joined with a backslash on every OS, e.g. "sw\Foo.drv".
		drvInfo.setDriverKey(drvInfo.getInFolder() + "\\" + compName + ".drv");
		
		Component newComp = Container.createNewComponent(projectName, compName, type, drvInfo, false, false);
		if (newComp != null)
		{
			newComp.setDriverInsideBean(isDriverInsideBean);
			newComp.setFamily(driverFamilyFolder);
			
			// The new component is closed, unregistered and dropped, the project is refreshed from
			// disk, and a fresh instance with its interfaces is loaded and opened in the editor.
			Container.setCurrentComponentID(newComp.getComponentID());
			FilterComponents.CloseComponent(newComp.getComponentID());
			Container.removeComponent(newComp.getComponentID());
			Container.refreshProject(newComp.getProject());
			Container.refreshTree();
			
			Component reloadedComponent = Container.loadComponent(newComp.getProject(), newComp.getName(), drvInfo, true);
			ComponentEditorUtils.openComponentEditor(reloadedComponent, true);

			return reloadedComponent;
		}
		// Reached only when creation failed, so it returns null.
		return newComp;
	}
	
	/**
	 * Create a new container ==> new project
	 * 
	 * @param projectName	The new Project name
	 * @param compName		The name of the component
	 * @param type			<TABLE>
	 * 						<TR><TD>new or imported bean</TD></TR>
	 * 						<TR><TD>new or imported interface</TD></TR>
	 * 						</TABLE>
	 * @return
	 */
	public static Component createNewComponent(String projectName, String compName, int type, DriverInformation drvData, boolean HALSupport, boolean importedAnsicComp) {
		String localCompPath = "";
		// if Interface
		if ((type == Component.INTERFACE_COMPONENT || type == Component.LOCAL_INTERFACE) && 
				compName.contains("Beans" + File.separator)) {
			String[] segments = splitStringPath(compName);
			for (int i = 0; i < segments.length - 1; i++) {
				if (i > 0) localCompPath += File.separator;
				localCompPath += segments[i];
			}
		}
			
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IProject project = root.getProject(projectName);
		if (!project.exists()) {
			try {
				project.create(null);				
			} catch (CoreException e) {
				// Any failure to create the project is reported as a name clash, and null is
				// returned.
				showMessage("Project " + projectName + " already exists in CDE!" + "\n Choose a different name.", "Error");
				return null;
			}
		}
		// A project just made by create(null) is closed, so new projects also take this branch; an
		// existing open project skips folder creation and the nature.
		if (!project.isOpen()) {
			try {
				project.open(null);
				// Create Folder if necessary (Was a localpath)
				if (!"".equals(localCompPath)) {
					IFolder dirs = project.getFolder(localCompPath);
					if (!dirs.exists()) {
						try {
							UtilsFile.forceDirectories(dirs, project);
						} catch (CoreException e) {
							System.out.println("Container.createNewComponent() exception:"+ e.getMessage());
						}
					}
				}
				addCDENature(project);
			} catch (CoreException e) {
				e.printStackTrace();
			}
		}
		
		// Built as not loaded; registration is left to the Component itself.
		Component newComp = new Component(project , compName, false, type, drvData, HALSupport, importedAnsicComp);
		newComp.initComponent();
		
		return newComp;
	}
	
	public static void addCDENature (IProject project) {
		// Runs later as a workspace job, so callers return before the nature is set; the project's
		// nature list is replaced by the single CDE nature.
		Job job = new WorkspaceJob("Adding CDE nature") {
			
			public IStatus runInWorkspace(IProgressMonitor monitor)
					throws CoreException {
				try {
					if (!project.isOpen()) {
						project.open(new NullProgressMonitor());
					}
					if (project != null && project.isOpen()) {
						IProjectDescription desc = project.getDescription();
						String[] natures = { "com.elnerix.processorexpert.cde.ui.CDENature" };
						desc.setNatureIds(natures);
						project.setDescription(desc, null);
					}
				} catch (CoreException e) {
					e.printStackTrace();
				}
				return Status.OK_STATUS;
			}};
		job.schedule();
	}
	
	/**
	 * Shows the CDE perspective in the active workbench window.
	 */
	public static void openPerspective() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		try {
			PlatformUI.getWorkbench().showPerspective(CDE_PERSPECTIVE, window);
		} catch (WorkbenchException e) {
			Activator.logError("Couldn't open the CDE perspective.", e); //$NON-NLS-1$
		}
	}

	/**
	 * Links a file of a local interface into the project made for editing that interface.
	 * @param targetComponentFile the workspace path of the interface file in its component project
	 * @param projectName the project the link is created in
	 * @param linkFile the project relative path of the link
	 */
	public static void createFileLinkForLocalInterface(String targetComponentFile, String projectName, String linkFile) {
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IFile target = root.getFile(new Path(targetComponentFile));
		IFile link = root.getProject(projectName).getFile(linkFile);
		try {
			// Missing parent folders are created first; REPLACE lets an existing link at that path
			// be replaced.
			FileUtils.mkdirs(link);
			link.createLink(target.getLocationURI(), IResource.REPLACE, null);
		} catch (CoreException e) {
			Activator.logError(Messages.CreateLinkError + linkFile, e);
		}
	}

	/**
	 * Loads a file given by its file system path, through the workspace when the file belongs to it.
	 * @param fileName the file system path
	 * @return the lines of the file, or null when it does not exist or cannot be read
	 */
	public static TStringList loadFileFromWorkspace(String fileName) {
		// A path outside the workspace gives null, and a workspace file not yet known gives
		// exists() false; both read from disk instead.
		IFile file = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(new Path(fileName));
		if (file != null && file.exists()) {
			return Utils.loadFile(file);
		}
		return Utils.loadFileFromDisk(fileName);
	}

	public static void refreshProject(IProject project) {
		try {
			// Refreshes the whole project tree so files written outside the workspace API become
			// visible.
			project.refreshLocal(IResource.DEPTH_INFINITE, new NullProgressMonitor());
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads an already existing container (project)
	 * 
	 * @param compName
	 * @param type
	 * @param drvData
	 * @return
	 */
	@Deprecated
	public static Component loadComponent(String compName, int type, DriverInformation drvData) {
		String name = compName;
		IProjectDescription desc = null;
		boolean ansicimportedcomp = false;
		if (type == Component.INTERFACE_COMPONENT) {
			// For an interface, the project name is the file's base name: "Beans/Foo/A.int" gives
			// project "A".
			String[] segments = splitStringPath(compName);
			int size = segments.length;
			
			String[] remext = segments[size-1].split("\\.");
			
			name = remext[0];
		
		} 
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IProject project = root.getProject(name);

		// An interface-only project loaded as a non-interface is deleted along with its contents
		// before being re-created.
		if (IsInterfaceComponent(project) && type!=Component.INTERFACE_COMPONENT) { //what if it's already open as a shared intrface but not in the Interfaces folder?
			// Delete from workspace
			if (project.exists()) {
				try {
					project.delete(true, true, null);
				} catch (CoreException e) {
					e.printStackTrace();
				}
			}
		} 
		else if (type == Component.INTERFACE_COMPONENT && project.exists()) {// delete shared interface for reloading
			try {
				project.delete(true, true, null);
			} catch (CoreException e) {
				e.printStackTrace();
			}
		} 
		else if (type == Component.INTERFACE_COMPONENT && !project.exists()) {
			desc = ResourcesPlugin.getWorkspace().newProjectDescription(name);
			desc.setComment("Interface");
		} 
		// Create if necessary
		try {
			// Deleted projects no longer exist here, so they are re-created; a surviving project
			// is refreshed from disk instead.
			if (!project.exists()) {
				project.create(null);
			} else  {
				refreshProject(project);
			}
		} catch (CoreException e) {}
		// Warn if a project with the same name is already open
		if (project.isOpen()) {
			showMessage("Component "+ name + " is already opened!", "Warning");
		}
		try {
			// Open project
			project.open(null);
			// apply the interface description, if any
			if (desc!=null) project.setDescription(desc, null);
			try {
				project.refreshLocal(IResource.DEPTH_ZERO, null);
			} catch (CoreException e) {}
		} catch (CoreException e) {
			e.printStackTrace();
		}
		
		if (IsAnsiCImportedComponent(compName, project.getName())) {
			ansicimportedcomp = true;
		}
		
		Component newComp = new Component(project, compName, true, type, drvData, false, ansicimportedcomp);
		// This path registers the component before initComponent runs.
		addComponent(newComp);
		newComp.initComponent();

		return newComp;
	}

	public static Component loadComponent(@NonNull IProject project, @NonNull String compName, DriverInformation drvInfo,
			boolean icludingInterfaces) {
		return Container.loadComponent(null, project, compName, drvInfo, icludingInterfaces);
	}
	
	public static Component loadComponent(@Nullable IComponentRepository repository, @NonNull IProject project, @NonNull String compName, @Nullable DriverInformation drvInfo,
			boolean icludingInterfaces) {
		String projectName = project.getName();
		int type = -1;
		// Marker files decide the type in order: .rtos, then .imported (SW), then a CPUs bean,
		// else DEVICE. A component with both .rtos and .imported is RTOS.
		if (IsRTOSComponent(compName, projectName)) {
			type = Component.RTOS_COMPONENT;
		} else if (IsAnsiCImportedComponent(compName, projectName)) {
			type = Component.SW_COMPONENT;
		} else if (isCpuComponent(compName, projectName)) {
			type = Component.CPU_COMPONENT;
		} else {
			type = Component.DEVICE_COMPONENT;
		}
		return loadComponent(repository, project, compName, drvInfo, icludingInterfaces, type);
	}

	public static Component loadComponent(@Nullable IComponentRepository repository, @NonNull IProject project,
			@NonNull String componentName, @Nullable DriverInformation drvInfo, boolean icludingInterfaces,
			int type) {
		// Create component
		Component component = new Component(repository, project, componentName, true, type, drvInfo, false,
				Container.IsAnsiCImportedComponent(componentName, project.getName()));

		component.initComponent();

		// When requested, only the interfaces inside this component's folder are loaded, through
		// the folder-name filter of loadInterfaces.
		if (icludingInterfaces) {
			// Load interfaces aggregated in component
			Container.loadInterfaces(repository, project, componentName, drvInfo);
		}

		return component;
	}

	/**
	 * Check if given project exists in workspace
	 * 
	 * @param name
	 * @return
	 */
	public static boolean projectExists(String name) {
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IProject[] projects=root.getProjects();
		// On Windows names match ignoring case: "foo" matches "Foo". Projects known to the
		// workspace are checked first.
		if (projects.length>0) {
			for (IProject project : projects) {
				if (OSDetect.isWindows()) {
					if (project.getName().toUpperCase().equals(name.toUpperCase()))
						return true;
				}
				else {
					if (project.getName().equals(name))
						return true;
				}
			}
		}
		
		// Plain folders in the workspace directory also count, even when no project is registered
		// for them.
		String WorkspaceDir =root.getLocation().toOSString();
		File dir=new File(WorkspaceDir);
		File[] children = dir.listFiles();
		if (children != null){
			for (int i = 0; i < children.length; i++) {
				if (children[i].isDirectory()) {
					if (OSDetect.isWindows()) {
						if (children[i].getName().toUpperCase().equals(name.toUpperCase()))
							return true;
					}
					else {
						if (children[i].getName().equals(name))
							return true;
					}
				} 
			}
		} else {
			return false;
		}
		return false;
	}
	
	/**
	 * check if given component is from a package
	 * 
	 * @return
	 */
	public static boolean isFromPackage(String compName, IPEApplication peApp) {
		// True when the 0x10 bit of the code type returned for the file is set.
		if ((peApp.getFileCodeType(NullPackageFilter.SYSTEM_FILES_PACKAGE_FILTER, compName) & 0x10
				) != 0  ) {
			return true;
		}
		return false;
	}

	public static boolean isComponentFromPackage(String name) {
		// Checks Beans/Name/Name.bean through the PE application, not through the workspace
		// project.
		String beanFile = "Beans" +File.separator+ 
				name+File.separator+name+".bean";
		IPEApplication peApp = PEApi.getPEApplication();
		if (isFromPackage(beanFile, peApp)) {
			return true;
		}
		return false;
	}
	
	/**
	 * check if given project is a valid component project
	 * 
	 * @return
	 */
	public static boolean IsComponentProject(String projectName) {
		
		if ("".equals(projectName)){
			return false;
		}
		
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();

		// Get project
		IProject project = root.getProject(projectName);
		if (project == null)
			return false;
		
		// A project counts as a component project when it holds at least one bean folder or its
		// bean comes from a package.
		if (getBeanNamesFromProject (projectName).size()>0)
			return true;

		if (isComponentFromPackage(projectName))
			return true;
		return false;
	}
	
	/**
	 * check if given project is an interface project
	 * 
	 * @return
	 */
	public static boolean isInterfaceProject(String projectName) {
		if ("".equals(projectName)){
			return false;
		}
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();

		// Get project
		IProject project = root.getProject(projectName);
		if (project == null)
			return false;
		// Any .int file in "Beans", directly or one folder deep, makes it an interface project,
		// even if beans exist too.
		if (getIntNamesFromFolder(projectName).length>0)
			return true;
		return false;
	}

	/**
	 * check if given project exists in the workspace folder of the project.
	 * 
	 * @return
	 */
	public static boolean IsProjectInWorkSpace(String name) {
		// Checks for configpath/Name/.project on disk, regardless of whether the workspace has
		// registered the project.
		String workspace=getComponentPath(name)+File.separator+".project";
		File file=new File(workspace);
		if (file.exists()){
			return true;
		}
		return false;
	}

	/**
	 * check if this interface component is a local one or an interface to beans
	 * 
	 * @return
	 */
	public static boolean IslocalInterfaceComponent(String name) {
		
		// Projects with beans are never local interfaces; otherwise only the first interface name
		// is checked. "Foo/A.int" compares "Foo" with "Bean" and gives true, while a plain "A.int"
		// gives false.
		if (getBeanNamesFromProject(name).size()>0)
			return false;
		
		String[] intNames = getIntNamesFromFolder(name);
		if (intNames.length == 0) {
			return false;
		}
		String[] segments = splitStringPath(intNames[0]);
		if (segments.length>1)
			return !"Bean".equals(segments[segments.length-2]);
		else 
			return false; 
	}

// ################# INTERFACE METHODS 
	
	/**
	 * check if given project is an interface project
	 * 
	 * @return
	 */
	public static boolean IsInterfaceComponent(IProject project) {
		return IsInterfaceComponent(project.getName());
	}
	
	/**
	 * checks if given project is an interface component
	 * 
	 * @param name	The project name
	 * @return
	 */
	public static boolean IsInterfaceComponent(String name) {
		// Unlike isInterfaceProject, a project with any bean is not counted, even if it has .int
		// files.
		if (getBeanNamesFromProject(name).size()>0)
			return false;
		
		if (getIntNamesFromFolder(name).length>0)
			return true;
		return false;
	}
	
	
	/**
	 * get stored interface path for given interface component
	 * 
	 * @param componentID
	 * @return
	 */
	public static String getInterfacePath(String componentID) {
		
		String projectName = getProjectNameFromID(componentID);
		String componentName = getComponentNameFromID(componentID);
		
		// read text file and return the string 
		String fileStr = getComponentPath(projectName) + File.separator + "Beans" + File.separator + componentName + ".interface";
		File file = new File(fileStr);
		if (file.exists()) {
		FileInputStream fstream;

		try {
			fstream = new FileInputStream(fileStr);
		} catch (FileNotFoundException e1) {
			return null;
		}

		DataInputStream in = new DataInputStream(fstream);
		BufferedReader br = new BufferedReader(new InputStreamReader(in));
		String line;
		try {
			// Only the first line is returned; an empty file gives null, as does a missing or
			// unreadable one.
			line = br.readLine();
			br.close();
			return line;
		} catch (IOException e) {
			return null;
		}
		} else return null;
		
	} // end of getInterfacePath()

	/**
	 * save given interface as a .interface file
	 * 
	 * @param componentID
	 * @param filePath
	 */
	public static void saveInterfacePath(String componentID, String filePath) {
		try {
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		String projectName = getProjectNameFromID(componentID);
		String componentName = getComponentNameFromID(componentID);
		IProject project = root.getProject(projectName );
		IFolder dirs = project.getFolder("Beans" );
		if (!dirs.exists()) {
			dirs.create(true, true, new NullProgressMonitor());
		}
		IFile ifile = project.getFile("Beans" +File.separator +componentName +".interface" );
		// The path is written with the platform default charset; getInterfacePath reads back only
		// its first line.
		ByteArrayInputStream stream = new ByteArrayInputStream(filePath.getBytes());
		if (ifile.exists() ) {
			//Set the file contents.
			ifile.setContents(stream,IResource.FORCE,new NullProgressMonitor());
		}
		else {
			if (ifile.getParent() instanceof IFolder) {
				UtilsFile.forceDirectories((IFolder)ifile.getParent(), project);
			}
			ifile.create(stream, IResource.FORCE,new NullProgressMonitor());
		}
		} catch (CoreException e) {
			System.out.println("Container.saveInterfacePath() exception:"+ e.getMessage());
		}
	}
	
	/**
	 * return true if the given component has a .rtos
	 * named file in it's bean directory.
	 * @param componentName
	 * @param projectName
	 * @return
	 */
	public static boolean IsRTOSComponent(String componentName,String projectName) {
		IProject project = Utils.getProject(projectName);
		// verify if the given component has .rtos file
		String beanFileName = "Beans"+ File.separator +componentName+ File.separator + componentName + ".rtos";
		IFile file = project.getFile(beanFileName);
		return file.exists();
	}
	

	/**
	 * return true if the given component has a .imported
	 * named file in it's bean directory.
	 * @param componentName
	 * @param projectName
	 * @return
	 */
	public static boolean IsAnsiCImportedComponent(String componentName, String projectName) {
		IProject project = Utils.getProject(projectName);
		// verify if the given component has .imported file
		String beanFileName = "Beans"+ File.separator +componentName+ File.separator + componentName + ".imported";
		IFile file = project.getFile(beanFileName);
		return file.exists();
	}
	
public static boolean isCpuComponent(String componentName, String projectName) {
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();

		// Get project
		IProject project = root.getProject(projectName);

		// Only CPUs/Name/Name.bean is checked; this decides both the CPU type and the "CPUs" base
		// in whereToPut.
		String beanFile =  "CPUs"+File.separator+
				componentName + File.separator + componentName+".bean";
		
		IFile file=project.getFile(beanFile);
		return file.exists();
	}

	public static boolean isLinkedComponentProject(String compName,
			String oldBeanName) {
		IProject project;
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		// The first parameter is used as the project name, and the second as the bean whose .bean
		// file is tested for being a link.
		project=root.getProject(compName);
		String beanFile =  "Beans"+File.separator+
				oldBeanName + File.separator + oldBeanName+".bean";
		IFile file=project.getFile(beanFile);
		return file.isLinked();
	}


	/**
	 * check if given component is a linked to the original components
	 * 
	 * @return
	 */
	public static boolean isLinkedComponentProject(String projectName) {
		IProject project;
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		project=root.getProject(projectName);
		String []compNames=getComponentNamesFromFolder(projectName);
		boolean isLinked=false;
		for (int i=0;i<compNames.length;i++)
		{
			// Interface names are reduced to their base name, so "Foo/A.int" checks
			// Beans/A/A.bean; any one linked .bean makes the result true.
			String compName=getComponentName(compNames[i]);
			String beanFile =  "Beans"+File.separator+
			compName + File.separator + compName+".bean";
			IFile file=project.getFile(beanFile);
			if (file.isLinked()) isLinked=true;
		}
		return isLinked;
	}
	
	public static boolean isContainerGettingInitialized() {
		return isGettingInitialized;
	}

	public static Object getMutex() {
		return mutex;
	}

	public static boolean waitTillInited(boolean parShowErrorMessage) {
		// Once any caller passes false, error dialogs stay disabled for later calls too.
		showErrorMessage &= parShowErrorMessage;
		if(Container.isContainerGettingInitialized()){
			Container.getDefault();

			// The flag is read under the lock, so a thread that arrives after initContainer
			// finished does not wait for a notify that already happened.
			Runnable runnerA = new Runnable(){
	
				public void run() {
					synchronized (Container.getMutex()) {
						try{
							if (Container.isGettingInitialized){
								Container.getMutex().wait();
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			};
			// The same wait runs both on a new thread and on the calling thread inside
			// BusyIndicator.showWhile, which shows a busy cursor while it blocks.
			new Thread(runnerA).start();
			Display display = Display.getCurrent();
			BusyIndicator.showWhile(display, runnerA);
		}
		
		// If initialization had already ended, the stored result is returned at once.
		return initializationOK;
	}

	////////////////////////////////////////////

	public static  String convertToLinuxString() {
		// Rejoins the segments with a separator after each one: "C:\a\b" on Windows gives
		// "C:\a\b\".
		String user=Config.UserWorkingDirectory.toString();
		String[] dirs=splitStringPath(user);
		String userworkingdirectory="";
		for(String s:dirs ) {
			userworkingdirectory=userworkingdirectory+s+File.separator;
		}
		return userworkingdirectory;
	}

	/**
	 * Change the given path to operating system style path.
	 * 
	 * @param source
	 *            the path to convert.
	 * @return path based on operating system.
	 */
	public static String convertToLinuxPath(String source) {
		return UtilsFile.convertToOSPathFormat(source);
	}

	/**
	 * USed to split path based on operating system
	 * 
	 * @param path
	 * @return
	 */
	public static String[] splitStringPath(String path) {
		// Windows splits only on backslashes and other systems only on slashes, so "Foo/A.int"
		// stays one segment on Windows.
		if (OSDetect.isWindows()) {
			return path.split("\\\\");
		} else {
			return path.split("/");
		}
	}

	// ############## ADDITIONAL METHODS - INCLUDING UTILITIES
	
	//returns only the component name, if it was a .int path
	public static String getComponentName(String name) {
		// Non-interface names come back unchanged.
		if (name.endsWith(".int")) {
			return getInterfaceNameFromPath(name);
		} else return name;
	}
	
	public static String getInterfaceNameFromPath(String path) {
		if (path.endsWith(".int")) { //only if it is really an interface
			// The base name ends at its first dot: "Foo/A.int" gives "A" and "A.b.int" gives "A";
			// names not ending in ".int" give "".
			String[] segments = splitStringPath(path);
			int size = segments.length;
			
			String[] remext = segments[size-1].split("\\.");
			
			return remext[0];
		} else return "";
	}
	
	public static ArrayList<IProject> getProjectsToProcess() {
		return projectsToProcess;
	}
	
	public static void setCurrentComponentID(String currentComponentID) {
		Container.currentComponentID = currentComponentID;
	}
	
	public static String getCurrentComponentID() {
		return currentComponentID;
	}
	
	public static Component getCurrentComponent() {
		// Null when no ID is set or the ID is no longer registered.
		if ("".equals(currentComponentID)) return null;
		return getComponent(currentComponentID);
	}
	
	/**
	 *  Returns true if the given part is a CDE editor
	 */
	public static boolean isCDEEditor(IWorkbenchPart part) {
		boolean isCDEEditor = false;
		try{
			// Any part whose site id starts with the CDE plug-in prefix counts; exceptions are
			// swallowed and give false.
			if (part != null && part.getSite() != null && part.getSite().getId() != null)
				isCDEEditor = part.getSite().getId().startsWith("com.elnerix.processorexpert.cde");
		}catch (Exception e){
			PEDebug.printStackTraceForDebug(e); 
		}	 
		return isCDEEditor; 
	}
	
	
	/**
	 * Copies the save-popup and auto-deploy preferences into static flags, then has PEDebug save
	 * its settings.
	 */
	private static void loadPreferences() {
		//the save popup option
		if(Activator.getDefault().getPreferenceStore().getBoolean("CDE_SAVE"))
			savePopupPref = true;
		else savePopupPref = false;
		
		//the auto deploy option
		if(Activator.getDefault().getPreferenceStore().getBoolean("CDE_AUTODEPLOY"))
			autoDeploy = true;
		else autoDeploy = false;
		
		PEDebug.saveSettings();
	}
	
	public static void setGettingInitialized(boolean value) {
		isGettingInitialized = value;
	}

	public static String getFeatureErrorMsg() {
		return featureErrorMsg;
	}

	public static void setFeatureErrorMsg(String value) {
		Container.featureErrorMsg = value;
	}
	
	public IProject getActiveProject() {
		return activeProject;
	}

	public void setActiveProject(IProject project) {
		this.activeProject = project;
	}

	/**
	 * Returns OK on success, ERROR on failure, and ERR_FILENOTFOUND when the resource does not
	 * exist (ErrorCodes). Afterwards a parent folder left empty is removed too, but only one level
	 * up.
	 */
	public static int delete(IResource resource) {
		if (resource.exists()) {
			try {
				resource.delete(true, null);
			} catch (CoreException e) {
				e.printStackTrace();
				return ErrorCodes.ERROR;
			}
		} else return ErrorCodes.ERR_FILENOTFOUND;
		// Only the direct parent is removed when empty: deleting the only file in Beans/Foo
		// removes Foo but not an emptied Beans.
		IResource parent = resource.getParent();
		try {
			if (parent instanceof IFolder && ((IFolder) parent).members().length == 0) {
				parent.delete(true, null);
			}
		} catch (CoreException e) {
			e.printStackTrace();
			return ErrorCodes.ERROR;
		}
		return ErrorCodes.OK;
	}
	
	@NonNull
	public TPE_Sts getCdeContext(@NonNull String projectName) {
		TPE_Sts context = cdeContexts.get(projectName);
		// On first request for a project, a status marked as CDE is created with a package filter
		// for that project and kept for reuse.
		if (cdeContexts.get(projectName) == null){
			context = TPE_Sts.createPE_Status();
			context.CDE = true;
			context.setPackageFilter(new CDEPackageFilter(Utils.getProject(projectName)));
			cdeContexts.put(projectName, context);
		} 
		return context;
	}
	
	public IPackageAPI getPackage(IProject project) {
		// One ProjectPackage per project name, created on first request; a later project with the
		// same name reuses it.
		if (packages.get(project.getName()) != null)
			return packages.get(project.getName());
		else {
			IPackageAPI projectPackage = new ProjectPackage(project);
			packages.put(project.getName(), projectPackage);
			return projectPackage;
		}
	}
	
	/**
	 * Inner filter whose package set is just the project package taken from the singleton's cache.
	 */
	public class CDEPackageFilter extends NullPackageFilter implements IPackageProvider{
		
		private IProject project;
		
		public CDEPackageFilter(IProject project) {
			this.project = project;
		}
		
		@Override
		public Collection<IPackageAPI> getPackages() {
			HashSet<IPackageAPI> packages = new HashSet<IPackageAPI>();
			// Goes through Container.getDefault() rather than the enclosing instance, so the
			// singleton's cache is used.
			packages.add(Container.getDefault().getPackage(project));
			return packages;
		}		
	}

	@Override
	public void resourceChanged(@Nullable IResourceChangeEvent event) {
		if (event == null) return;
		switch (event.getType()) {
            case (IResourceChangeEvent.PRE_CLOSE):
                // For PRE_CLOSE the event resource is the closing project, so its components are
                // removed from the registry before it closes.
                removeProjectComponents(((IProject) event.getResource()).getName());
                break;
            default:
                break;
		}
	}
	
}
