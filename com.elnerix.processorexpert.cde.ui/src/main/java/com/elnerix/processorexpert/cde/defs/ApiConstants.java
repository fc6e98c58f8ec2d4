package com.elnerix.processorexpert.cde.defs;

/**
 * Constants for the API to the Client.
 */
@Deprecated
public final class ApiConstants {


	// -------------------------------------------------------------------------
	//
	// 1. GLOBALS
	//
	// -------------------------------------------------------------------------


	/**
	 * Bitmask for the saveComponentsState() method parameter
	 * If set, then read-only items will not be saved.
	 */
	static public final int SAVESTATE_DO_NOT_STORE_ITEM_READ_ONLY_ITEMS = 1;

	/**
	 * Bitmask for the loadComponentsState() method parameter
	 * If set, then Component symbol/name/hint properties will not be loaded from saved file.
	 */
	static public final int LOADSTATE_DO_NOT_CHANGE_COMPONENT_ID = 1;
	
	/**
	 * Full GeneratedFileType which requires reference to all enabled Beans in the Configuration Context.
	 */
	static public final int gftANY							= 0x00000000;

	/** List of existing Beans files required as the input to the generator. */
	static public final int gftEXIST_BEANS_MASK				= 0x00000001;

	/** The de-facto generated Bean(s) component(s). */
	static public final int gftGEN_BEANS_MASK				= 0x00000002;

	/** New version of the CPU cdb file. */
	static public final int gftCPU_MASK						= 0x00000004;

	/** Local (i.e. on-disk in the 'Generated_Code' subfolder) version of the linker file */
	static public final int gftEXIST_LINKER_MASK			= 0x00000008;

	/** Local (i.e. on-disk, in the same folder) version of the Makefile */
	static public final int gftEXIST_MAKEFILE_MASK			= 0x00000010;

	/** The newly generated linker file for the current Configuration Context. */
	static public final int gftGEN_LINKER_MASK				= 0x00000020;

	/** The newly generated Makefile for the current Configuration Context. */
	static public final int gftGEN_MAKEFILE_MASK			= 0x00000040;

	/** The Main component. */
	static public final int gftMAIN_MASK					= 0x00000080;

	/** The Events component. */
	static public final int gftEVENTS_MASK					= 0x00000100;

	/** Used only by XML Configurations. The Generated_Code/UserPrograms folder. */
	static public final int gftUSERPRGS_MASK				= 0x00000200;

	/**
	 * Used only by XML Configurations. The Generated_Docs folder. Generate only
	 * if the generation has been initiated by a gftANY request or a request for
	 * generation from file.
	 */
	static public final int gftGENDOCS_MASK					= 0x00000400;

	/** Used only by XML Configurations. The UserDocs folder. */
	static public final int gftUSERDOCS_MASK				= 0x00000800;

	/** The Generated_Code/Shared folder & files. */
	static public final int gftGENSHARED_MASK				= 0x00001000;

	/**
	 * Used only by XML Configurations where the CPU component has an extra
	 * 'Generate Initialization' method outside on the main BEAN.
	 */
	static public final int gftGENEXTRA_MASK				= 0x00002000;

	/**
	 * The file(s) exported to the external directories if the extern property
	 * is checked.
	 */
	static public final int gftEXTERN_MASK					= 0x00004000;

	/**
	 * Generate ONLY the General Information page - used to update the section
	 * Project information in the Main.c file
	 */
	static public final int gftGEN_INFO_MASK				= 0x00008000;

	/**
	 * Do not generate code/resources for the disabled CPUs
	 */
	static public final int gftIGNORE_NONGEN_CPU_MASK	    = 0x00010000;

	/**
	 * Generate(clear/copy) User Modules. Every user module is a part of the BEANS_MASK
	 * but can be excluded using this mask.
	 */
	static public final int gftGEN_USERPRGS_MASK			= 0x00020000;

	/**
	 * Generate only linked files (used after renaming components)
	 */
	static public final int gftLINKED_FILES_MASK			= 0x00040000;

	/**
	 * 'Extract enabled components' - used to update information about the Project
	 *  and used components 
	 */
	static public final int gftENABLED_COMPONENTS_MASK		= 0x00080000;
	
	/**
	 * Synchronized files (Shared/Simulation)
	 */
	static public final int gftSYNCHRONIZED_STATIC_FILES_MASK = 0x00100000;

