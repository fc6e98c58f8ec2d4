/*
 * Loads the plug-in's user-visible text from a properties bundle into public static String fields,
 * so other code reads a string as Messages.SOME_KEY instead of looking it up by key at run time.
 * The static initializer hands BUNDLE_NAME and this class to NLS.initializeMessages. That call
 * matches each field name to the key of the same name in the locale-resolved properties files and
 * stores the value in the field. This happens once, when the class is first initialized, so a
 * later change of the default locale does not refresh values already loaded. The private
 * constructor leaves the class as a holder of static state only.
 */
package com.elnerix.processorexpert.cde;

import org.eclipse.osgi.util.NLS;

/**
 * Class initialization runs under the JVM's initialization lock, so every field is filled before
 * any thread can read one, and no extra locking is needed around these fields. Fields declared
 * here must stay public, static and non-final, because NLS assigns them reflectively after the
 * class is loaded, and a final field could not be set that way.
 */
public class Messages extends NLS {

	/**
	 * The base name is in dotted form and resolves to
	 * com/elnerix/processorexpert/cde/messages.properties on the bundle's class path. Locale
	 * variants are looked up beside it, so for de_CH the files messages_de_CH, messages_de and
	 * messages are tried in that order. Each key takes its value from the most specific file that
	 * defines it, and keys absent there fall back to the base file. Moving or renaming the
	 * properties file means changing this string with it. The $NON-NLS-1$ marker keeps the Eclipse
	 * string externalization tooling from reporting this literal as an untranslated string.
	 */
	private static final String BUNDLE_NAME = "com.elnerix.processorexpert.cde.messages"; //$NON-NLS-1$

	/**
	 * Field names are used verbatim as property keys and are case-sensitive. For example, this
	 * field is filled from the line that starts with CDE_ERROR_INITIALIZE_CDEENV= in the
	 * properties file. Renaming a field without renaming its key in every locale file leaves the
	 * field holding NLS's missing-message placeholder instead of real text.
	 */
	public static String CDE_ERROR_INITIALIZE_CDEENV;
	public static String CDE_ERROR_MISSING_CONFIGFOLDER;
	public static String CDE_ERROR_MISSING_FEATURES;
	public static String CDE_ERROR_MISSING_LICENSE;
	public static String CDE_ERROR_COMPONENT_EXIST;
	public static String CDE_ERROR_FILE_EXIST;
	public static String CDE_ERROR_INIT;
	public static String CDE_LANGUAGE;
	public static String CDE_COMPILER;
	public static String CDE_COMPTYPE;
	public static String CDE_EXCEPTION_DEPLOY;
	public static String CDE_WARNING;
	public static String CDE_COMPONENT;
	public static String CDE_COMPONENTS;
	public static String CDE_INTERFACES;
	public static String CDE_INHERITED_COMPONENTS;
	public static String CDE_ERROR_COMPONENT_INVALID;
	/**
	 * None of these fields has an initializer, and none should get one: field declarations run
	 * before the static block, and a value found in the properties file is assigned over any
	 * default written here.
	 */
	public static String CDE_ERROR;
	public static String CDE_BROWSE;
	public static String CDE_OPEN;
	public static String CDE_SAVE;
	public static String CDE_OK;
	public static String CDE_CANCEL;
	public static String CDE_ANY;
	public static String CDE_ANSIC;
	public static String CDE_FAMILY;
	public static String CDE_LICENSE;
	public static String CDE_CATEGORIES;
	public static String CDE_ADD;
	public static String CDE_REMOVE;
	public static String CDE_INFORMATION;
	public static String CDE_FILE;
	public static String CDE_ADDFILE;
	public static String CDE_REMOVEFILE;
	public static String CDE_ENCRYPT;
	public static String CDE_EXCEPTION_READ_INT;
	public static String CDE_REPEATEDFILE;
	public static String CDE_SAVEAS;
	public static String CDE_YES;
	public static String CDE_NO;
	/**
	 * Matching is exact, so this key must appear in the properties file in the same mixed case. A
	 * line written as CDE_REFRESH would not fill this field, and the field would show the
	 * placeholder instead.
	 */
	public static String CDE_Refresh;
	public static String CDE_ERROR_FILE_EXIST_WKS;
	public static String CDE_LOADING;
	public static String CDE_ERROR_IMPORT_EXIST;
	public static String CDE_ERROR_INTERFACEEXIST;
	public static String CDE_ERROR_INTERFACEEXIST_COMP;
	public static String CDE_ERROR_IMPORT;
	public static String CDE_ERROR_LINKED;
	public static String CDE_ERROR_LINKEDIMPORT;
	public static String CDE_WAITING;
	public static String CDE_HINT;
	public static String CDE_CATEGORY;
	public static String CDE_SUBCATEGORY;
	public static String CDE_MESSAGE;
	public static String CDE_LEVEL;
	public static String CDE_ADVANCE;
	public static String CDE_ADMCAT;
	public static String CDE_COPYRIGHT;
	public static String CDE_COMMUNITY_COPYRIGHT;
	public static String CDE_TITLE_CALENDAR;
	public static String CDE_USERCOPYRIGHT;
	public static String CDE_PROJECTNAME;
	public static String CDE_COMNAME;
	public static String CDE_INTERFACE;
    public static String CDE_ERROR_COMPONENT_EXISTLIBRARY;
    /**
     * The key is read with exactly this spelling, INTERFACEDONTEXIT. Changing the field name
     * alone, without the matching key in each properties file, cuts the field off from its text.
     */
    public static String CDE_ERROR_INTERFACEDONTEXIT;
	public static String CDE_INHERITANCE;
	public static String CDE_ANSIC_IMPORT;
	public static String CDE_EDITLIST;
	public static String CDE_LIST;
	public static String CDE_OTHER;
	public static String CDE_DELETE;
	public static String CDE_ADDSTR;
	
