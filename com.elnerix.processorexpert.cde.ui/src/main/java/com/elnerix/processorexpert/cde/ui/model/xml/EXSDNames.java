/*
 * Defines the fixed set of component option names used in component XML. Each constant pairs the
 * element name written in XML (xmlName) with the help text shown for that option (tooltip). The
 * enum holds data only: the constructors set both fields, no methods are declared, and callers
 * read the public fields directly. Constants keep their declaration order, and that is the order
 * values() and ordinal() report.
 */
package com.elnerix.processorexpert.cde.ui.model.xml;

public enum EXSDNames {
	
	/**
	 * The constant name and its xmlName are independent. Text read from or written to XML is
	 * matched against the xmlName string, here SaveInspectorTabsViewUIStyle, so renaming a
	 * constant leaves that string unchanged while editing the string changes it.
	 */
	SAVE_INSPECTOR_TABS_VIEW_UI_STYLE("SaveInspectorTabsViewUIStyle", 
			"Option allowing to select, if UI attributes for the new inspector are stored into the component"),
	NAME("Name", "Component name"),
	DESCRIPTION("Description", "Component description, simple text, usually one sentence"),
	AUTHOR("Author", "Component author name"),
	VERSION("Version", "Component version"),
	ICON("Icon", "Component icon name, relative path to .bean without extension"),
	/**
	 * The value is a comma-separated list, and each backslash written as \\ in the Java source
	 * yields one backslash in the tooltip text.
	 */
	TYPES_FILES("TypesFiles", "Comma-separated list of types-files (*.tps), relative path from Beans\\, without extension"),
	FILE_VERSION("FileVersion", "Component file format"),
	/**
	 * Multi-line help is built by concatenating pieces that start with \n. The tooltip states that
	 * when this option is absent the displayed name falls back to the file name.
	 */
	UI_COMPONENT_NAME("UI_ComponentName", "Component name, that should be displayed in the UI. " 
		+"\nHack for component renaming without modifying all component files. " 
		+"\nSupported only for Eclipse, not supported by Windows \nProcessor Expert. If the option is not present, the component name is same as file-name"),
	SHORTCUT("Shortcut", "Component base name, when adding new component instance into project"),
	DEMO_DRIVER("DemoDriver", "Whether the component contains demo driver. All encoded components contain demo driver, " 
		+"\nfull source \"example\" component does not contain demo driver and generates always full code"),
	LIGHT_ERRORS_SUPPORTED("LightErrorsSupported", "Whether the component supports light errors, that can be ignored for code generation"),
	INTERNAL_VERSION_SUFFIX("InternalVersionSuffix", "Identification of component internal version. " 
		+"\nUsed to switch between public and internal version of two components according to the selected version of CPU component"),
	LICENCE("Licence","Default component licence name"),
	/**
	 * The value packs two fields around a colon: a family name before it and a licence name after
	 * it. LICENCE_FOR_CPU below uses the same layout with a CPU bean name in front.
	 */
	LICENCE_FOR_FAMILY("Licence4Family","Licence for family, value in format {family}:{licence}"),
	LICENCE_FOR_CPU("Licence4Cpu","Licence for CPU bean, value in format {CPU-bean}:{licence}"),
	/**
	 * The neighbouring xmlNames spell Licence, but this one spells AllocateAllLicenses; each
	 * string must be kept exactly as written. ComponentAllocatedLicenses, named in the tooltip, is
	 * not a constant of this enum.
	 */
	ALLOCATE_ALL_LICENCES("AllocateAllLicenses", 
		"If this option is set to \"yes\", all licenses valid for the processor will be allocated during code generation (if they are available). "
		+"\nThe component will generate the code if at least one license will be available. Allocated licenses will be avialable in the list " 
		+"\"ComponentAllocatedLicenses\".\nIf this option is set to \"no\", only first license will be allocated. List \"ComponentAllocatedLicenses\" is not available"),
	/**
	 * Like AllocateAllLicenses, this option takes "yes" or "no" according to its tooltip.
	 */
	LICENSED_UI("LicensedUI",
			"If this option is set to \"yes\", the user interface of the component is licensed. " 
			+"\nIn this case, the Inspector view will display Properties, Methods, Events and custom view tabs ONLY if there is valid license for the component and also for the processor component. " 
			+"\nIf any of these licenses is not available, there will be displayed information message (problem description). If the processor component is not selected, the component UI will not be displayed." 
			+"\nIf this option is set to \"no\", the component user interface is not licensed and will be displayed all the time"),
	CATEGORY("Category", "Component main category in Components Library Category tree"),
	BEAN_LEVEL("BeanLevel", "Component level: high-level, low-level or peripheral initialization"),
	UI_BEAN_LEVEL("UI_BeanLevel", "Component level for displaying in UI (optional) in case the value in BeanLevel options is not suitable for UI"),
	CUSTOM_WIZARD_REF("CustomWizardRef", "Reference to file describing information needed for adding component with wizard"),
	/**
	 * ItemSymbolRenamed and ItemSymbolRenamedTo carry almost the same help text and describe one
	 * pair: the old symbol and the symbol it was renamed to.
	 */
	ITEM_SYMBOL_RENAMED("ItemSymbolRenamed","Pairs \"ItemSymbolRenamed\" and \"ItemSymbolRenamedTo\" contains information about properties with modified symbol. "
		+"\nIt is used for backward compatibility to load previous configuration of the component. "
		+"\nIt is applied only in case if symbol specified in \"ItemSymbolRenamed\" does not exist and symbol \"ItemSymbolRenamedTo\" exists in the component."
		+"The options may be used only in pairs"),
	ITEM_SYMBOL_RENAMED_TO("ItemSymbolRenamedTo","Pairs \"ItemSymbolRenamed\" and \"ItemSymbolRenamedTo\" contains information about properties with modified symbol. " 
		+"\nIt is used for backward compatibility to load previous configuration of the component. " 
		+"\nIt is applied only in case if symbol specified in \"ItemSymbolRenamed\" does not exist and symbol \"ItemSymbolRenamedTo\" exists in the component." 
    	+"\nThe options may be used only in pairs"),
	/**
	 * This tooltip begins with a space. It describes two cases: an empty value allows one enabled
	 * instance of the component, and a {reason} value allows one enabled instance per distinct
	 * reason.
	 */
	ONE_BEAN_INSTANCE("OneBeanInstance", " Value should be either empty or unique {reason} description, why the component cannot be duplicated in the project." 
			+"\nIf the value is empty, only one component of this type can be enabled in the project." 
			+"\nIf the value is {reason}, only one component with this {reason} can be enabled in the project"),
	NOT_GENERATE_BEAN_MODULE("NotGenerateBeanModule", "Present if the component does not generate any module"),
	NO_MODULE_PREFIX("NoModulePrefix", "Whether component does not generate component name prefix for its methods. " 
		+"\nUsed for code converted from existing source modules/drivers"),
	OPERATING_SYSTEM_ID("OperatingSystemId","Name of operating system represented by the component"),
	ONLY_FOR_INHERITANCE_SHARING("OnlyForInheritanceSharing","Whether component is designed only for inheritance or sharing, not for general usage. "
		+"\nThis controls if the component is displayed in the Components Library"),
	/**
	 * SpeedMode{index} in the text is a naming pattern for numbered speed modes, not a separate
	 * constant.
	 */
	PE_SPEED_MODE_LIST("PE_SpeedModeList","CPU component supports list of speed modes (identified by SpeedMode{index}) instead of three fixed speed modes (High/Low/Slow)"),
	SHARED_DRIVER_SUPPORT("SharedDriverSupport","The component supports \"shared mode\", e.g. one driver can be generated for all shared component instances." 
		+" \nThis option is not supported for CPU components"),
	/**
	 * The page IDs listed here are only part of the help text; nothing in this enum checks a value
	 * against them.
	 */
	UI_SHOW_INSPECTOR_PAGES("UI_ShowInspectorPages","Comma separated ID list of TAB pages displayed in Component Inspector. If tag not present, all default TABs are displayed. Supported IDs are: " 
		+"\ncom.elnerix.processorexpert.inspector.page.properties" 
		+"\ncom.elnerix.processorexpert.inspector.page.methods" 
		+"\ncom.elnerix.processorexpert.inspector.page.events" 
		+"\ncom.elnerix.processorexpert.inspector.page.buildOptions" 
		+"\ncom.elnerix.processorexpert.inspector.page.used" 
		+"\ncom.elnerix.processorexpert.inspector.page.configuration"),
	UI_INSPECTOR_DISABLED_CUSTOM_VIEWS("UI_InspectorDisabledCustomViews","The component inspector will not show any of listed custom view IDs. " 
		+" \nValue of this tag comma separated ID list of TAB pages. " 
		+"\ne.g. com.processorexpert.ui.inspector.custom.rappid.racerunner.cpu.views.CPUMainPage"),
	/**
	 * As with UI_ShowInspectorPages, the listed options are help text only and are not validated
	 * by the enum.
	 */
	UI_INSPECTOR_OPTIONS("UI_InspectorOptions","Comma separated list of Eclipse Component inspector options. Supported options are:" 
		+"\nview_level_disabled" 
		+"\nview_level_hidden" 
		+"\ngraphical_ui_disabled" 
		+"\ngraphical_ui_hidden"),
	INIT_GPIO_COMPONENT("InitGPIOComponent","Identification of peripheral initialization components, that is designed to initializate port Input/Output peripheral. " 
		+"\nIt is used to correctly display peripheral allocation on the CPU package in Device Initialization mode. "
		+"\nThis option is not supported for CPU components"),
	MIN_RT_VERSION("MinimalReleaseTrainVersion", "Information about minimal release train version."),
	COPYRIGHT("Copyright", "Copyright information"),
	COMPILER("Compiler", "Compiler option"),
	/**
	 * The BW_ group is described by its tooltips as options for the BW UI: help page selection,
	 * regeneration on save and file consistency checks.
	 */
	BW_HELP_TYPE("BW_HelpType", "Define list of pre-selected help pages (templates)"),
	BW_AUTO_SAVE_HELP("BW_AutoSaveHelp", "Option for BW UI if the user wants to re-generate help documentation with every save of component"),
	BW_AUTO_SAVE_DRIVER("BW_AutoSaveDriver", "Option for BW UI if the user wants to re-generate drivers every save of component"),
	BW_DETAILED_HELP("BW_DetailedHelp", "Option if the help should be detailed or not (affects only Methods and Events page "+ 
		"if the method signatures for ANSIC are there or not)"),
	BW_NEED_TPS("BW_NeedTps", "For checking the consistency of component files: If the component has created *.tps file." +
		"\nIf yes and during loading the local *.tps missing, wizard complains about it (e.g. user did not added the *.tps into CVS)"),
	BW_HELP_FILES("BW_HelpFiles", " For information only - The list of help files with proper order based on selected type above. Please note first empty file (it means the General info)"),
	BW_NEED_UST("BW_NeedUst","For checking the consistency of component files: if the component has custom types for methods/event,"+ 
		"\nhere is the number of the types entered. Also checks if the *.bean is up-to-date with *.ust"),
	BW_NEED_CNS("BW_NeedCns", "For checking the consistency of component files: it is checking number of user constants (in file *.cns)"),
	UUID("UUID", "Universally unique identifier"),
	ORIGIN_REPOSITORY("OriginRepository", "Repository, where the component is distributed"),
	/**
	 * Unlike the other tooltips, which break lines with \n, this one is HTML, using <br>, <ul> and
	 * <li> tags for the path examples.
	 */
	SHARED_DATA("SharedData", "List of files or wildcards which are relevant to the component and are located outside of the component's folder. There should be one file or wildcard per line of text. All files should be inside the component's project and paths to them must be relative to this project." +
				"<br><b>Possible path examples:</b><br><ul><li><i>Drivers\\Kinetis\\*.*</i> - all files in Kinetis folder</li>"+
				"<li><i>Drivers\\Kinetis\\*.drv</i> - all files in Kinetis folder with .drv extension</li>"+
				"<li><i>Drivers\\Kinetis\\**\\*.*</i> - all files in Kinetis folder and its subfolders</li>"+
				"<li><i>Drivers\\Kinetis\\*Kinetis.drv</i> - all files in Kinetis folder with Kinetis substring in their names and .drv extension</li>"+
				"</ul>"),
	/**
	 * Both URL options are described as optional links.
	 */
	BUY_URL("BuyURL", "Optional link to component store, where the user may purchase component license"),
	DOCUMENTATION_URL("DocumentationURL", "Optional link to the web site, where documentation for component is locatedL"),
	TAGS("Tags", "Optional list of tags assigned to the component (from author); the tags are designed for quick search of the component by the user"),
	/**
	 * The constant names spell DERIVATES while the xmlNames spell Derivatives. These last four
	 * tooltips only repeat the name.
	 */
	SUPPORTED_DERIVATES("SupportedDerivatives", "Supported Derivatives"),
	SUPPORTED_DERIVATES_DEPENDENCY_INTERFACE("SupportedDerivativesDependencyInterface", "Supported Derivatives Dependency Interface"),
	SUPPORTED_COMPILER("SupportedCompiler", "Supported Compiler"),
	/**
	 * The semicolon ends the constant list; the fields and constructors follow it.
	 */
	SUPPORTED_DERIVATES_PROCESSOR_COMPONENT("SupportedDerivativeProcessorComponent", "Supported Derivative Processor Component");
	
	/**
	 * Element name looked up or written in the component XML, for example "Name" or "UUID".
	 */
	public String xmlName;
	/**
	 * Help text for the option; it may contain \n line breaks or, for SharedData, HTML markup.
	 */
	public String tooltip;
	
	/**
	 * Delegates with an empty tooltip. Every constant above passes two arguments, so this
	 * constructor is reached only by a constant declared with a name alone.
	 */
	EXSDNames(String xmlName) {
		this(xmlName,"");
	}

	/**
	 * Stores both values as given, with no null or format checks.
	 */
	EXSDNames(String xmlName, String tooltip) {
		this.xmlName = xmlName;
		this.tooltip = tooltip;
	}
	
	
}