	/**
	 * All masks from gftEXIST_BEANS_MASK up to gftIGNORE_NONGEN_CPU_MASK combined
	 */	
	static public final int	GENERATEDFILETYPE_EXIST_BEANS_to_IGNORE_NONGEN_CPU =
			gftEXIST_BEANS_MASK | gftGEN_BEANS_MASK | gftCPU_MASK | gftEXIST_LINKER_MASK | gftEXIST_MAKEFILE_MASK |
			gftGEN_LINKER_MASK | gftGEN_MAKEFILE_MASK | gftMAIN_MASK | gftEVENTS_MASK | gftUSERPRGS_MASK |
			gftGENDOCS_MASK | gftUSERDOCS_MASK | gftGENSHARED_MASK | gftGENEXTRA_MASK | gftEXTERN_MASK |
			gftGEN_INFO_MASK | gftIGNORE_NONGEN_CPU_MASK;
	

    /**
     * Bitmask for Eclipse-plugin parameters for updateProcessorExpert() method; causes the implementation to update the cache files containing CPU information and HTML description
     */
    static public final int	upeCPU_CACHE_FILES_MASK = 0x00000001;
    
    /**
     * Bitmask for Eclipse-plugin parameters for updateProcessorExpert() method; causes the implementation to update the HTML (shared) index pages (contents, info dialog etc.)
     */
    static public final int	upeHTML_INDEX_PAGES_MASK = 0x00000002;
    
    /**
     * Bitmask for Eclipse-plugin parameters for updateProcessorExpert() method; causes the implementation to re-set supported derivatives in CDB-file to default values
     */
    static public final int	upeSUPPORTED_DERIVATIVES_MASK = 0x00000004;

    /**
     * Bitmask for Eclipse-plugin parameters for updateProcessorExpert() method; causes the implementation to update only the CDB-file before any other action
     */
    static public final int upeCDB_MASK = 0x00000008;
    
	// -------------------------------------------------------------------------
	//
	// 2. CONSTANTS
	//
	// -------------------------------------------------------------------------

	static public final String CRLF 			= "\r\n";		// Constant String to ensure consistency across various OSes.
	/**
	 * Unlike the literals in this class, this is not a compile-time constant. It is read from the
	 * running JVM when the class is initialized, so it is "\r\n" on Windows and "\n" on Unix-like
	 * systems. The literal constants are inlined into calling classes at compile time, so changing
	 * one of them needs those callers recompiled.
	 */
	static public final String platformEOL 		= System.getProperty("line.separator");  // Constant string to determine EndOfLine character depending on platform
    /**
     * In Java source, "\\" is one backslash character, so the string has length 1. It is fixed and
     * does not follow the host's File.separator.
     */
    static public final String WINDOWS_FILE_SEPARATOR = "\\";
	static public final String EMPTY_STRING 	= "";
	static public final String ENCODING_ASCII 	= "ASCII";
	/**
	 * UTF-8 is a charset that every Java platform must support, so looking it up by this name does
	 * not fail.
	 */
	static public final String ENCODING_UTF8 	= "UTF-8";

	static public final String TXT_PROCESSOR_EXPERT_HEADER = "Processor Expert";