    /**
     * The prefix means nothing to NLS: CPU_ keys live in the same bundle and are loaded in the
     * same pass as the CDE_ keys around them.
     */
    public static String CPU_BEAN_LIST;

    public static String CPU_FAMILY_LIST;
    public static String CPU_SUBFAMILY_LIST;
    public static String CDE_ERROR_COMPDOESNTEXIST;
    public static String CDE_CONFIRM;
    public static String CDE_SCOPE;
    public static String CDE_PRIVATE;
    public static String CDE_PUBLISHED;
    public static String CDE_OVERRIDE;
    public static String CDE_READONLY;
    public static String CDE_SELECTCOMP;
    public static String CDE_MODE;
    public static String CDE_LEGEND;
    public static String CDE_TYPE;
    public static String CDE_TYPE_PASSING;

    public static String CDE_ERROR_COMPILER_DISMATCH;
	public static String CDE_ERROR_FAMILY_DISMATCH;
	
	/**
	 * From here on, names take the form Prefix_Key. NLS treats the whole name, underscore
	 * included, as one flat key, so the part before the underscore only groups entries by name and
	 * no nested lookup takes place.
	 */
	public static String CDEPreferencesPage_DlgComponentFiles;
	public static String CDEPreferencesPage_JobRestartTitle;
	public static String CDEPreferencesPage_LabelAppMode;
	public static String CDEPreferencesPage_LabelAutoDeploy;
	public static String CDEPreferencesPage_LabelAutoDeployToolTip;
	public static String CDEPreferencesPage_LabelBrowse;
	public static String CDEPreferencesPage_LabelDebugLevel;
	public static String CDEPreferencesPage_LabelDebugLevelMsg;
	public static String CDEPreferencesPage_LabelEnableSaveDialog;
	public static String CDEPreferencesPage_LabelInternalOptions;
	public static String CDEPreferencesPage_LabelOpen;
	public static String CDEPreferencesPage_LabelSaveDialog;
	public static String CDEPreferencesPage_LabelSelectFeatures;
    public static String CDEPreferencesPage_LabelShowSymbols;
    public static String CDEPreferencesPage_LabelShowSymbolsToolTip;
	public static String CDEPreferencesPage_LabelUserComponentsDir;
	public static String CDEPreferencesPage_LabelUserComponentsDirLabel;
    public static String CDEPreferencesPage_LabelSaveDialogToolTip;
    public static String CDEPreferencesPage_MsgRestartWorkbench; 
	public static String CDEPreferencesPage_PExVerboseMode;
    public static String CDEPreferencesPage_PExVerboseModeToolTip;
	
