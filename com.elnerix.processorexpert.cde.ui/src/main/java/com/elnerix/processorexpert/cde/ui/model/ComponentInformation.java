/*
 * Holds the editable metadata of one component and moves it between an XML component file and its
 * fields and widget maps. Five LinkedHashMaps of CDEXSDNode entries list the entries each part of
 * the file has; the load methods create one XMLWidget per node into the matching xml map, and the
 * save methods call loadXSD on each pair before every widget saves, so the write order follows
 * node order. loadComponent reads Header and then, unless the header marks the file Licensed,
 * either Options (with bean wizard and repository entries) or the interface entries. saveComponent
 * writes Header, then Options, then the repository entries into Options. loadOptions keeps a clone
 * of the Options element that saveOptions copies back before the widgets write, and revision
 * version numbers are derived here by parsing and incrementing dotted version strings.
 */
package com.elnerix.processorexpert.cde.ui.model;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.core.controller.XmlController;
import com.elnerix.processorexpert.cde.core.inheritance.InheritanceList;
import com.elnerix.processorexpert.cde.ui.enums.EApplicationMode;
import com.elnerix.processorexpert.cde.ui.enums.EComponentLevel;
import com.elnerix.processorexpert.cde.ui.enums.ELicense;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.enums.HelpStyle;
import com.elnerix.processorexpert.cde.ui.enums.HtmlFile;
import com.elnerix.processorexpert.cde.ui.model.design.AComponentInformation;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.elnerix.processorexpert.cde.ui.model.xml.EXSDNames;
import com.elnerix.processorexpert.cde.ui.model.xml.XMLWidget;
import com.elnerix.processorexpert.cde.ui.util.ApplicationUtils;
import com.elnerix.processorexpert.cde.ui.util.FileUtils;
import com.elnerix.processorexpert.cde.ui.util.Utils;
import com.processorexpert.core.UtilsXML;
import com.processorexpert.core.shared.TXMLDOC_Storage;
import com.processorexpert.core.shared.Utils_Console;
import com.processorexpert.core.shared.Utils_Text;
import com.processorexpert.utils.NonNull;
import com.processorexpert.utils.Nullable;
import com.processorexpert.utils.text.UtilsText;

import java.text.DecimalFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import org.eclipse.swt.SWT;
import org.jdom.Element;

//Various component meta data
@SuppressWarnings("unused")
public class ComponentInformation extends AComponentInformation {
	private String author = ""; //$NON-NLS-1$
	private String description = ""; //$NON-NLS-1$
	private String name = ""; //$NON-NLS-1$
	private String shortcut = ""; //$NON-NLS-1$
	private String typesFiles = ""; //$NON-NLS-1$
	private String fileVersion = ""; //$NON-NLS-1$
	private String licence = ""; //$NON-NLS-1$
	/**
	 * Default version; when no revision exists yet, createNewRevision increments it, so 0.1 gives
	 * a first revision 0.2.
	 */
	private String version = "0.1"; // $NON-NLS-1$
	private String componentHint = ""; //$NON-NLS-1$
	private String imageFileName = ""; //$NON-NLS-1$
	private String groupCategory = ""; //$NON-NLS-1$
	private String baseDevice = ""; //$NON-NLS-1$
	private String prphSettingsForCPU = ""; //$NON-NLS-1$
	private String prhCompVariants = ""; //$NON-NLS-1$
	private String uI_ComponentName = ""; //$NON-NLS-1$
	private boolean demoDriver;
	private String operatingSystemId = ""; //$NON-NLS-1$
	private String copyright = ""; //$NON-NLS-1$
	/**
	 * Text form used by getDetailedHelp and setDetailedHelp; it is separate from the boolean
	 * bW_DetailedHelp below, and neither accessor touches the other.
	 */
	private String bw_DetailedHelp = "yes"; // $NON-NLS-1$
	private boolean onlyForInheritanceSharing;
	private boolean sharedDriverSupport;
	private boolean bW_AutoSaveHelp;
	private boolean bW_AutoSaveDriver;
	private boolean bW_DetailedHelp;
	private boolean bW_NeedTps;
	private String bW_HelpType = ""; //$NON-NLS-1$
	private String bW_HelpFiles = ""; //$NON-NLS-1$
	private int bW_NeedUst = 0;
	private int bW_NeedCns = 0;
	private boolean newComponent = false;
	private boolean statusRelease = false;
	private boolean fullBean = false;
	private boolean variantOfComp = false;
	private boolean periphInit = false;
	/**
	 * Stays -1 until setFileAge is called; nothing else in this class sets it.
	 */
	private int fileAge = -1;
	/**
	 * Saved as numbered entries Category1, Category2 and so on in list order, and read back by
	 * loadOptions until the first missing or empty one, so an empty entry here ends the list on
	 * reload. addSubCategory keeps it free of duplicates, but setSubCategories installs the
	 * caller's list as given.
	 */
	private List<String> subCategories = new LinkedList<String>();
	public String defaultDriver = "";
	/**
	 * Starts as the immutable empty set; the constructor replaces it with the help style's file
	 * set, and loadOptions or setBW_HelpType may replace it again.
	 */
	private Set<HtmlFile> docstoGenerate = Collections.emptySet();
	private HelpStyle helpStyle;
	
	private boolean lightErrorsSupported;
	private String internalVersionSuffix = ""; //$NON-NLS-1$
	private List<String> licence4Family = new ArrayList<String>();
	private List<String> licence4Cpu = new ArrayList<String>();
	private boolean allocateAllLicenses;
	private boolean licensedUI;
	private String icon = "DEFAULT"; //$NON-NLS-1$
	/**
	 * loadHeader copies the loaded icon into oldIcon, so the two differ only after setIcon changes
	 * the icon.
	 */
	private String oldIcon = "DEFAULT"; //$NON-NLS-1$
	private String category = ""; //$NON-NLS-1$
	private boolean noModulePrefix;
	private String beanLevel = EComponentLevel.LOW.toString(); //$NON-NLS-1$
	private String uI_BeanLevel = ""; //$NON-NLS-1$
	private String customWizardRef = ""; //$NON-NLS-1$
	/**
	 * Parallel to itemSymbolRenamedTo: entry i here is written together with entry i there, so
	 * that list must be at least as long as this one when saveSymbolRenamed runs.
	 */
	private List<String> itemSymbolRenamed = new ArrayList<String>();
	private List<String> itemSymbolRenamedTo = new ArrayList<String>();
	/**
	 * Value setOnlyOneInstance stores when one instance is required and no message is set yet.
	 */
	public static final String ONE_BEAN_INSTANCE_DEFAULT_VALUE = "!yes"; //$NON-NLS-1$
	/**
	 * Empty means any number of instances; any other text means only one, as isOnlyOneInstance
	 * tests.
	 */
	private String oneBeanInstance = "";
	private boolean notGenerateBeanModule;
	private boolean pE_SpeedModeList;
	private String uI_ShowInspectorPages = ""; //$NON-NLS-1$
	private String uI_InspectorDisabledCustomViews = ""; //$NON-NLS-1$
	private String uI_InspectorOptions = ""; //$NON-NLS-1$
	private boolean initGPIOComponent;
	/**
	 * Public and also returned by getDriverInfoList; both give the same live map.
	 */
	public HashMap<String, DriverInformation> driverInfoList = new HashMap<String, DriverInformation>();
	/**
	 * Names of the Options children in file order, appended by every loadOptions call and never
	 * cleared here, so a second load adds the names again.
	 */
	private ArrayList<String> TagOrdering = new ArrayList<String>();
	/**
	 * Seeded by the constructor with the CDE string of every ELicense value; setLicence appends
	 * any licence text not yet in it.
	 */
	private ArrayList<String> compLicenses = new ArrayList<String>();
	private InheritanceList inheritedList = null;
	
	/**
	 * setUserDefinedLicenseString refills it, dropping empty strings.
	 */
	private ArrayList<String> userdefinedLicense = new ArrayList<String>();
	
	/**
	 * Clone of the Options element taken on the first loadOptions only; saveOptions copies its
	 * content into the new Options element before the widgets save.
	 */
	private Element optionsElement;
	/**
	 * Widget maps keyed by XML name, each filled by its load method from the matching xsd map;
	 * LinkedHashMap keeps node order, so saving writes entries in that order.
	 */
	private Map<String, XMLWidget> xmlHeaderMap = new LinkedHashMap<String, XMLWidget>();
	private Map<String, XMLWidget> xmlOptionsMap = new LinkedHashMap<String, XMLWidget>();
	private Map<String, XMLWidget> xmlInterfaceMap = new LinkedHashMap<String, XMLWidget>();
	@NonNull
	private Map<String, XMLWidget> xmlRepositoryMap = new LinkedHashMap<String, XMLWidget>();
	
