/*
 * Models one component for the component editor, with its name, type code, repository, driver data
 * and a map of feature containers keyed by model type, each backed by inspector lists (properties,
 * methods, events and keyed extra lists) that hold the matching inspector items. The constructor
 * resolves the name and repository, creates the inspector lists and registers the component with
 * Container, either at the root or under a parent component. initComponent then builds the
 * containers, loads or creates the component's files through a FilesController and starts
 * background threads for keys, the UUID and the HTML documents. saveComponent runs reflective, key
 * and editor-marker validation before the FilesController writes the files. PopulateFiles links
 * driver, script and document files into project folders, and the IEditorInput methods let an
 * editor open the component directly.
 */
package com.elnerix.processorexpert.cde.ui.model;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.core.controller.CoherencyController;
import com.elnerix.processorexpert.cde.core.controller.XmlController;
import com.elnerix.processorexpert.cde.core.filesControll.FilesController;
import com.elnerix.processorexpert.cde.core.util.FeatureReader;
import com.elnerix.processorexpert.cde.io.DocHandler.DocumentationHandler;
import com.elnerix.processorexpert.cde.ui.Activator;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditor;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditorUtils;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.EditorsManager;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories.InspItemFactory;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.providers.ValidationProvider;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.providers.WizardProvider;
import com.elnerix.processorexpert.cde.ui.enums.EApplicationMode;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.enums.HelpStyle;
import com.elnerix.processorexpert.cde.ui.enums.HtmlFile;
import com.elnerix.processorexpert.cde.ui.model.design.AFeature;
import com.elnerix.processorexpert.cde.ui.model.design.AFeatureBase;
import com.elnerix.processorexpert.cde.ui.model.design.AFeatureContainer;
import com.elnerix.processorexpert.cde.ui.model.design.IFeature;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.elnerix.processorexpert.cde.ui.model.design.IUiProvider;
import com.elnerix.processorexpert.cde.ui.util.ApplicationUtils;
import com.elnerix.processorexpert.cde.ui.util.FileUtils;
import com.elnerix.processorexpert.cde.ui.util.RepositoryUtils;
import com.elnerix.processorexpert.cde.ui.util.Utils;
import com.processorexpert.configuration.debug.PEDebug;
import com.processorexpert.core.db.SupportedDerivatives;
import com.processorexpert.core.defs.ApiConstants;
import com.processorexpert.core.inspector.Insp;
import com.processorexpert.core.inspector.TGrupPrev;
import com.processorexpert.core.inspector.TInspItem;
import com.processorexpert.core.inspector.TInspList;
import com.processorexpert.core.inspector.items.InspItms;
import com.processorexpert.core.inspector.items.TBoolGrupItem;
import com.processorexpert.core.inspector.items.TBoolItem;
import com.processorexpert.core.inspector.items.TCompNameItem;
import com.processorexpert.core.inspector.items.TCompntList;
import com.processorexpert.core.inspector.items.TEnumItem;
import com.processorexpert.core.inspector.items.TEvntList;
import com.processorexpert.core.inspector.items.TMthdItem;
import com.processorexpert.core.inspector.items.TMthdList;
import com.processorexpert.core.inspector.items.TMthdParam;
import com.processorexpert.core.inspector.items.TPropList;
import com.processorexpert.core.pe.TPE_Sts;
import com.processorexpert.core.repositories.IComponentRepository;
import com.processorexpert.core.service.api.IfindItemBySymbol;
import com.processorexpert.core.shared.TAbstractStorage;
import com.processorexpert.core.shared.Utils_Console;
import com.processorexpert.core.types.IInspectorTypesFilesCollection;
import com.processorexpert.debug.Logging;
import com.processorexpert.runtime.classes.ClassRegistration;
import com.processorexpert.runtime.system.TObject;
import com.processorexpert.utils.NonNull;
import com.processorexpert.utils.Nullable;
import com.processorexpert.utils.files.UtilsFile;
import com.processorexpert.utils.text.UtilsText;

import java.io.File;
import java.io.FilenameFilter;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.eclipse.core.filesystem.URIUtil;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFileState;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Serves as the editor input of ComponentEditor, as the symbol lookup for inspector items through
 * findItemBySymbol, and as a UI provider node with a fixed position of 0.
 */