	public static String AdvancedLicenseButton_Title;

	/**
	 * Adding a new string takes two matching edits: a field here and a key line in the base
	 * properties file. Locale files may leave the key out, in which case the base file's value is
	 * used for that locale.
	 */
	public static String AdvancedLicenseButtonWizardPage_Title;
	public static String AdvancedLicenseButtonWizardPage_Description;
	public static String AdvancedLicenseButtonWizardPage_loadButton;
	public static String AdvancedLicenseButtonWizardPage_saveButton;
	
	public static String AnsicImportPage_Title;
	public static String AnsicImportPage_Description;
	public static String AnsicImportPage_srccodeLabel;
	public static String AnsicImportPage_lblFiles;
	
	public static String CategoriesDialog_selectedLabel;
	public static String CategoriesDialog_addButtontoolTip;
	
	public static String Deploy_Error;
	public static String Deploy_Package_Error;
	
	/**
	 * Every value is read as a plain string. If a value contains argument markers such as {0},
	 * callers fill them with NLS.bind and must pass as many arguments as the text expects.
	 */
	public static String DeployComponentPage_Title;
	public static String DeployComponentPage_Description;
	public static String DeployComponentPage_userPath;
	public static String DeployComponentPage_lblName;
	public static String DeployComponentPage_fd;
	public static String DeployComponentPage_filestruct;
	public static String DeployComponentPage_overwrite;
	public static String DeployComponentPage_removeButton;
	public static String DeployComponentPage_target;
	
	public static String DeployComponentWizard_Title;
	
	public static String ExportComponentPage_Title;
	public static String ExportComponentPage_Description;
	public static String ExportComponentPage_Titlecontainer;
	public static String ExportComponentPage_lblName;
	public static String ExportComponentPage_lblFiles;
	
	public static String ExportComponentWizard_Title;
	
	public static String ExportListOfComponentsPage_Description;
	public static String ExportListOfComponentsPage_Title;
	public static String ExportListOfComponentsPage_lblFiles;
	public static String ExportListOfComponentsPage_check;
	
	public static String ImportComponentFromUPDPage_Title;
	public static String ImportComponentFromUPDPage_Description;
	public static String ImportComponentFromUPDPage_TitleContainer;
	public static String ImportComponentFromUPDPage_labelCompName;
	public static String ImportComponentFromUPDPage_lblFiles;
	public static String ImportComponentFromUPDPage_buttonSaveList;
	public static String ImportComponentFromUPDPage_lblComment;
	public static String ImportComponentFromUPDPage_lblerror;
	public static String ImportComponentFromUPDPage_Corruptedlblerror;
	public static String ImportComponentFromUPDPage_Files;
	public static String ImportComponentFromUPDPage_AllFiles;
	public static String ImportComponentFromUPDPage_TxtFiles;
	
	/**
	 * A key defined in a properties file but with no field here is never read through this class,
	 * so removing a field does not remove its text from the bundle files.
	 */
	public static String ImportComponentFromUPDWizard_Title;
	
	public static String ImportComponentPage_Filter;
	public static String ImportComponentPage_Filter2;
	public static String ImportComponentPage_listComponent;
	public static String ImportComponentPage_listProcessors;
	public static String ImportComponentPage_listInterfaces;
	public static String ImportComponentPage_userPath;
	public static String ImportComponentPage_Importing;
	