	private Map<String, XMLWidget> xmlBeanWizardMap = new LinkedHashMap<String, XMLWidget>();
	/**
	 * Type spec file names that saveComponent appends to the TypesFiles list unless already
	 * present or covered by a wildcard entry.
	 */
	private Set<String> setUnloadedTpsFiles = new HashSet<String>();
	/**
	 * Set through setUUID, which may replace the given value with a random UUID.
	 */
	private String uUID = "";
	private @NonNull String originRepository = "";
	private String buyURL = "";
	private String documentationURL = "";
	private String tags = "";
	private @NonNull String minimalReleaseTrainVersion = "";
	
	private String supportedDerivatives = "";
	private String supportedDerivativesDependencyInterface = "";
	private String supportedCompiler = "";
	private String supportedDerivativeProcessorComponent = "";

	/**
	 * Set true by loadOptions when the file has no value for it, and by
	 * resolveSaveNewInspectorUIStyle from the user's answer or for a new component.
	 */
	private boolean saveInspectorTabsViewUIStyle;
	
	/**
	 * Style value shared by several string nodes in the maps below.
	 */
	public static final int DEF_STRING_WIDGET = 17563912;
	
	/**
	 * Header nodes: loadHeader creates one widget per entry and saveComponent writes them in this
	 * order, handling SharedData and FILE_VERSION specially.
	 */
	public final Map<String, CDEXSDNode> xsdHeaderMap = new LinkedHashMap<String, CDEXSDNode>() {
		{
			put(EXSDNames.NAME.xmlName,
					new CDEXSDNode(EXSDNames.NAME, "IMG_OBJ_ELEMENTS", 25952520)); //$NON-NLS-1$
			put(EXSDNames.UUID.xmlName,
					new CDEXSDNode(EXSDNames.UUID, 25952520)); //$NON-NLS-1$
			put(EXSDNames.DESCRIPTION.xmlName,
					new CDEXSDNode(EXSDNames.DESCRIPTION, "IMG_OBJ_ELEMENTS", 25166336)); //$NON-NLS-1$
			put(EXSDNames.AUTHOR.xmlName,
					new CDEXSDNode(EXSDNames.AUTHOR, "IMG_TOOL_REDO", 25165824)); //$NON-NLS-1$
			put(EXSDNames.VERSION.xmlName,
					new CDEXSDNode(EXSDNames.VERSION, "IMG_OBJ_ELEMENTS", 25165824)); //$NON-NLS-1$
			put(EXSDNames.ICON.xmlName,
					new CDEXSDNode(EXSDNames.ICON, "IMG_OBJ_ELEMENTS", 25165824)); //$NON-NLS-1$
			put(EXSDNames.TYPES_FILES.xmlName,
					new CDEXSDNode(EXSDNames.TYPES_FILES, "IMG_OBJ_ELEMENTS", 25165824)); //$NON-NLS-1$
			put(EXSDNames.FILE_VERSION.xmlName,
					new CDEXSDNode(EXSDNames.FILE_VERSION, "IMG_ELCL_SYNCED", 25165824)); //$NON-NLS-1$
			put(EXSDNames.ORIGIN_REPOSITORY.xmlName,
					new CDEXSDNode(EXSDNames.ORIGIN_REPOSITORY, DEF_STRING_WIDGET)); //$NON-NLS-1$
			put(EXSDNames.SHARED_DATA.xmlName,
					new CDEXSDNode(EXSDNames.SHARED_DATA, 16777728)); //$NON-NLS-1$
		}
	};

	/**
	 * Options nodes, read by loadOptions and written by saveOptions inside the Options section;
	 * the widget for SAVE_INSPECTOR_TABS_VIEW_UI_STYLE has the XML_REQUIRED bit of its XSD style
	 * toggled at runtime.
	 */
	public final Map<String, CDEXSDNode> xsdOptionsMap = new LinkedHashMap<String, CDEXSDNode>() {
		{
			put(EXSDNames.TAGS.xmlName, new CDEXSDNode(EXSDNames.TAGS, 16777728)); //$NON-NLS-1$
			put(EXSDNames.SAVE_INSPECTOR_TABS_VIEW_UI_STYLE.xmlName,
					new CDEXSDNode(EXSDNames.SAVE_INSPECTOR_TABS_VIEW_UI_STYLE,
							"IMG_OBJ_ELEMENTS", 75497472)); //$NON-NLS-1$
			put(EXSDNames.UI_COMPONENT_NAME.xmlName,
					new CDEXSDNode(EXSDNames.UI_COMPONENT_NAME, "IMG_OBJ_ELEMENTS", DEF_STRING_WIDGET)); //$NON-NLS-1$
			put(EXSDNames.SHORTCUT.xmlName,
					new CDEXSDNode(EXSDNames.SHORTCUT, "IMG_OBJ_ELEMENTS", 25952520)); //$NON-NLS-1$
			put(EXSDNames.DEMO_DRIVER.xmlName,
					new CDEXSDNode(EXSDNames.DEMO_DRIVER, "IMG_TOOL_REDO", 142606336)); //$NON-NLS-1$
			put(EXSDNames.LIGHT_ERRORS_SUPPORTED.xmlName,
					new CDEXSDNode(EXSDNames.LIGHT_ERRORS_SUPPORTED,
							"IMG_OBJ_ELEMENTS", 67108864)); //$NON-NLS-1$
			put(EXSDNames.INTERNAL_VERSION_SUFFIX.xmlName,
					new CDEXSDNode(EXSDNames.INTERNAL_VERSION_SUFFIX,
							"IMG_OBJ_ELEMENTS", 17563916)); //$NON-NLS-1$
			put(EXSDNames.LICENCE.xmlName,
					new CDEXSDNode(EXSDNames.LICENCE, "IMG_OBJ_ELEMENTS", DEF_STRING_WIDGET)); //$NON-NLS-1$
			put(EXSDNames.LICENCE_FOR_FAMILY.xmlName,
					new CDEXSDNode(EXSDNames.LICENCE_FOR_FAMILY, "IMG_TOOL_REDO",
							268435968)); //$NON-NLS-1$
			put(EXSDNames.LICENCE_FOR_CPU.xmlName,
					new CDEXSDNode(EXSDNames.LICENCE_FOR_CPU, "IMG_OBJ_ELEMENTS",
							268435968)); //$NON-NLS-1$
			put(EXSDNames.ALLOCATE_ALL_LICENCES.xmlName,
					new CDEXSDNode(EXSDNames.ALLOCATE_ALL_LICENCES, "IMG_OBJ_ELEMENTS",
							134217728)); //$NON-NLS-1$
			put(EXSDNames.LICENSED_UI.xmlName,
					new CDEXSDNode(EXSDNames.LICENSED_UI, "IMG_OBJ_ELEMENTS",
							134217728)); //$NON-NLS-1$
			put(EXSDNames.CATEGORY.xmlName,
					new CDEXSDNode(EXSDNames.CATEGORY, "IMG_TOOL_REDO", 25952520)); //$NON-NLS-1$
			put(EXSDNames.BEAN_LEVEL.xmlName,
					new CDEXSDNode(EXSDNames.BEAN_LEVEL, "IMG_OBJ_ELEMENTS", 25952520)); //$NON-NLS-1$
			put(EXSDNames.UI_BEAN_LEVEL.xmlName,
					new CDEXSDNode(EXSDNames.UI_BEAN_LEVEL, "IMG_OBJ_ELEMENTS", DEF_STRING_WIDGET)); //$NON-NLS-1$
			put(EXSDNames.CUSTOM_WIZARD_REF.xmlName,
					new CDEXSDNode(EXSDNames.CUSTOM_WIZARD_REF, "IMG_OBJ_ELEMENTS",
							17563916)); //$NON-NLS-1$
			put(EXSDNames.ITEM_SYMBOL_RENAMED.xmlName,
					new CDEXSDNode(EXSDNames.ITEM_SYMBOL_RENAMED, "IMG_TOOL_REDO",
							268435968)); //$NON-NLS-1$
			put(EXSDNames.ITEM_SYMBOL_RENAMED_TO.xmlName,
					new CDEXSDNode(EXSDNames.ITEM_SYMBOL_RENAMED_TO, "IMG_OBJ_ELEMENTS",
							268435968)); //$NON-NLS-1$
			put(EXSDNames.ONE_BEAN_INSTANCE.xmlName,
					new CDEXSDNode(EXSDNames.ONE_BEAN_INSTANCE, "IMG_OBJ_ELEMENTS",
							DEF_STRING_WIDGET)); //$NON-NLS-1$
			put(EXSDNames.NOT_GENERATE_BEAN_MODULE.xmlName,
					new CDEXSDNode(EXSDNames.NOT_GENERATE_BEAN_MODULE, "IMG_OBJ_ELEMENTS",
							134217728)); //$NON-NLS-1$
			put(EXSDNames.NO_MODULE_PREFIX.xmlName,
					new CDEXSDNode(EXSDNames.NO_MODULE_PREFIX, "IMG_TOOL_REDO",
							134217728)); //$NON-NLS-1$
			put(EXSDNames.OPERATING_SYSTEM_ID.xmlName,
					new CDEXSDNode(EXSDNames.OPERATING_SYSTEM_ID, "IMG_OBJ_ELEMENTS",
							16777232)); //$NON-NLS-1$
			
			put(EXSDNames.ONLY_FOR_INHERITANCE_SHARING.xmlName, 
					new CDEXSDNode(EXSDNames.ONLY_FOR_INHERITANCE_SHARING, "IMG_OBJ_ELEMENTS", 67108864)); //$NON-NLS-1$
			
			put(EXSDNames.PE_SPEED_MODE_LIST.xmlName,
					new CDEXSDNode(EXSDNames.PE_SPEED_MODE_LIST, "IMG_OBJ_ELEMENTS",
							134217732)); //$NON-NLS-1$
			put(EXSDNames.SHARED_DRIVER_SUPPORT.xmlName,
					new CDEXSDNode(EXSDNames.SHARED_DRIVER_SUPPORT, "IMG_TOOL_REDO",
							134217732)); //$NON-NLS-1$
			put(EXSDNames.UI_SHOW_INSPECTOR_PAGES.xmlName,
					new CDEXSDNode(EXSDNames.UI_SHOW_INSPECTOR_PAGES, "IMG_OBJ_ELEMENTS",
							17563916)); //$NON-NLS-1$
			put(EXSDNames.UI_INSPECTOR_DISABLED_CUSTOM_VIEWS.xmlName,
					new CDEXSDNode(EXSDNames.UI_INSPECTOR_DISABLED_CUSTOM_VIEWS,
							"IMG_OBJ_ELEMENTS", 16777220)); //$NON-NLS-1$
			put(EXSDNames.UI_INSPECTOR_OPTIONS.xmlName,
					new CDEXSDNode(EXSDNames.UI_INSPECTOR_OPTIONS, "IMG_OBJ_ELEMENTS",
							17563916)); //$NON-NLS-1$
			put(EXSDNames.INIT_GPIO_COMPONENT.xmlName,
					new CDEXSDNode(EXSDNames.INIT_GPIO_COMPONENT, "IMG_TOOL_REDO",
							134217732)); //$NON-NLS-1$
			put(EXSDNames.BUY_URL.xmlName, new CDEXSDNode(EXSDNames.BUY_URL, DEF_STRING_WIDGET)); //$NON-NLS-1$
			put(EXSDNames.DOCUMENTATION_URL.xmlName, new CDEXSDNode(EXSDNames.DOCUMENTATION_URL, DEF_STRING_WIDGET)); //$NON-NLS-1$
			put(EXSDNames.MIN_RT_VERSION.xmlName,
					new CDEXSDNode(EXSDNames.MIN_RT_VERSION, "IMG_OBJ_ELEMENTS", DEF_STRING_WIDGET)); //$NON-NLS-1$
			put(EXSDNames.COPYRIGHT.xmlName,
					new CDEXSDNode(EXSDNames.COPYRIGHT, "IMG_OBJ_ELEMENTS", 
							25166336)); //$NON-NLS-1$
		}
	};