	static public final String KWD_BEAN 					= "Bean";
	static public final String KWD_CONFIGURATION			= "Configuration";
	static public final String KWD_COMPONENT 				= "Component";
	static public final String KWD_COMPILER					= "Compiler";
	static public final String KWD_CPU						= "CPU";
	static public final String KWD_DEVICE_INITIALIZATION	= "DeviceInitialization";
	static public final String KWD_HEADER					= "Header";
	static public final String KWD_MCU_INIT_VARIANTS		= "McuInitVariants";
	static public final String KWD_NAME 					= "Name";
	static public final String KWD_PACKAGE 					= "Package";
	static public final String KWD_PINS_NUM 				= "PinsNum";
	static public final String KWD_PROCESSOR_EXPERT			= "ProcessorExpert";
	static public final String KWD_VALUE 					= "Value";
	static public final String KWD_VARIANT 					= "Variant";
	static public final String KWD_TEMPLATE 				= "Template";
	/**
	 * The text is "Templts", not the word in the constant name. Searching stored data needs the
	 * literal, and KWD_TEMPLATE ("Template") is a different key.
	 */
	static public final String KWD_TEMPLATES				= "Templts";
	static public final String KWD_LINK     				= "Link";
	static public final String KWD_LINKS    				= "Links";
    /**
     * These are boolean values as text, not Boolean objects. Compare them with equals, since == on
     * Strings tests identity.
     */
    static public final String TRUE 					    = "true";
	static public final String FALSE                        = "false";
	static public final String YES 					        = "yes";
	static public final String NO                           = "no";
	static public final String KWD_INTERFACE 				= "Interface";	
	static public final String KWD_METHOD_LIST 				= "MethodList";
	static public final String KWD_TYPES_FILES 				= "TypesFiles";
	static public final String KWD_PROPERTY_LIST 			= "PropertyList";
	static public final String KWD_BEAN_TYPE 				= "BeanType";
	static public final String KWD_BEAN_STATE 				= "BeanState";
	static public final String KWD_ICON_NAME 				= "IconName";
	static public final String KWD_NODE_NAME 				= "NodeName";
	static public final String KWD_OPTIONS 					= "Options";
	static public final String KWD_OPTION_MAIN_MODULE_NAME 	= "ProjectMainModule";
	static public final String KWD_OPTION_SAVE_STATE_TEMPLATE = "CompStateIsTemplate";
	static public final String KWD_OPTION_SAVE_STATE_IMPORT_PASTE = "CompStateIsImportOrPaste";
	static public final String KWD_CUSTOM_VALUE 				= "CustomValue";

	static public final String KWD_PE_COMPONENTS 			= "PEComponents";
	/**
	 * The case is mixed ("PEproject"), like KWD_PEVERSION ("PEversion"). A case-sensitive match
	 * would not find "PEProject", so keep the text as written.
	 */
	static public final String KWD_PE_PROJECT      			= "PEproject";
	static public final String KWD_VERSION 					= "Version";

	/**
	 * The keyword text is "ModificationStamp" and the constant name does not spell it, so search
	 * for the literal rather than the name.
	 */
	static public final String KWD_MOD5                     = "ModificationStamp";
	static public final String KWD_BEANS 					= "Beans";
	static public final String KWD_PEVERSION				= "PEversion";
	static public final String KWD_DATE						= "Date";
	static public final String KWD_IDE						= "IDE";		// IDE - Integrated Development Environment
	static public final String KWD_IDE_ECLIPSE				= "Eclipse IDE";	
	static public final String KWD_ITEM_STATE				= "ItemState";
	static public final String KWD_ITEM_SYMBOL				= "ItemSymbol";
	
	static public final String KWD_PROPERTIES 				= "Properties";
	
	/**
	 * These update keys are lowercase or camelCase. KWD_UPD_HEADER is "header" while KWD_HEADER is
	 * "Header", and a case-sensitive comparison such as String.equals treats them as different
	 * keys.
	 */
	static public final String KWD_ACTIONS      			= "actions";
	static public final String KWD_SERVICEPACK      	 	= "servicepack";
	static public final String KWD_UPD_HEADER      			= "header";
	static public final String KWD_UPDATE_PE           		= "update_pe";
	static public final String KWD_UPDATE_CDB          		= "update_cdb";
	static public final String KWD_UPDATE_CPU_CACHE_FILES   = "update_cpu_cache";
	static public final String KWD_UPDATE_HTML_INDEX_PAGES  = "update_html_index_pages";
	static public final String KWD_UPDATE_SUPPORTED_DERIVATIVES = "update_supported_derivatives";
	static public final String KWD_UPDATE_CDB_ONLY      	= "update_cdb_only";
	static public final String KWD_SAVE_LIST      			= "saveList";

	
	static public final String ITEM_DEF_DEFAULT_LINKED_COMPONENT_SUBFOLDER 		 = "DefaultComponentSubFolder";
	static public final String DEFAULT_VALUE_OF_DEFAULT_LINKED_COMPONENT_SUBFOLDER = "Referenced_Components";


	/// UI attributes for property items and for item groups

	static public final String ITEM_DEF_UI_DISPLAY_IN			 = "UI_DisplayIn";
	static public final String ITEM_DEF_UI_LAYOUT				 = "UI_Layout";
	static public final String ITEM_DEF_UI_NUMCOLS_IN_WRAPPED_LAYOUT = "UI_NumColumnsInWrappedLayout";
	static public final String ITEM_DEF_UI_DISPLAY_EXTRA_TEXT	 = "UI_DisplayExtraText";