	public static String ImportComponentWizard_Title;
	
	public static String NewComponentInfoPage_Title;
	public static String NewComponentInfoPage_Description;
	public static String NewComponentInfoPage_SW;
	public static String NewComponentInfoPage_labelShortCut;
	public static String NewComponentInfoPage_labelAuthor;
	public static String NewComponentInfoPage_labelVersion;
	public static String NewComponentInfoPage_labelIcon;
	public static String NewComponentInfoPage_openButton;
	public static String NewComponentInfoPage_SWUSER;
	public static String NewComponentInfoPage_checkOneInstance;
	
	public static String NewComponentInterface_Title;
	public static String NewComponentInterface_Description;
	public static String NewComponentInterface_messageText;
	
	public static String NewComponentInterfaceTypePage_Title;
	public static String NewComponentInterfaceTypePage_Description;
	public static String NewComponentInterfaceTypePage_radioGlobalInterface;
	public static String NewComponentInterfaceTypePage_radioLocalInterface;
	public static String NewComponentInterfaceTypePage_label_existing_text;
	public static String NewComponentInterfaceTypePage_localInterfaceError;
	
	public static String NewComponentInterfaceKindPage_Title;
	public static String NewComponentInterfaceKindPage_Description;
	
	public static String NewComponentPage_Title;
	public static String NewComponentPage_Description;
	public static String NewComponentPage_DriversInsideBeansRadio;
	public static String NewComponentPage_DriversInsideBeansTooltip;
	public static String NewComponentPage_DriversPlacement;
	public static String NewComponentPage_DriversSeparateRadio;
	public static String NewComponentPage_DriversSeparateTooltip;
	public static String NewComponentPage_ComponentName;
	/**
	 * Because values are loaded only once, the text shown for this and every other key depends on
	 * the locale in effect when the class was first touched, not when the string is displayed.
	 */
	public static String NewComponentPage_ExistingComponentError;
	public static String NewComponentPage_InvalidCharacterError;
	public static String NewComponentPage_isLinkedComponent;
	public static String NewComponentPage_labelCPUProducer;
	public static String NewComponentPage_radioLDDComponent;
	public static String NewComponentPage_radioCpuComponent;
	public static String NewComponentPage_radioLDDComponenttoolTip;
	public static String NewComponentPage_radioDeviceComponent;
	public static String NewComponentPage_radioDeviceComponenttoolTip;
	public static String NewComponentPage_radioProcessorComponentToolTip;
	public static String NewComponentPage_radioSoftwareComponent;
	public static String NewComponentPage_radioSoftwareComponenttoolTip;
	public static String NewComponentPage_radioRTOSComponent;
	public static String NewComponentPage_radioRTOSComponenttoolTip;
	public static String NewComponentPage_radioInterfaceComponent;
	
	public static String NewComponentWizard_Title;
	
	public static String NewProjectPage_invalidProjectNameError;
	public static String NewProjectPage_newProjectPageDescription;
	public static String NewProjectPage_sourceRepositoryComboLabel;
	public static String NewProjectPage_targetProjectFieldLabel;
	
	public static String SelectionWizard_Title;
	
	public static String SelectionWizardPage_Title;
	public static String SelectionWizardPage_Description;
	public static String SelectionWizardPage_TitlePage;
	public static String SelectionWizardPage_lblFiles;
	public static String SelectionWizardPage_getImportComponentButton;
	public static String SelectionWizardPage_getImportButton;
	public static String SelectionWizardPage_getExportButton;
	
	public static String EditCategoriesPage_Title;
	/**
	 * This key is read with exactly this spelling, Descritpion, so the properties files must spell
	 * it the same way for the field to get its text.
	 */
	public static String EditCategoriesPage_Descritpion;
	public static String EditCategoriesPage_lblFiles;
	public static String EditCategoriesPage_label_4;
	public static String EditCategoriesPage_label_5;
	public static String EditCategoriesPage_addToRoot;
	public static String EditCategoriesPage_add;
	public static String EditCategoriesPage_delete;
	