	/**
	 * Interface nodes, used by loadInterface when the file has no Options section and by
	 * saveInterface.
	 */
	public final Map<String, CDEXSDNode> xsdInterfaceMap = new LinkedHashMap<String, CDEXSDNode>() {
		{
			put(EXSDNames.NAME.xmlName, new CDEXSDNode(EXSDNames.NAME, "IMG_OBJ_ELEMENTS", 25952520)); //$NON-NLS-1$
			put(EXSDNames.DESCRIPTION.xmlName,
					new CDEXSDNode(EXSDNames.DESCRIPTION, "IMG_OBJ_ELEMENTS", 25166336)); //$NON-NLS-1$
			put(EXSDNames.AUTHOR.xmlName,
					new CDEXSDNode(EXSDNames.AUTHOR, "IMG_TOOL_REDO", 25952520)); //$NON-NLS-1$
			put(EXSDNames.VERSION.xmlName,
					new CDEXSDNode(EXSDNames.VERSION, "IMG_OBJ_ELEMENTS", 25952520)); //$NON-NLS-1$
			put(EXSDNames.FILE_VERSION.xmlName,
					new CDEXSDNode(EXSDNames.FILE_VERSION, "IMG_ELCL_SYNCED", 25952520)); //$NON-NLS-1$
		}
	};

	/**
	 * Bean wizard nodes, read after the options nodes in loadOptions and written after them in
	 * saveOptions, inside the same Options section.
	 */
	public final Map<String, CDEXSDNode> xsdBeanWizardMap = new LinkedHashMap<String, CDEXSDNode>() {
		{
			put(EXSDNames.BW_HELP_TYPE.xmlName,
					new CDEXSDNode(EXSDNames.BW_HELP_TYPE, "IMG_TOOL_REDO", 
							DEF_STRING_WIDGET)); //$NON-NLS-1$
			put(EXSDNames.BW_AUTO_SAVE_HELP.xmlName,
					new CDEXSDNode(EXSDNames.BW_AUTO_SAVE_HELP, "IMG_OBJ_ELEMENTS", 
							134217732)); //$NON-NLS-1$
			put(EXSDNames.BW_AUTO_SAVE_DRIVER.xmlName,
					new CDEXSDNode(EXSDNames.BW_AUTO_SAVE_DRIVER, "IMG_OBJ_ELEMENTS", 
							134217732)); //$NON-NLS-1$
			put(EXSDNames.BW_DETAILED_HELP.xmlName,
					new CDEXSDNode(EXSDNames.BW_DETAILED_HELP, "IMG_TOOL_REDO", 
							134217732)); //$NON-NLS-1$
			put(EXSDNames.BW_NEED_TPS.xmlName,
					new CDEXSDNode(EXSDNames.BW_NEED_TPS, "IMG_OBJ_ELEMENTS", 
							134217732)); //$NON-NLS-1$
			put(EXSDNames.BW_HELP_FILES.xmlName,
					new CDEXSDNode(EXSDNames.BW_HELP_FILES, "IMG_TOOL_REDO", 
							DEF_STRING_WIDGET)); //$NON-NLS-1$
			put(EXSDNames.BW_NEED_UST.xmlName,
					new CDEXSDNode(EXSDNames.BW_NEED_UST, "IMG_OBJ_ELEMENTS",
							33554436)); //$NON-NLS-1$
			put(EXSDNames.BW_NEED_CNS.xmlName,
					new CDEXSDNode(EXSDNames.BW_NEED_CNS, "IMG_OBJ_ELEMENTS",
							33554436)); //$NON-NLS-1$
		}
	};

	/**
	 * Repository nodes, read by loadRepository while the Options section is current and written by
	 * saveRepository into the Options element after its section end.
	 */
	public final Map<String, CDEXSDNode> xsdRepositoryMap = new LinkedHashMap<String, CDEXSDNode>() {
		{
			put(EXSDNames.SUPPORTED_DERIVATES.xmlName,
					new CDEXSDNode(EXSDNames.SUPPORTED_DERIVATES, 16777732)); //$NON-NLS-1$
			put(EXSDNames.SUPPORTED_COMPILER.xmlName,
					new CDEXSDNode(EXSDNames.SUPPORTED_COMPILER, 16777732)); //$NON-NLS-1$
			put(EXSDNames.SUPPORTED_DERIVATES_PROCESSOR_COMPONENT.xmlName,
					new CDEXSDNode(EXSDNames.SUPPORTED_DERIVATES_PROCESSOR_COMPONENT, 16777732)); //$NON-NLS-1$
			put(EXSDNames.SUPPORTED_DERIVATES_DEPENDENCY_INTERFACE.xmlName,
					new CDEXSDNode(EXSDNames.SUPPORTED_DERIVATES_DEPENDENCY_INTERFACE, 16777732)); //$NON-NLS-1$
		}
	};

	
	/**
	 * Derives defaults from the component: its name as display name, a shortcut, a file version by
	 * component type, an image name, the full licence list and a help style with its file set.
	 */
	public ComponentInformation(Component parComp) {
		super(parComp);

		name = parComp.getName();
		uI_ComponentName = name;
		// The shortcut is cut to eight characters when the trimmed name is longer, the cut being
		// taken from the untrimmed name; for example ADC_Converter, thirteen characters, gives
		// ADC_Conv.
		shortcut = (name.trim().length() > 8) ? name.substring(0, 8) : name;
		
		// Interface and local interface components get file version 2, every other type gets 6.
		if ((parComp.getComponentType() == Component.INTERFACE_COMPONENT) || 
			(parComp.getComponentType() == Component.LOCAL_INTERFACE)) {
			fileVersion = String.valueOf(2);
		} else {
			fileVersion = String.valueOf(6);
		}
		// Image name is the component name plus _b.gif, so Timer gives Timer_b.gif.
		imageFileName = parComp.getName() + "_b.gif"; //$NON-NLS-1$
		for(ELicense licence : ELicense.values()) {
			compLicenses.add(licence.toCDEString());
		}
		// CPU components use the CPUS help style and all others DEFAULT; docstoGenerate takes that
		// style's file set.
		helpStyle = parComp.getComponentType() == Component.CPU_COMPONENT ? HelpStyle.CPUS : HelpStyle.DEFAULT ;
		docstoGenerate = helpStyle.getFilesSet();
	}