public class Component implements IfindItemBySymbol, IUiProvider,
		IEditorInput {

	/**
	 * Read through getName, which passes it through UtilsText.safeString; setName and
	 * initLogicalSection overwrite it.
	 */
	private String name = "";
	/**
	 * Null until given to the constructor or setRepository, or found from a stored URL;
	 * getRepository retries the lookup by the component UUID while it stays null.
	 */
	@Nullable
	private IComponentRepository repository;
	/**
	 * Holds the feature keys collected by loadKeys in the background thread; removeKey drops the
	 * symbols of a feature and its whole subtree.
	 */
	private Set<String> keySet = new HashSet<String>();
	/**
	 * Insertion order is the order in which initLogicalSection puts the containers, so anything
	 * iterating the map sees methods, properties and events first.
	 */
	private Map<EModelType, IFeatureBase> children = new LinkedHashMap<EModelType, IFeatureBase>();
	/**
	 * Filled only by the constructor's LOCAL case of a child component, which also sets this
	 * component as that child's parent.
	 */
	private Map<String, Component> childComponents = new LinkedHashMap<String, Component>();
	private Component parentComponent = null;
	private String localInterfaceFolder = null;
	public Container parent = null;
	public Component mockup;
	public IFile file;
	/**
	 * Overwritten by every link PopulateFiles creates, so after it runs it holds only the target
	 * of the last link.
	 */
	private URI relativePath;
	/**
	 * Maps a linked file name, such as name + ".src", to the workspace file PopulateFiles created
	 * for it; getPhysicalFile reads it.
	 */
	private HashMap<String, IFile> physicalFiles = new HashMap<String, IFile>();
	private boolean ansicimportedcomp = false; // if we import AnsiC
												// components marked as true
	private Property memAllocProp = null;
	private Property memDeallocProp = null;
	private Property startCritProp = null;
	private Property endCritProp = null;
	private ComponentInformation componentInfo;
	/**
	 * One of the type codes below; the constructor turns LOCAL_INTERFACE into INTERFACE_COMPONENT,
	 * so after construction this field holds LOCAL_INTERFACE only if setComponentType sets it.
	 */
	private int componentType = DEVICE_COMPONENT;
	/**
	 * Integer type codes compared with == throughout; they are not an enum, so any int can be
	 * passed where a type is expected.
	 */
	public static final int NO_COMPONENT = -1;
	public static final int DEVICE_COMPONENT = 1;
	public static final int CPU_COMPONENT = 2;
	public static final int SW_COMPONENT = 3;
	public static final int RTOS_COMPONENT = 4;
	public static final int VIRTUAL_COMPONENT = 5;
	public static final int INTERFACE_COMPONENT = 6;
	public static final int INHERITED_COMPONENT = 7;
	public static final int LOCAL_INTERFACE = 8;
	public static final int TEMPLATE = 9;

	/**
	 * Project-relative paths of shared files; addSharedData keeps each path once and
	 * getChangedSharedFiles filters them by the last deploy time.
	 */
	@NonNull
	private List<String> sharedData = new ArrayList<String>();
	private DocumentationHandler documentationHandler;
	private boolean loadingComponent = false;
	/**
	 * Set to true by the document init thread in a finally block, so it becomes true even when
	 * building the documents throws.
	 */
	private boolean documentationLoaded;
	private DriverInformation drvData;
	/**
	 * Read by initComponent in a polling loop while the value is set through setLoadConfigFinish;
	 * volatile makes a write from another thread visible to the polling thread. 0 means pending
	 * and -1 makes initComponent return early.
	 */
	private volatile int loadConfigFinish = 0;
	private boolean newComp = false;
	private boolean publishOnSave = false;
	private boolean enableHALSupport = false;
	private TPropList propertyList = null;
	private TMthdList methodList = null;
	private TEvntList eventList = null;
	/**
	 * Extra inspector lists keyed by name; findItemBySymbol searches them last, after properties,
	 * methods and events.
	 */
	private Map<String, TCompntList> inItemsList = null;
	private Set<String> itemDefinitionList = null;
	/**
	 * Created in the constructor over the property list; loadKeys checks inspector item class
	 * names against its property fields to decide whether the component may be saved.
	 */
	private FeatureReader propFile;
	private boolean inheritingToExistingComponent = false;
	private boolean beanFromPack = false;
	private boolean saveCanceled = false;
	private boolean linkedComponent = false;
	private String linkedBasePath = "";
	private Object[] expandedElementsOnView;
	public ArrayList<BeanHeaderOption> beanHeaderOptions = new ArrayList<BeanHeaderOption>();
	private IProject project;
	/**
	 * Both names are loaded by Class.forName in validateComponentItems, so they are not
	 * compile-time dependencies; the "$" form is the binary name that a nested type needs for
	 * Class.forName.
	 */
	private final String CONFIG_PROBLEM_CLASS_NAME="com.processorexpert.core.inspector.TItemConfigurationProblem";
	private final String PROBLEM_SEVERITY_CLASS_NAME="com.processorexpert.core.inspector.TItemConfigurationProblem$ItemConfigurationProblemSeverity";
	private FilesController filesController;
	/** Created and started on the first call of getCoherencyController. */
	private CoherencyController coherencyController;
	/**
	 * Read-only map from inspector type names to C type names, filled once in the static block and
	 * read by getBasicType.
	 */
	public static final Map<String, String> TYPES_MAP;
	/**
	 * Cleared by loadKeys when a property or item definition uses an inspector class that
	 * FeatureReader does not list; saveComponent then refuses to write files and shows an error
	 * instead.
	 */
	private boolean isComponentSavable = true;
	private String baseFolder;
	private boolean isDriverInsideBean;
	/**
	 * Cached CPU family, filled lazily by getFamily for CPU components only.
	 */
	private String family = null;
	/**
	 * Header file names gathered for CNS files; duplicates are kept and the live list is returned.
	 */
	@NonNull
	private List<String> cnsIncludes = new ArrayList<String>();
	/**
	 * Joined with '_' and the component name to form the project preference key that stores the
	 * repository URL, for example "ImportOriginUrl_Foo" for a component named Foo.
	 */
	public static final String PARENT_REPOSITORY_URL_PREFIX = "ImportOriginUrl"; //$NON-NLS-1$
	
	static {
		// Keys are the type names used by the inspector and values the C spelling, so "16bit
		// unsigned" becomes "uint16_t" and "pointer" becomes "void*"; names missing from the map
		// are passed through unchanged by getBasicType.
		Map<String, String> myMap = new HashMap<String, String>();
		myMap.put("Boolean", "bool");
		myMap.put("Char", "char");
		myMap.put("Int", "int");
		myMap.put("Float", "float");
		myMap.put("8bit signed", "int8_t");
		myMap.put("8bit unsigned", "uint8_t");
		myMap.put("16bit unsigned", "uint16_t");
		myMap.put("16bit signed", "int16_t");
		myMap.put("32bit unsigned", "uint32_t");
		myMap.put("32bit signed", "int32_t");
		myMap.put("64bit unsigned", "uint64_t");
		myMap.put("pointer", "void*");
		myMap.put("string", "char*");
		myMap.put("PE Error Code", "TPE_ErrCode");
		myMap.put("LDD_TUserData", "LDD_TUserData");
		myMap.put("LDD_TError", "LDD_TError");
		myMap.put("LDD_TDeviceData", "LDD_TDeviceData");
		// Wrapping in unmodifiableMap keeps the shared static table from being changed by callers.
		TYPES_MAP = Collections.unmodifiableMap(myMap);
	}

	public Component(@NonNull IProject pProject, @NonNull String componentName, boolean loading, int compType,
			DriverInformation DrvData, boolean HALSupport, boolean importedAnsicComp) {
		// Passing a null repository makes the main constructor look the repository up through the
		// project preference saved under this component's name.
		this(null, pProject, componentName, loading, compType, DrvData, HALSupport, importedAnsicComp);
	}

	/**
	 * The constructor needs Container.getDefault() to return a context for the project, because
	 * the three inspector lists are created from it; it also registers the component in Container
	 * as a side effect, so creating a Component is not free of global effects.
	 */
	public Component(@Nullable IComponentRepository repository, @NonNull IProject pProject, @NonNull String componentName,
			boolean loading, int compType, DriverInformation drvData, boolean HALSupport, boolean importedAnsicComp) {
		itemDefinitionList =  new HashSet<String>();
		this.setNewComp(!loading);
		this.project = pProject;
		DriverInformation driverInfo = drvData;
		// For interfaces, local interfaces and templates the argument is a path, so the name is
		// its last segment as split by Container.splitStringPath, cut at the first dot: a last
		// segment "MyIntf.int" yields the name "MyIntf".
		if (compType != Component.INTERFACE_COMPONENT && compType != Component.LOCAL_INTERFACE && compType != Component.TEMPLATE) {
			setName(componentName);
		} else {
			String[] segments=Container.splitStringPath(componentName);
			int size = segments.length;
			String[] remext=segments[size-1].split("\\.");
			setName(remext[0]);
			// From here on a local interface is treated as a plain interface; its local nature
			// survives only through the registration switch below, which records its folder or
			// parent.
			if(compType==Component.LOCAL_INTERFACE){
				compType=Component.INTERFACE_COMPONENT;
			}
		}
		// A given repository has its URL stored in the project preferences so that a later
		// construction without a repository, for example when the project is reopened, can find
		// the same repository again by component name.
		if (repository != null) {
			this.repository = repository;
			Utils.setEclipsePreference(PARENT_REPOSITORY_URL_PREFIX + '_' + this.getName(), repository.getURL(), pProject); //$NON-NLS-1$
		} else {
			String repositoryUrl = Utils.getEclipsePreference(PARENT_REPOSITORY_URL_PREFIX + '_' + this.getName(), pProject); //$NON-NLS-1$
			// When no URL was stored, the lookup is done with a null URL and the field may stay
			// null; getRepository then tries again using the UUID.
			this.repository = RepositoryUtils.getRepositoryCenter().findRepositoryByUrl(repositoryUrl);
		}
		this.loadingComponent = loading;
		this.componentType = compType;
		// componentInfo must exist before the driver handling below, since getComponentInfo
		// asserts that it is non-null.
		componentInfo=new ComponentInformation(this);
		// Driver information carrying an inheritance list marks the component as inheriting and
		// leaves drvData null; otherwise the driver is registered under its key and made the
		// default driver.
		if (driverInfo != null) {
			if (driverInfo.getInhList() != null) {
				this.getComponentInfo().setInheritedList(driverInfo.getInhList());
				this.setInheritingToExistingComponent(true);
				this.drvData = null;
			} else {
				this.drvData = driverInfo;
				this.getComponentInfo().getDriverInfoList().put(driverInfo.getDriverKey(), driverInfo);
				this.getComponentInfo().setDefaultDriver(driverInfo.getDriverKey());
			}
			// A non-empty driver version becomes the component version; a null or empty version
			// leaves the default of ComponentInformation.
			if ((driverInfo.getDriverVersion() != null)&& (!driverInfo.getDriverVersion().equals(""))) {
				componentInfo.setVersion(driverInfo.getDriverVersion());
			}
		}
		this.enableHALSupport = HALSupport;
		this.ansicimportedcomp = importedAnsicComp; // set marker for properties
													// of ansic imported
													// components
		TPropList propertyList = new TPropList(null, Container.getDefault().getCdeContext(getProjectName()));
		String componentTypeNamePrefix = propertyList.getComponentTypeNamePrefix();
		componentTypeNamePrefix = componentTypeNamePrefix.concat("PE_CDE@" + componentName);
		propertyList.setComponentTypeNamePrefix(componentTypeNamePrefix);
		// The setter also stores this component in the list's cdeComponent field, so inspector
		// items can reach their component.
		this.setPropertyList(propertyList);

		TMthdList methodList = new TMthdList(null, Container.getDefault().getCdeContext(getProjectName()));
		componentTypeNamePrefix = methodList.getComponentTypeNamePrefix();
		componentTypeNamePrefix = componentTypeNamePrefix.concat("PE_CDE@" + componentName);
		methodList.setComponentTypeNamePrefix(componentTypeNamePrefix);
		this.setMethodList(methodList);

		TEvntList eventList = new TEvntList(null, Container.getDefault().getCdeContext(getProjectName()));
		componentTypeNamePrefix = eventList.getComponentTypeNamePrefix();
		componentTypeNamePrefix = componentTypeNamePrefix.concat("PE_CDE@" + componentName);
		eventList.setComponentTypeNamePrefix(componentTypeNamePrefix);
		this.setEventList(eventList);
		
		// The map is new at this point, so the loop over it below goes over no entries during
		// construction; only the three main lists receive the types collection here.
		inItemsList = new HashMap<String, TCompntList>();
		// A single types collection is shared by all lists so they resolve type specs from the
		// same loaded files.
		IInspectorTypesFilesCollection tpsCollection = XmlController.loadTypeSpecFiles(this, "PE"); //$NON-NLS-1$
		getPropertyList().setTypesFiles(tpsCollection);
		getMethodList().setTypesFiles(tpsCollection);
		getEventList().setTypesFiles(tpsCollection);
		for (TCompntList inItem : inItemsList.values()) {
			inItem.setTypesFiles(tpsCollection);
		}

		// Both branches build the same FeatureReader; only when Container.featureFilePath is
		// already non-empty is it first refreshed from the "CDE_FEATUREXML_FILE" preference.
		if (!Container.featureFilePath.isEmpty()) {
			Container.featureFilePath = Activator.getDefault().getPreferenceStore().getString("CDE_FEATUREXML_FILE"); //$NON-NLS-1$
			this.setPropFile(new FeatureReader(this.getPropertyList(), this));
		} else
			this.setPropFile(new FeatureReader(this.getPropertyList(), this));

		// compName is the last path segment; parentName is the segment before it, or compName
		// itself for a single-segment name, so "Bean\Intf.int" gives compName "Intf.int" and
		// parentName "Bean" if the split is on that separator.
		String[] subVals = Container.splitStringPath(componentName);

		String compName = subVals[subVals.length - 1];
		String parentName = compName;
		
		if (subVals.length > 1) {
			parentName = subVals[subVals.length - 2];
		}
		// GLOBAL has no break and falls into PARENT. A local interface records its parent folder
		// name and is then registered at the root like any top-level component. LOCAL nests the
		// component under an existing parent, keyed by its file name without the extension. Any
		// other result leaves the component unregistered.
		switch (Container.whereToPut(project, componentName)) {
		case Container.GLOBAL:
			this.setLocalInterfaceFolder(parentName);
		case Container.PARENT: { // in root
			Container.addComponent(this);
			break;
		}
		case Container.LOCAL: { // in some parent
			// The parent is looked up by name in the same project and is expected to be registered
			// already, since its child map is written right away.
			Component locParentComponent = Container.getComponent(
					project, parentName);

			// The link is kept on both sides: the child's parentComponent is read by
			// getComponentID and getLocalInterfaceFolderName, and the parent's map is read through
			// getChildComponents.
			this.setParentComponent(locParentComponent);

			locParentComponent.getChildComponents().put(
					compName.split("\\.")[0], this);

			break;
		}
		}

	}

	/**
	 * Must run once after the constructor; the order matters because the containers from
	 * initLogicalSection and the FilesController are used by every later step. loadingComponent is
	 * cleared in the finally block even on an early return or an exception, which releases the
	 * document thread waiting on isLoading.
	 */
	public void initComponent() {
		long timeStampStart = System.currentTimeMillis();
		try {
			// CPU components live under "CPUs", all other types under "Beans"; getBaseFolderName
			// returns "" until this runs.
			if (this.componentType == Component.CPU_COMPONENT)
				baseFolder = "CPUs"; //$NON-NLS-1$
			else
				baseFolder = "Beans"; //$NON-NLS-1$

			// Non-virtual components always end this block with driver data: an empty default is
			// replaced by the driver key, missing driver data is replaced by a new
			// DriverInformation whose key becomes the default, and a null default takes the
			// existing driver key. A non-empty default is left as it is.
			if (this.componentType != Component.VIRTUAL_COMPONENT) {
				if (drvData != null
						&& this.getComponentInfo().getDefaultDriver() != null
						&& this.getComponentInfo().getDefaultDriver()
								.equals("")) //$NON-NLS-1$
					this.getComponentInfo().setDefaultDriver(
							this.drvData.getDriverKey());
				else if (drvData == null) {
					drvData = new DriverInformation();
					this.getComponentInfo().setDefaultDriver(
							drvData.getDriverKey());
				} else if (this.getComponentInfo().getDefaultDriver() == null
						&& drvData != null) 
					this.getComponentInfo().setDefaultDriver(
							drvData.getDriverKey());
				
			}
			// A project preference stored under the component name overrides the default driver,
			// but only when it names a driver that is in the driver map.
			String defaultDriverPref = Utils.getEclipsePreference(this.getName(), project);
			if (defaultDriverPref != null && this.getComponentInfo().getDriverInfoList().keySet().contains(defaultDriverPref)){
				this.getComponentInfo().setDefaultDriver(defaultDriverPref);
			}

			// Recreates the containers in children; the property container used just below must
			// exist before anything reads it.
			initLogicalSection(this.getName(), this.file);

			// An existing FilesController is kept, so a repeated call does not replace it.
			if (this.filesController == null) {
				this.filesController = new FilesController(this);
			}

			// Only new components that are not interfaces get the "DeviceName" item here, as a
			// basic-level editable line.
			if (!this.loadingComponent && this.componentType != Component.INTERFACE_COMPONENT) {
				TCompNameItem dev = (TCompNameItem) InspItemFactory
						.createTInspItem("DeviceName", "Component Name", "TCompNameItem", propertyList); //$NON-NLS-1$ //$NON-NLS-2$
				dev.setHint("Name of the component."); //$NON-NLS-1$
				dev.setEditLine(true);
				dev.setItemLevel(Insp.TItemLevel.itlBASIC);

				// The cast relies on initLogicalSection having put a Properties object under
				// PROPERTIES.
				Properties properties = (Properties) children.get(EModelType.PROPERTIES);
				properties.add(new Property(properties, dev));
			}

			if(this.componentType != Component.VIRTUAL_COMPONENT){
				// Builds baseFolder/name/name.bean relative to the project, for example
				// "Beans/Foo/Foo.bean".
				String beanFile = this.baseFolder + File.separator + this.getName() + File.separator + this.getName()+ ".bean"; //$NON-NLS-1$
				IFile iFile = this.getProject().getFile(beanFile);
				
				// For a linked bean file the base path is the device plus every location segment
				// except the last three, which are baseFolder, name and file name. With a location
				// C:/work/repo/Beans/Foo/Foo.bean there are five segments, the loop takes two and
				// the result is "C:" + separator + "work" + separator + "repo".
				if(iFile.isLinked()){
					IPath location = iFile.getLocation();
					String basePath = location.getDevice() == null ? "" : location.getDevice(); //$NON-NLS-1$
					
					for (int i = 0; i < location.segmentCount()-3; i++){
						basePath += File.separator + location.segment(i);
					}
					
					this.setLinkedComponent(true);
					this.setLinkedBasePath(basePath);
				}
				
				
				// Loaded components read their files, while new ones get default content first:
				// the RTOS property tree with one RTOS node for RTOS components, or Init/DeInit
				// for components that are not interfaces. The files are then created and saved
				// without validation.
				if (this.loadingComponent) {
					this.filesController.loadCompFiles();
				} else {
					if (this.componentType == Component.RTOS_COMPONENT) {
						addDefaultRTOSProperties();
						RTOSes curParent = (RTOSes) this.children.get(EModelType.RTOSS);
						RTOS rtos = new RTOS(curParent);

						curParent.add(rtos);

					} else { // Not RTOS component
						if (this.componentType != Component.INTERFACE_COMPONENT)
							addDefaultInitDeinit();
					}
					this.filesController.createNewCompFiles(); // for new
																// components
																// create all
																// the files
					this.saveComponent(false);
				}

				if (drvData == null
						&& (this.componentType == Component.DEVICE_COMPONENT || this.componentType == Component.SW_COMPONENT)) {
					while (getLoadConfigFinish() == 0)
						try {
							Thread.sleep(100);
						} catch (InterruptedException exception) {
							exception.printStackTrace();
						}
					if (getLoadConfigFinish() == -1)
						return;
				}
			}

			// Marks the driver as stored inside the bean when the driver's base folder path starts
			// with "Beans".
			if (drvData != null) {
				this.setDriverInsideBean(drvData.getBaseDriverFolder().startsWith("Beans")); //$NON-NLS-1$
			}
			
			// New non-virtual components write their files once more here; a new RTOS component
			// then loads the type specs, links the four enum properties to their types and
			// registers a PropertyTypeFile named name\name before saving again.
			if (!this.loadingComponent) {
				if(this.getComponentType() != Component.VIRTUAL_COMPONENT)
					this.filesController.saveFiles();
				if (this.getComponentType() == Component.RTOS_COMPONENT) {

					XmlController.loadTypeSpecFiles(this);
					setTypeSpecsForRTOSProperties();
					PropertyTypes propertyTypes = (PropertyTypes) children
							.get(EModelType.PROPERTY_TYPES);
					PropertyTypeFile ptf = new PropertyTypeFile(propertyTypes,
							this.getName() + "\\" + this.getName()); //$NON-NLS-1$
					propertyTypes.add(ptf);
					this.saveComponent(false);
				}
			} else // existing components when opened - CPU or Bean
			{
				// A loaded RTOS component has no field values for its four enum properties yet, so
				// they are looked up by symbol before setTypeSpecsForRTOSProperties, which needs
				// all four to be non-null.
				if (this.getComponentType() == Component.RTOS_COMPONENT) {
					XmlController.loadTypeSpecFiles(this);
					Properties props = (Properties) children
							.get(EModelType.PROPERTIES);
					memAllocProp = (Property) props.get("memAllocSchema"); //$NON-NLS-1$
					memDeallocProp = (Property) props.get("memDeallocSchema"); //$NON-NLS-1$
					startCritProp = (Property) props.get("enterCritSchema"); //$NON-NLS-1$
					endCritProp = (Property) props.get("exitCritSchema"); //$NON-NLS-1$
					setTypeSpecsForRTOSProperties();
					this.saveComponent(false);
				}

			}
			
			// Runs for both new and loaded components, but not after the early return above.
			loadAdditionalComponentSettingsInBackground();
		} finally {
			loadingComponent = false;
			// Timing is printed only when bit 0x800 of the PEDebug level is set.
			if ((PEDebug.getDebugLevel() & 0x800L) > 0){
				long timeStampEnd = System.currentTimeMillis();
				System.out.println("CDE_Component: initComponent time: " + (timeStampEnd-timeStampStart) + " ms.");
			}	
		}
	}
	
	/**
	 * The thread first collects keys and marks features as not new, then waits at most four times
	 * 500 ms for the XML controller: the pre-decrement of 5 allows sleeps at 4, 3, 2 and 1. A
	 * random UUID is then assigned even if loading has not finished.
	 */
	private void loadAdditionalComponentSettingsInBackground(){
		new Thread("Loading additional component settings ..."){ //$NON-NLS-1$
			@Override
			public void run() {
				try {
					loadKeys(children);
					int timeToLive = 5;
					while (!getFilesController().getXmlController().isLoadFinished() && --timeToLive > 0){
						sleep(500);
					}
					// Only an empty-string UUID is replaced; the open editor is refreshed and made
					// dirty so the new UUID will be saved with the component.
					if (componentInfo != null && "".equals(componentInfo.getUUID())){ //$NON-NLS-1$
						componentInfo.setUUID(UUID.randomUUID().toString());
						ComponentEditor editor = EditorsManager.getInstance().getEditors().get(Component.this);
						if(editor != null){
							editor.refresh();
							editor.setDirty(true);
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	@NonNull
	public String getBaseFolderName(){
		if (this.baseFolder != null){
			return this.baseFolder;
		}
		
		return ""; //$NON-NLS-1$
	}
	
	public void setBaseFolderName(@NonNull String folderName){
		this.baseFolder = folderName;
	}
		
	/**
	 * Walks the feature tree recursively over a copy of each entry set, so other threads can
	 * change the maps while the background thread iterates. The savable check stops being made
	 * once isComponentSavable is false, so the first inspector class not listed in FeatureReader
	 * decides the outcome.
	 */
	private void loadKeys(Map<?, ?> parChildren){
		Set<Map.Entry<?, ?>> avoidConcurrentModificationEntrySetCopy = new LinkedHashSet<Map.Entry<?, ?>>(parChildren.entrySet());
		for (Map.Entry<?, ?> entry : avoidConcurrentModificationEntrySetCopy) {			
			if (entry.getValue() instanceof IFeature){
				((IFeature) entry.getValue()).setNew(false);
			}
			if (((IFeatureBase)entry.getValue()).getTObject() != null	
					&& (entry.getValue() instanceof Property || entry.getValue() instanceof ItemDefinition)
					&& isComponentSavable){
				// The check compares the simple class name of the inspector object, for example
				// "TBoolItem", with the names of the FeatureReader property fields.
				String featureName = ((IFeatureBase)entry.getValue()).getTObject().getClass().getSimpleName();
				ArrayList<XMLPropertyField> propertyFields = this.getPropFile().getPropertyList();
				
				boolean found = false;
				for (XMLPropertyField field : propertyFields) {
					if (field.getName().equals(featureName)){
						found = true;
						break;
					}	
				}
				setComponentSavable(found);
			}

			// A key already in keySet is neither added again nor descended into, so the subtree
			// under a repeated key is skipped.
			if (!keySet.contains(entry.getKey())){
				keySet.add(entry.getKey().toString());								
				loadKeys(((IFeatureBase)entry.getValue()).getChildren());				
			}
		}
	}

	public IProject getProject() {
		return project;
	}

	@NonNull
	public String getProjectName() {
		if (project != null) {
			return project.getName();
		}
		return ""; //$NON-NLS-1$
	}

	@NonNull
	public ComponentInformation getComponentInfo() {
		// With assertions disabled this returns null after destroyCrossReferences has cleared the
		// field.
		assert componentInfo != null;
		return componentInfo;
	}

	public void setComponentInfo(ComponentInformation comp) {
		this.componentInfo = comp;
	}

	@Override
	@NonNull
	public String getName() {
		return UtilsText.safeString(name);
	}
	
	@NonNull
	public String getComponentID(){
		if (this.getProject()!=null){
			Component curParentComponent = this.getParentComponent();
			String parentName = curParentComponent != null ? curParentComponent.getName()+"\\" : ""; //$NON-NLS-1$ //$NON-NLS-2$
			return this.getProject().getName()+"."+parentName+this.getName();
		}
		return ""; //$NON-NLS-1$
	}

	public void setName(@NonNull String name) {
		this.name = name;
	}

	/**
	 * Returns null and logs an error when the events container does not exist yet, that is before
	 * initLogicalSection.
	 */
	public synchronized Event getEvent(String eventName) {
		Events es = (Events) children.get(EModelType.EVENTS);
		if (es == null) {
			Activator.logError("Couldn't find events module.", null);
			return null;
		}
		return (Event) es.get(eventName);
	}

	/**
	 * Needs the types definition container, which initLogicalSection creates for every component
	 * type.
	 */
	public synchronized Type getType(String key) {

		TypesDefinition td = (TypesDefinition) children
				.get(EModelType.TYPES_DEFINITION);

		return (Type) td.get(key);
	}

	/**
	 * "void" is matched ignoring case and always returned in lower case; other names go through
	 * TYPES_MAP, so "32bit signed" gives "int32_t" while "MyType" comes back unchanged.
	 */
	public static String getBasicType(String longName) {
		if (longName.equalsIgnoreCase("void")) {
			return "void"; //$NON-NLS-1$
		}
		String type = TYPES_MAP.get(longName);

		return type == null ? longName : type;
	}

	/**
	 * Returns null for every component that is not an RTOS component, since only those have an
	 * RTOSS container.
	 */
	public synchronized RTOS getRTOS(String key) {

		RTOS rtos = null;
		if (this.componentType == Component.RTOS_COMPONENT) {
			RTOSes revs = (RTOSes) children.get(EModelType.RTOSS);
			rtos = (RTOS) revs.get(key);
		}
		return rtos;
	}

	/**
	 * The controller that keeps the component's files coherent, created and started on first use.
	 * @return the coherency controller of this component
	 */
	public synchronized CoherencyController getCoherencyController() {
		// The method is synchronized, so two threads calling it first at the same time cannot
		// create and start two controllers.
		if (coherencyController == null) {
			coherencyController = new CoherencyController(this, getProjectName());
			coherencyController.start();
		}
		return coherencyController;
	}

	/**
	 * The list of components registered on this interface, or null when the component is no
	 * interface.
	 * @return the registered-on-interface folder
	 */
	public RegisteredOnInterface getRegisteredOnInterface() {
		return (RegisteredOnInterface) children.get(EModelType.REGISTERED_ON_INTERFACE);
	}

	/**
	 * The revisions folder of the component.
	 * @return the revisions
	 */
	public Revisions getRevisions() {
		return (Revisions) children.get(EModelType.REVISIONS);
	}

	/**
	 * Whether another feature of the container (or of its groups) already has the name or the
	 * symbol of the feature.
	 * @param container the container the feature is added to
	 * @param feature the new feature
	 * @return true when the name or symbol is taken
	 */
	public boolean elementNameInUse(AFeatureContainer container, AFeature feature) {
		// Checks the container's children and all their descendants, skipping the feature itself
		// by identity. The feature's symbol must be non-null because it is dereferenced, while a
		// null name only disables the name comparison.
		for (IFeatureBase other : getFeatures(container.getChildren())) {
			if (other != feature && (feature.getSymbol().equals(other.getSymbol())
					|| (feature.getName() != null && feature.getName().equals(other.getName())))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Adds the feature to the container of the given type through the container's add.
	 */
	private void addToContainer(EModelType containerType, IFeatureBase feature) {
		// The container for the type must already be in children: for example, interface
		// components have no CONSTANTS container, so adding a constant to one has no container to
		// go into.
		IFeatureBase container = children.get(containerType);
		feature.setParent(container);
		feature.setComponent(this);
		container.add(feature);
	}

	/**
	 * Puts the feature into the container of the given type; the inspector lists are left to the
	 * caller.
	 */
	private void putIntoContainer(EModelType containerType, IFeatureBase feature) {
		((AFeatureBase) children.get(containerType)).putChild(feature);
	}

	/**
	 * Removes the child of the given key from the container of the given type through the
	 * container's remove.
	 */
	private void removeFromContainer(EModelType containerType, String key) {
		// A key that is not in the container is ignored.
		IFeatureBase container = children.get(containerType);
		IFeatureBase feature = container.getChildren().get(key);
		if (feature != null) {
			container.remove(feature);
		}
	}

	/** Adds the constant to the constants of the component. */
	public void addConstant(Constant constant) {
		addToContainer(EModelType.CONSTANTS, constant);
	}

	/** Removes the constant of the given name. */
	public void removeConstant(String name) {
		removeFromContainer(EModelType.CONSTANTS, name);
	}

	/** Adds the user type to the types definition of the component. */
	public void addType(Type type) {
		addToContainer(EModelType.TYPES_DEFINITION, type);
	}

	/** Removes the user type of the given name. */
	public void removeType(String name) {
		removeFromContainer(EModelType.TYPES_DEFINITION, name);
	}

	/** Adds the item definition to the item definitions of the component. */
	public void addItemDefinition(ItemDefinition itemDefinition) {
		addToContainer(EModelType.ITEM_DEFINITIONS, itemDefinition);
	}

	/** Adds the property type file to the property types of the component. */
	public void addPropertyTypeFile(PropertyTypeFile propertyTypeFile) {
		addToContainer(EModelType.PROPERTY_TYPES, propertyTypeFile);
	}

	/** Removes the property type file of the given name, with its .tps file. */
	public void removePropertyTypeFile(String name) {
		removeFromContainer(EModelType.PROPERTY_TYPES, name);
	}

	/** Adds the RTOS to the RTOSes of the component. */
	public void addRTOS(RTOS rtos) {
		addToContainer(EModelType.RTOSS, rtos);
	}

	/** Puts the event into the events folder; the event list is left to the caller. */
	public void addEvent(Event event) {
		putIntoContainer(EModelType.EVENTS, event);
	}

	/** Removes the top level event of the symbol from the events folder; the event list is left to the caller. */
	public void removeEvent(String symbol) {
		children.get(EModelType.EVENTS).getChildren().remove(symbol);
	}

	/** Puts the method into the methods folder; the method list is left to the caller. */
	public void addMethod(Method method) {
		putIntoContainer(EModelType.METHODS, method);
	}

	/** Removes the top level method of the symbol from the methods folder; the method list is left to the caller. */
	public void removeMethod(String symbol) {
		children.get(EModelType.METHODS).removeMethod(symbol);
	}

	/** Puts the property into the properties folder; the property list is left to the caller. */
	public void addProperty(Property property) {
		putIntoContainer(EModelType.PROPERTIES, property);
	}

	/** Adds the parameter to the method (and to its inspector item unless present there). */
	public void addMethodParameter(Method method, Parameter parameter) {
		parameter.setParent(method);
		method.add(parameter);
	}

	/** The top level properties of the component. */
	public List<Property> getProperties() {
		// Returns a copy, so the caller may change the list without touching the container; the
		// same holds for getMethods and getEvents.
		return new ArrayList<Property>(((Properties) children.get(EModelType.PROPERTIES)).getProperties());
	}

	/** The top level methods of the component. */
	public List<Method> getMethods() {
		return new ArrayList<Method>(((Methods) children.get(EModelType.METHODS)).getMethods());
	}

	/** The top level events of the component. */
	public List<Event> getEvents() {
		return new ArrayList<Event>(((Events) children.get(EModelType.EVENTS)).getEvents());
	}

	/** Moves the top level method source to the place of the method target. */
	public void reOrderMethod(Method source, Method target) {
		((AFeatureBase) children.get(EModelType.METHODS)).reOrderChild(source, target);
	}

	/** Moves the top level property source to the place of the property target. */
	public void reOrderProperty(Property source, Property target) {
		((AFeatureBase) children.get(EModelType.PROPERTIES)).reOrderChild(source, target);
	}

	/**
	 * Flattens the tree depth-first into a HashSet, so the result has no order and equal features
	 * appear once; validateKeys and validateComponentItems walk the whole component this way.
	 */
	public Set<IFeatureBase> getFeatures(Map<?, IFeatureBase> children) {
		Set<IFeatureBase> features = new HashSet<IFeatureBase>();
		for (IFeatureBase featureBase : children.values()) {
			features.add(featureBase);
			features.addAll(getFeatures(featureBase.getChildren()));
		}

		return features;
	}

	/**
	 * Each call puts new containers for the listed types, replacing the old ones, except
	 * PROPERTY_TYPES, which is kept when present so its loaded tps collection survives. Interfaces
	 * get no constants, property types, revisions or item definitions, but do get the
	 * registered-on-interface container.
	 */
	private void initLogicalSection(String comName, IFile parFile) {
		children.put(EModelType.METHODS, new Methods(this, methodList));
		children.put(EModelType.PROPERTIES, new Properties(this, propertyList));
		children.put(EModelType.EVENTS, new Events(this, eventList));
		children.put(EModelType.TYPES_DEFINITION, new TypesDefinition(this));
		if (this.componentType != INTERFACE_COMPONENT) {
			children.put(EModelType.CONSTANTS, new Constants(this));
			if (!children.containsKey(EModelType.PROPERTY_TYPES)) {
				children.put(EModelType.PROPERTY_TYPES,
						new PropertyTypes(this));
			}
			children.put(EModelType.REVISIONS, new Revisions(this));
			children.put(EModelType.ITEM_DEFINITIONS, new ItemDefinitions(this));
		}
		if (this.componentType == RTOS_COMPONENT) {
			children.put(EModelType.RTOSS, new RTOSes(this));
		}
		if (this.componentType == INTERFACE_COMPONENT) {
			children.put(EModelType.REGISTERED_ON_INTERFACE,
					new RegisteredOnInterface(this));
		}
		if (ansicimportedcomp) {
			children.put(EModelType.IMPORTED_CODE_CONFIG,
					new ImportedCodeConfig(this));
		}
		// Documents exist only for non-interface types, and creating them also starts the HTML
		// document thread in initDocuments.
		if (this.componentType != Component.INTERFACE_COMPONENT && this.componentType != Component.LOCAL_INTERFACE) {
			children.put(EModelType.DOCUMENTS, new Documents(this));
			initDocuments();
		}
		setName(comName);
		file = parFile;
	}

	/**
	 * Templates come from every help style whose mode is not INTERNAL, plus the INTERNAL ones when
	 * the application runs in that mode, plus the files of the component's own style. Building the
	 * documents is left to a thread because it has to wait for loading to end.
	 */
	private void initDocuments() {

		final Documents documents = (Documents) children
				.get(EModelType.DOCUMENTS);
		// documents start

		for (HelpStyle style : HelpStyle.values()) {
			if (Container.appMode == EApplicationMode.INTERNAL
					|| style.getApplicationMode() != EApplicationMode.INTERNAL) {
				documents.getTemplates().addAll(style.getFilesSet());
			}
		}
		documents.getTemplates().addAll(componentInfo.getHelpStyle().getFilesSet());
		new Thread("Init HTML Documents") { //$NON-NLS-1$
			
			@Override
			public void run() {
				try {
					// Polls every 100 ms until initComponent has cleared the loading flag and the
					// project is open; with a null project it keeps waiting.
					while (isLoading()
							|| project == null || !project.isOpen())
						Thread.sleep(100);
					initDocuments(documents);
					documents.initDocuments();
					updateHtmlDocsToGenerate(false, false);
				} catch (Exception exception) {
					exception.printStackTrace();
				} finally {
					documentationLoaded = true;
				}
			}
		}.start();
	}

	/**
	 * Collects the .html files of baseFolder/name and adds file handles for every expected help
	 * file that is missing, so each one in the set has an entry even if it does not exist on disk.
	 * The expected name is the component name plus the help file postfix plus ".html", so a
	 * postfix P on component Foo gives "FooP.html".
	 */
	private void initDocuments(Documents documents) {
		Path path = new Path(componentInfo.getComponent().getBaseFolderName().concat(File.separator)
				.concat(this.getName()));

		Map<String, IFile> filesFromWorkspaceFolder = FileUtils.getFilesFromWorkspaceFolder(this.getProject(), path,
				".html"); //$NON-NLS-1$

		Set<HtmlFile> fileSet = documents.getFileSet();
		HtmlFile indexFile = HtmlFile.getIndexFile(this);

		// The index file is always part of the set, so the component's main help page is never
		// left out.
		if (!fileSet.contains(indexFile)) {
			fileSet.add(indexFile);
		}
		
		for (HtmlFile htmlFile : fileSet) {
			String fileName = this.getName().concat(htmlFile.getHelpFilePostfix())
					.concat(".html"); //$NON-NLS-1$
			if (!filesFromWorkspaceFolder.containsKey(fileName)) {
				IFile iFile = getProject().getFile(path + File.separator + fileName);
				filesFromWorkspaceFolder.put(fileName, iFile);
			}
		}
		
		documents.setFiles(filesFromWorkspaceFolder);
		// Clears the children of the documents container, so only the files re-added by the loop
		// below remain.
		documents.getChildren().entrySet().clear();

		for (IFile iFile : filesFromWorkspaceFolder.values()) {
			// With a help style other than NONE, only files with an expected help file name are
			// kept; with NONE, every .html file of the folder becomes a document.
			if (!HelpStyle.NONE.equals(componentInfo.getHelpStyle())) {
				boolean found = false;
				// keep only files that belong to the component's help files
				for (HtmlFile htmlFile : fileSet) {
					String fileName = this.getName().concat(htmlFile.getHelpFilePostfix()).concat(".html"); //$NON-NLS-1$
					if (iFile.getName().equals(fileName)) {
						found = true;
						break;
					}
				}

				if (!found) {
					continue;
				}
			}

			Document document = createDocument(iFile, false);
			documents.add(document);

			// A document whose name equals the component name is tied to the index file; any other
			// one takes the first template whose postfix matches, and the name is used as a
			// regular expression, so special characters in a postfix change the match.
			if (document.getName().equals(this.getName())) {
				document.setHtmlFile(indexFile);
			} else {
				for (HtmlFile htmlFile : documents.getTemplates()) {

					if (document.getName().matches(
							this.getName() + htmlFile.getHelpFilePostfix())) {
						document.setHtmlFile(htmlFile);
						break;
					}
				}
			}
		}
	}

	/**
	 * The document gets the documents container as its parent but is not added to it here; the
	 * caller adds it. With update set, the component information is refreshed without saving.
	 */
	public Document createDocument(IFile parFile, boolean update) {
		Document document = new Document(children.get(EModelType.DOCUMENTS),
				parFile);
		if (update) {
			updateHtmlDocsToGenerate(false);
		}

		return document;
	}

	/**
	 * Removes the document only after the user confirms with Yes; any other answer leaves it in
	 * place.
	 */
	public void removeDocument(IFeatureBase featureBase, boolean update) {
		int result = Utils.showMessage(SWT.ICON_QUESTION | SWT.YES | SWT.NO,
				new String[] { Messages.CDE_CONFIRM,
						String.format("Are you sure you want to delete: %s?", //$NON-NLS-1$
								featureBase.getName()) });
		if (result == SWT.YES) {
			children.get(EModelType.DOCUMENTS).remove(featureBase);
			if (update) {
				updateHtmlDocsToGenerate(false);
			}
		}
	}

	public void updateHtmlDocsToGenerate(boolean save) {
		updateHtmlDocsToGenerate(save, true);
	}

	/**
	 * The init thread passes componentIsLoaded false to skip updating the component information
	 * while building the list. Saving goes through the FilesController's documentation handler, so
	 * it needs initComponent to have created the controller.
	 */
	public void updateHtmlDocsToGenerate(boolean save, boolean componentIsLoaded) {
		Documents documents = (Documents) children.get(EModelType.DOCUMENTS);
		if (componentIsLoaded) {
			documents.updateComponentInformation(documents.getFileSet());
		}

		if (save) {
			filesController.getDocHandler().saveAll();
		}
	}

	/**
	 * Creates an inspector item from the class name, wraps it in a Property and attaches both to
	 * the parent: the item to the parent's TGrupPrev child list and the property to the parent
	 * property, so the parent's inspector object must be a TGrupPrev. Boolean group items start
	 * with no value and false, and every group item gets the yes/no type spec and the given
	 * expansion state.
	 */
	private Property createRTOSProperty(String symbol, String itemName,
			String hint, String type, Property parParent, boolean expanded) {

		TInspItem newTInspItem = ClassRegistration.createNewInspItemClass(type,
				propertyList);
		newTInspItem.initBWnewItem();
		newTInspItem.setItemName(itemName);
		newTInspItem.setSymbol(symbol);
		newTInspItem.setHint(hint);
		Property newProperty = new Property(parParent, newTInspItem); // will
																		// be
																		// added
																		// at
																		// the
																		// end
		if (type.equals("TBoolGrupItem")) { //$NON-NLS-1$
			((TBoolGrupItem) newTInspItem).setHasValue(false);
			((TBoolGrupItem) newTInspItem).setHasTestValue(false);
			((TBoolGrupItem) newTInspItem).setValue(false);
		}
		if (newTInspItem instanceof TGrupPrev) {
			newProperty.setGroup(true);
			newTInspItem.setTypeSpecName("typeYesNo"); //$NON-NLS-1$
			if (expanded)
				((TGrupPrev) newTInspItem).setExpanded(InspItms.TExpanded.expYES);
			else
				((TGrupPrev) newTInspItem).setExpanded(InspItms.TExpanded.expNO);
		}
		((TGrupPrev) parParent.getTObject()).FChilds.add(newTInspItem);
		parParent.add(newProperty);
		return newProperty;
	}

	/**
	 * Builds the RTOS tree Settings > RTOS Adaptor with two groups: Memory allocation holds the
	 * malloc and free switches, each with a function name, plus the two schema enums, and Critical
	 * section holds the enter and exit switches and names plus their schema enums. It then adds a
	 * property type file with one single-value enum type for each schema.
	 */
	private void addDefaultRTOSProperties() {
		TInspItem setGrp = ClassRegistration.createNewInspItemClass(
				"TGrupItem", propertyList); //$NON-NLS-1$
		setGrp.initBWnewItem();
		setGrp.setItemName("Settings"); //$NON-NLS-1$
		setGrp.setSymbol("_SettingsGrp"); //$NON-NLS-1$
		setGrp.setHint("Common component setting."); //$NON-NLS-1$
		Properties props = (Properties) children.get(EModelType.PROPERTIES);
		// The root group has no parent property, so it is created here and added straight to the
		// properties container instead of through createRTOSProperty.
		Property _SettingsGrp = new Property(props, setGrp);
		_SettingsGrp.setGroup(true);
		props.add(_SettingsGrp);

		String hint = "Contains the RTOS specific settings. RTOS adaptor is a part of RTOS component which handles the integration of HAL into specific RTOS."; //$NON-NLS-1$
		Property RTOSAdaptorGrp = createRTOSProperty(
				"RTOSAdaptorGrp", "RTOS Adaptor", hint, "TGrupItem", _SettingsGrp, true); //$NON-NLS-1$ //$NON-NLS-2$

		hint = "Definition of the RTOS API which provides the memory allocation functionality for HAL driver code."; //$NON-NLS-1$
		Property MemoryAllocationGroup = createRTOSProperty(
				"MemoryAllocationGroup", "Memory allocation", hint, "TGrupItem", RTOSAdaptorGrp, true); //$NON-NLS-1$ //$NON-NLS-2$

		hint = "The memory allocation function should allocate the specified number of bytes of memory and return the address of the allocated space. The allocated memory area type should be suitable for usage by RTOS component. If there is an error, it should return NULL pointer."; //$NON-NLS-1$
		Property hasUserMallocFun = createRTOSProperty(
				"hasUserMallocFun", "User function for memory allocation", hint, "TBoolGrupItem", MemoryAllocationGroup, true); //$NON-NLS-1$ //$NON-NLS-2$

		hint = "The name of the user function (see above for description)."; //$NON-NLS-1$
		createRTOSProperty(
				"userMallocFunName", "User function name", hint, "TStrgItem", hasUserMallocFun, false); //$NON-NLS-1$ //$NON-NLS-2$

		hint = "The memory deallocation function should free the memory area allocated by the memory allocation function. The function can be called only for areas allocated by a pair memory allocation function (see property \"<a href=#hasUserMallocFun\">User function for memory allocation</a>\")."; //$NON-NLS-1$
		Property hasUserDeallocFun = createRTOSProperty(
				"hasUserDeallocFun", "User function for memory deallocation", hint, "TBoolGrupItem", MemoryAllocationGroup, false); //$NON-NLS-1$ //$NON-NLS-2$

		hint = "The name of the user function (see above for description)."; //$NON-NLS-1$
		createRTOSProperty(
				"userDeallocFunName", "User function name", hint, "TStrgItem", hasUserDeallocFun, false); //$NON-NLS-1$ //$NON-NLS-2$

		// Group for critical section begin and end
		hint = "Definition of the RTOS API which provides the critical section handling for HAL driver code."; //$NON-NLS-1$
		Property CriticalSectionGroup = createRTOSProperty(
				"CriticalSectionGroup", "Critical section", hint, "TGrupItem", //$NON-NLS-1$ //$NON-NLS-2$
				RTOSAdaptorGrp, true);

		hint = "The open critical section function should introduce the code what cannot be interrupted by the ISRs. Such function can be also called from ISRs and/or within context where ISRs are already disabled. In this situation the function has no effect (except that the pair call to critical section close function will be also ignored - see property \"<a href=\"#hasUserExitCriticalFun\">User function for exiting critical section</a>\"). The function has no parameters and returns no value."; //$NON-NLS-1$
		Property hasUserEnterCriticalFun = createRTOSProperty(
				"hasUserEnterCriticalFun", "User function for entering critical section", hint, "TBoolGrupItem", //$NON-NLS-1$ //$NON-NLS-2$
				CriticalSectionGroup, false);
		hint = "The name of the user function (see above for description)."; //$NON-NLS-1$
		createRTOSProperty(
				"userEnterCriticalFunName", "User function name", hint, "TStrgItem", //$NON-NLS-1$ //$NON-NLS-2$
				hasUserEnterCriticalFun, false);

		hint = "The close critical section function should terminate the code what cannot be interrupted by the ISRs. Such function need always to have a pair open critical section call (see property \"<a href=\"#hasUserEnterCriticalFun\"<User function for entering critical section</a>\"). If call to the pair open critical section was ignored, the respective close should be also ignored. The function has no parameters and returns no value."; //$NON-NLS-1$
		Property hasUserExitCriticalFun = createRTOSProperty(
				"hasUserExitCriticalFun", "User function for exiting critical section", hint, "TBoolGrupItem", //$NON-NLS-1$ //$NON-NLS-2$
				CriticalSectionGroup, false);
		hint = "The name of the user function (see above for description)."; //$NON-NLS-1$
		createRTOSProperty(
				"userExitCriticalFunName", "User function name", hint, "TStrgItem", hasUserExitCriticalFun, false); //$NON-NLS-1$ //$NON-NLS-2$

		hint = "Memory allocation function."; //$NON-NLS-1$
		memAllocProp = createRTOSProperty(
				"memAllocSchema", "Memory allocation schema", hint, "TEnumItem", MemoryAllocationGroup, false); //$NON-NLS-1$ //$NON-NLS-2$
		hint = "Memory deallocation function."; //$NON-NLS-1$
		memDeallocProp = createRTOSProperty(
				"memDeallocSchema", "Memory deallocation schema", hint, "TEnumItem", MemoryAllocationGroup, false); //$NON-NLS-1$ //$NON-NLS-2$

		hint = "Critical Section begin function."; //$NON-NLS-1$
		startCritProp = createRTOSProperty(
				"enterCritSchema", "Enter Critical Section function", hint, "TEnumItem", CriticalSectionGroup, false); //$NON-NLS-1$ //$NON-NLS-2$
		hint = "Critical Section end function."; //$NON-NLS-1$
		endCritProp = createRTOSProperty(
				"exitCritSchema", "Exit Critical Section function", hint, "TEnumItem", CriticalSectionGroup, false); //$NON-NLS-1$ //$NON-NLS-2$

		PropertyTypes propertyTypes = (PropertyTypes) children
				.get(EModelType.PROPERTY_TYPES);

		TPE_Sts context = Container.getDefault().getCdeContext(this.getProjectName());
		// Loads the "PE" types of the "Beans" folder through the project's type manager; a null
		// result leaves the property types as they were.
		IInspectorTypesFilesCollection collection = context.getCDEInspectorTypesManager().loadTypes("PE", "Beans",		//$NON-NLS-1$ //$NON-NLS-2$
				context.getPackageFilter());
		if (collection != null)
			propertyTypes.setTpsFilesCollection(collection, true);

		// The file name is name\name, the same one initComponent uses for a new RTOS component;
		// each of the four types gets one item, which setTypeSpecsForRTOSProperties then selects
		// with index 0.
		PropertyTypeFile ptf = new PropertyTypeFile(propertyTypes, this.getName() + "\\" + this.getName()); //$NON-NLS-1$
		final PropertyType memoryAllocation = new PropertyType(ptf,
				"typeMemoryAllocation"); //$NON-NLS-1$
		ptf.add(memoryAllocation);
		propertyTypes.add(ptf);
		memoryAllocation.add(new PropertyEnumItem(memoryAllocation, "malloc", "", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		final PropertyType memoryDeallocation = new PropertyType(ptf,
				"typeMemoryDeallocation"); //$NON-NLS-1$
		ptf.add(memoryDeallocation);
		memoryDeallocation.add(new PropertyEnumItem(memoryDeallocation, "free",  "", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		final PropertyType enterCrit = new PropertyType(ptf, "typeEnterCritical"); //$NON-NLS-1$
		ptf.add(enterCrit);
		enterCrit.add(new PropertyEnumItem(enterCrit, "EnterCritical", "", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		final PropertyType exitCrit = new PropertyType(ptf, "typeExitCritical"); //$NON-NLS-1$
		ptf.add(exitCrit);
		exitCrit.add(new PropertyEnumItem(exitCrit, "ExitCritical", "", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	}

	/**
	 * Requires all four RTOS properties to be set; each gets its type spec on both the inspector
	 * item and the model property, and index 0 selects the only enum value defined for it.
	 */
	private void setTypeSpecsForRTOSProperties() {
		memAllocProp.getTObject().setTypeSpecName("typeMemoryAllocation"); //$NON-NLS-1$
		memAllocProp.setTypeSpec("typeMemoryAllocation"); //$NON-NLS-1$
		((TEnumItem) memAllocProp.getTObject()).setIndex(0);
		memDeallocProp.getTObject().setTypeSpecName("typeMemoryDeallocation"); //$NON-NLS-1$
		memDeallocProp.setTypeSpec("typeMemoryDeallocation"); //$NON-NLS-1$
		((TEnumItem) memDeallocProp.getTObject()).setIndex(0);
		startCritProp.getTObject().setTypeSpecName("typeEnterCritical"); //$NON-NLS-1$
		startCritProp.setTypeSpec("typeEnterCritical"); //$NON-NLS-1$
		((TEnumItem) startCritProp.getTObject()).setIndex(0);
		endCritProp.getTObject().setTypeSpecName("typeExitCritical"); //$NON-NLS-1$
		endCritProp.setTypeSpec("typeExitCritical"); //$NON-NLS-1$
		((TEnumItem) endCritProp.getTObject()).setIndex(0);
	}

	/**
	 * Adds HAL defaults only when HAL support is on: Init returning "LDD_TDeviceData *" with a
	 * UserDataPtr parameter, DeInit returning void with a DeviceDataPtr parameter, a
	 * "ReentrantMethods" yes/no property and an "IntService" boolean group. Each method's item
	 * goes into methodList and each parameter into both the item's parameter list and the model,
	 * keeping inspector and model in step.
	 */
	private void addDefaultInitDeinit() {
		if ((this.componentType != Component.RTOS_COMPONENT) && this.enableHALSupport) {

			Methods methods = (Methods) children.get(EModelType.METHODS);

			TMthdItem initItem = (TMthdItem) ClassRegistration
					.createNewInspItemClass("TMthdItem", methodList); //$NON-NLS-1$

			Method Init = new Method(methods, initItem);
			Init.setSymbol("Init"); //$NON-NLS-1$
			Init.setReturnType("LDD_TDeviceData *"); //$NON-NLS-1$
			Init.setValue(true);

			initItem.initBWnewItem();
			initItem.setItemName((Init.getSymbol()));
			initItem.setSymbol((Init.getSymbol()));
			initItem.setReturnType("LDD_TDeviceData *"); //$NON-NLS-1$

			Init.setTObject(initItem);
			methodList.add(initItem); // used to hold events and methods or
			// properties for components
			TMthdParam initParamItem = new TMthdParam();
			initParamItem.setName("UserDataPtr"); //$NON-NLS-1$
			initParamItem.setHint("RTOS Device data structure pointer"); //$NON-NLS-1$
			initParamItem.setType("LDD_TUserData"); //$NON-NLS-1$
			initParamItem.setPassing("Address"); //$NON-NLS-1$
			initItem.FParamList.add(initParamItem);
			Parameter initParam = new Parameter(Init, initParamItem);
			Init.add(initParam);
			methods.add(Init);

			TMthdItem deInitItem = (TMthdItem) ClassRegistration
					.createNewInspItemClass("TMthdItem", methodList); //$NON-NLS-1$

			deInitItem.initBWnewItem();

			Method DeInit = new Method(methods, deInitItem);
			DeInit.setSymbol("DeInit"); //$NON-NLS-1$
			DeInit.setReturnType("void"); //$NON-NLS-1$
			DeInit.setValue(true);

			deInitItem.setItemName((DeInit.getSymbol()));
			deInitItem.setSymbol((DeInit.getSymbol()));

			DeInit.setTObject(deInitItem);
			methodList.add(deInitItem); // used to hold events and methods or
			// properties for components
			TMthdParam deInitParamItem = new TMthdParam();
			deInitParamItem.setName("DeviceDataPtr"); //$NON-NLS-1$
			deInitParamItem.setHint("HAL Device data structure pointer"); //$NON-NLS-1$
			deInitParamItem.setType("LDD_TDeviceData"); //$NON-NLS-1$
			deInitParamItem.setPassing("Address"); //$NON-NLS-1$
			deInitItem.FParamList.add(deInitParamItem);
			Parameter deInitParam = new Parameter(DeInit, deInitParamItem);
			DeInit.add(deInitParam);
			methods.add(DeInit);

			TBoolItem bool = (TBoolItem) ClassRegistration
					.createNewInspItemClass("TBoolItem", propertyList); //$NON-NLS-1$
			bool.initBWnewItem();
			bool.setItemName("Reentrant methods"); //$NON-NLS-1$
			bool.setSymbol("ReentrantMethods"); //$NON-NLS-1$
			bool.setHint("If this property is set to 'yes' then method calls can occur from two or more different OS threads or tasks. Reentrancy of methods may cause some time overhead."); //$NON-NLS-1$
			bool.setTypeSpecName("typeYesNo"); //$NON-NLS-1$
			Properties ps = (Properties) children.get(EModelType.PROPERTIES);
			Property reEntrantMethod = new Property(ps, bool);
			reEntrantMethod.setName("Reentrant methods"); //$NON-NLS-1$
			reEntrantMethod.setSymbol("ReentrantMethods"); //$NON-NLS-1$
			ps.add(reEntrantMethod);

			TBoolGrupItem intBoolGrp = (TBoolGrupItem) ClassRegistration
					.createNewInspItemClass("TBoolGrupItem", propertyList); //$NON-NLS-1$
			intBoolGrp.initBWnewItem();
			intBoolGrp.setItemName("Interrupt service/event"); //$NON-NLS-1$
			intBoolGrp.setSymbol("IntService"); //$NON-NLS-1$
			intBoolGrp.setHint("Support of interrupt service. Events are available only if Interrupt service is enabled. If this property is set to \"Enabled\", the bean functionality depends on the interrupt service and will not operate if the CPU interrupts are disabled. For details please refer to chapter <a href=\"..\\..\\DOCs\\InterruptsEvents.html#InterruptsUsage\">\"interrupt service in the bean's generated code\"</a>."); //$NON-NLS-1$
			Property cdeInterrupt = new Property(ps, intBoolGrp);
			cdeInterrupt.setName("Interrupt service/event"); //$NON-NLS-1$
			cdeInterrupt.setSymbol("IntService"); //$NON-NLS-1$
			cdeInterrupt.setGroup(true);
			ps.add(cdeInterrupt);
		}
		
	}

	/**
	 * Scripts and Uncategorized are deleted and recreated whenever they exist, so links from
	 * earlier runs are dropped, while Documents is created only when missing. CoreExceptions from
	 * these folder steps are ignored, and interface components get no links.
	 */
	public void initPhysicalSection() {
		try {
			if (!project.getFolder("Scripts/").exists()) { //$NON-NLS-1$
				project.getFolder("Scripts/").create(true, false, null); //$NON-NLS-1$

			} else {
				project.getFolder("Scripts/").delete(false, null); //$NON-NLS-1$
				project.getFolder("Scripts/").create(true, false, null); //$NON-NLS-1$
			}
		} catch (CoreException e) {
		}
		try {
			if (!project.getFolder("Documents").exists()) { //$NON-NLS-1$
				project.getFolder("Documents").create(true, false, null); //$NON-NLS-1$

			}
		} catch (CoreException e) {
		}
		try {
			
			if (!project.getFolder("Uncategorized").exists()) { //$NON-NLS-1$
				project.getFolder("Uncategorized").create(true, false, null); //$NON-NLS-1$
			} else {
				project.getFolder("Uncategorized").delete(false, null); //$NON-NLS-1$
				project.getFolder("Uncategorized").create(true, false, null); //$NON-NLS-1$
			}
		} catch (CoreException e) {
		}
		if (this.getComponentType() != Component.INTERFACE_COMPONENT) {
			this.PopulateFiles(); // Creating symbolic links for physical files
		}
	}

	/**
	 * Links files from the component's driver and bean folders into Scripts, Documents or
	 * Uncategorized. Each link is created with REPLACE, so running it again replaces existing
	 * links; a failed link is printed and skipped; every created link is registered in
	 * physicalFiles under its file name.
	 */
	public void PopulateFiles() {
		IProject curProject = getProject();
		String basePath = Container.getComponentPath(this.getProjectName()) + File.separator; //$NON-NLS-1$
		String drivers = basePath + "Drivers" + File.separator; //$NON-NLS-1$
		String swPath = drivers + "sw" + File.separator; //$NON-NLS-1$
		String beans = basePath + "Beans" + File.separator; //$NON-NLS-1$

		if (componentType != Component.RTOS_COMPONENT) {
			// Each driver gets a Scripts link named inFolder_name.drv that points to
			// Drivers/driverPath; the default driver's .tst file is linked afterwards.
			Collection<DriverInformation> DrvCollection = this.getComponentInfo().getDriverInfoList().values();
			Iterator<DriverInformation> DrvItr = DrvCollection.iterator();
			while (DrvItr.hasNext()) {
				DriverInformation drvInfo = DrvItr.next();
				IPath path = Path.fromPortableString(drivers + drvInfo.getDriverPath());
				try {
					URI uri = URIUtil.toURI(path.toString());
					// Converts the absolute location to a form relative to a project path variable
					// before creating the link.
					relativePath = curProject.getPathVariableManager().convertToRelative(uri, true, null);
					IFile file1 = curProject.getFile("Scripts/" + drvInfo.getInFolder()+ "_" + getName() + ".drv"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					file1.createLink(relativePath, IResource.REPLACE, null);
					addPhysicalFile(file1, drvInfo.getInFolder()+ "_" + getName() + ".drv"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

				} catch (CoreException e1) {
					System.out.println("Error creating link: " + getName() + ".drv-" + drvInfo.getInFolder()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					System.out.println(e1.getMessage());
				}
			}

			// The .tst link is made only when the default driver key is non-empty and is in the
			// driver map.
			if ((!this.getComponentInfo().getDefaultDriver().equals("")) //$NON-NLS-1$
					&& this.getComponentInfo().getDriverInfoList().get(this.getComponentInfo().getDefaultDriver()) != null) {
				IPath path = Path.fromPortableString(UtilsFile.convertToOSPathFormat(drivers + this.getComponentInfo().getDriverInfoList().get(this.getComponentInfo().getDefaultDriver()).getInFolder() + File.separator + name + ".tst")); //$NON-NLS-1$ //$NON-NLS-2$
				try {
					URI uri = URIUtil.toURI(path.toString());
					relativePath = curProject.getPathVariableManager().convertToRelative(uri, true, null);
					IFile file1 = curProject.getFile("Scripts/" + getName() + ".tst"); //$NON-NLS-1$ //$NON-NLS-2$
					file1.createLink(relativePath, IResource.REPLACE, null);
					addPhysicalFile(file1, getName() + ".tst"); //$NON-NLS-1$

				} catch (CoreException e1) {
					System.out.println("Error creating link: " + getName() + ".tst"); //$NON-NLS-1$ //$NON-NLS-2$
					System.out.println(e1.getMessage());
				}
			}

		} else {
			// Create the links to the RTOS driver script and rtos adaptor
			// program
			IPath path = Path.fromPortableString(swPath + "RTOSAdaptor" + File.separator + name + "_RTOSAdaptor.prg"); //$NON-NLS-1$ //$NON-NLS-2$
			try {
				URI uri = URIUtil.toURI(path.toString());
				relativePath = curProject.getPathVariableManager().convertToRelative(uri, true, null);
				IFile file1 = curProject.getFile("Scripts/" + getName() + "_RTOSAdaptor.prg"); //$NON-NLS-1$ //$NON-NLS-2$
				file1.createLink(relativePath, IResource.REPLACE, null);
				addPhysicalFile(file1, getName() + "_RTOSAdaptor.prg"); //$NON-NLS-1$

			} catch (CoreException e1) {
				System.out.println("Error creating link: " + getName() + "_RTOSAdaptor.prg"); //$NON-NLS-1$ //$NON-NLS-2$
				System.out.println(e1.getMessage());
			}

			path = Path.fromPortableString(swPath + name + ".drv"); //$NON-NLS-1$
			try {
				URI uri = URIUtil.toURI(path.toString());
				relativePath = curProject.getPathVariableManager().convertToRelative(uri, true, null);
				IFile file1 = curProject.getFile("Scripts/" + getName() + ".drv"); //$NON-NLS-1$ //$NON-NLS-2$
				file1.createLink(relativePath, IResource.REPLACE, null);
				addPhysicalFile(file1, getName() + ".drv"); //$NON-NLS-1$

			} catch (CoreException e1) {
				System.out.println("Error creating link: " + getName() + ".drv"); //$NON-NLS-1$ //$NON-NLS-2$
				System.out.println(e1.getMessage());
			}

			path = Path.fromPortableString(swPath + name + ".ts2"); //$NON-NLS-1$
			try {
				URI uri = URIUtil.toURI(path.toString());
				relativePath = curProject.getPathVariableManager().convertToRelative(uri, true, null);
				IFile file1 = curProject.getFile("Scripts/" + getName() + ".ts2"); //$NON-NLS-1$ //$NON-NLS-2$
				file1.createLink(relativePath, IResource.REPLACE, null);
				addPhysicalFile(file1, getName() + ".ts2"); //$NON-NLS-1$

			} catch (CoreException e1) {
				System.out.println("Error creating link: " + getName() + ".ts2"); //$NON-NLS-1$ //$NON-NLS-2$
				System.out.println(e1.getMessage());
			}
		}

		// The .src file from the Drivers folder is linked for every component type, RTOS or not.
		IPath path = Path.fromPortableString(drivers + name + ".src"); //$NON-NLS-1$
		try {
			URI uri = URIUtil.toURI(path.toString());
			relativePath = curProject.getPathVariableManager().convertToRelative(uri, true, null);
			IFile file1 = curProject.getFile("Scripts/" + getName() + ".src"); //$NON-NLS-1$ //$NON-NLS-2$
			file1.createLink(relativePath, IResource.REPLACE, null);
			addPhysicalFile(file1, getName() + ".src"); //$NON-NLS-1$

		} catch (CoreException e1) {
			System.out.println("Error creating link: " + getName() + ".src"); //$NON-NLS-1$ //$NON-NLS-2$
			System.out.println(e1.getMessage());
		}

		File dir = new File(drivers + "Common" + File.separator); //$NON-NLS-1$
		FilenameFilter filter = new FilenameFilter() {
			@Override
			public boolean accept(File parDir, String parName) {
				// Prefix match on the component name, so a component named ADC also links
				// "ADC2.chg" from the Common folder.
				return parName.startsWith(getName());
			}
		};
		// File.list returns null for a missing folder, which the following checks skip.
		String[] curChildren = dir.list(filter); // entries
				// starting
				// with
				// the component name
		if (curChildren != null) {
			for (int i = 0; i < curChildren.length; i++) {
				// Get filename of file or directory
				String filename = curChildren[i];
				IPath mypath = Path.fromPortableString(dir + File.separator + filename);
				try {
					URI uri = URIUtil.toURI(mypath.toString());
					relativePath = curProject.getPathVariableManager().convertToRelative(uri, true, null);
					IFile fileX = curProject.getFile("Scripts/" + filename); //$NON-NLS-1$
					fileX.createLink(relativePath, IResource.REPLACE, null);
					addPhysicalFile(fileX, filename);

				} catch (CoreException e1) {
					System.out.println("Error creating link: " + filename); //$NON-NLS-1$
					System.out.println(e1.getMessage());
				}
			}
		}
		dir = new File(beans + getName());
		curChildren = dir.list();

		if (curChildren != null) {
			for (int i = 0; i < curChildren.length; i++) {

				// Get filename of file or directory
				String filename = curChildren[i];

				// Bean folder files ending in .ts2, .prg, .chg or .tst are linked into Scripts,
				// .html and .htm files into Documents, and all others into Uncategorized.
				if ((!filename.endsWith(".ts2")) && (!filename.endsWith(".prg")) && (!filename.endsWith(".chg")) && (!filename.endsWith(".tst"))) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

					if ((filename.endsWith(".html")) || (filename.endsWith(".htm"))) { //$NON-NLS-1$ //$NON-NLS-2$
						try {
							IPath mypath = Path.fromPortableString(dir + File.separator + filename);
							URI uri = URIUtil.toURI(mypath.toString());
							relativePath = curProject.getPathVariableManager().convertToRelative(uri, true, null);
							IFile fileX = curProject.getFile("Documents/" + filename); //$NON-NLS-1$
							fileX.createLink(relativePath, IResource.REPLACE, null);
							addPhysicalFile(fileX, filename);

						} catch (CoreException e1) {
							System.out.println("Error creating link: " + filename); //$NON-NLS-1$
							System.out.println(e1.getMessage());
						}

					} else {

						try {

							IPath mypath = Path.fromPortableString(dir + File.separator + filename);
							URI uri = URIUtil.toURI(mypath.toString());
							relativePath = curProject.getPathVariableManager().convertToRelative(uri, true, null);
							IFile fileX = curProject.getFile("Uncategorized/" + filename); //$NON-NLS-1$
							fileX.createLink(relativePath, IResource.REPLACE, null);
							addPhysicalFile(fileX, filename);

						} catch (CoreException e1) {
							System.out.println("Error creating link: " + filename); //$NON-NLS-1$
							System.out.println(e1.getMessage());
						}

					}

				} else {
					try {
						IPath mypath = Path.fromPortableString(dir + File.separator + filename);
						URI uri = URIUtil.toURI(mypath.toString());
						relativePath = curProject.getPathVariableManager().convertToRelative(uri, true, null);
						IFile fileX = curProject.getFile("Scripts/" + filename); //$NON-NLS-1$
						fileX.createLink(relativePath, IResource.REPLACE, null);
						addPhysicalFile(fileX, filename);

					} catch (CoreException e1) {
						System.out.println("Error creating link: " + filename); //$NON-NLS-1$
						System.out.println(e1.getMessage());
					}
				}
			}

		}
	}

	public synchronized void setComponentType(int componentType) {
		this.componentType = componentType;
	}

	public synchronized int getComponentType() {
		return componentType;
	}

	/**
	 * A second file with the same name replaces the first entry; the result is always true.
	 */
	public boolean addPhysicalFile(IFile parFile, String parName) {
		physicalFiles.put(parName, parFile);
		return true;
	}

	public boolean removePhysicalFile(String parName) {

		return true;
	}

	public IFile getPhysicalFile(String parName) {
		return physicalFiles.get(parName);
	}

	public void setHALSupport(boolean enableHALSupport) {
		this.enableHALSupport = enableHALSupport;
	}

	public boolean isEnabledHALSupport() {
		return enableHALSupport;
	}

	public boolean isLoading() {
		return loadingComponent;
	}

	public void setLoading(boolean value) {
		loadingComponent = value;
	}

	/**
	 * Read from the "CDE_SAVE" preference on every call, so a change takes effect at the next
	 * save.
	 */
	public boolean isPopupOnSave() {
		return Activator.getDefault().getPreferenceStore().getBoolean("CDE_SAVE"); //$NON-NLS-1$
	}

	public void setLoadConfigFinish(int loadConfigFinish) {
		this.loadConfigFinish = loadConfigFinish;
	}

	public int getLoadConfigFinish() {
		return loadConfigFinish;
	}

	/**
	 * Every list setter stores this component in the list's cdeComponent field, which is why the
	 * lists are assigned through setters.
	 */
	public void setPropertyList(TPropList propertyList) {
		this.propertyList = propertyList;
		propertyList.cdeComponent = this;
	}

	public TMthdList getMethodList() {
		return methodList;
	}
	
	@Nullable
	public TInspList getInItemsList(String key) {
		// A null key returns null instead of querying the map.
		if (key == null) {
			return null;
		}
		
	    return this.inItemsList.get(key);
	}
	
	public void setInItemsList(@NonNull String key, @NonNull TCompntList inspList) {
		inspList.cdeComponent = this;
		this.inItemsList.put(key, inspList);
	}

	public void setMethodList(TMthdList methodList) {
		this.methodList = methodList;
		methodList.cdeComponent = this;
	}

	public TEvntList getEventList() {
		return eventList;
	}

	public void setEventList(TEvntList eventList) {
		this.eventList = eventList;
		eventList.cdeComponent = this;
	}

	public TPropList getPropertyList() {
		return propertyList;
	}

	public void setPropFile(FeatureReader propFile) {
		this.propFile = propFile;
	}

	public FeatureReader getPropFile() {
		return propFile;
	}

	public void setBeanFromPack(boolean beanFromPack) {
		this.beanFromPack = beanFromPack;
	}

	public boolean isBeanFromPack() {
		return beanFromPack;
	}

	/**
	 * Searches properties, then methods, then events, then the keyed lists in HashMap order; the
	 * first match wins and null means no list has the symbol.
	 */
	public TInspItem findItemBySymbol(String symbol) {
		TInspItem result = null;
		result = propertyList.findBySymbol(symbol);
		if (result != null) {
			return result;
		}
		result = this.getMethodList().findBySymbol(symbol);
		if (result != null) {
			return result;
		}
		result = this.getEventList().findBySymbol(symbol);
		if (result != null) {
			return result;
		}
		for (TCompntList list : inItemsList.values()) {
			result = list.findBySymbol(symbol);
			if (result != null) {
				break;
			}
		}
		return result;
	}

	/**
	 * Reads every "Link" section; in sections named "Item" the stored symbol is resolved and the
	 * found item loads its own links. Unknown symbols are skipped, and skipUntilSectionEnd moves
	 * past each section either way so the next loop iteration starts at the following one.
	 */
	public void loadAllLinks(TAbstractStorage Strg) {
		TInspItem Itm = null;
		StringBuffer Symb = new StringBuffer();
		while (Strg.loadCorrectSection("Link")) { //$NON-NLS-1$
			if (Strg.isCorrectName("Item")) { //$NON-NLS-1$
				Symb.setLength(0);
				Symb.append(Strg.loadString("Item", "")); //$NON-NLS-1$ //$NON-NLS-2$
				Itm = findItemBySymbol(Symb.toString());
				if (Itm != null) {
					Itm.loadLinks(Strg);
				}
			}
			Strg.skipUntilSectionEnd("", "Link"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	public void setNewComp(boolean newComp) {
		this.newComp = newComp;
	}

	public boolean isNewComp() {
		return newComp;
	}
	
	public void setSaveCanceled(boolean saveCanceled) {
		this.saveCanceled = saveCanceled;
	}
	
	public boolean isSaveCanceled() {
		return saveCanceled;
	}

	/**
	 * Interface components ignore driver changes; the others need the FilesController created by
	 * initComponent.
	 */
	public synchronized void addDriver(DriverInformation drvInfo) {
		if (this.componentType == Component.INTERFACE_COMPONENT) {
			return;
		}
		this.filesController.addDriver(drvInfo.getDriverKey());

	}

	public synchronized void removeDriver(String Driver) {
		if (this.componentType == Component.INTERFACE_COMPONENT) {
			return;
		}
		this.filesController.removeDriver(Driver);

	}

	public synchronized void editDriver(String newCompiler) {
		if (this.componentType == Component.INTERFACE_COMPONENT) {
			return;
		}
		this.filesController.editDriver(newCompiler);
	}

	public void setPublishOnSave(boolean publisOnSave) {
		this.publishOnSave = publisOnSave;
	}

	public boolean isPublishOnSave() {
		return publishOnSave;
	}

	public Set<String> getItemDefinitionList() {
		return this.itemDefinitionList;
	}

	public void ModifyAuthor(String Author) {
		this.filesController.setAuthor(Author);
	
	}
	
	public void setInheritingToExistingComponent(
			boolean inheritingToExistingComponent) {
		this.inheritingToExistingComponent = inheritingToExistingComponent;
	}
	
	public boolean isInheritingToExistingComponent() {
		return inheritingToExistingComponent;
	}

	public void setDocumentationHandler(
			DocumentationHandler documentationHandler) {
		this.documentationHandler = documentationHandler;
	}

	public DocumentationHandler getDocumentationHandler() {
		return documentationHandler;
	}
	
	public void setLinkedComponent(boolean linkedComponent) {
		this.linkedComponent = linkedComponent;
	}
	
	public boolean isLinkedComponent() {
		return linkedComponent;
	}

	public void setLinkedBasePath(String linkedBasePath) {
		this.linkedBasePath = linkedBasePath;
	}
	
	public String getLinkedBasePath() {
		return linkedBasePath;
	}
	
	public boolean isDeployOnSave() {
		return Activator.getDefault().getPreferenceStore().getBoolean("CDE_AUTODEPLOY"); //$NON-NLS-1$
	}
	
	public boolean isAnsicImportedComponent() {
		return ansicimportedcomp;
	}

	public void setAnsicImportedComponentFlag(boolean b) {
		ansicimportedcomp = b;
	}

	public void setExpandedElementsOnView(Object[] expandedElementsOnView) {
		this.expandedElementsOnView = expandedElementsOnView;	
	}

	public Object[] getExpandedElementsOnView() {
		return expandedElementsOnView;
	}

	public DriverInformation getDriverData() {
		return drvData;
	}
	
	/**
	 * Always built under the Beans folder, whatever baseFolder holds.
	 */
	public IFile getMainFile(){
		return getProject().getFile("Beans" + File.separator + getName() + File.separator + getName() + ".bean"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	}

	/**
	 * The UI position is fixed at 0, so the setter has nothing to store.
	 */
	@Override
	public void setUiPosition(int uiPosition) {
	}

	@Override
	public int getUiPosition() {
		return 0;
	}

	@Override
	public Image getImage() {
		if (getComponentType() == Component.INTERFACE_COMPONENT) {
			return Activator.getDefault().getImage("interface");
		}
		return Activator.getDefault().getImage("cpu");
	}
	
	/**
	 * Returns "" for non-interfaces; an interface with folder name Bean gives Beans/Bean/Intf.int
	 * for name Intf, and without a folder name Beans/Intf.int.
	 */
	public String getRelativeInterfaceName() {

		int compType = componentType;		
		String realInterfaceName =""; //$NON-NLS-1$

		if (compType == Component.INTERFACE_COMPONENT) {
			
   			 String localInterfaceFolderName = getLocalInterfaceFolderName(); 
			 
			 if (! "".equals(localInterfaceFolderName)) { //$NON-NLS-1$
				 realInterfaceName = "Beans" + File.separator //$NON-NLS-1$
						+ localInterfaceFolderName + File.separator
						+ this.getName() + ".int"; //$NON-NLS-1$
   	 	      }
			 else {
		 	  		realInterfaceName = "Beans" + File.separator //$NON-NLS-1$
		 	  		+ this.getName() + ".int"; //$NON-NLS-1$
			 }
   	 	  }
   	 	 return realInterfaceName; 
	
	}

	
	/**
	 * For interfaces the relative name is prefixed with the component root path and project name.
	 * For templates, an existing Beans/name.dev in the project selects the absolute Beans/name.int
	 * path, otherwise the relative Templts/name.dev; every other type gets "".
	 */
	public String getRealInterfaceName() {

		int compType = componentType;		
		String realInterfaceName =""; //$NON-NLS-1$
		
		if (compType == Component.INTERFACE_COMPONENT) {
	   	 	   realInterfaceName = Container.getComponentPath("") //$NON-NLS-1$
   	 	  		+ this.getProjectName() + File.separator + getRelativeInterfaceName();
		}
		else {
			if (compType == Component.TEMPLATE) {
				 String template = "Beans" + File.separator +  //$NON-NLS-1$
	   	 	  	    this.getName() + ".dev";  	 	   //$NON-NLS-1$
				 IFile templateFile = null;
				 if (project != null){
					 templateFile = project.getFile(template); 
				 }
					
				 if (templateFile != null && templateFile.exists() ) {	
					realInterfaceName = Container.getComponentPath("") //$NON-NLS-1$
	   	 	  		 + this.getProjectName() + File.separator + "Beans" + File.separator +  //$NON-NLS-1$
	   	 	  	     this.getName() + ".int";  //$NON-NLS-1$
				 }
				 else {
					 realInterfaceName = "Templts" + File.separator + this.getName() + ".dev"; //$NON-NLS-1$ //$NON-NLS-2$
				 }
			}
		}
  	 	  
		return realInterfaceName;
	}

	@Override
	public Object getAdapter(Class adapter) {
		return null;
	}

	@Override
	public boolean exists() {
		// Together with a null persistable, the workbench has nothing it can store to restore this
		// input later.
		return false;
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	@Override
	public IPersistableElement getPersistable() {
		return null;
	}

	@Override
	public String getToolTipText() {
		return this.getComponentID();
	}
	
	/**
	 * The no-argument form always validates first; initComponent calls the other form with false.
	 */
	public boolean saveComponent(){
		return saveComponent(true);
	}
	
	/**
	 * Returns true only when the files were written. A component that is not savable gets an error
	 * dialog, validation errors are listed in a dialog, and with the popup preference on and an
	 * open editor the files are written only if the save dialog ends with OK. validate false skips
	 * every check.
	 */
	public boolean saveComponent(boolean validate) {
		long timeStampStart = System.currentTimeMillis();
		try{
			Collection<String> errors = validate ? validate() : Collections.<String>emptyList();
			
			if (isComponentSavable){			
				if (errors.isEmpty()){
					// When the save popup preference is on and the component has an open editor
					// (the dialog works on it), the files are written only if the dialog returns
					// OK. Cancelling sets saveCanceled and returns false.
					if (isPopupOnSave() && EditorsManager.getInstance().getEditors().get(this) != null) {
						if (WizardProvider
								.openSaveDialog(EditorsManager
										.getInstance().getEditors().get(this)) == Window.OK) {
							filesController.saveFiles();
							return true;
						} else {
							setSaveCanceled(true);
						}
					} else {
						
						filesController.saveFiles();
						return true;
					}
				} else {
					Utils.showMessage(SWT.ICON_ERROR | SWT.APPLICATION_MODAL, new String[] {
							Messages.SaveErrorTitle,
							Messages.SaveErrorMsg + parseErrors(errors) });
				}
			} else {
				Utils.showMessage(SWT.ICON_ERROR | SWT.APPLICATION_MODAL, new String[] {
					"The component couldn't be saved!",
					"The component couldn't be saved because it contains features not supported with current CDE license and could be broken by this action."});
			}		
		} finally{
			if ((PEDebug.getDebugLevel() & 0x800L) > 0){
				long timeStampEnd = System.currentTimeMillis();
				System.out.println("CDE_Component: saveComponent time: " + (timeStampEnd-timeStampStart) + " ms.");
			}
		}
		return false;
	}
	
	@NonNull
	public Set<String> validate() {
		// Collecting into a set merges identical messages from the three validators.
		Set<String> uniqueErrors = new HashSet<String>();
		
		uniqueErrors.addAll(validateComponentItems());
		uniqueErrors.addAll(validateKeys());
		uniqueErrors.addAll(validateUserInput());

		return uniqueErrors;
	}

	@NonNull
	public static String parseErrors(@NonNull Collection<String> errors) {
		StringBuilder stringBuilder = new StringBuilder();
		
		for (String errorMessage : errors) {
			stringBuilder.append(errorMessage);
			stringBuilder.append(ApiConstants.platformEOL);
		}
		String result = stringBuilder.toString();
		return result == null ? "" : result; //$NON-NLS-1$
	}
	
	/**
	 * Turns the editor's validation markers into messages of the form "Error in <model
	 * type>-<name>:" plus the marker text; markers keyed by anything other than a feature are
	 * skipped, and when no editor is returned the result is empty.
	 */
	private Collection<? extends String> validateUserInput() {
		List<String> errors = new ArrayList<String>();
		
		ComponentEditor componentEditor = ComponentEditorUtils.getComponentEditor(this, false);
		if (componentEditor != null){
			Map<Object, HashMap<String, CDEMarker>> modelMarkers = componentEditor.getValidationProvider().getModelMarkers();
		
			for (Map.Entry<Object, HashMap<String, CDEMarker>> entry : modelMarkers.entrySet()) {
				if (entry.getKey() instanceof IFeatureBase){
					IFeatureBase iFeatureBase = (IFeatureBase) entry.getKey();
					for (CDEMarker cdeMarker : entry.getValue().values()) {
						errors.add(String.format("Error in %s-%s:\n%s", iFeatureBase.getModelType().getDescription(), iFeatureBase.getName(), cdeMarker.getMessage()));
					}
				}
			}
			
			return errors;
		}
		return errors;
	}

	/**
	 * Checks the key of every feature in the tree; a non-null result is an error message and is
	 * wrapped with the feature's model type and name.
	 */
	private Collection<? extends String> validateKeys() {
		List<String> errors = new ArrayList<String>();
		
		for (IFeatureBase iFeatureBase : getFeatures(children)) {
			String result = ValidationProvider.validateKey(iFeatureBase, (String) null);
				
			if (result != null){
				errors.add(String.format("Error in %s-%s:\n%s", iFeatureBase.getModelType().getDescription(), iFeatureBase.getName(), result));
			}
		}
		return errors;
	}

	/**
	 * Uses reflection so the check runs only when the core classes are present: without them it
	 * logs and returns no errors. Each feature whose object is an inspector item collects its
	 * configuration problems, and only those whose severity equals the first constant of the
	 * severity enum are reported. Any reflection failure logs and returns the messages collected
	 * so far.
	 */
	private Collection<String> validateComponentItems() {
		Collection<String> errors = new ArrayList<String>();
		
		Class<?> problemClass = null;
		Class<?> severityClass = null;
		
		try {
			problemClass = Class.forName(CONFIG_PROBLEM_CLASS_NAME);
			severityClass = Class.forName(PROBLEM_SEVERITY_CLASS_NAME);
		} catch (ClassNotFoundException e) {
			Logging.logDebug(CONFIG_PROBLEM_CLASS_NAME
					+ " couldn't be found.", "com.elnerix.processorexpert.cde.ui");
			return errors;
		}
		
		for (Object feature : getFeatures(children)) {
			TObject item = null;
			if (feature instanceof IFeatureBase){
				item = ((IFeatureBase) feature).getTObject();
			}			
			if (item != null && item instanceof TInspItem) {				
				try {
					List<Object> problems = new ArrayList<Object>();
					java.lang.reflect.Method collectProblems = TInspItem.class.getMethod("collectItemConfigurationProblems", Collection.class);
					java.lang.reflect.Method getSeverity = problemClass.getMethod("getSeverity");

					collectProblems.invoke(item, problems);
					
					if (!problems.isEmpty()) {
						for (Object problem : problems) {
							// only problems with the first severity constant are reported
							if (getSeverity.invoke(problem) == severityClass.getEnumConstants()[0]){						
								errors.add("Error in " + ((AFeature) feature).getName() + ":\n" + problem.toString());
							}
						}
					}
				} catch (Exception exception) {
					Logging.logDebug("Some methods or fields in " + CONFIG_PROBLEM_CLASS_NAME + " couldn't be found", "com.elnerix.processorexpert.cde.ui");
					exception.printStackTrace();
					return errors;
				}
			}
		}
		return errors;
	}

	@Override
	public String toString() {
		return "Component ID:" + this.getComponentID();
	}


	public Map<String, Component> getChildComponents() {
		return childComponents;
	}

	public Component getParentComponent() {
		return parentComponent;
	}

	public void setParentComponent(Component parentComponent) {
		this.parentComponent = parentComponent;
	}

	public String getLocalInterfaceFolder() {
		return localInterfaceFolder;
	}
	
	public String getLocalInterfaceFolderName() {
		
		if (this.getParentComponent() != null){
			return this.getParentComponent().getName();
		}
		else 
			
		if (getLocalInterfaceFolder() != null){
			return getLocalInterfaceFolder();
		}
		
		return ""; //$NON-NLS-1$
	}

	public void setLocalInterfaceFolder(String localInterfaceFolder) {
		this.localInterfaceFolder = localInterfaceFolder;
	}
	
	public FilesController getFilesController() {
		return filesController;
	}

	public Map<EModelType, IFeatureBase> getChildren() {
		return children;
	}
	
	/**
	 * Removes the symbols of the given features and, depth-first, of all their descendants from
	 * keySet.
	 */
	public void removeKey(IFeatureBase... parents){
		for (IFeatureBase curParent : parents) {
			for (IFeatureBase child : curParent.getChildren().values()) {
				removeKey(child);
			}
			keySet.remove(curParent.getSymbol());
		}

	}

	public Set<String> getKeySet() {
		return keySet;
	}
	
	public void setComponentSavable(boolean isSavable){
		isComponentSavable = isSavable;
	}
	
	public boolean isComponentSavable(){
		return isComponentSavable;
	}

	public boolean isDocumentationLoaded() {		
		return documentationLoaded;
	}

	/**
	 * Replaces the current property list with a fresh one before loading from storage; the types
	 * collection is set before loadList so the loaded items can resolve their type specs, and the
	 * prefix is built from getName.
	 */
	public TPropList initPropList(TAbstractStorage strg, boolean loadWrappingSection) {
		TPropList readProps = new TPropList(null, Container.getDefault().getCdeContext(getProjectName()));
		readProps.cdeComponent = this;
		readProps.setComponentTypeNamePrefix("PE_CDE@" + this.getName()); //$NON-NLS-1$
		readProps.setTypesFiles(getTypeFilesCollection());
		setPropertyList(readProps);
		readProps.loadList(strg, loadWrappingSection);
		return readProps;
	}

	/**
	 * After this call getComponentInfo no longer has information to return and getRepository stops
	 * its lookup by UUID.
	 */
	public void destroyCrossReferences() {
		if (componentInfo != null) {
			this.componentInfo = null;			
		}
		if (documentationHandler != null) {
			this.documentationHandler = null;
		}
	}

	public IInspectorTypesFilesCollection getTypeFilesCollection() {
		// Returns null when no property types container exists, as for interface components or
		// before initLogicalSection.
		if (children == null || children.get(EModelType.PROPERTY_TYPES) == null) {
			return null;
		}
		return ((PropertyTypes)children.get(EModelType.PROPERTY_TYPES)).getTpsFilesCollection();
	}

	public IComponentRepository getRepository() {
		// A lazy second lookup, keyed by the component UUID through ApplicationUtils, unlike the
		// constructor's lookup by component name.
		if (repository == null && componentInfo != null) {
			repository = RepositoryUtils.getRepositoryCenter().findRepositoryByUrl(ApplicationUtils.getPrefence(componentInfo.getUUID()));
		}
		
		return repository;
	}

	public void setRepository(IComponentRepository repository) {
		this.repository = repository;
		// The origin repository is recorded only the first time; clearing the repository stores ""
		// under the UUID key.
		if (this.componentInfo.getOriginRepository().isEmpty() && repository != null) {
			this.componentInfo.setOriginRepository(repository.getURL());
		}
		
		ApplicationUtils.setPrefence(this.componentInfo.getUUID(), repository == null ? "" : repository.getURL()); //$NON-NLS-1$
	}

	public void setDriverInsideBean(boolean isDriverInsideBean) {
		this.isDriverInsideBean = isDriverInsideBean;
	}

	public boolean isDriverInsideBean() {
		return isDriverInsideBean;
	}

	public void addSharedData(@NonNull String filePath) {
		if (!sharedData.contains(filePath)) {
			sharedData.add(filePath);
		}
	}
	
	public void removeSharedData(@NonNull String filePath){
		sharedData.remove(filePath);
	}
	
	@NonNull
	public List<String> getSharedData() {
		// Callers get a read-only view; changes go through addSharedData and removeSharedData.
		return Collections.unmodifiableList(this.sharedData);
	}
	
	public void setSharedData(@NonNull List<String> sharedData) {
		// Stores the given list itself, so later changes by the caller show up in the component.
		this.sharedData = sharedData;
	}

	@NonNull
	public Collection<String> getChangedSharedFiles() {
		Set<String> changedFiles = new HashSet<String>();

		// Without a stored "lastDeployDate" every shared file counts as changed. Otherwise a file
		// is kept when it has no local history or its first history state is newer than the deploy
		// time: with a deploy time of 1000, a state at 900 is skipped, one at 1200 is kept and no
		// history at all is kept.
		String lastDeployPref = Utils.getEclipsePreference("lastDeployDate", this.project); //$NON-NLS-1$
		if (lastDeployPref!=null) {
			// The preference must hold a decimal long; any other text makes Long.parseLong throw
			// NumberFormatException.
			long lastDeployValue = Long.parseLong(lastDeployPref);
			for (String filePath : this.sharedData) {
				IFile file = this.project.getFile(filePath);
				long timeStamp = -1;
				try {
					IFileState[] history = file.getHistory(null);
					if (history.length > 0) {
						timeStamp = history[0].getModificationTime();
					}
				} catch (CoreException e) {
					assert(false);
					Utils_Console.logConsole("Cound not find the changed files.");
				}
				if (timeStamp != -1 && timeStamp <= lastDeployValue) {
					continue;
				}
				changedFiles.add(filePath);
			}

			return changedFiles;
		} else {
			return this.getSharedData();
		}
	}

	/**
	 * 
	 * @return - cpu family
	 */
	@Nullable
	public String getFamily() {
		// Non-CPU components always get null; a CPU component looks its family up once by name and
		// caches it until setFamily changes it.
		if (getComponentType() != Component.CPU_COMPONENT) {
			return null;
		}
		if (family == null && getComponentType() == Component.CPU_COMPONENT) {
			family = SupportedDerivatives.getSharedSupportedDerivatives().getCpuFamily(this.getName());
		}
		return family;
	}
	
	public void setFamily(@Nullable String family) {
		this.family = family;
	}

	/**
	 *  Used for CNS files
	 *  
	 * @param cnsFileName - file that must be included
	 */
	public void addCnsInclude(@NonNull String cnsFileName) {
		// Duplicates are kept, and getCnsIncludes returns this same list, so callers can change it
		// directly.
		cnsIncludes.add(cnsFileName);
	}
	
	@NonNull
	public List<String> getCnsIncludes() {
		return cnsIncludes;
	}
}