	public static String EditCategoriesWizard_Title;
	public static String EditCategoriesWizard_name;
	public static String EditCategoriesWizard_level;
	
	public static String Editor_UnsuportedContent_Close;
	
	public static String ComponentInformationPage_Title;
	public static String ComponentInformationPage_Description;
	public static String ComponentInformationPage_instructionsLabel1;
	public static String ComponentInformationPage_instructionsLabel2;
	public static String ComponentInformationPage_labelName;
	public static String ComponentInformationPage_projectExists;
	public static String ComponentInformationPage_check;
	
	public static String InheritanceTypePage_Title;
	public static String InheritanceTypePage_Description;
	public static String InheritanceTypePage_componentUsage;
	public static String InheritanceTypePage_inheritNoneButton;
	public static String InheritanceTypePage_inheritAllButton;
	public static String InheritanceTypePage_sharedUsageButton;
	
	public static String InheritanceWizard_Error;
	public static String InheritanceWizard_ErrorCompOpened;
	public static String InheritanceWizard_Title;
	
	
	/**
	 * Fields may be reordered or regrouped freely, because NLS matches them by name, not by
	 * position, and blank lines between groups have no effect on loading.
	 */
	public static String InterfaceDefinitionPage_Title;
	public static String InterfaceDefinitionPage_Description;
	public static String InterfaceDefinitionPage_element;
	public static String InterfaceDefinitionPage_details;
	public static String InterfaceDefinitionPage_label_2;
	public static String InterfaceDefinitionPage_label_3;
	public static String InterfaceDefinitionPage_label_4;
	public static String InterfaceDefinitionPage_alreadyUsed;
	public static String InterfaceDefinitionPage_setScope;
	public static String InterfaceDefinitionPage_setItemScope;
	public static String InterfaceDefinitionPage_sendWarning;
	
	public static String MultipleInheritancePage_Title;
	public static String MultipleInheritancePage_Description;
	public static String MultipleInheritancePage_continueButton;
	public static String MultipleInheritancePage_quitButton;
	/**
	 * The key is read as InhCompGropu exactly as declared, so its entry in each properties file
	 * has to use the same spelling.
	 */
	public static String MultipleInheritancePage_InhCompGropu;
	
	public static String SelectComponentPage_Description;
	public static String SelectComponentPage_label_1;
	public static String SelectComponentPage_label_2;
	public static String SelectComponentPage_textIdentifier;
	public static String SelectComponentPage_textIdentifier1;
	public static String SelectComponentPage_textIdentifier2;
	public static String SelectComponentPage_textIdentifier3;
	

	public static String SelectExistingInterface_Title;
	public static String SelectExistingInterface_Description;

	
	public static String SelectProgLangPage_Title;
	public static String SelectProgLangPage_Description;
	
	public static String InheritancePropertyPage_Title;
	public static String InheritancePropertyPage_Description;
	
	public static String InheritancePropertyWizard_Title;
	
	public static String InterfaceMethods_Details;
	public static String InterfaceMethods_label_5;
	public static String InterfaceMethods_SymbolPresent;
	public static String InterfaceMethods_label_2;
	public static String InterfaceMethods_label_3;
	public static String InterfaceMethods_label_4;
	public static String InterfaceMethods_legendError;
	public static String InterfaceMethods_notfound;
	  
    public static String InterfaceWizard_moreinterface;
    public static String InterfaceWizard_Title;
	
	public static String RegisterCompInterfaceWizard_Title;
	
	public static String RegisterComponent_Title;
	public static String RegisterComponent_Description;
	public static String RegisterComponent_RegisterComponent;
	public static String RegisterComponent_UnregisterComponent;
	
	public static String Repositories_No_Writable_Found;
	