	static public final String ITEM_DEF_UI_INTEGER_STYLE 				 = "UI_IntegerStyle";
	static public final String ITEM_DEF_UI_INTEGER_BUTTONS_COUNT 		 = "UI_ButtonsArrayCount";
	static public final String ITEM_DEF_UI_INTEGER_BUTTONS_FIRST_BIT 	 = "UI_ButtonsArrayFirstBit";
	static public final String ITEM_DEF_UI_INTEGER_BUTTON_CAPTION_BIT_SET  = "UI_ButtonCaptionBitSet";
	/**
	 * The default bit-set caption is "EN", and its cleared-bit counterpart is
	 * DEFAULT_UI_INTEGER_BUTTON_CAPTION_BIT_CLEAR ("DI"). Keep the two different, or the two bit
	 * states cannot be told apart by caption.
	 */
	static public final String DEFAULT_UI_INTEGER_BUTTON_CAPTION_BIT_SET   = "EN";
	static public final String ITEM_DEF_UI_INTEGER_BUTTON_CAPTION_BIT_CLEAR = "UI_ButtonCaptionBitClear";
	static public final String DEFAULT_UI_INTEGER_BUTTON_CAPTION_BIT_CLEAR = "DI";
	static public final String ITEM_DEF_UI_INTEGER_BUTTON_LABEL_PREFIX 	 = "UI_ButtonLabelPrefix";
	static public final String ITEM_DEF_UI_INTEGER_BUTTON_LABEL_START_INDEX = "UI_ButtonLabelStartIndex";

	static public final String ITEM_DEF_UI_EXTERN_ACTION_CAPTION 		 = "UI_ActionCaption";
	static public final String ITEM_DEF_UI_EXTERN_DOCUMENTATION_LINK 	 = "UI_DocumentationLink";

	static public final String ITEM_DEF_UI_STRING_STYLE 					 = "UI_StringStyle";
	static public final String ITEM_DEF_UI_STRING_LIST_STYLE 				 = "UI_StringListStyle";
	static public final String ITEM_DEF_UI_STRING_LIST_NUM_DISPLAYED_LINES_IN_MEMO = "UI_NumDisplayedLinesInMemo";
	/**
	 * The default is 6 lines. Keep it at or above MIN_UI_STRING_LIST_NUM_DISPLAYED_LINES_IN_MEMO
	 * (2) so that the default is itself a permitted value.
	 */
	static public final int DEFAULT_UI_STRING_LIST_NUM_DISPLAYED_LINES_IN_MEMO = 6;
	static public final int MIN_UI_STRING_LIST_NUM_DISPLAYED_LINES_IN_MEMO = 2;

	static public final String ITEM_DEF_UI_REALNUM_STYLE 				 = "UI_RealNumStyle";

	static public final String ITEM_DEF_UI_ENUM_STYLE 					 = "UI_EnumStyle";

	static public final String ITEM_DEF_UI_BOOL_STYLE 					 = "UI_BoolStyle";
	static public final String ITEM_DEF_UI_BOOL_BUTTON_CAPTION_TRUE 		 = "UI_ButtonCaptionTrue";
	static public final String ITEM_DEF_UI_BOOL_BUTTON_CAPTION_FALSE 	 = "UI_ButtonCaptionFalse";

	static public final String ITEM_DEF_UI_GROUP_STYLE 					 = "UI_GroupStyle";
	static public final String ITEM_DEF_UI_GROUP_DISPLAYED_AT_TAB		 = "UI_DisplayedAtTab";	
	static public final String ITEM_DEF_UI_GROUP_TABLE_FILTER_KEY_SYMBOL  = "UI_TableFilterKeySymbol";
	static public final String ITEM_DEF_UI_GROUP_TABLE_NUMBER_OF_ROWS_DISPLAYED = "UI_TableNumRowsDisplayed";
	static public final String ITEM_DEF_UI_GROUP_TABLE_FIRST_COLUMN_LABEL= "UI_TableFirstColumnLabel";

	/** Sets the starting index of the Table rows group. It can be used for example with Bits group to
	 *  change default 'Bit 0, Bit 1 ...' to readable labels.*/
	static public final String ITEM_DEF_UI_GROUP_TABLE_ROW_START_INDEX	 = "UI_TableRowStartIndex";
	static public final String ITEM_DEF_UI_GROUP_VALUE_SELECTION_STYLE	 = "UI_ValueSelectionStyle";

	static public final String ITEM_DEF_UI_LIST_MAX_TABLE_COLS_IN_MASTER_DETAIL = "UI_MaxTableColsInMasterDetail";