	/**
	 * Makes sure the Revisions child holds at least one revision, adding one from
	 * createNewRevision when getLastRevision returns null; the cast assumes the REVISIONS child is
	 * a Revisions.
	 */
	public void loadLastRevision(){
		Revisions revisions = (Revisions) component.getChildren().get(EModelType.REVISIONS);
		if(revisions.getLastRevision() == null){			
			revisions.add(createNewRevision());
		}
	}
	
	//Parses a version string with a number format pattern matching its digit counts
	private static double getDecimalVersion(String parVersion){
		// Each part of the version sets a run of zero digits of the same length, so 1.05 gives the
		// pattern 0.00 and 12 gives 00.0. A part may hold at most five digits, since the pattern
		// is cut from a five-zero string and a longer part makes substring throw. The format comes
		// from the default locale and is cast to DecimalFormat.
		NumberFormat localFormat = NumberFormat.getInstance(Locale.getDefault());
		String[] versionParts = parVersion.split("\\."); //$NON-NLS-1$
		int VersionLen1 = versionParts[0].length();
		int VersionLen2 = 0;
		if(versionParts.length>1){
			VersionLen2 = versionParts[1].length();
		}
		if(VersionLen2 == 0){
			((DecimalFormat)localFormat).applyPattern(("00000".substring(5-VersionLen1)+"."+"0")); 	//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} else {
			((DecimalFormat)localFormat).applyPattern(("00000".substring(5-VersionLen1)+"."+"00000".substring(5-VersionLen2))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		// NaN is returned when parsing fails, after the stack trace is printed; createNewRevision
		// checks for it.
		double decimalVersion = Double.NaN;
		try {
			decimalVersion = localFormat.parse(parVersion).doubleValue();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return decimalVersion;
	}
	
	/**
	 * Adds one to the last part of a dotted version while keeping its digit widths, carrying into
	 * the integer part when the decimal part is all nines.
	 */
	private static String incrementVersion(String parVersion){
		String newVersion = parVersion;
		String[] versionParts = newVersion.split("\\."); //$NON-NLS-1$
		int VersionLen1 = versionParts[0].length();
		int VersionLen2 = 0;
		if(versionParts.length>1){
			VersionLen2 = versionParts[1].length();
		}
		//no decimal part
		if(VersionLen2 == 0){
			// Only the exact value 999999 is refused: an error is logged and the version is
			// returned unchanged.
			if(newVersion.equals("999999")){ //$NON-NLS-1$
				Utils_Console.logConsoleError("Cannot increase actual component version " + parVersion+"."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			} else {
				Integer version = Integer.valueOf(newVersion);
				newVersion = String.valueOf(version.intValue()+1);				
				// Left-pads the incremented number with zeros to the original width, or keeps its
				// own width when longer. Example: 0041 becomes 42, and substring(6+2-4) of
				// 00000042 gives 0042; 99 becomes 100 with no padding.
				newVersion = ("000000"+newVersion).substring(6+newVersion.length()-Math.max(VersionLen1, newVersion.length()));
			}
			
		}else {
			String versionPart1 = versionParts[0];
			String versionPart2 = versionParts[1];
			//test if increment is in part 1 of version
			if(versionPart2.equals("9") ||versionPart2.equals("99") ||versionPart2.equals("999") ||versionPart2.equals("9999")){  //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$//$NON-NLS-4$
				// When the integer part is all nines too it gains a digit, and the decimal width
				// is cut so both parts together keep at most five digits. Example: 99.999 becomes
				// 100.00, and 9999.9 becomes 10000 with no decimal part.
				if(versionPart1.equals("9") ||versionPart1.equals("99") ||versionPart1.equals("999") ||versionPart1.equals("9999")){   //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$//$NON-NLS-4$
					VersionLen1++;	
					if((5-VersionLen1) < VersionLen2){
						VersionLen2 = (5-VersionLen1);						
					}
				}
				
				// Leading zeros of the integer part are lost on a carry, so 01.99 becomes 2.00.
				Integer version = Integer.valueOf(versionPart1);
				newVersion = String.valueOf(version.intValue()+1);
				if(VersionLen2 > 0){
					versionPart2 = "0000".substring(0,VersionLen2); //$NON-NLS-1$
					newVersion = newVersion + "." + versionPart2; //$NON-NLS-1$
				}
			} else {				
				// Otherwise only the decimal part grows, left-padded to its old width. Example:
				// 1.05 gives 6, substring(3+1-2) of 0006 is 06, so 1.06; 01.000 becomes 01.001.
				Integer version = Integer.valueOf(versionPart2);
				versionPart2 = String.valueOf(version.intValue()+1);				
				versionPart2 = ("000"+versionPart2).substring(3+versionPart2.length()-VersionLen2);
				newVersion = versionPart1 +"."+ versionPart2;
			}
			
		}
		return newVersion;
	}
	
	//set fields to actual date and new version number
	public Revision createNewRevision(){
		// Builds a revision dated today as dd-MMM-yyyy with month names from the default locale.
		// The revision is not added to the Revisions list here and the version field is not
		// changed; loadLastRevision adds the result.
		Revisions revisions = (Revisions) component.getChildren().get(EModelType.REVISIONS);
		Revision lastRevision = revisions.getLastRevision(); 
		Revision newRevision = new Revision(revisions);
		Format formatter = new SimpleDateFormat("dd-MMM-yyyy"); //$NON-NLS-1$
		newRevision.setRevisionDate(formatter.format(new Date()));
		newRevision.setHint("Auto Generated field"); //$NON-NLS-1$
		// A comma in the version is read as the decimal separator.
		String newVersion = version.replace(",", "."); //$NON-NLS-1$ //$NON-NLS-2$
		
		// With no earlier revision, an empty version starts at 01.000 and any other is
		// incremented, so 0.1 gives 0.2.
		if(lastRevision == null){
			if("".equals(version)){ //$NON-NLS-1$
				newVersion = "01.000"; //$NON-NLS-1$
			} else{
				newVersion = incrementVersion(newVersion);
			}
			newRevision.setRevisionVersion(newVersion);
			newRevision.setRevisionAuthor("Auto Generated field"); //$NON-NLS-1$
		}
		else {			
			// Otherwise the larger of the current version and the last revision's version is
			// incremented and the last author is copied. Example: version 0.1 with last revision
			// 0.3 gives 0.4; equal values increment the current version.
			double currentVersion =  getDecimalVersion(newVersion);
			double decimalRevision = getDecimalVersion(lastRevision.getRevisionVersion());
			
			if(!(Double.isNaN(currentVersion) || Double.isNaN(decimalRevision))){
				
				if (decimalRevision > currentVersion){
					newVersion = lastRevision.getRevisionVersion();					
				}
				newVersion = incrementVersion(newVersion);
				newRevision.setRevisionVersion(newVersion);
				newRevision.setRevisionAuthor(lastRevision.getRevisionAuthor());
			}else {
				// If either version cannot be parsed, only an error is logged and this method
				// gives the revision no version or author.
				Utils_Console.logConsoleError("Error during increasing actual component version " + version+"."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}
		return newRevision;
	}
	
	// return hash map of informations about drivers
	public HashMap<String, DriverInformation> getDriverInfoList() {
		return driverInfoList;
	}
	// return the subdriver which is default
	public String getDefaultDriver() {
		return defaultDriver;
	}
	// set subdriver which is default
	public void setDefaultDriver(String parDriver) {
		defaultDriver = parDriver;
	}
	
	public void setVersion(String parameter) {
		version = parameter;	
	}

	public String getVersion() {
		return version;
	}

	public void setComponentHint(String parameter) {
		componentHint = parameter;
	}

	public String getComponentHint() {
		return componentHint;
	}
	
	public List<String> getUserDefinedLicenseString() {
		return userdefinedLicense;
	}

	/**
	 * Replaces the list contents with the non-empty strings of array, in order; the list object
	 * itself is kept.
	 */
	public void setUserDefinedLicenseString(ArrayList<String> array) {
		userdefinedLicense.clear();
		for(String s : array) {
			if (!s.equals("")) {
				userdefinedLicense.add(s);
			}
		}
	}
	
	/**
	 * Always false in this class.
	 */
	public boolean isCPUComponent() {
		return false;
	}

	/**
	 * setNew and setNewComponent both write newComponent.
	 */
	public void setNew(boolean parameter) {
		newComponent = parameter;
	}

	public boolean isNewComponent() {
		return newComponent;
	}

	public String getImageFileName() {
		return imageFileName;
	}

	public void setImageFileName(String parameter) {
		imageFileName = parameter;
	}

	/**
	 * isSharedSupport and isSharedDriverSupport read the same field, as do their setters.
	 */
	public boolean isSharedSupport() {
		return sharedDriverSupport;
	}

	public void setSharedSupport(boolean parameter) {
		sharedDriverSupport = parameter;
	}

	public String getGroupCategory() {
		return groupCategory;
	}

	public void setGroupCategory(String parameter) {
		groupCategory = parameter;
	}

	public String getBaseDevice() {
		return baseDevice;
	}

	public void setBaseDevice(String parameter) {
		baseDevice = parameter;
	}
	

	public String getPrphSettingsForCPU() {
		return prphSettingsForCPU;
	}

	public void setPrphSettingsForCPU(String parameter) {
		prphSettingsForCPU = parameter;
	}

	public String getPrhCompVariants() {
		return prhCompVariants;
	}

	public void setPrhCompVariants(String parameter) {
		prhCompVariants = parameter;
	}

	public boolean isStatusRelease() {
		return statusRelease;
	}

	public void setStatusRelease(boolean parameter) {
		statusRelease = parameter;
	}

	public boolean isFullBean() {
		return fullBean;
	}

	public void setFullBean(boolean parameter) {
		fullBean = parameter;
	}
	
	public boolean isOnlyForInheritanceSharing() {
		return onlyForInheritanceSharing;
	}

	public void setOnlyForInheritanceSharing(boolean onlyForInheritanceSharing) {
		this.onlyForInheritanceSharing = onlyForInheritanceSharing;
	}

		
	public boolean isVariantOfComp() {
		return variantOfComp;
	}

	public void setVariantOfComp(boolean parameter) {
		variantOfComp = parameter;
	}

	public boolean isPeriphInit() {
		return periphInit;
	}

	public void setPeriphInit(boolean parameter) {
		periphInit = parameter;
	}

	public int getFileAge() {
		return fileAge;
	}

	public void setFileAge(int parameter) {
		fileAge = parameter;
	}

	public void setNewComponent(boolean newComponent) {
		this.newComponent = newComponent;
	}
	
	/**
	 * Writes the interface entries under the root element: loadXSD is called on the interface maps
	 * first, then each widget saves. Always returns 0.
	 */
	@Override
	public int saveInterface(TXMLDOC_Storage xmlWrite) {
		Element element = xmlWrite.xmlDoc.getRootElement();
		this.loadXSD(xmlInterfaceMap, xsdInterfaceMap, xmlWrite);
		for (XMLWidget xmlWidget : xmlInterfaceMap.values()) {
			xmlWidget.save(element, xmlWrite);
		}
		return 0;
	}
	
	/**
	 * Tests whether type fully matches a wildcard entry of the comma-separated list; entries
	 * without * are skipped. Dots are escaped before ? and * are turned into regex, so the dots
	 * those produce stay wildcards. Example: PE* becomes PE.* and matches PE_Timer; T?_* becomes
	 * T.?_.* and matches both T_A and TX_A.
	 */
	private static boolean isInWildCards(String typesList, String type) {
        String patern = null;
        for (String wildCard : typesList.split(",")) { //$NON-NLS-1$
            if (wildCard != "" && wildCard.contains("*")) { //$NON-NLS-1$
                patern = wildCard.replace(".", "\\.").replace("?", ".?").replace("*", ".*"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                if (type.matches(patern)) {
                    return true;
                }
            }
        }
        return false;
    }
	
	/**
	 * Writes the Header section, then calls saveOptions and saveRepository, always returning 0.
	 * Before the header widgets save, the TypesFiles list is rebuilt and stored with
	 * setTypesFiles.
	 */
	@Override
	public int saveComponent(TXMLDOC_Storage xmlWrite) {
		xmlWrite.saveSection(new String("Header"), false); //$NON-NLS-1$
		// The Header child is fetched after saveSection creates the section; the header widgets
		// save into it.
		Element element = xmlWrite.xmlDoc.getRootElement().getChild("Header"); //$NON-NLS-1$
		
		// make sure the PE types file is listed
		String sTypesFiles = getTypesFiles();
		// The PE test is a substring test on the whole list. Example: an empty list becomes PE,
		// and MyTypes becomes PE,MyTypes.
		if (!sTypesFiles.contains("PE")) { //$NON-NLS-1$
			sTypesFiles = sTypesFiles.isEmpty() ? "PE" : "PE," + sTypesFiles; //$NON-NLS-1$ //$NON-NLS-2$
		}
		//add property type file names
		Collection<IFeatureBase> values = component.getChildren().get(EModelType.PROPERTY_TYPES).getChildren().values();
		for (IFeatureBase ptf : values) {
			if (!sTypesFiles.contains(ptf.getName())) {
				if (!sTypesFiles.isEmpty()) {
					sTypesFiles = sTypesFiles + ","; //$NON-NLS-1$
				}
				sTypesFiles = sTypesFiles + ptf.getName();
				if (ptf.getName().equals(component.getName())) {
					sTypesFiles = sTypesFiles + "\\" + component.getName(); //$NON-NLS-1$
				}
			}
		}

		//add unloaded typespec files
		for(String tpsName : setUnloadedTpsFiles) {
			// The list is never empty here because PE was ensured above, so the leading comma
			// always separates two names.
			if (!sTypesFiles.contains(tpsName) && !isInWildCards(sTypesFiles, tpsName)) {
                sTypesFiles += "," + tpsName; //$NON-NLS-1$
            }
		}
		
		setTypesFiles(sTypesFiles);
		
		this.loadXSD(xmlHeaderMap, xsdHeaderMap, xmlWrite);
		for (XMLWidget xmlWidget : xmlHeaderMap.values()) {
            // SharedData is written as one SharedData string per shared file of the component
            // instead of through its widget.
            if (xmlWidget.getXsd().getXmlName().equals("SharedData")) { //$NON-NLS-1$
            	for (String sharedFile : component.getSharedData()) {
            		xmlWrite.saveString(xmlWidget.getXsd().getXmlName(),
            				sharedFile);
            	}
            } else {
            	// FILE_VERSION has the fileVersion string written explicitly, and its widget then
            	// saves as well.
            	if (xmlWidget.getXsd().getXmlName().equals(EXSDNames.FILE_VERSION.xmlName)) {
            		xmlWrite.saveString(EXSDNames.FILE_VERSION.xmlName,
            				fileVersion);
            	}
            	
            	xmlWidget.save(element, xmlWrite);
            }
        }
		
		// Header is closed before saveOptions opens the Options section.
		xmlWrite.saveSectionEnd(new String(""), new String("Header"), false); //$NON-NLS-1$ //$NON-NLS-2$
		saveOptions(xmlWrite);
		saveRepository(xmlWrite);
		return 0;
	}
	
	/**
	 * Writes the Options section: restored content, options widgets, bean wizard widgets, icon,
	 * numbered categories and symbol renames, then removes the EmptySection_DummyValue element
	 * from it.
	 */
	private void saveOptions(TXMLDOC_Storage xmlWrite) {
		xmlWrite.saveSection(new String("Options"), false); //$NON-NLS-1$
		Element element = xmlWrite.xmlDoc.getRootElement().getChild("Options"); //$NON-NLS-1$
		// Copying the content taken at load keeps options that no widget covers; with no earlier
		// load the element stays as saveSection left it.
		if (optionsElement != null) {
			element.setContent(optionsElement.cloneContent());
		}

		loadXSD(xmlOptionsMap, xsdOptionsMap, xmlWrite);
		// Runs after loadXSD and before the options widgets save, so saveInspectorTabsViewUIStyle
		// is settled before they write.
		resolveSaveNewInspectorUIStyle();
		for (XMLWidget xmlWidget : xmlOptionsMap.values()) {
			xmlWidget.save(element, xmlWrite);
		}

		loadXSD(xmlBeanWizardMap, xsdBeanWizardMap, xmlWrite);
		for (XMLWidget xmlWidget : xmlBeanWizardMap.values()) {
			xmlWidget.save(element, xmlWrite);
		}
		saveIcon(getIcon());
		saveCategories(xmlWrite);
		saveSymbolRenamed(xmlWrite);
		xmlWrite.saveSectionEnd(new String(""), new String("Options"), false); //$NON-NLS-1$ //$NON-NLS-2$
		// remove temporary element
		UtilsXML.removeElement(element, "EmptySection_DummyValue");
	}
	
	/**
	 * Adds the repository widgets to the Options element after its section end, so saveOptions
	 * must run first: JDOM getChild returns null when no Options child exists.
	 */
	private void saveRepository(TXMLDOC_Storage xmlWrite) {
		Element element = xmlWrite.xmlDoc.getRootElement().getChild("Options"); //$NON-NLS-1$
		loadXSD(xmlRepositoryMap, xsdRepositoryMap, xmlWrite);
		for (XMLWidget xmlWidget : xmlRepositoryMap.values()) {
			xmlWidget.save(element, xmlWrite);
		}
	}

	private void resolveSaveNewInspectorUIStyle() {
		// The XML_REQUIRED bit of this option's XSD style marks that the save decision is settled.
		// loadOptions clears it when the file has no value, and it is set again here after the
		// user answers, so the question is asked at most once per load. Without a running UI the
		// bit stays clear and no answer is recorded.
		XMLWidget xmlWidgetSaveUI = xmlOptionsMap.get(EXSDNames.SAVE_INSPECTOR_TABS_VIEW_UI_STYLE.xmlName);
		// ask once whether to store the style when the component does not specify it
		if ((xmlWidgetSaveUI.getXsd().getStyle() & CDE.XML_REQUIRED) == 0
				&& ApplicationUtils.isUiRunning()) {
			int result = Utils.showMessage(SWT.YES | SWT.NO | SWT.ICON_QUESTION, new String[] { Messages.CDE_INFORMATION,
					"The component does not specify option to save\n" + "Inspector Tabs view UI style.\n"
							+ "Save the style into the component?" });
			if (result == SWT.YES) {
				 saveInspectorTabsViewUIStyle = true;				
			} else {
				 saveInspectorTabsViewUIStyle = false;				 
			}
			xmlWidgetSaveUI.getXsd().setStyle(xmlWidgetSaveUI.getXsd().getStyle() | CDE.XML_REQUIRED);
		}
		// A new component always saves the style, whatever the user answered.
		if(getComponent().isNewComp()) {
			saveInspectorTabsViewUIStyle = true;
		}
	}
	
	/**
	 * Writes Category1, Category2 and so on in list order; [Timers, Ports] gives Category1 Timers
	 * and Category2 Ports.
	 */
	private void saveCategories(TXMLDOC_Storage xmlWrite){
		int i = 1;
		for(String category : subCategories){
			xmlWrite.saveString(new String("Category" +i++), new String(category)); //$NON-NLS-1$
		}
	}
	
	/**
	 * Removes the old rename pairs from Options, then writes one ITEM_SYMBOL_RENAMED and one
	 * ITEM_SYMBOL_RENAMED_TO entry per index of itemSymbolRenamed.
	 */
	public void saveSymbolRenamed (TXMLDOC_Storage xmlWrite) {		
		Element root = xmlWrite.xmlDoc.getRootElement();
		Element options = root.getChild("Options"); //$NON-NLS-1$
		// Each pass removes one renamed element and one renamed-to element, repeating while
		// removeElement reports a renamed element removed.
		while( UtilsXML.removeElement( options, EXSDNames.ITEM_SYMBOL_RENAMED.xmlName )) {
			UtilsXML.removeElement( options, EXSDNames.ITEM_SYMBOL_RENAMED_TO.xmlName );
		}//while
		
		for (int i = 0; i < itemSymbolRenamed.size(); i++) {
			xmlWrite.saveString(EXSDNames.ITEM_SYMBOL_RENAMED.xmlName,itemSymbolRenamed.get(i));
			xmlWrite.saveString(EXSDNames.ITEM_SYMBOL_RENAMED_TO.xmlName,itemSymbolRenamedTo.get(i));			
		}
	}
	
	/**
	 * Reads Header, then either Options with its bean wizard and repository entries, or the
	 * interface entries when Options is absent. Always returns 0.
	 */
	@Override
	public int loadComponent(TXMLDOC_Storage xmlWrite) {
		if( xmlWrite.loadCorrectSection( "Header" ))	{
			loadHeader(xmlWrite);
			component.setBeanFromPack( xmlWrite.loadCorrectBoolean( "Licensed", false ));
			// A file marked Licensed stops here: the Header end is not skipped, and neither
			// Options nor interface entries are read.
			if( component.isBeanFromPack() ) return 0;
			xmlWrite.skipUntilSectionEnd( new String( "" ), new String( "Header" )); //$NON-NLS-1$ //$NON-NLS-2$
		}

		if  (xmlWrite.loadCorrectSection("Options")) {
			loadOptions(xmlWrite);
			loadRepository(xmlWrite);
			xmlWrite.skipUntilSectionEnd(new String(""), new String("Options")); //$NON-NLS-1$//$NON-NLS-2$
		} else {
			loadInterface(xmlWrite);
		}
		
		return 0;
	}
	
	/**
	 * Runs while the Options section is current, after loadOptions; each call replaces map entries
	 * by XML name.
	 */
	private void loadRepository(TXMLDOC_Storage xmlWrite) {
		for(CDEXSDNode xsdNode : xsdRepositoryMap.values()) {
			XMLWidget xmlWidget = this.createXMLWidget(xmlWrite, xsdNode, true);
			xmlRepositoryMap.put(xsdNode.getXmlName(), xmlWidget);
		}
	}

	/**
	 * Creates one widget per interface node and stores it under its XML name, replacing any
	 * earlier one. Always returns 0.
	 */
	@Override
	public int loadInterface(TXMLDOC_Storage xmlWrite) {
		for(CDEXSDNode xsdNode : xsdInterfaceMap.values()) {
			XMLWidget xmlWidget = this.createXMLWidget(xmlWrite, xsdNode, true);
			xmlInterfaceMap.put(xsdNode.getXmlName(), xmlWidget);
		}
		return 0;
	}

	/**
	 * Creates the header widgets, records the icon as oldIcon, then calls
	 * XmlController.loadTypeSpecFiles for the component.
	 */
	private void loadHeader(TXMLDOC_Storage xmlWrite) {
		for(CDEXSDNode xsdNode : xsdHeaderMap.values()) {
			XMLWidget xmlWidget = this.createXMLWidget(xmlWrite, xsdNode, true);
			xmlHeaderMap.put(xsdNode.getXmlName(), xmlWidget);
		}
		setOldIcon(icon);
		XmlController.loadTypeSpecFiles(this.getComponent());
	}

	/**
	 * Creates the options and bean wizard widgets, then derives tag order, sub-categories, help
	 * style and the documents to generate.
	 */
	private void loadOptions(TXMLDOC_Storage xmlWrite) {
		// Only the first load clones the Options element; later loads keep that first copy.
		if(optionsElement == null) {
			optionsElement = (Element)xmlWrite.xmlDoc.getRootElement().getChild("Options").clone(); //$NON-NLS-1$
		}
		for(CDEXSDNode xsdNode : xsdOptionsMap.values()) {
			XMLWidget xmlWidget = this.createXMLWidget(xmlWrite, xsdNode, true);
			xmlOptionsMap.put(xsdNode.getXmlName(), xmlWidget);
		}
		// An absent or empty SAVE_INSPECTOR_TABS_VIEW_UI_STYLE clears the XML_REQUIRED bit, so
		// resolveSaveNewInspectorUIStyle asks on the next save. Until then the style is saved by
		// default.
		if (xmlWrite.loadString(EXSDNames.SAVE_INSPECTOR_TABS_VIEW_UI_STYLE.xmlName, "").equals("")) { //$NON-NLS-1$ //$NON-NLS-2$
			XMLWidget xmlWidget = xmlOptionsMap.get(EXSDNames.SAVE_INSPECTOR_TABS_VIEW_UI_STYLE.xmlName);
			xmlWidget.getXsd().setStyle(xmlWidget.getXsd().getStyle() & ~CDE.XML_REQUIRED);
			saveInspectorTabsViewUIStyle = true; 
		}
		
		for(CDEXSDNode xsdNode : xsdBeanWizardMap.values()) {
			XMLWidget xmlWidget = this.createXMLWidget(xmlWrite, xsdNode, true);
			xmlBeanWizardMap.put(xsdNode.getXmlName(), xmlWidget);
		}
		// Tag names come from the stored clone, so after a reload they still follow the first file
		// loaded.
		List<Element> elems = optionsElement.getChildren();
		Iterator<Element> elemIterator = elems.iterator();
		while(elemIterator.hasNext()){
			Element e = elemIterator.next();
			TagOrdering.add(e.getName().toString());	
		}
		// read all numbered categories
		int j=1;
		String c;
		// Stops at the first missing or empty CategoryN, so a gap ends the list; duplicates are
		// dropped by addSubCategory.
		while(true) {
			c = xmlWrite.loadString("Category"+ j++, "").toString(); //$NON-NLS-1$ //$NON-NLS-2$
			if (c == null || c.equals("")) break; //$NON-NLS-1$
			addSubCategory(c);
		}
		// A help type text matching a HelpStyle description selects that style, and unknown text
		// keeps the current one. This runs before the help files, so their choice sees the new
		// style.
		if (!"".equals(bW_HelpType)) { //$NON-NLS-1$
			for (HelpStyle style : HelpStyle.values()) {
				if (bW_HelpType.equals(style.getDescription())) {
					helpStyle = style;
					break;
				}
			}
		}
		// Non-empty help files text decides the document set: any style other than NONE uses its
		// own file set; with NONE, a value of two double quotes means the index file alone, and
		// anything else is parsed into files.
		if (!"".equals(bW_HelpFiles)) { //$NON-NLS-1$
			Set<HtmlFile> fileSet = new TreeSet<HtmlFile>();

			if (helpStyle != HelpStyle.NONE) {
				fileSet = helpStyle.getFilesSet();
			} else if (bW_HelpFiles.equals("\"\"")) { //$NON-NLS-1$
				fileSet.add(HtmlFile.getIndexFile(component));
			} else {
				fileSet = HelpStyle.getHelpFilesFromString(UtilsText.safeString(bW_HelpFiles));
			}
			setDocsToGenerate(fileSet);
		}		
	}

	public String getCopyright() {
		return copyright;
	}
	
	public String getCopyrightForStorage() {
		// community mode prepends its copyright notice
		if (Container.appMode == EApplicationMode.COMMUNITY && !copyright.contains(Messages.CDE_COMMUNITY_COPYRIGHT)) {
			copyright = Messages.CDE_COMMUNITY_COPYRIGHT + "\n" + copyright; //$NON-NLS-1$
		}
		return Utils_Text.enterToString(copyright);
	}

	public void setCopyright(String parameter) {
		copyright = parameter;
	}

	/**
	 * Forward slashes come back as backslashes, so PE,Foo/Foo gives PE,Foo\Foo; a null field gives
	 * the empty string.
	 */
	public String getTypesFiles() {
		if (typesFiles != null) {
			return typesFiles.replace("/", "\\"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return ""; //$NON-NLS-1$
	}

	public void setTypesFiles(String parameter) {
		typesFiles = parameter;
	}
	
	public void setDocsToGenerate(Set<HtmlFile> set) {
		docstoGenerate = set;
	}
	
	/**
	 * Adds the index file to the stored set when missing, so the set changes on read and the
	 * caller gets the live set.
	 */
	public Set<HtmlFile> getDocsToGenerate() {
		if(!docstoGenerate.contains(HtmlFile.getIndexFile(docstoGenerate))) {
			docstoGenerate.add(HtmlFile.getIndexFile(docstoGenerate));
		}
		return docstoGenerate;
	}
	
	public void setHelpStyle(HelpStyle hstyle) {
		helpStyle = hstyle;
	}
	
	public HelpStyle getHelpStyle() {
		return helpStyle;
	}
	
	public InheritanceList getInheritedList() {
		return inheritedList;
	}

	public void setInheritedList(InheritanceList inheritedList) {
		this.inheritedList = inheritedList;
	}
	
	/**
	 * Adds only names not yet present and returns whether it added.
	 */
	public boolean addSubCategory(String catName){
		if(!subCategories.contains(catName)){
			subCategories.add(catName);
			return true;
		}
		return false;
	}
	
	public boolean removeSubCategory(String catName){
		if(subCategories.contains(catName)){
			subCategories.remove(catName);
			return true;
		}
		return false;
	}
	
	public boolean removeSubCategory(int index){
		if(subCategories.size() > index){
			subCategories.remove(index);
			return true;
		}
		return false;
	}
	
	/**
	 * Returns null for an index past the end.
	 */
	public String getSubCategory(int index){
		if(subCategories.size() > index){
			return subCategories.get(index);
		}
		return null;
	}

	public List<String> getSubCategories() {
		return subCategories;
	}

	public void setSubCategories(List<String> subCategories) {
		this.subCategories = subCategories;
	}

	public String getDetailedHelp() {
		return bw_DetailedHelp;
	}

	public void setDetailedHelp(String parDetailedHelp) {
		bw_DetailedHelp = parDetailedHelp;
	}
	
	public String getUI_ComponentName() {
		return uI_ComponentName;
	}

	public void setUI_ComponentName(String UICompName) {
		this.uI_ComponentName = UICompName;
	}

	public String getInternalVersionSuffix() {
		return internalVersionSuffix;
	}

	public void setInternalVersionSuffix(String internalVersionSuffix) {
		this.internalVersionSuffix = internalVersionSuffix;
	}
	
	public String getBeanLevel() {
		return beanLevel;
	}

	public void setBeanLevel(String beanLevel) {
		this.beanLevel = beanLevel;
	}

	public String getUI_BeanLevel() {
		return uI_BeanLevel;
	}

	public void setUI_BeanLevel(String uI_BeanLevel) {
		this.uI_BeanLevel = uI_BeanLevel;
	}

	public String getCustomWizardRef() {
		return customWizardRef;
	}

	public void setCustomWizardRef(String customWizardRef) {
		this.customWizardRef = customWizardRef;
	}

	public List<String> getItemSymbolRenamed() {
		return itemSymbolRenamed;
	}

	public void setItemSymbolRenamed(List<String> itemSymbolRenamed) {
		this.itemSymbolRenamed = itemSymbolRenamed;
	}

	public List<String> getItemSymbolRenamedTo() {
		return itemSymbolRenamedTo;
	}

	public void setItemSymbolRenamedTo(List<String> itemSymbolRenamedTo) {
		this.itemSymbolRenamedTo = itemSymbolRenamedTo;
	}

	public String getOneBeanInstance() {
		return oneBeanInstance;
	}

	public void setOneBeanInstance(String oneBeanInstance) {
		this.oneBeanInstance = oneBeanInstance;
	}

	/**
	 * Whether only one instance of the component is allowed in a project (the OneBeanInstance
	 * option is not empty).
	 * @return true when only one instance is allowed
	 */
	public boolean isOnlyOneInstance() {
		return !"".equals(oneBeanInstance);
	}

	/**
	 * Allows only one instance of the component (keeping a message already set, else the default
	 * marker) or any number of instances (empty option).
	 * @param onlyOneInstance true for only one instance
	 */
	public void setOnlyOneInstance(boolean onlyOneInstance) {
		if (!onlyOneInstance) {
			oneBeanInstance = ""; //$NON-NLS-1$
		} else if ("".equals(oneBeanInstance)) { //$NON-NLS-1$
			oneBeanInstance = ONE_BEAN_INSTANCE_DEFAULT_VALUE;
		}
	}

	public String getUI_ShowInspectorPages() {
		return uI_ShowInspectorPages;
	}

	public void setUI_ShowInspectorPages(String inspectorPages) {
		uI_ShowInspectorPages = inspectorPages;
	}

	public String getUI_InspectorDisabledCustomViews() {
		return uI_InspectorDisabledCustomViews;
	}

	public void setUI_InspectorDisabledCustomViews(
			String uI_InspectorDisabledCustomViews) {
		this.uI_InspectorDisabledCustomViews = uI_InspectorDisabledCustomViews;
	}

	public String getUI_InspectorOptions() {
		return uI_InspectorOptions;
	}

	public void setUI_InspectorOptions(String uI_InspectorOptions) {
		this.uI_InspectorOptions = uI_InspectorOptions;
	}

	public String getOperatingSystemId() {
		return operatingSystemId;
	}

	public void setOperatingSystemId(String operatingSystemId) {
		this.operatingSystemId = operatingSystemId;
	}

	public boolean isSharedDriverSupport() {
		return sharedDriverSupport;
	}

	public void setSharedDriverSupport(boolean sharedDriverSupport) {
		this.sharedDriverSupport = sharedDriverSupport;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getOldIcon() {
		return oldIcon;
	}

	public void setOldIcon(String icon) {
		this.oldIcon = icon;
	}

	public String getFileVersion() {
		return fileVersion;
	}

	public void setFileVersion(String fileVersion) {
		this.fileVersion = fileVersion;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getName() {
		return name;
	}

	/**
	 * Only name changes; uI_ComponentName and shortcut keep the values derived in the constructor.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public String getShortcut() {
		return shortcut;
	}

	public void setShortcut(String shortcut) {
		this.shortcut = shortcut;
	}

	public boolean isDemoDriver() {
		return demoDriver;
	}

	public void setDemoDriver(boolean demoDriver) {
		this.demoDriver = demoDriver;
	}

	public boolean isLightErrorsSupported() {
		return lightErrorsSupported;
	}

	public void setLightErrorsSupported(boolean lightErrorsSupported) {
		this.lightErrorsSupported = lightErrorsSupported;
	}

	public boolean isAllocateAllLicenses() {
		return allocateAllLicenses;
	}

	public void setAllocateAllLicenses(boolean allocateAllLicenses) {
		this.allocateAllLicenses = allocateAllLicenses;
	}

	public boolean isLicensedUI() {
		return licensedUI;
	}

	public void setLicensedUI(boolean licensedUI) {
		this.licensedUI = licensedUI;
	}

	public boolean isNoModulePrefix() {
		return noModulePrefix;
	}

	public void setNoModulePrefix(boolean noModulePrefix) {
		this.noModulePrefix = noModulePrefix;
	}

	public boolean isPE_SpeedModeList() {
		return pE_SpeedModeList;
	}

	public void setPE_SpeedModeList(boolean pE_SpeedModeList) {
		this.pE_SpeedModeList = pE_SpeedModeList;
	}

	public boolean isInitGPIOComponent() {
		return initGPIOComponent;
	}

	public void setInitGPIOComponent(boolean initGPIOComponent) {
		this.initGPIOComponent = initGPIOComponent;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getCategory() {
		return category;
	}

	/**
	 * Every SW in the text becomes Software, so SW/Timers gives Software/Timers.
	 */
	public void setCategory(String category) {
		category = category.replace("SW", "Software"); //$NON-NLS-1$ //$NON-NLS-2$
		this.category = category;
	}

	public Map<String, XMLWidget> getXmlHeaderMap() {
		return xmlHeaderMap;
	}

	public Map<String, XMLWidget> getXmlOptionsMap() {
		return xmlOptionsMap;
	}

	public Map<String, XMLWidget> getXmlInterfaceMap() {
		return xmlInterfaceMap;
	}

	public List<String> getLicence4Family() {
		return licence4Family;
	}

	public void setLicence4Family(List<String> licence4Family) {
		this.licence4Family = licence4Family;
	}

	public List<String> getLicence4Cpu() {
		return licence4Cpu;
	}

	public void setLicence4Cpu(List<String> licence4Cpu) {
		this.licence4Cpu = licence4Cpu;
	}

	public String getLicence() {
		return licence;
	}

	/**
	 * Also adds the licence text to compLicenses when it is not there yet.
	 */
	public void setLicence(String licence) {
		this.licence = licence;
		if (!compLicenses.contains(licence)) {
			compLicenses.add(licence);
		}
	}

	public List<String> getCompLicenses() {
		return compLicenses;
	}

	public boolean isNotGenerateBeanModule() {
		return notGenerateBeanModule;
	}

	public void setNotGenerateBeanModule(boolean notGenerateBeanModule) {
		this.notGenerateBeanModule = notGenerateBeanModule;
	}

	public Map<String, CDEXSDNode> getXsdHeaderMap() {
		return xsdHeaderMap;
	}

	public Map<String, CDEXSDNode> getXsdOptionsMap() {
		return xsdOptionsMap;
	}

	public Map<String, CDEXSDNode> getXsdInterfaceMap() {
		return xsdInterfaceMap;
	}

	public Map<String, CDEXSDNode> getXsdBeanWizardMap() {
		return xsdBeanWizardMap;
	}

	public boolean isBW_AutoSaveHelp() {
		return bW_AutoSaveHelp;
	}

	public void setBW_AutoSaveHelp(boolean bW_AutoSaveHelp) {
		this.bW_AutoSaveHelp = bW_AutoSaveHelp;
	}

	public boolean isBW_AutoSaveDriver() {
		return bW_AutoSaveDriver;
	}

	public void setBW_AutoSaveDriver(boolean bW_AutoSaveDriver) {
		this.bW_AutoSaveDriver = bW_AutoSaveDriver;
	}

	public boolean isBW_DetailedHelp() {
		return bW_DetailedHelp;
	}

	public void setBW_DetailedHelp(boolean bW_DetailedHelp) {
		this.bW_DetailedHelp = bW_DetailedHelp;
	}

	public boolean isBW_NeedTps() {
		return bW_NeedTps;
	}

	public void setBW_NeedTps(boolean bW_NeedTps) {
		this.bW_NeedTps = bW_NeedTps;
	}

	public String getBW_HelpFiles() {
		return bW_HelpFiles;
	}

	public void setBW_HelpFiles(String bW_HelpFiles) {
		this.bW_HelpFiles = bW_HelpFiles;
	}

	public int getBW_NeedUst() {
		return bW_NeedUst;
	}

	public void setBW_NeedUst(int bW_NeedUst) {
		this.bW_NeedUst = bW_NeedUst;
	}

	public int getBW_NeedCns() {
		return bW_NeedCns;
	}

	public void setBW_NeedCns(int bW_NeedCns) {
		this.bW_NeedCns = bW_NeedCns;
	}

	public String getBW_HelpType() {
		return bW_HelpType;
	}

	/**
	 * Stores the text and, unless it is empty, picks the HelpStyle with that description and
	 * resets docstoGenerate to that style's files. With no match the current style stays, and its
	 * files still replace the set.
	 */
	public void setBW_HelpType(String bW_HelpType) {
		this.bW_HelpType = bW_HelpType;
		if("".equals(bW_HelpType)) return;
		for (HelpStyle style : HelpStyle.values()) {
			if (bW_HelpType.equals(style.getDescription())) {
				helpStyle = style;
				break;
			}
		}
		setDocsToGenerate(helpStyle.getFilesSet());
	}

	public Set<String> getSetUnloadedTpsFiles() {
		return setUnloadedTpsFiles;
	}

	public boolean isSaveInspectorTabsViewUIStyle() {
		return saveInspectorTabsViewUIStyle;
	}

	public void setSaveInspectorTabsViewUIStyle(boolean saveInspectorTabsViewUIStyle) {
		this.saveInspectorTabsViewUIStyle = saveInspectorTabsViewUIStyle;
	}

	/**
	 * Joins the component's shared file paths, ending each one, the last included, with CRLF.
	 */
	@NonNull
	public String getSharedData() {
		String shared = ""; //$NON-NLS-1$
		for ( String file : component.getSharedData()) {
			shared += file + "\r\n"; //$NON-NLS-1$
		}
		return shared;
	}
	
	/**
	 * Null is ignored. The text, after convertToWindowsEOL, is split on CRLF into one path per
	 * line; String.split drops trailing empty strings, so the trailing CRLF from getSharedData
	 * adds no empty path.
	 */
	public void setSharedData(@Nullable String sharedData) {
		if(sharedData != null ) {
			// one shared file path per line
			component.setSharedData(Arrays.asList(FileUtils.convertToWindowsEOL(sharedData).split("\r\n")));
		}
	}

	public String getUUID() {
		return uUID;
	}

	/**
	 * Interface and inherited components keep their UUID unchanged. Others accept a value made
	 * only of characters that are neither whitespace nor braces and get a fresh random UUID
	 * otherwise, for example for an empty value or one with braces.
	 */
	public void setUUID(@NonNull String uUID) {
		switch (component.getComponentType()) {
		case Component.INTERFACE_COMPONENT:
		case Component.INHERITED_COMPONENT:
			break;
		default:
			this.uUID = uUID.matches("([^\\s{}]+)$") ? uUID : UUID.randomUUID().toString(); //$NON-NLS-1$
			break;
		}
	}

	@NonNull
	public String getOriginRepository() {
		return UtilsText.safeString(originRepository);
	}

	public void setOriginRepository(@NonNull String originRepository) {
		this.originRepository = originRepository;
	}

	public String getBuyURL() {
		return buyURL;
	}
	
	public void setBuyURL(String newBuyURL){
		buyURL = newBuyURL;
	}
	
	public String getDocumentationURL() {
		return documentationURL;
	}
	
	public void setDocumentationURL(String newDocumentationURL){
		documentationURL = newDocumentationURL;
	}

	public String getTags() {
		return tags;
	}
	
	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getSupportedDerivatives() {
		return supportedDerivatives;
	}
	
	public void setSupportedDerivatives(String supportedDerivatives) {
		this.supportedDerivatives = supportedDerivatives;
	}
	
	public String getSupportedDerivativesDependencyInterface() {
		return supportedDerivativesDependencyInterface;
	}
	
	public void setSupportedDerivativesDependencyInterface(String supportedDerivativesDependencyInterface) {
		this.supportedDerivativesDependencyInterface = supportedDerivativesDependencyInterface;
	}
	
	public String getSupportedCompiler() {
		return supportedCompiler;
	}
	
	public void setSupportedCompiler(String supportedCompiler) {
		this.supportedCompiler = supportedCompiler;
	}
	
	public String getSupportedDerivativeProcessorComponent() {
		return supportedDerivativeProcessorComponent;
	}
	
	public void setSupportedDerivativeProcessorComponent(String deri) {
		supportedDerivativeProcessorComponent = deri;
	}
	
	@NonNull
	public Map<String, XMLWidget> getXmlRepositoryMap() {
		return xmlRepositoryMap;
	}

	@NonNull
	public String getMinimalReleaseTrainVersion() {
		return minimalReleaseTrainVersion;
	}
	
	public void setMinimalReleaseTrainVersion(@NonNull String minimalReleaseTrainVersion) {
		this.minimalReleaseTrainVersion = minimalReleaseTrainVersion;
	}

}