	public static String AnsicImportDetailsPage_Title;
	public static String AnsicImportDetailsPage_headerLabel;
	public static String AnsicImportDetailsPage_configSectionHeader;
    public static String AnsicImportDetailsPage_Found;
    public static String AnsicImportDetailsPage_Publish;
    public static String AnsicImportDetailsPage_FoundMethods;
    public static String AnsicImportDetailsPage_FoundT;
    
    public static String ConstantDetailsPage_Title;
    public static String ConstantDetailsPage_first;
    public static String ConstantDetailsPage_headerLabel;
    public static String ConstantDetailsPage_ConstantName;
    public static String ConstantDetailsPage_box;
    public static String ConstantDetailsPage_box1;
    public static String ConstantDetailsPage_constantValue;
    public static String ConstantDetailsPage_constantDescription;
    public static String ConstantDetailsPage_button1;
    public static String ConstantDetailsPage_button3;
    public static String ConstantDetailsPage_button4;
    
	
	
	public static String EventDetailsPage_section;
	public static String EventDetailsPage_sectionDescription;
	public static String EventDetailsPage_AddPArameter;
	public static String EventDetailsPage_EmptyString;
	/**
	 * The key is read as ErroeNameUsed exactly as declared, so a properties entry spelled any
	 * other way leaves this field with the placeholder.
	 */
	public static String EventDetailsPage_ErroeNameUsed;
	
	
	public static String AdvancedLicenseButtonWizardPage_IncorrectLicense;
	
	/**
	 * These keys come from the same properties file as the wizard labels above, so they are
	 * translated the same way: the most specific locale file that defines a key supplies its
	 * value.
	 */
	public static String LicenseAndServiceChecker_ErrServiceDidntStarted;
	public static String LicenseAndServiceChecker_MsgLicenseInternal;
	public static String LicenseAndServiceChecker_MsgLicenseNotFound;
	public static String LicenseAndServiceChecker_MsgLicenseProfessional;
	public static String LicenseAndServiceChecker_MsgLicenseStandard;
	
	public static String FileCouldntBeSaved;
	public static String Save_ModifiedQuestion;
	public static String SaveErrorMsg;
	public static String SaveErrorTitle;
	public static String TPSLoadingError;
	
	public static String TRANSACTION_ERROR;
	public static String FILE_NOT_FOUND_INFO;
	
	public static String FileNotRemoved;
	public static String ProjectNotFoundError;
	
	public static String PropertyDetailsPage_deprecatedProperty;
	
	public static String CreateLinkError;
	/**
	 * These CDE_INTERNAL keys load from the same bundle as the UI strings, so their text also
	 * follows the locale files, falling back to the base file wherever a locale file leaves a key
	 * out.
	 */
	public static String CDE_INTERNAL_XMLCONTROLLER_SAVE_EXCEPTION;
	public static String CDE_INTERNAL_TEST_LOAD_FAILED;
	public static String CDE_INTERNAL_TEST_SAVE_FAILED;
	/**
	 * The key is read with exactly this spelling, DEPOLOY, so its properties entry must match it
	 * letter for letter.
	 */
	public static String CDE_INTERNAL_TEST_DEPOLOY_FAILED;
	public static String CDE_INTERNAL_TEST_RENAME_FAILED;
	public static String CDE_INTERNAL_TEST_XSD_VALID_FAILED;
	public static String CDE_INTERNAL_TEST_MISSING_FILES;
	public static String CDE_INTERNAL_TEST_ADDED_FILES;
	public static String CDE_INTERNAL_TEST_DIFFERENCES;
	/**
	 * This is the last field that NLS fills. Any field added after it must still be declared
	 * before the closing brace and follow the same public static non-final pattern to be assigned.
	 */
	public static String CDE_INTERNAL_TEST_UNKNOWN_ERR;
	

    static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so that no instance is ever created. All text lives in the static fields, so an
	 * instance would hold nothing of its own.
	 */
	private Messages() {}
}