	static public final String ITEM_DEF_UI_DISPLAY_INHERITED_PROPERTIES_IN_PARENT_COMPONENT = "UI_DisplayInheritedPropertiesInParentComponent";
	static public final String ITEM_DEF_UI_TABLE_COLUMN_SYMBOLS 			 = "UI_TableColumnSymbols";
	static public final String ITEM_DEF_UI_TABLE_WIDTH_IS_FIXED 			 = "UI_TableWidthIsFixed";
	static public final String ITEM_DEF_UI_HIDE_DISABLED_PROPERTIES_IN_ENUM_GROUP = "UI_HideDisabledProperties";
	/**
	 * These are two separate thresholds for ITEM_DEF_UI_HIDE_DISABLED_PROPERTIES_IN_ENUM_GROUP: 4
	 * for the controlled count and 15 for the total count. Only the numbers live here; the callers
	 * make the comparison.
	 */
	static public final int UI_HIDE_DISABLED_PROPERTIES_IN_ENUM_GROUP_IF_CONTROLLED_COUNT_GTR = 4;
	static public final int UI_HIDE_DISABLED_PROPERTIES_IN_ENUM_GROUP_IF_TOTAL_COUNT_GTR = 15;

	// UI constants for e. g. popup menus
	static public final int POPUP_ITEMS_IMAGEINDEX_ERRORFLAG	= 0x08000;
	/**
	 * The low 15 bits hold the image index (0 to 32767) and POPUP_ITEMS_IMAGEINDEX_ERRORFLAG is
	 * bit 15, so the two never overlap. For example, POPUP_ITEMS_IMAGEINDEX_WARNING | ERRORFLAG is
	 * 0x8002, and 0x8002 & MASK gives 2 back. An index above 0x7fff would spill into the flag bit.
	 */
	static public final int POPUP_ITEMS_IMAGEINDEX_MASK		= 0x07fff;
	static public final int POPUP_ITEMS_IMAGEINDEX_NO_ICON 	= 0;
	static public final int POPUP_ITEMS_IMAGEINDEX_ERROR 	= 1;
	static public final int POPUP_ITEMS_IMAGEINDEX_WARNING 	= 2;

	// Bitmask for the constructExportSaveStructure() method parameter
	static public final int SAVE_ITEM_BUT_DO_NOT_SAVE_UI_STYLE = 0x0001;

	// Prefixes for GraphicList items
    static public final String INTERNAL_MSG_STR_PREFIX         = "{{INTERNAL}} ";
    /**
     * Both prefixes end with a space so the message text stays separated. For example,
     * DEVELOPMENT_MSG_STR_PREFIX + "x" gives "{{DEVELOPMENT}} x".
     */
    static public final String DEVELOPMENT_MSG_STR_PREFIX      = "{{DEVELOPMENT}} ";

    // other constants
    static public final String MAIN_MODULE_DEFAULT             = "main";
    static public final String NO_PIN_ROUTED_EXTRATEXT         = "No pin routed";

    /** A static Integer instance with the "0" value. Can be used as a default value to avoid allocation of new instances. */
    static public final Integer INTEGER_ZERO                   = new Integer(0);

    // PinsModel (derivative configuration definition) specific values
    static public final String PINS_MODEL_NON_PERIPHERAL_NAME  = "special";

    /**
     * This is non-empty display text, not null or "". isEmpty() is false for it, so an emptiness
     * test does not recognize it as "no value".
     */
    static public final String NONE                            = "<none>";

	// -------------------------------------------------------------------------
	//
	// 3. FILE EXTENSIONS
	//
	// -------------------------------------------------------------------------

	// File extensions
	static public final String EXT_TPS 			= ".tps";
	/**
	 * Each extension includes its leading dot, so it is appended straight to a base name. For
	 * example, "Main" + EXT_BEAN is "Main.bean".
	 */
	static public final String EXT_BEAN		 	= ".bean";
	static public final String EXT_RTOS			= ".rtos";
	static public final String EXT_INT 			= ".int";
	/**
	 * The value is lowercase, and String.endsWith is case-sensitive, so a name ending in ".HTML"
	 * would not match it.
	 */
	static public final String EXT_HTML         = ".html";
	static public final String EXT_ITEM         = ".item";


	/**
	 * Extension of exported update packages
	 */
	static public final String exportPackageExt     = ".PEupd";
}
