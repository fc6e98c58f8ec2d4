/*
 * Builds and runs the information page of a component editor form. createFormContent picks the
 * sections by component type: Header and Options, or a single Interface section, then Help and
 * Compiler where the type allows. Most rows are built from an XSD node that supplies style, label,
 * tooltip and image key, and each row is skipped when its style says it cannot be shown. Widget
 * listeners write user changes into the component info or component and mark the page dirty.
 * refresh pushes model values back into the kept widget fields, and the comboHelpTypeSelected flag
 * links the help-type combo to the help-files text listener.
 */
package com.elnerix.processorexpert.cde.ui.pages;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.core.util.ModelConverter;
import com.elnerix.processorexpert.cde.ui.custom.widgets.ImageCombo;
import com.elnerix.processorexpert.cde.ui.dialogs.TextEditDialog;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.AComponentEditor;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditor;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories.AWidgetFactory;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories.GUIFactory;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.pages.AFormPage;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.providers.WizardProvider;
import com.elnerix.processorexpert.cde.ui.enums.EApplicationMode;
import com.elnerix.processorexpert.cde.ui.enums.EComponentLevel;
import com.elnerix.processorexpert.cde.ui.enums.EIcon;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.enums.HelpStyle;
import com.elnerix.processorexpert.cde.ui.model.CDE;
import com.elnerix.processorexpert.cde.ui.model.CDEXSDNode;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.Documents;
import com.elnerix.processorexpert.cde.ui.model.DriverInformation;
import com.elnerix.processorexpert.cde.ui.model.xml.EXSDNames;
import com.elnerix.processorexpert.cde.ui.util.FileUtils;
import com.elnerix.processorexpert.cde.ui.util.RepositoryUtils;
import com.elnerix.processorexpert.cde.ui.util.Utils;
import com.elnerix.processorexpert.cde.ui.wizards.AdvancedLicenseButton;
import com.elnerix.processorexpert.cde.ui.wizards.CategoriesDialog;
import com.processorexpert.core.compiler.PE_Compiler;
import com.processorexpert.core.compiler.TCompilerDesc;
import com.processorexpert.core.shared.Utils_Console;
import com.processorexpert.runtime.classes.TStringList;
import com.processorexpert.utils.NonNull;
import com.processorexpert.utils.Nullable;
import com.processorexpert.utils.text.UtilsText;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IManagedForm;

/**
 * Form page for a component's general properties. Apart from building widgets and refresh, the
 * editor-interface overrides at the end mostly return fixed values or store a single field.
 */
public class ProjectInfoDetailsPage extends AFormPage {
    
    /**
     * Only set by setEditingItemName and only read by getEditingItemName. Nothing else on the page
     * uses it.
     */
    private String editorName;
    /**
     * True when the model's one-bean-instance value is non-empty. It decides whether the
     * one-instance checkbox starts checked and whether its message text is editable, and the
     * checkbox listener updates it.
     */
    boolean canWriteOneBeanInstance;
    /**
     * Assigned only in createCompilerWidget, so it stays null when the Compiler section is not
     * built or the bean file comes from a package.
     */
    Table compilerTable;
    
    /**
     * Zero-based item index into comboCategory. It is selected only when the component has no
     * category and its own category is not among Container.categories.
     */
    private final int USER_COMP_CATEGORY = 214;
    
    // SWT widgets
    ImageCombo iconCombo;
    private Button openButton;
    Combo comboCategory;
    private Button categoriesButton;
    Combo comboLevel;
    Button checkOneInstance;
    Text textHelpFiles;
    private boolean rtosComponent;
    /**
     * Kept as a field so refresh can re-sync its check state. It is null when the node style
     * prevents the row from being created.
     */
    Button saveNewInspectorUIStyleButton;
    /**
     * Kept so refresh can re-select the model's origin repository. It is null when that row is not
     * created.
     */
    Combo originRepositoryCombo;
    /**
     * Shared by three places: the help-type listener, the help-files listener, which reads its
     * text, and refresh, which re-selects the model's style.
     */
    Combo comboHelpType;
    /**
     * Set by the help-type combo listener just before it rewrites textHelpFiles, and read and
     * cleared by the help-files modify listener. Text.setText fires the modify event at once, so
     * the flag tells that listener whether the change came from the combo or from typing.
     */
    boolean comboHelpTypeSelected;
    /**
     * Refreshed against the model's version in refresh. It is null for pages whose node style
     * hides the version row.
     */
    private Text versionText;
    /**
     * Refreshed against the model's UUID in refresh.
     */
    private Text uuidText;
    private Combo comboDefaultDriver;
    /**
     * Holds the shared-data file list as CRLF-separated lines. It is rewritten by
     * refreshSharedDataWidget and parsed back on focus loss.
     */
    private Text sharedDataText;

    /**
     * The superclass receives the component ID and the INFO page title. getComponentInfo is used
     * after this call, so it depends on state the superclass sets up.
     */
    public ProjectInfoDetailsPage(ComponentEditor editor, Component component, int editorType) {
        super(editor, editorType, component.getComponentID(), AComponentEditor.EFocusOn.INFO.getTitle());
        // An RTOS component sets rtosComponent, which locks the one-instance widget.
        rtosComponent = component.getComponentType() == Component.RTOS_COMPONENT;
        // When there is no component info, canWriteOneBeanInstance keeps its default of false.
        if (getComponentInfo() != null) {
            // Any non-empty value counts as enabled, including the "!yes" marker. So "" gives
            // false, while "!yes" and "Only one allowed" both give true.
            canWriteOneBeanInstance = !"".equals(getComponentInfo().getOneBeanInstance());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
	protected void createFormContent(IManagedForm managedForm) {
        // The superclass call must come first, because it prepares toolkit, form and formEnabled,
        // which every create method below uses.
        super.createFormContent(managedForm);
        // A component that has not been saved yet starts dirty, so saving writes it out even if
        // nothing on this page is edited.
        if (this.getComponentInfo().getComponent().isNewComp()) {
            this.setDirty(true);
        }
        
        this.form.getBody().setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // An interface gets only the Interface section, and all other types get the Header and
        // Options sections. Widgets appear on the page in the order they are created here.
        if (getComponent().getComponentType() != Component.INTERFACE_COMPONENT) {
            // create header and options sections
            final Map<String, CDEXSDNode> xsdHeaderMap = this.getComponentInfo().getXsdHeaderMap();
            final Map<String, CDEXSDNode> xsdOptionsMap = this.getComponentInfo().getXsdOptionsMap();
            final Composite headerComposite = GUIFactory.createSection(toolkit, managedForm, "Header", "", true);
            this.createDescriptionWidget(headerComposite, xsdHeaderMap.get(EXSDNames.DESCRIPTION.xmlName));
            this.createAuthorWidget(headerComposite, xsdHeaderMap.get(EXSDNames.AUTHOR.xmlName));
            this.createVersionWidget(headerComposite, xsdHeaderMap.get(EXSDNames.VERSION.xmlName));
            this.createIconWidget(headerComposite, xsdHeaderMap.get(EXSDNames.ICON.xmlName));
            this.createTypesFilesWidget(headerComposite, xsdHeaderMap.get(EXSDNames.TYPES_FILES.xmlName));
            this.createFileVersionWidget(headerComposite, xsdHeaderMap.get(EXSDNames.FILE_VERSION.xmlName));
            this.createUUIDWidget(headerComposite, xsdHeaderMap.get(EXSDNames.UUID.xmlName));
            this.createOriginRepositoryWidget(headerComposite, xsdHeaderMap.get(EXSDNames.ORIGIN_REPOSITORY.xmlName));
            this.createSharedDataWidget(headerComposite, xsdHeaderMap.get(EXSDNames.SHARED_DATA.xmlName));
            // create options section
            final Composite optionsComposite = GUIFactory.createSection(toolkit, managedForm, "Options", "", false);
            // The Default Driver row has no XSD node. It is built inline in a two-column
            // composite, so it does not go through the style check that the other rows use.
            final Composite parent = GUIFactory.createWidget(optionsComposite, 2);
            GUIFactory.createFormText(this.toolkit, parent, "Default Driver", "Default driver to create methods/events in", (Image) null);
            this.comboDefaultDriver = GUIFactory.createCombo(parent, SWT.DROP_DOWN | SWT.READ_ONLY);
            this.comboDefaultDriver.setEnabled(this.formEnabled);
            // The combo items are the keys of the driver info list, in that map's iteration order.
            for (final String driverName : getComponent().getComponentInfo().getDriverInfoList().keySet()) {
                this.comboDefaultDriver.add(driverName);
            }
            // The initial value is set before the modify listener is added, so filling the combo
            // neither writes the model nor marks the page dirty.
            this.comboDefaultDriver.setText(getComponent().getComponentInfo().getDefaultDriver());
            this.comboDefaultDriver.addModifyListener(new ModifyListener() {
				@Override
				public void modifyText(final ModifyEvent e) {
                    // A driver change is stored in two places: in the component info, and as an
                    // Eclipse preference keyed by the component name within the component's
                    // project.
                    getComponent().getComponentInfo().setDefaultDriver(comboDefaultDriver.getText());
                    Utils.setEclipsePreference(getComponent().getName(), comboDefaultDriver.getText(), getComponent().getProject());
                    setDirty(true);
                }
            });
            // The Options rows appear in the order of these calls. Rows whose node style forbids
            // creation are skipped and leave no gap.
            this.createSaveNewInspectorUIStyleWidget(optionsComposite, xsdOptionsMap.get(EXSDNames.SAVE_INSPECTOR_TABS_VIEW_UI_STYLE.xmlName));
            this.createUiComponentNameWidget(optionsComposite, xsdOptionsMap.get(EXSDNames.UI_COMPONENT_NAME.xmlName));
            this.createShortcutWidget(optionsComposite, xsdOptionsMap.get(EXSDNames.SHORTCUT.xmlName));
            this.createDemoDriverWidget(optionsComposite, xsdOptionsMap.get(EXSDNames.DEMO_DRIVER.xmlName));
            this.createLightErrorsSupportedWidget(optionsComposite, xsdOptionsMap.get(EXSDNames.LIGHT_ERRORS_SUPPORTED.xmlName));
            this.createInternalVersionSuffixWidget(optionsComposite, xsdOptionsMap.get(EXSDNames.INTERNAL_VERSION_SUFFIX.xmlName));
            this.createLicenceWidget(optionsComposite, xsdOptionsMap.get(EXSDNames.LICENCE.xmlName));            
            this.createLicence4FamilyWidget(optionsComposite, xsdOptionsMap.get(EXSDNames.LICENCE_FOR_FAMILY.xmlName));
            this.createLicence4CpuWidget(optionsComposite, xsdOptionsMap.get(EXSDNames.LICENCE_FOR_CPU.xmlName));
            this.createAllocateAllLicensesWidget(optionsComposite, xsdOptionsMap.get(EXSDNames.ALLOCATE_ALL_LICENCES.xmlName));            
            this.createLicensedUIWidget(optionsComposite, xsdOptionsMap.get(EXSDNames.LICENSED_UI.xmlName));
            this.createCategoryWidget(optionsComposite, xsdOptionsMap.get(EXSDNames.CATEGORY.xmlName));
            this.createBeanLevelWidget(optionsComposite, xsdOptionsMap.get(EXSDNames.BEAN_LEVEL.xmlName));
            this.createUI_BeanLevelWidget(optionsComposite, xsdOptionsMap.get(EXSDNames.UI_BEAN_LEVEL.xmlName));
            this.createCustomWizardRefWidget(optionsComposite, xsdOptionsMap.get(EXSDNames.CUSTOM_WIZARD_REF.xmlName));
            this.createItemSymbolRenamedWidget(optionsComposite, xsdOptionsMap.get(EXSDNames.ITEM_SYMBOL_RENAMED.xmlName));
            this.createOneBeanInstanceWidget(optionsComposite, xsdOptionsMap.get(EXSDNames.ONE_BEAN_INSTANCE.xmlName));
            this.createOnlyForInheritanceSharingWidget(optionsComposite, xsdOptionsMap.get(EXSDNames.ONLY_FOR_INHERITANCE_SHARING.xmlName));
            this.createNotGenerateBeanModuleWidget(optionsComposite, xsdOptionsMap.get(EXSDNames.NOT_GENERATE_BEAN_MODULE.xmlName));
            this.createNoModulePrefixWidget(optionsComposite, xsdOptionsMap.get(EXSDNames.NO_MODULE_PREFIX.xmlName));
            this.createOperatingSystemIdWidget(optionsComposite, xsdOptionsMap.get(EXSDNames.OPERATING_SYSTEM_ID.xmlName));
            this.createPE_SpeedModeListWidget(optionsComposite, xsdOptionsMap.get(EXSDNames.PE_SPEED_MODE_LIST.xmlName));
            this.createSharedDriverSupportWidget(optionsComposite, xsdOptionsMap.get(EXSDNames.SHARED_DRIVER_SUPPORT.xmlName));
            this.createUI_ShowInspectorPagesWidget(optionsComposite, xsdOptionsMap.get(EXSDNames.UI_SHOW_INSPECTOR_PAGES.xmlName));
            this.createUI_InspectorDisabledCustomViews(optionsComposite, xsdOptionsMap.get(EXSDNames.UI_INSPECTOR_DISABLED_CUSTOM_VIEWS.xmlName));
            this.createUI_InspectorOptionsWidget(optionsComposite, xsdOptionsMap.get(EXSDNames.UI_INSPECTOR_OPTIONS.xmlName));
            this.createInitGPIOComponentWidget(optionsComposite, xsdOptionsMap.get(EXSDNames.INIT_GPIO_COMPONENT.xmlName));
            this.createBuyURLWidget(optionsComposite, xsdOptionsMap.get(EXSDNames.BUY_URL.xmlName));
            this.createDocumentationURLWidget(optionsComposite, xsdOptionsMap.get(EXSDNames.DOCUMENTATION_URL.xmlName));
            this.createTagsWidget(optionsComposite, xsdOptionsMap.get(EXSDNames.TAGS.xmlName));
            this.createMinimalReleaseTrainVersionWidget(optionsComposite, xsdOptionsMap.get(EXSDNames.MIN_RT_VERSION.xmlName));
            this.createCopyrightWidget(optionsComposite, xsdOptionsMap.get(EXSDNames.COPYRIGHT.xmlName));
        }
        else {
            // create Interface section
            final Composite interfaceComposite = GUIFactory.createSection(toolkit, managedForm, "Interface", "", true);
            // The interface path takes its nodes from a separate XSD interface map, so its
            // description, author and version rows can differ in style from the header rows.
            final Map<String, CDEXSDNode> xsdInterfaceMap = this.getComponentInfo().getXsdInterfaceMap();
            this.createDescriptionWidget(interfaceComposite, xsdInterfaceMap.get(EXSDNames.DESCRIPTION.xmlName));
            if (getComponent().getComponentType() != Component.INTERFACE_COMPONENT) {
                this.createUUIDWidget(interfaceComposite, xsdInterfaceMap.get(EXSDNames.UUID.xmlName));
            }
            this.createAuthorWidget(interfaceComposite, xsdInterfaceMap.get(EXSDNames.AUTHOR.xmlName));
            this.createVersionWidget(interfaceComposite, xsdInterfaceMap.get(EXSDNames.VERSION.xmlName));
            this.createFileVersionWidget(interfaceComposite, xsdInterfaceMap.get(EXSDNames.FILE_VERSION.xmlName));
        }

        
        // Global and local interfaces get no Help section. The Compiler section also requires a
        // component that is not an RTOS component, for which neither IsRTOSComponent nor
        // IsInterfaceComponent is true.
        if (getComponent().getComponentType() != Component.INTERFACE_COMPONENT && getComponent().getComponentType() != Component.LOCAL_INTERFACE) {
            // The Help section holds the help-type combo and the help-files text. Their listeners
            // work together through comboHelpTypeSelected.
            final Composite helpComposite = GUIFactory.createSection(toolkit, managedForm, "Help", "", false);            
            final Map<String,CDEXSDNode> xsdBeanWizardMap = this.getComponentInfo().getXsdBeanWizardMap();
            this.createHelpTypeWidget(helpComposite, xsdBeanWizardMap.get(EXSDNames.BW_HELP_TYPE.xmlName));
            
            this.createHelpFilesWidget(helpComposite, xsdBeanWizardMap.get(EXSDNames.BW_HELP_FILES.xmlName));
            
            if (getComponent().getComponentType() != Component.RTOS_COMPONENT && !Container.IsRTOSComponent(getComponent().getName(), getComponent().getProjectName()) && !Container.IsInterfaceComponent(getComponent().getProject())) {
                // The Compiler section's title and tooltip come from the COMPILER entry of
                // EXSDNames rather than from a node map.
                final Composite compilerComposite = GUIFactory.createSection(toolkit, managedForm, EXSDNames.COMPILER.xmlName, EXSDNames.COMPILER.tooltip, false);
                this.createCompilerWidget(compilerComposite);
            }
        }
    }

    private void createSaveNewInspectorUIStyleWidget(Composite composite, CDEXSDNode node) {
        // Every row builder starts with this style check and returns before creating any widget
        // when it fails. Any field the row would set then stays null, which is why refresh tests
        // for null.
        if (!AWidgetFactory.uiElementCanBeCreated(node.getStyle())) {
            return;
        }

        // The row composite is sized from the node's block count. It receives the label first and
        // then the control.
        Composite parent = GUIFactory.createWidget(composite, node.getGuiBlocks());
        GUIFactory.createFormText(toolkit, parent, node.getGuiName(), node.getTooltip(), node.getImageKey());
        this.saveNewInspectorUIStyleButton = GUIFactory.createButton(parent, GUIFactory.TXT_GD, SWT.CHECK, "", node.getTooltip(), this.formEnabled);
        // The initial check state comes from the model before the listener is attached, so
        // building the page does not mark it dirty.
        this.saveNewInspectorUIStyleButton.setSelection(getComponentInfo().isSaveInspectorTabsViewUIStyle());
        this.saveNewInspectorUIStyleButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                getComponentInfo().setSaveInspectorTabsViewUIStyle(saveNewInspectorUIStyleButton.getSelection());
                setDirty(true);
            }
        });        
    }
    
    private void createHelpTypeWidget(Composite composite, CDEXSDNode node) {
        if( !AWidgetFactory.uiElementCanBeCreated(node.getStyle() ) ) { return; }
        
        Composite parent = GUIFactory.createWidget( composite, node.getGuiBlocks() );
        GUIFactory.createFormText( this.toolkit, parent, node.getGuiName(), node.getTooltip(), node.getImageKey() );
        
        this.comboHelpType = GUIFactory.createCombo(parent, SWT.DROP_DOWN | SWT.READ_ONLY);
        this.comboHelpType.setToolTipText(node.getTooltip()); 
        this.comboHelpType.setEnabled(formEnabled);
        
       // The map is keyed by help style description. Its keys become the combo items, and its
       // values are read back by position in the listener.
       final Map<String,HelpStyle> enabledHelpStyles = Utils.getEnabledHelpStyles();
       this.comboHelpType.setItems(enabledHelpStyles.keySet().toArray(new String[enabledHelpStyles.size()]));
        // Selects the item whose text equals the model's help style description. If no item
        // matches, the combo is left with no selection.
        for(int i = 0; i<this.comboHelpType.getItemCount(); i++) {
            if (this.getComponentInfo().getHelpStyle().getDescription().equals(this.comboHelpType.getItem(i))) {
                this.comboHelpType.select(i);
                break;
            }            
        }

        this.comboHelpType.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                // The flag must be set before textHelpFiles.setText below, because that call runs
                // the help-files modify listener right away.
                comboHelpTypeSelected = true;
                // The selection index is mapped back to a HelpStyle by position in values(). This
                // works because keys and values of the same map iterate in matching order, and the
                // items were filled from those keys.
                final HelpStyle helpStyle = new ArrayList<HelpStyle>(enabledHelpStyles.values()).get(comboHelpType.getSelectionIndex());
                // NONE empties the help-files text. Any other style puts that style's files into
                // the text. Both paths trigger a documents update through the text listener.
                if (helpStyle.equals(HelpStyle.NONE)) {
                    textHelpFiles.setText("");
                } else {
                    final String helpFilesAsString = HelpStyle.getHelpFilesAsString(helpStyle.getFilesSet());
                    textHelpFiles.setText(helpFilesAsString);
                }
            }
        });
    }
    
    private void createHelpFilesWidget(Composite composite, CDEXSDNode node) {
        if( !AWidgetFactory.uiElementCanBeCreated(node.getStyle() ) ) { return; }
        
        Composite parent = GUIFactory.createWidget( composite, node.getGuiBlocks() );
        GUIFactory.createFormText( this.toolkit, parent, node.getGuiName(), node.getTooltip(), node.getImageKey() );
        
        // For NONE the text starts with the component's documents to generate. For any other style
        // it starts with that style's fixed file set.
        String content = "";
        
        if (this.getComponentInfo().getHelpStyle().equals(HelpStyle.NONE)) {
            content = HelpStyle.getHelpFilesAsString(this.getComponentInfo().getDocsToGenerate());
        } 
        else {
            content = HelpStyle.getHelpFilesAsString(this.getComponentInfo().getHelpStyle().getFilesSet());
        }
        // The text is created before its modify listener is attached, so the initial content does
        // not start a documents update.
        this.textHelpFiles = GUIFactory.createText(parent, content, node.getTooltip(), this.formEnabled, false);

        this.textHelpFiles.addModifyListener( new ModifyListener() {
            public void modifyText( ModifyEvent e ) {
                // When documents.update returns SWT.CANCEL, the combo is reset to the model's help
                // style and the page is not marked dirty. Any other result refreshes the editor
                // and marks the page dirty.
                int updateResult = SWT.CANCEL;
                try {
                    // The Documents model is taken from the component's children under the
                    // DOCUMENTS key.
                    Documents documents = (Documents) getComponent().getChildren().get(EModelType.DOCUMENTS);
                    if (comboHelpTypeSelected) {
                        // After a combo change, the style is looked up again by the combo text and
                        // its file set is used, rather than the text just written.
                        final HelpStyle helpStyle = Utils.getEnabledHelpStyles().get(comboHelpType.getText());
                        updateResult = documents.update(helpStyle.getFilesSet());
                    }
                    else if (!comboHelpTypeSelected) {
                        // Typed edits are passed as trimmed text, so leading and trailing
                        // whitespace in the field never reaches the documents model.
                        updateResult = documents.update(textHelpFiles.getText().trim()); 
                    }
                    if (updateResult == SWT.CANCEL) {
                        for(int i = 0; i<comboHelpType.getItemCount(); i++) {
                            if (getComponentInfo().getHelpStyle().getDescription().equals(comboHelpType.getItem(i))) {
                                comboHelpType.select(i);
                                // The return leaves the loop once the model's style is
                                // re-selected. The finally block still runs and clears the flag.
                                return;
                            }            
                        }
                    }
                    else {
                        // A successful update refreshes the whole editor, so other pages that show
                        // documents see the change.
                        getEditor().refresh();
                        setDirty(true);
                    }
                }
                finally {
                    // The flag is cleared after every modify event, whatever the outcome, so the
                    // next edit is treated as typing unless the combo sets it again.
                    comboHelpTypeSelected = false;
                }
            }
        });

        // Adds the factory's edit controls next to the help-files text.
        GUIFactory.createEditText( this.textHelpFiles, node.getTooltip() );
    }

    private void createUiComponentNameWidget(Composite composite, CDEXSDNode node) {
        if( !AWidgetFactory.uiElementCanBeCreated(node.getStyle() ) ) { return; }
        
        Composite parent = GUIFactory.createWidget( composite, node.getGuiBlocks() );
        GUIFactory.createFormText( this.toolkit, parent, node.getGuiName(), node.getTooltip(), node.getImageKey() );
        
        // An empty UI name falls back to the component name for display. For example, component
        // "Timer1" with no UI name shows "Timer1".
        String content = "".equals(getComponentInfo().getUI_ComponentName()) ? getComponent().getName() : getComponentInfo().getUI_ComponentName();
        final Text text = GUIFactory.createText(parent, content, node.getTooltip(), this.formEnabled);
        // No listener is added here. Checking the text against the NAME pattern is left to the
        // validation provider, which gets the component info and the node's xml name as the key.
        this.validationProvider.bindInputText(text, Utils.ERegex.NAME, getComponentInfo(), node.getXmlName());
    }
    
    private void createDemoDriverWidget(Composite composite, CDEXSDNode node) {
        if( !AWidgetFactory.uiElementCanBeCreated(node.getStyle() ) ) { return; }
        
        Composite parent = GUIFactory.createWidget( composite, node.getGuiBlocks() );
        GUIFactory.createFormText( this.toolkit, parent, node.getGuiName(), node.getTooltip(), node.getImageKey() );

        // The checkbox has an empty caption. The label to its left comes from the node's GUI name.
        final Button button = GUIFactory.createButton(parent, GUIFactory.TXT_GD, SWT.CHECK, "", node.getTooltip(), this.formEnabled);
        button.setSelection(this.getComponentInfo().isDemoDriver());
        button.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent es) {
                // Each toggle writes the new state straight to the model and marks the page dirty.
                // There is no undo.
                getComponentInfo().setDemoDriver(button.getSelection());
                setDirty(true);
            }
        });
    }

    private void createLightErrorsSupportedWidget(Composite composite, CDEXSDNode node) {
        if( !AWidgetFactory.uiElementCanBeCreated(node.getStyle() ) ) { return; }
        
        Composite parent = GUIFactory.createWidget( composite, node.getGuiBlocks() );
        GUIFactory.createFormText( this.toolkit, parent, node.getGuiName(), node.getTooltip(), node.getImageKey() );

        final Button button = GUIFactory.createButton(parent, GUIFactory.TXT_GD, SWT.CHECK, "", node.getTooltip(), this.formEnabled);
        // The initial state is read from the model before the listener is attached.
        button.setSelection(this.getComponentInfo().isLightErrorsSupported());
        button.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent es) {
                getComponentInfo().setLightErrorsSupported(button.getSelection());
                setDirty(true);
            }
        });
    }    

    private void createInternalVersionSuffixWidget(Composite composite, CDEXSDNode node) {
        if( !AWidgetFactory.uiElementCanBeCreated(node.getStyle() ) ) { return; }
        
        Composite parent = GUIFactory.createWidget( composite, node.getGuiBlocks() );
        GUIFactory.createFormText( this.toolkit, parent, node.getGuiName(), node.getTooltip(), node.getImageKey() );
        // The suffix is bound with the ALPHA_NUMERIC pattern. As with the other bound texts, this
        // method adds no listener of its own.
        final Text text = GUIFactory.createText(parent, this.getComponentInfo().getInternalVersionSuffix(), node.getTooltip(), this.formEnabled);
        this.validationProvider.bindInputText(text, Utils.ERegex.ALPHA_NUMERIC, getComponentInfo(), node.getXmlName());
    }    
    
    private void createLicenceWidget(Composite composite, CDEXSDNode node) {
        if( !AWidgetFactory.uiElementCanBeCreated(node.getStyle())) { return; }
        
        final Composite parent = GUIFactory.createWidget( composite, node.getGuiBlocks() );
        GUIFactory.createFormText( toolkit, parent, node.getGuiName(), node.getTooltip(), node.getImageKey() );
        final Text text = GUIFactory.createText(parent, this.getComponentInfo().getLicence(), node.getTooltip(), this.formEnabled);
        text.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                // Accepts word characters, whitespace and semicolons, including an empty text.
                // "LIC_A; LIC_B" is stored. "LIC-A" is only decorated as an error, and the model
                // keeps its last valid value.
                if (text.getText().matches("[\\w\\s\\;]*")) {
                    getComponentInfo().setLicence(text.getText());
                    GUIFactory.decorate(text, false);
                } 
                else {
                    GUIFactory.decorate(text, true);
                }
                // The page is marked dirty on every edit, including rejected ones.
                setDirty(true);
            }
        });
        
        
    }    

    private void createLicence4FamilyWidget(Composite composite, CDEXSDNode node) {
        if( !AWidgetFactory.uiElementCanBeCreated(node.getStyle() ) ) { return; }
        
        final Composite parent = GUIFactory.createWidget( composite, node.getGuiBlocks() );
        GUIFactory.createFormText( this.toolkit, parent, node.getGuiName(), node.getTooltip(), node.getImageKey() );
        // The node style is ORed with the 0x80000 bit, the same bit that this page's own
        // createText checks before it adds edit buttons.
        final Text text = GUIFactory.createText( parent, node.getStyle() | 0x80000, "",  node.getTooltip(), this.formEnabled, false );        
        // fillText puts the model's per-family licence list into the text. The text is refilled
        // the same way after the wizard closes.
        this.fillText(text, this.getComponentInfo().getLicence4Family());
        
        final Button licenseAdvancedButton = GUIFactory.createButton(parent, SWT.PUSH, "Edit");

        licenseAdvancedButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                // The wizard works on the component info directly. The text is then refilled from
                // the model, and the page is marked dirty whatever the wizard's result.
                WizardProvider.INSTANCE.openWizard(new AdvancedLicenseButton(getComponentInfo(), EXSDNames.LICENCE_FOR_FAMILY), true);
                fillText(text, getComponentInfo().getLicence4Family());
                setDirty(true);
            }
        });
        
        // The Edit button follows formEnabled, but it is forced off for interface components.
        licenseAdvancedButton.setEnabled(this.formEnabled);
        if (this.getComponentInfo().getComponent().getComponentType() == Component.INTERFACE_COMPONENT) {
            licenseAdvancedButton.setEnabled(false);
        }
    }

    private void createLicence4CpuWidget(Composite composite, CDEXSDNode node) {
        if( !AWidgetFactory.uiElementCanBeCreated(node.getStyle() ) ) { return; }
        
        final Composite parent = GUIFactory.createWidget( composite, node.getGuiBlocks() );
        GUIFactory.createFormText( this.toolkit, parent, node.getGuiName(), node.getTooltip(), node.getImageKey() );
        final Text text = GUIFactory.createText( parent, node.getStyle() | 0x80000, "",  node.getTooltip(), this.formEnabled, false );        
        // Same layout as the per-family licence row, but it reads and refills the per-CPU licence
        // list.
        this.fillText(text, this.getComponentInfo().getLicence4Cpu());
        
        final Button licenseAdvancedButton = GUIFactory.createButton(parent, SWT.PUSH, "Edit");

        licenseAdvancedButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                // Opens the same licence wizard, keyed to LICENCE_FOR_CPU so it edits the per-CPU
                // list.
                WizardProvider.INSTANCE.openWizard(new AdvancedLicenseButton(getComponentInfo(), EXSDNames.LICENCE_FOR_CPU), true);
                fillText(text, getComponentInfo().getLicence4Cpu());
                setDirty(true);
            }
        });
        
        licenseAdvancedButton.setEnabled(this.formEnabled);
        if (this.getComponentInfo().getComponent().getComponentType() == Component.INTERFACE_COMPONENT) {
            licenseAdvancedButton.setEnabled(false);
        }

    }
    
    private void createAllocateAllLicensesWidget(Composite composite, CDEXSDNode node) {
        if( !AWidgetFactory.uiElementCanBeCreated(node.getStyle())) { return; }
        
        final Composite parent = GUIFactory.createWidget( composite, node.getGuiBlocks());
        GUIFactory.createFormText( this.toolkit, parent, node.getGuiName(), node.getTooltip(), node.getImageKey() );
        final Button button = GUIFactory.createButton(parent, GUIFactory.TXT_GD, SWT.CHECK, "", node.getTooltip(), this.formEnabled);
        // The initial state is read from the model before the listener is attached.
        button.setSelection(this.getComponentInfo().isAllocateAllLicenses());
        button.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent es) {
                getComponentInfo().setAllocateAllLicenses(button.getSelection());
                setDirty(true);
            }
        });
    }
    
    private void createLicensedUIWidget(Composite composite, CDEXSDNode node) {
        if( !AWidgetFactory.uiElementCanBeCreated(node.getStyle())) { return; }
        
        final Composite parent = GUIFactory.createWidget( composite, node.getGuiBlocks());
        GUIFactory.createFormText( this.toolkit, parent, node.getGuiName(), node.getTooltip(), node.getImageKey() );
        final Button button = GUIFactory.createButton(parent, GUIFactory.TXT_GD, SWT.CHECK, "", node.getTooltip(), this.formEnabled);
        // The initial state is read from the model before the listener is attached.
        button.setSelection(this.getComponentInfo().isLicensedUI());
        button.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent es) {
                getComponentInfo().setLicensedUI(button.getSelection());
                setDirty(true);
            }
        });
    }
    
    private void createCategoryWidget(Composite composite, CDEXSDNode node) {
        if( !AWidgetFactory.uiElementCanBeCreated(node.getStyle() ) ) { return; }
        
        final Composite parent = GUIFactory.createWidget( composite, node.getGuiBlocks() );
        GUIFactory.createFormText( this.toolkit, parent, node.getGuiName(), node.getTooltip(), node.getImageKey() );
        
        this.comboCategory = GUIFactory.createCombo(parent, SWT.DROP_DOWN | SWT.READ_ONLY);
        this.comboCategory.setToolTipText(node.getTooltip());
        // category stores the index of the item that matches the model. index ends equal to the
        // number of predefined categories.
        int category = -1;
        int index = 0;
        for(String s : Container.categories) {
            comboCategory.add(s);
            if(s.equals(getComponentInfo().getCategory())) {
                this.comboCategory.select(index);
                category = index;
            }
            index++;
        }
        // When no predefined category matches, there are two cases. A non-empty model category is
        // appended as an extra item at position index and selected. For example, with 300
        // predefined entries, "MyCat" becomes item 300.
        if(category == -1) {
            if((this.getComponentInfo().getCategory() != null) && (!this.getComponentInfo().getCategory().isEmpty())) {                
                comboCategory.add(this.getComponentInfo().getCategory());
                this.comboCategory.select(index);
            }
            else {
                // With no category at all, the USER_COMP_CATEGORY item is selected and its text is
                // written to the model at once, without marking the page dirty.
                this.comboCategory.select(USER_COMP_CATEGORY);
                this.getComponentInfo().setCategory(this.comboCategory.getText());
            } 
        } 
        this.comboCategory.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // The selected text is stored as the category. The appended custom category can be
                // selected again this way.
                getComponentInfo().setCategory(comboCategory.getText());   
                setDirty(true);
            }
        });
        this.comboCategory.setEnabled(this.formEnabled);
        this.categoriesButton = GUIFactory.createButton(parent, "Add ...");
        this.categoriesButton.setEnabled(formEnabled);
        this.categoriesButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // The dialog starts from the current sub-categories and is parented to the
                // section's shell.
                CategoriesDialog categoriesDialog = new CategoriesDialog(composite.getShell(), 
                        getComponent(), getComponentInfo().getSubCategories());
                int optionSelected = categoriesDialog.open();
                // The chosen sub-categories are stored only when the dialog returns OK.
                if(optionSelected == Window.OK) {
                    getComponentInfo().setSubCategories(categoriesDialog.getSelectedCategories());
                    setDirty(true);
                }
                categoriesDialog = null;
            }
        });
    }
    
    private void createBeanLevelWidget(Composite composite, CDEXSDNode node) {
        if( !AWidgetFactory.uiElementCanBeCreated(node.getStyle() ) ) { return; }
        
        final Composite parent = GUIFactory.createWidget( composite, node.getGuiBlocks() );
        GUIFactory.createFormText( this.toolkit, parent, node.getGuiName(), node.getTooltip(), node.getImageKey() );
        
        // The combo is filled from the EComponentLevel values and starts at the model's bean
        // level. Selections store the combo text.
        comboLevel = GUIFactory.createCombo(parent, SWT.READ_ONLY, node.getTooltip(), formEnabled, EComponentLevel.values(), this.getComponentInfo().getBeanLevel());
        comboLevel.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                getComponentInfo().setBeanLevel(comboLevel.getText());
                setDirty(true);
            }
        });
    }
    
    private void createUI_BeanLevelWidget(Composite composite, CDEXSDNode node) {
        if( !AWidgetFactory.uiElementCanBeCreated(node.getStyle())) { return; }
        
        final Composite parent = GUIFactory.createWidget( composite, node.getGuiBlocks() );
        GUIFactory.createFormText( this.toolkit, parent, node.getGuiName(), node.getTooltip(), node.getImageKey() );
        // Bound with the DESCRIPTION pattern, a different pattern from the bean-level combo above.
        final Text text = GUIFactory.createText(parent, this.getComponentInfo().getUI_BeanLevel(), node.getTooltip(), this.formEnabled);
        this.validationProvider.bindInputText(text, Utils.ERegex.DESCRIPTION, getComponentInfo(), node.getXmlName());
    }
    
    private void createCustomWizardRefWidget(Composite composite, CDEXSDNode node) {
        if( !AWidgetFactory.uiElementCanBeCreated(node.getStyle())) { return; }
        
        final Composite parent = GUIFactory.createWidget( composite, node.getGuiBlocks() );
        GUIFactory.createFormText( this.toolkit, parent, node.getGuiName(), node.getTooltip(), node.getImageKey() );
        // Bound with the ALPHA_NUMERIC pattern and no listener of its own.
        final Text text = GUIFactory.createText(parent, this.getComponentInfo().getCustomWizardRef(), node.getTooltip(), this.formEnabled);
        this.validationProvider.bindInputText(text, Utils.ERegex.ALPHA_NUMERIC, getComponentInfo(), node.getXmlName());
    }
    
    private void createItemSymbolRenamedWidget(Composite composite, CDEXSDNode node) {
        if( !AWidgetFactory.uiElementCanBeCreated(node.getStyle())) return;
        
        final Composite parent = GUIFactory.createWidget(composite, node.getGuiBlocks());
        // The label is a fixed string, not the node's GUI name.
        GUIFactory.createFormText(this.toolkit, parent, "Renamed Item Symbols", node.getTooltip(), node.getImageKey());
        final Text text = GUIFactory.createText(parent, node.getStyle() | 0x80000, "", node.getTooltip(), formEnabled);
        // The text is read-only, so it changes only through the Edit dialog. Its lines are then
        // parsed back into the model.
        text.setEditable(false);
        this.fillText(text, this.getComponentInfo().getItemSymbolRenamed());
        
        final Button button = GUIFactory.createButton(parent, "Edit");        
        button.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                // The current list is kept so that a badly formatted edit can put it back.
                final List<String> oldValue = getComponentInfo().getItemSymbolRenamed();
                // The dialog edits the Text widget itself. After OK, the mapping is rebuilt from
                // the widget's lines.
                TextEditDialog dialog = new TextEditDialog(text, "Edit mapping with \"New Name | New Item | New Description\" syntax");
                if (dialog.open() == Window.OK) {
                    final Map<String, String> mapping = new LinkedHashMap<String, String>();
                    // Each line must split into exactly three fields on "|". "Tmr | Timer | Main
                    // timer" passes, but "Tmr | Timer" or a blank middle line stops parsing and
                    // restores the old list.
                    final String[] split = text.getText().split("\n");
                    for(String s : split) {
                        final String[] elementSplit = s.split("\\|");
                        if(elementSplit.length != 3) {
                            getComponentInfo().setItemSymbolRenamed(oldValue);
                            setDirty(true);
                            Utils.showMessage(SWT.ICON_INFORMATION, "Bad format for given method mapping.");
                            return;
                        }
                        // The map key is the trimmed first field, and the value is the whole line.
                        // A later line with the same new name replaces the earlier value but keeps
                        // its first position, so "a|x|y" then "a|p|q" keeps only "a|p|q".
                        mapping.put(elementSplit[0].trim(), s);
                    }
                    // The stored list holds the kept lines in first-seen key order.
                    getComponentInfo().setItemSymbolRenamed(new ArrayList<String>(mapping.values()));
                    setDirty(true);
                }
                dialog = null;
            }});
        button.setEnabled(formEnabled);
    }
 
    private void createOneBeanInstanceWidget(Composite composite, CDEXSDNode node) {
        if( !AWidgetFactory.uiElementCanBeCreated(node.getStyle() ) ) { return; }
        
        final Composite parent = GUIFactory.createWidget( composite, node.getGuiBlocks() );
        GUIFactory.createFormText( this.toolkit, parent, node.getGuiName(), node.getTooltip(), node.getImageKey() );
        // The model uses "!yes" to mean enabled with no message, and "" to mean disabled. The
        // "!yes" marker is shown as an empty text.
        final String textContent = "!yes".equals(this.getComponentInfo().getOneBeanInstance()) ? "" : this.getComponentInfo().getOneBeanInstance();
        final Text textMessage = GUIFactory.createText(parent, node.getStyle() | 0x80000, textContent, node.getTooltip(), this.formEnabled);
        
        this.checkOneInstance = GUIFactory.createButton(parent, GUIFactory.TXT_GD, SWT.CHECK, node.getGuiName(), node.getTooltip());
        // For RTOS components the checkbox is checked and disabled, the text is read-only, and no
        // listeners are attached below, so this page never changes the model value.
        if (this.rtosComponent) {
            final boolean canWrite = true;
            this.checkOneInstance.setSelection(canWrite);
            this.checkOneInstance.setEnabled(false);
            textMessage.setEditable(false);
        }
        else {
            this.checkOneInstance.setSelection(this.canWriteOneBeanInstance);
            this.checkOneInstance.setEnabled(this.formEnabled);
            textMessage.setEditable(this.canWriteOneBeanInstance && this.formEnabled);
        }
        
        if (!this.rtosComponent) {
            textMessage.addModifyListener(new ModifyListener() {
                public void modifyText(final ModifyEvent e) {
                    // A non-empty text other than "!yes" is stored as typed, untrimmed. An empty
                    // text stores the "!yes" marker, so an enabled instance rule survives clearing
                    // the message.
                    if ((!textMessage.getText().isEmpty()) && (!"!yes".equals(textMessage.getText().trim()))) {
                        getComponentInfo().setOneBeanInstance(textMessage.getText());
                    }
                    else {
                        getComponentInfo().setOneBeanInstance("!yes");
                    }
                    setDirty(true);
                }
            });
        }
        if (!this.rtosComponent) {
            this.checkOneInstance.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent e) {
                    // The field is updated first, because the text's editability and later checks
                    // read it.
                    canWriteOneBeanInstance = checkOneInstance.getSelection();
                    // Checking stores the message or "!yes" by the same rule as the text listener.
                    // Unchecking stores "" whatever the text holds.
                    if (canWriteOneBeanInstance) {
                        if ((!textMessage.getText().isEmpty()) && (!"!yes".equals(textMessage.getText().trim()))) {
                            getComponentInfo().setOneBeanInstance(textMessage.getText());
                        }
                        else {
                            getComponentInfo().setOneBeanInstance("!yes");
                        }   
                    } else {
                        getComponentInfo().setOneBeanInstance("");
                    }
                    textMessage.setEditable(canWriteOneBeanInstance);
                    setDirty(true);
                }
            });
        }
        // Relayouts the row after the editability changes so the composite sizes its children
        // again.
        parent.layout(true, true);
    }
    
    private void createNotGenerateBeanModuleWidget(Composite composite, CDEXSDNode node) {
        if( !AWidgetFactory.uiElementCanBeCreated(node.getStyle() ) ) { return; }
        
        final Composite parent = GUIFactory.createWidget( composite, node.getGuiBlocks() );
        GUIFactory.createFormText( this.toolkit, parent, node.getGuiName(), node.getTooltip(), node.getImageKey() );
        final Button button = GUIFactory.createButton(parent, GUIFactory.TXT_GD, SWT.CHECK, "", node.getTooltip(), this.formEnabled);
        // The initial state is read from the model before the listener is attached.
        button.setSelection(this.getComponentInfo().isNotGenerateBeanModule());

        button.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                getComponentInfo().setNotGenerateBeanModule(button.getSelection());
                setDirty(true);
            }
        });
    }
    
    private void createNoModulePrefixWidget(Composite composite, CDEXSDNode node) {
        if( !AWidgetFactory.uiElementCanBeCreated(node.getStyle() ) ) { return; }
        
        final Composite parent = GUIFactory.createWidget( composite, node.getGuiBlocks() );
        GUIFactory.createFormText( this.toolkit, parent, node.getGuiName(), node.getTooltip(), node.getImageKey() );
        final Button button = GUIFactory.createButton(parent, GUIFactory.TXT_GD, SWT.CHECK, "", node.getTooltip(), this.formEnabled);
        // The initial state is read from the model before the listener is attached.
        button.setSelection(this.getComponentInfo().isNoModulePrefix());

        button.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                getComponentInfo().setNoModulePrefix(button.getSelection());
                setDirty(true);
            }
        });
    }
    
    private void createOperatingSystemIdWidget(Composite composite, CDEXSDNode node) {
        if( !AWidgetFactory.uiElementCanBeCreated(node.getStyle() ) ) { return; }
        
        final Composite parent = GUIFactory.createWidget( composite, node.getGuiBlocks() );
        GUIFactory.createFormText( this.toolkit, parent, node.getGuiName(), node.getTooltip(), node.getImageKey() );
        // Bound with the ALPHA_NUMERIC pattern. No listener is added here.
        final Text text = GUIFactory.createText(parent, this.getComponentInfo().getOperatingSystemId(), node.getGuiName(), this.formEnabled);
        this.validationProvider.bindInputText(text, Utils.ERegex.ALPHA_NUMERIC, getComponentInfo(), node.getXmlName());
    }
    
    private void createOnlyForInheritanceSharingWidget(Composite composite, CDEXSDNode node) {
        if( !AWidgetFactory.uiElementCanBeCreated(node.getStyle() ) ) { return; }
        
        final Composite parent = GUIFactory.createWidget( composite, node.getGuiBlocks() );
        GUIFactory.createFormText( this.toolkit, parent, node.getGuiName(), node.getTooltip(), node.getImageKey() );
        final Button button = GUIFactory.createButton(parent, GUIFactory.TXT_GD, SWT.CHECK, "", node.getTooltip(), this.formEnabled);
        // The initial state is read from the model before the listener is attached.
        button.setSelection(this.getComponentInfo().isOnlyForInheritanceSharing());

        button.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                getComponentInfo().setOnlyForInheritanceSharing(button.getSelection());
                setDirty(true);
            }
        });
    }
    
    private void createPE_SpeedModeListWidget(Composite composite, CDEXSDNode node) {
        if( !AWidgetFactory.uiElementCanBeCreated(node.getStyle() ) ) { return; }
        
        // The widget is shown only for CPU components, on top of the style check.
        if (this.getComponentInfo().getComponent().getComponentType() != Component.CPU_COMPONENT) { return; }

        final Composite parent = GUIFactory.createWidget( composite, node.getGuiBlocks());
        GUIFactory.createFormText( this.toolkit, parent, node.getGuiName(), node.getTooltip(), node.getImageKey());
        final Button button = GUIFactory.createButton(parent, GUIFactory.TXT_GD, SWT.CHECK, "", node.getTooltip(), this.formEnabled);
        // The initial state is read from the model before the listener is attached.
        button.setSelection(this.getComponentInfo().isPE_SpeedModeList());

        button.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                getComponentInfo().setPE_SpeedModeList(button.getSelection());
                setDirty(true);
            }
        });
    }    
    
    private void createUI_ShowInspectorPagesWidget(Composite composite, CDEXSDNode node) {
        if( !AWidgetFactory.uiElementCanBeCreated(node.getStyle() ) ) { return; }

        final Composite parent = GUIFactory.createWidget( composite, node.getGuiBlocks() );
        GUIFactory.createFormText( this.toolkit, parent, node.getGuiName(), node.getTooltip(), node.getImageKey() );
        final Text text = GUIFactory.createText(parent, this.getComponentInfo().getUI_ShowInspectorPages(), node.getTooltip(), this.formEnabled);
        text.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                // Accepts word characters, whitespace and commas. "Pins, Timing" is stored, while
                // "Pins;Timing" is only decorated and leaves the model unchanged. The page is
                // marked dirty either way.
                if (text.getText().matches("[\\w\\s\\,]*")) {
                    getComponentInfo().setUI_ShowInspectorPages(text.getText());
                    GUIFactory.decorate(text, false);
                }
                else {
                    GUIFactory.decorate(text, true);
                }
                setDirty(true);
            }
        });
    }

    private void createSharedDriverSupportWidget(Composite composite, CDEXSDNode node) {
        if( !AWidgetFactory.uiElementCanBeCreated(node.getStyle() ) ) { return; }
        
        final Composite parent = GUIFactory.createWidget( composite, node.getGuiBlocks() );
        GUIFactory.createFormText( this.toolkit, parent, node.getGuiName(), node.getTooltip(), node.getImageKey() );
        final Button button = GUIFactory.createButton(parent, GUIFactory.TXT_GD, SWT.CHECK, "", node.getTooltip(), this.formEnabled);
        // The initial state is read from the model before the listener is attached.
        button.setSelection(this.getComponentInfo().isSharedDriverSupport());

        button.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                getComponentInfo().setSharedDriverSupport(button.getSelection());
                setDirty(true);
            }
        });
    }    

    private void createUI_InspectorDisabledCustomViews(Composite composite, CDEXSDNode node) {
        if( !AWidgetFactory.uiElementCanBeCreated(node.getStyle() ) ) { return; }
        
        final Composite parent = GUIFactory.createWidget( composite, node.getGuiBlocks() );
        GUIFactory.createFormText( this.toolkit, parent, node.getGuiName(), node.getTooltip(), node.getImageKey() );
        // The text starts with the model's disabled custom views and is bound with the
        // ALPHA_NUMERIC pattern.
        final Text text = GUIFactory.createText(parent, this.getComponentInfo().getUI_InspectorDisabledCustomViews(), node.getTooltip(), this.formEnabled);
        this.validationProvider.bindInputText(text, Utils.ERegex.ALPHA_NUMERIC, getComponentInfo(), node.getXmlName());
    }      

    private void createUI_InspectorOptionsWidget(Composite composite, CDEXSDNode node) {
        if( !AWidgetFactory.uiElementCanBeCreated(node.getStyle() ) ) { return; }
        
        final Composite parent = GUIFactory.createWidget( composite, node.getGuiBlocks() );
        GUIFactory.createFormText( this.toolkit, parent, node.getGuiName(), node.getTooltip(), node.getImageKey() );
        // Same binding as the disabled-views row, for the inspector options value.
        final Text text = GUIFactory.createText(parent, this.getComponentInfo().getUI_InspectorOptions(), node.getTooltip(), this.formEnabled);
        this.validationProvider.bindInputText(text, Utils.ERegex.ALPHA_NUMERIC, getComponentInfo(), node.getXmlName());
    }        
    
    private void createInitGPIOComponentWidget(Composite composite, CDEXSDNode node) {
        if( !AWidgetFactory.uiElementCanBeCreated(node.getStyle() ) ) { return; }
        
        final Composite parent = GUIFactory.createWidget( composite, node.getGuiBlocks() );
        GUIFactory.createFormText( this.toolkit, parent, node.getGuiName(), node.getTooltip(), node.getImageKey() );
        
        final Button button = GUIFactory.createButton(parent, GUIFactory.TXT_GD, SWT.CHECK, "", node.getTooltip(), this.formEnabled);
        // The initial state is read from the model before the listener is attached.
        button.setSelection(this.getComponentInfo().isInitGPIOComponent());

        button.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                getComponentInfo().setInitGPIOComponent(button.getSelection());
                setDirty(true);
            }
        });
    }

    private void createCopyrightWidget(Composite composite, CDEXSDNode node) {
        if( !AWidgetFactory.uiElementCanBeCreated(node.getStyle() ) ) { return; }
        
        final Composite parent = GUIFactory.createWidget( composite, node.getGuiBlocks() );
        GUIFactory.createFormText( this.toolkit, parent, node.getGuiName(), node.getTooltip(), node.getImageKey() );
        
        final Text textCopyright = GUIFactory.createText(parent, node.getStyle(), "", node.getTooltip(), this.formEnabled);
        
        if ( "".equals(getComponentInfo().getCopyright() ) ) {
            String copyRight = "";
            if (Container.licenseType == EApplicationMode.COMMUNITY) {
                copyRight = Messages.CDE_COMMUNITY_COPYRIGHT + "\n"; 
            }
            // The year is passed as a string so MessageFormat does not apply number grouping. An
            // integer argument such as 1234 would be shown as "1,234" in many locales.
            copyRight += MessageFormat.format(Messages.CDE_USERCOPYRIGHT, String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
            
            textCopyright.setText(copyRight);
            // The generated text is written to the model at once, without marking the page dirty.
            getComponentInfo().setCopyright(copyRight);
        }
        else {
            textCopyright.setText(getComponentInfo().getCopyright());
        }
            
        // The listener is added after the initial setText, so filling the text does not mark the
        // page dirty.
        ModifyListener copyrightListener = new ModifyListener() {
            public void modifyText( ModifyEvent arg0 ) {
                getComponentInfo().setCopyright(textCopyright.getText());
                setDirty(true);
            }
        }; 
        textCopyright.addModifyListener(copyrightListener); 
    }

    private void createVersionWidget(Composite composite, CDEXSDNode node) {
        if( !AWidgetFactory.uiElementCanBeCreated(node.getStyle()) ) return;
        
        Composite parent = GUIFactory.createWidget( composite, node.getGuiBlocks() );
        GUIFactory.createFormText( this.toolkit, parent, node.getGuiName(), node.getTooltip(), node.getImageKey() );
        // A new component shows "01.000" instead of the model's version.
        String content = getComponentInfo().getComponent().isNewComp() ? "01.000" : getComponentInfo().getVersion();
        // The version text is created disabled, so it can only change through code such as
        // refresh.
        this.versionText = GUIFactory.createText(parent, content, node.getTooltip(), false);
        if (getComponentInfo().getComponent().isNewComp()) {
            this.versionText.setMessage("Enter version 01.000");
        }
        // A limit of six characters matches the "01.000" form.
        this.versionText.setTextLimit(6);
        // Checked against the VERSION pattern and keyed by the node's xml name.
        this.validationProvider.bindInputText(this.versionText, Utils.ERegex.VERSION, getComponentInfo(), node.getXmlName());
    }
    
    private void createIconWidget(@NonNull final Composite composite, @NonNull final CDEXSDNode node) {
        if( !AWidgetFactory.uiElementCanBeCreated(node.getStyle() ) ) return;
        
        final Composite parent = GUIFactory.createWidget( composite, node.getGuiBlocks() );
        GUIFactory.createFormText( this.toolkit, parent, node.getGuiName(), node.getTooltip(), node.getImageKey() );
        // ImageCombo is this program's own widget. It gets its item data through setInput and
        // builds its control afterwards.
        this.iconCombo = new ImageCombo( parent, SWT.BORDER | SWT.READ_ONLY );
        final GridData gd = GUIFactory.getControlGridData(CDE.UI_IMAGE_COMBO);
        this.iconCombo.setLayoutData(gd);

        // Maps each built-in icon name to the absolute path of its source file. Only files that
        // exist are kept, in EIcon order.
        final Map<Object, Object> data = new LinkedHashMap<Object, Object>();
        for (final EIcon icon : EIcon.values()) {
            final File iconFile = new File(icon.getSourcePath(getComponent()));
            if (iconFile.exists()) {
                data.put(icon.toString(), iconFile.getAbsolutePath());
            }
        }

        // Add current image
        if (!data.containsKey(this.getComponentInfo().getIcon())) {
            final String relativeIconFilePath = FileUtils.buildPath(getComponent().getBaseFolderName(), getComponent().getName(), getComponentInfo().getIcon()
                    + ".bmp");
            final IFile iconFile = getComponent().getProject().getFile(relativeIconFilePath);
            if (iconFile.exists()) {
                data.put(getComponentInfo().getIcon(), iconFile.getRawLocation().toFile().getAbsolutePath());
            }
        }

        // Input must be set before createControl, which builds the rows from it.
        this.iconCombo.setInput(data);
        this.iconCombo.createControl();

        this.iconCombo.setToolTipText(node.getTooltip());
        // The initial selection is made by key, using the model's icon name.
        this.iconCombo.select(this.getComponentInfo().getIcon());
        this.iconCombo.addListener(SWT.Selection, new Listener() {
            @Override public void handleEvent(final Event event) {
                final TableItem item = (TableItem) event.item;
                // Column 1 of the selected row holds the map key. Nothing happens when the same
                // icon is chosen again.
                if (!getComponentInfo().getIcon().equals(item.getText(1))) {
                    ProjectInfoDetailsPage.this.getComponentInfo().setIcon(item.getText(1));
                    final String beanPath = Utils.getBeanPath(getComponent());
                    // Saving the image needs the bean folder to exist. If the user declines to
                    // save the project, the handler stops here.
                    if (!ProjectInfoDetailsPage.this.canSaveImage(parent.getShell(), new File(beanPath))) {
                        return;
                    }
                    // The file extension of the source path decides the output. A .bmp is saved as
                    // <name>.bmp, and a .gif as <name>_b.gif, both in the bean folder. Any other
                    // extension writes no file, but the page is still marked dirty.
                    final String pathToImage = (String) ProjectInfoDetailsPage.this.iconCombo.getInput().get(item.getText(1));
                    if (pathToImage.endsWith(".bmp")) {
                        Utils.getImageLoader(item.getImage()).save
                            (beanPath.concat(File.separator).concat(getComponent().getName()).concat(".bmp"), SWT.IMAGE_BMP);
                        ProjectInfoDetailsPage.this.getComponentInfo().setImageFileName(getComponent().getName().concat(".bmp"));
                    }
                    else if (pathToImage.endsWith(".gif")) {
                        Utils.getImageLoader(item.getImage()).save
                            (beanPath.concat(File.separator).concat(getComponent().getName()).concat("_b.gif"), SWT.IMAGE_GIF);
                        ProjectInfoDetailsPage.this.getComponentInfo().setImageFileName(getComponent().getName().concat("_b.gif"));
                    }
                    setDirty(true);
                }
            }
        });

        this.openButton = GUIFactory.createButton(parent, "Open");
        parent.addDisposeListener(new DisposeListener() {
            @Override public void widgetDisposed(final DisposeEvent e) {
                if (ProjectInfoDetailsPage.this.iconCombo != null && ProjectInfoDetailsPage.this.iconCombo.isDisposed()) {
                    ProjectInfoDetailsPage.this.iconCombo.dispose();
                }
            }
        });
        this.openButton.addSelectionListener(new SelectionAdapter() {
            @Override public void widgetSelected(final SelectionEvent e) {
                // The dialog starts in the project's component path and filters by the default
                // image extensions.
                final FileDialog save = new FileDialog(parent.getShell(), SWT.OPEN);
                save.setText("Open");
                save.setFilterPath(Container.getComponentPath(getComponentInfo().getComponent().getProjectName()));
                save.setFilterExtensions(Utils.DEF_IMG_EXT.toArray(new String[0]));
                final String beanPath = Utils.getBeanPath(getComponentInfo().getComponent());
                // The bean folder is checked before the dialog opens. If the folder is missing and
                // not created by a save, no file is offered.
                if (!ProjectInfoDetailsPage.this.canSaveImage(parent.getShell(), new File(beanPath))) {
                    return;
                }
                String selectedPath;
                if ((selectedPath = save.open()) != null) {
                    // The image is loaded from the dialog's filter path joined with its file name,
                    // using the same naming rule as the selection handler.
                    final IPath imagePath = new Path(save.getFilterPath().concat(File.separator).concat(save.getFileName()));
                    try {
                        if (selectedPath.endsWith(".bmp")) {
                            Utils.getImageLoader(imagePath.toOSString()).save
                                (beanPath.concat(File.separator).concat(getComponent().getName()).concat(".bmp"), SWT.IMAGE_BMP);
                            getComponent().getComponentInfo().setImageFileName(getComponent().getName().concat(".bmp"));
                        }
                        else if (selectedPath.endsWith(".gif")) {
                            Utils.getImageLoader(imagePath.toOSString()).save
                                (beanPath.concat(File.separator).concat(getComponent().getName()).concat("_b.gif"), SWT.IMAGE_GIF);
                            getComponent().getComponentInfo().setImageFileName(getComponent().getName().concat("_b.gif"));
                        }
                    }
                    catch (final Exception e1) {
                        Utils.showMessage(SWT.ICON_INFORMATION, "Invalid Image Selected!");
                        return;
                    }

                    // The chosen file is added to the combo input under the component name, which
                    // then becomes the icon name. For component "Adc1", the icon becomes "Adc1".
                    ProjectInfoDetailsPage.this.iconCombo.getInput().put(getComponent().getName(), selectedPath);
                    ProjectInfoDetailsPage.this.iconCombo.select(getComponent().getName());
                    ProjectInfoDetailsPage.this.getComponentInfo().setIcon(getComponent().getName());
                    setDirty(true);
                }
            }
        });
        // Both controls follow formEnabled. They are set last so all listeners are already in
        // place.
        this.iconCombo.setEnabled(this.formEnabled);
        this.openButton.setEnabled(this.formEnabled);
    }
    
    private void createUUIDWidget(final Composite parent, final CDEXSDNode node) {
        if( !AWidgetFactory.uiElementCanBeCreated(node.getStyle() ) ) return;
        
        final Composite widget = GUIFactory.createWidget( parent, node.getGuiBlocks() );
        GUIFactory.createFormText( this.toolkit, widget, node.getGuiName(), node.getTooltip(), node.getImageKey() );
        
        // The UUID text is created disabled. refresh keeps it in step with the model.
        this.uuidText = GUIFactory.createText(widget, node.getStyle(), this.getComponentInfo().getUUID(), node.getTooltip(), false);
        // Bound with the node itself rather than its xml name.
        this.validationProvider.bindInputText(this.uuidText, Utils.ERegex.ANYTHING, this.getComponentInfo(), node);
    }
    
    private void createOriginRepositoryWidget(final Composite parent, final CDEXSDNode node) {
        if( !AWidgetFactory.uiElementCanBeCreated(node.getStyle() ) ) return;
        final Composite widget = GUIFactory.createWidget( parent, node.getGuiBlocks() );
        GUIFactory.createFormText( this.toolkit, widget, node.getGuiName(), node.getTooltip(), node.getImageKey() );
        // DROP_DOWN without READ_ONLY leaves the combo editable, so a repository URL can be typed
        // as well as chosen.
        this.originRepositoryCombo = GUIFactory.createCombo(widget, SWT.DROP_DOWN, "Select repository", this.formEnabled);
        // The known repositories are the keys of RepositoryUtils.getRepositoryNames, copied into a
        // list to keep one order.
        final List<String> repositories = new ArrayList<String>(RepositoryUtils.getRepositoryNames(false).keySet());
        int selectionIndex = -1;
        // Item 0 is always an extra entry. It is empty when the model's repository is known, or it
        // holds the model's unknown value, which is then selected. For example, known ["A","B"]
        // and model "X" give items "X","A","B" with index 0. Model "B" gives "", "A","B" with
        // index 2.
        if (repositories.contains(this.getComponentInfo().getOriginRepository())) { 
            this.originRepositoryCombo.add(""); 
            this.originRepositoryCombo.setData("0", "");
        }
        else {
            this.originRepositoryCombo.add(this.getComponentInfo().getOriginRepository());
            this.originRepositoryCombo.setData("0", this.getComponentInfo().getOriginRepository());            
            selectionIndex = 0;
        }   
        for (int i = 0; i < repositories.size(); i++) {
            this.originRepositoryCombo.add(repositories.get(i));
            this.originRepositoryCombo.setData(String.valueOf(i), repositories.get(i));
            if (repositories.get(i).equals(this.getComponentInfo().getOriginRepository())) {
                // combo item 0 is the extra entry added above
                selectionIndex = i + 1;
            }
        }
        this.originRepositoryCombo.select(selectionIndex);
        this.originRepositoryCombo.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent arg0) {
                final String repositoryURL = originRepositoryCombo.getText();
                // Typing or selecting a value equal to the model does nothing. This also stops
                // refresh's select from marking the page dirty twice.
                if (repositoryURL.equals(getComponentInfo().getOriginRepository())) {
                    return;
                }
                else {
                    getComponentInfo().setOriginRepository(repositoryURL);
                    // The component's repository object is resolved from the typed or selected URL
                    // through the repository center.
                    getComponent().setRepository(RepositoryUtils.getRepositoryCenter().findRepositoryByUrl(repositoryURL));
                }
                setDirty(true);
            }
        });
    }
    
    private void createSharedDataWidget(final Composite parent, final CDEXSDNode node) {
        if( !AWidgetFactory.uiElementCanBeCreated(node.getStyle() ) ) return;
        final Composite widget = GUIFactory.createWidget( parent, node.getGuiBlocks() );
        GUIFactory.createFormText( this.toolkit, widget, node.getGuiName(), node.getTooltip(), node.getImageKey() );
        // Uses this page's createText overload, which joins the shared data list into lines.
        this.sharedDataText = this.createText(widget, node.getStyle(), getComponent().getSharedData(), node.getTooltip(), this.formEnabled);
        this.validationProvider.bindInputText(this.sharedDataText, Utils.ERegex.ANYTHING, this.getComponentInfo(), node);
        // Rewrites the text from the component's shared data, using the same format as createText.
        this.refreshSharedDataWidget();
        // Changes are committed only when the text loses focus, not on each keystroke.
        this.sharedDataText.addFocusListener(new FocusListener() {
            
            @Override
            public void focusLost(FocusEvent arg0) {
                // The text is normalized to CRLF line ends and split on them. Split drops trailing
                // empty lines, so "a.h\r\nb.c\r\n" gives two entries. Empty text, or text made
                // only of line breaks, clears the shared data.
                final String[] files = FileUtils.convertToWindowsEOL(ProjectInfoDetailsPage.this.sharedDataText.getText()).split("\r\n");
                if (files.length == 0 || (files.length == 1 && files[0].isEmpty())) {
                    getComponent().setSharedData(new ArrayList<String>());
                }
                else {
                    // Arrays.asList gives a fixed-size list view over the split array.
                    getComponent().setSharedData(Arrays.asList(files));
                }
            }
            
            @Override
            public void focusGained(FocusEvent arg0) {
            }
        });
    }
    
    private Text createText(final @NonNull Composite parent, int style, final @Nullable List<String> sharedFiles, 
            final @Nullable String tooltip, final boolean enabled) {
        // Each entry is followed by CRLF, so ["a.h","b.c"] becomes "a.h\r\nb.c\r\n". An empty list
        // leaves the text unset.
        String text = "";
        final Text control = new Text(parent, GUIFactory.getSWTStyle(style));
        control.setLayoutData(GUIFactory.getControlGridData(style));
        control.setEnabled(enabled);
        for (final String sharedFile : sharedFiles) {
            text = text + sharedFile + "\r\n";
        }
        if (!text.isEmpty()) {
            control.setText(text);
        }
        // An HTML tooltip is attached only for a non-empty tooltip.
        if (tooltip != null && !"".equals(tooltip)) {
            GUIFactory.createHtmlTooltip(control, tooltip);
        }
        // The Edit and Select files buttons are added only for multi-line text without the
        // 0x80000 style bit, inside a parent marked as a factory product.
        if (((GUIFactory.getSWTStyle(style) & SWT.MULTI) != 0) && (style & 0x80000) == 0) {
            // create "Edit" button if parent is a factory product
            if ("FACTORY_PRODUCT".equals(parent.getData("FACTORY_PRODUCT"))) {
                this.createEditText(control, tooltip);
            }
        }
        return control;
    }
    
    private void createEditText(final @NonNull Text text, final String tooltip) {
        // The buttons go into a new composite placed in the text's own parent, next to the text.
        final Composite composite = GUIFactory.createComposite(text.getParent());
        // Both buttons copy the text's enabled state when they are created, and do not follow it
        // afterwards.
        final Button editButton = GUIFactory.createButton(composite, "Edit", "Edit", text.isEnabled());
        final Button selectFileButton = GUIFactory.createButton(composite, "Select files...");
        selectFileButton.setEnabled(text.isEnabled());
        selectFileButton.addSelectionListener(new SelectionAdapter() {
            @Override public void widgetSelected(final SelectionEvent e) {
                // Multi-select file dialog that starts in the project's location on disk.
                final FileDialog dialog = new FileDialog(text.getShell(), SWT.OPEN | SWT.MULTI);
                dialog.setFilterPath(getComponent().getProject().getLocation().toOSString());
                final boolean selected = dialog.open() != null;
                if (selected) {
                    // getFileNames returns names relative to getFilterPath, so both are passed for
                    // updateSharedData to join.
                    updateSharedData(dialog.getFileNames(), dialog.getFilterPath());
                }
            }
        });
        final Listener listener = new Listener() {
            @Override public void handleEvent(final Event event) {
                // Opens the text dialog on the shared-data text. Any change reaches the model
                // through the text's focus-lost listener.
                new TextEditDialog(text, tooltip).open();
            }
        };
        editButton.addListener(SWT.Selection, listener);
    }
    
    private void updateSharedData(final @NonNull String[] files, final String filterPath) {
        // A HashSet drops duplicate paths. The copy order in the second loop is not defined.
        final Set<String> filesToCopy = new HashSet<String>();
        for (final String name : files) {
            // The full source path is rebuilt, and its last segment gives the project file name.
            // "C:\src" plus "a.h" looks for a.h in the component's base folder.
            final String fileName = filterPath + File.separator + name;
            String fileInProject = fileName.substring(fileName.lastIndexOf(File.separator) + 1);
            IFile file = getComponent().getProject().getFile(getComponent().getBaseFolderName() + '/' + fileInProject);
            if (file.exists()) {
                // Overwriting is offered only for sources outside the project location. The
                // existing project file is added to the shared data, even when the user
                // declines, unless overwriting it fails.
                if (!fileName.startsWith(this.getComponent().getProject().getLocation().toOSString())) {
                    int result = Utils.showMessage(SWT.YES | SWT.NO, 
                            new String[]{"Warning!", "The file with the name " + fileInProject + " already exists in project! Would you like to overwrite it?"});
                    if (result == SWT.YES) {
                        try {
                            // setContents is called with force and keep-history set, and reads the
                            // external file through a new stream.
                            file.setContents(new FileInputStream(fileName), true, true, null);
                        } catch (final FileNotFoundException e) {
                            // A missing source is only logged. The existing project file is still
                            // added to the shared data below.
                            Utils_Console.logConsole("The file " + fileName + " was not found!");
                        } catch (final CoreException e) {
                            assert (false);
                            e.printStackTrace();
                            Utils.showMessage(SWT.ICON_INFORMATION, "The file " + fileInProject + " could not be overwritten!");
                            // A failed overwrite skips adding this file and goes on to the next
                            // one.
                            continue;
                        }
                    }
                }
                getComponent().addSharedData(getComponent().getBaseFolderName() + '/' + file.getName());
                
            }
            else {
                // Files not yet in the project are collected and copied in the second pass.
                filesToCopy.add(fileName);
            }
        }
        for (final String fileName : filesToCopy) {
            String fileInProject = fileName.substring(fileName.lastIndexOf(File.separator));
            IFile file = getComponent().getProject().getFile(getComponent().getBaseFolderName() + '/' + fileInProject);
                
            try {
                // Copies the external file into the component's base folder under the handle's
                // name.
                FileUtils.copyToProject(getComponent().getProject(), getComponent().getBaseFolderName() + '/' + file.getName(), new FileInputStream(fileName));
            } catch (FileNotFoundException e1) {
                Utils_Console.logConsole("The file " + fileName + " was not found!");
                e1.printStackTrace();
                Utils.showMessage(SWT.ICON_INFORMATION, "The file " + fileName + " was not found!");
                // A missing source is logged, reported, and left out of the shared data.
                continue;
            }
            getComponent().addSharedData(getComponent().getBaseFolderName() + '/' + file.getName());
        }
        // After both passes the text is rebuilt from the component, so it shows every entry added.
        refreshSharedDataWidget();
    }
    
    private void refreshSharedDataWidget() {
        // Builds the same CRLF-terminated list as createText. No shared data gives an empty text.
        String textContent = "";
        for (String file : getComponent().getSharedData()) {
            textContent += file + "\r\n";    
        }
        this.sharedDataText.setText(textContent);
    }
    
    private void createBuyURLWidget(final Composite parent, final CDEXSDNode node) {
        if( !AWidgetFactory.uiElementCanBeCreated(node.getStyle() ) ) return;
        final Composite widget = GUIFactory.createWidget( parent, node.getGuiBlocks() );
        // The label is a fixed string, not the node's GUI name.
        GUIFactory.createFormText( this.toolkit, widget, "URL to online store", node.getTooltip(), node.getImageKey() );
        Text text = GUIFactory.createText(widget, node.getStyle(), getComponentInfo().getBuyURL(), node.getTooltip(), this.formEnabled);
        this.validationProvider.bindInputText(text, Utils.ERegex.ANYTHING, this.getComponentInfo(), node.getXmlName());
    }
    
    private void createDocumentationURLWidget(final Composite parent, final CDEXSDNode node) {
        if( !AWidgetFactory.uiElementCanBeCreated(node.getStyle() ) ) return;
        final Composite widget = GUIFactory.createWidget( parent, node.getGuiBlocks() );
        GUIFactory.createFormText( this.toolkit, widget, node.getGuiName(), node.getTooltip(), node.getImageKey() );
        Text text = GUIFactory.createText(widget, node.getStyle(), getComponentInfo().getDocumentationURL(), node.getTooltip(), this.formEnabled);
        // Bound with the node object, like UUID and shared data, rather than its xml name.
        this.validationProvider.bindInputText(text, Utils.ERegex.ANYTHING, this.getComponentInfo(), node);
    }
    
    private void createTagsWidget(final Composite parent, final CDEXSDNode node) {
        if( !AWidgetFactory.uiElementCanBeCreated(node.getStyle() ) ) return;
        final Composite widget = GUIFactory.createWidget( parent, node.getGuiBlocks() );
        GUIFactory.createFormText( this.toolkit, widget, node.getGuiName(), node.getTooltip(), node.getImageKey() );
        // Tags are free text bound with the ANYTHING pattern.
        final Text text = GUIFactory.createText(widget, node.getStyle(), getComponentInfo().getTags(), node.getTooltip(), this.formEnabled);
        this.validationProvider.bindInputText(text, Utils.ERegex.ANYTHING, this.getComponentInfo(), node.getXmlName());
    }    
    
    private void createMinimalReleaseTrainVersionWidget(final @Nullable Composite parent, final @Nullable CDEXSDNode node) {
        // Unlike the other builders, this one accepts a null or disposed parent and a null node,
        // and then draws nothing.
        if ( parent == null || parent.isDisposed() || node == null) {
            return;
        }
        if( !AWidgetFactory.uiElementCanBeCreated(node.getStyle())) return;
        final Composite widget = GUIFactory.createWidget( parent, node.getGuiBlocks() );
        GUIFactory.createFormText( this.toolkit, widget, node.getGuiName(), node.getTooltip(), node.getImageKey() );
        final Text text = GUIFactory.createText(widget, node.getStyle(), getComponentInfo().getMinimalReleaseTrainVersion(), node.getTooltip(), this.formEnabled);
        // Checked against the RT_VERSION pattern.
        this.validationProvider.bindInputText(text, Utils.ERegex.RT_VERSION, this.getComponentInfo(), node.getXmlName());
    }       
    
    private void createDescriptionWidget(Composite composite, CDEXSDNode node) {
        if( !AWidgetFactory.uiElementCanBeCreated(node.getStyle())) return;
        
        Composite parent = GUIFactory.createWidget( composite, node.getGuiBlocks() );
        GUIFactory.createFormText( this.toolkit, parent, node.getGuiName(), node.getTooltip(), node.getImageKey() );
        
        // The description is free text bound with the ANYTHING pattern.
        Text htmlContent = GUIFactory.createText(parent, node.getStyle(), getComponentInfo().getDescription(), node.getTooltip(), this.formEnabled);
        
        this.validationProvider.bindInputText(htmlContent, Utils.ERegex.ANYTHING, getComponentInfo(), node.getXmlName());
    }
    
    private void createAuthorWidget(Composite composite, CDEXSDNode node) {
        if( !AWidgetFactory.uiElementCanBeCreated(node.getStyle()) ) return;
        
        Composite parent = GUIFactory.createWidget( composite, node.getGuiBlocks() );
        GUIFactory.createFormText( this.toolkit, parent, node.getGuiName(), node.getTooltip(), node.getImageKey() );

        // Bound with the ANYTHING pattern. No listener is added here.
        final Text text = GUIFactory.createText(parent, this.getComponentInfo().getAuthor(), node.getTooltip(), this.formEnabled);
        this.validationProvider.bindInputText(text, Utils.ERegex.ANYTHING, getComponentInfo(), node.getXmlName());
    }
    
    private void createTypesFilesWidget(Composite composite, CDEXSDNode node) {
        if( !AWidgetFactory.uiElementCanBeCreated(node.getStyle()) ) return;
        
        Composite parent = GUIFactory.createWidget( composite, node.getGuiBlocks() );
        GUIFactory.createFormText( this.toolkit, parent, node.getGuiName(), node.getTooltip(), node.getImageKey() );
        
        // The types-files text is created disabled but still bound with the FILE_PATHS pattern.
        final Text text = GUIFactory.createText(parent, this.getComponentInfo().getTypesFiles(), node.getTooltip(), false);
        this.validationProvider.bindInputText(text, Utils.ERegex.FILE_PATHS, getComponentInfo(), node.getXmlName());
    }
    
    private void createFileVersionWidget(Composite composite, CDEXSDNode node) {
        if( !AWidgetFactory.uiElementCanBeCreated(node.getStyle())) { return; }
        
        Composite parent = GUIFactory.createWidget( composite, node.getGuiBlocks());
        GUIFactory.createFormText( this.toolkit, parent, node.getGuiName(), node.getTooltip(), node.getImageKey() );
        // The file version gets neither a listener nor a validation binding here, so this row only
        // displays the model value.
        GUIFactory.createText( parent, this.getComponentInfo().getFileVersion(), node.getTooltip(), this.formEnabled, false);
    }
    
    private void createShortcutWidget(Composite composite, CDEXSDNode node) {
        if( !AWidgetFactory.uiElementCanBeCreated(node.getStyle())) { return; }
        
        Composite parent = GUIFactory.createWidget( composite, node.getGuiBlocks());
        // safeString turns the model value into a string for display.
        String shortcut = UtilsText.safeString(getComponentInfo().getShortcut());
        
        // Longer shortcuts are cut to eight characters to match the text limit below. "ABCDEFGHIJ"
        // shows as "ABCDEFGH".
        if (shortcut.length() > 8) {
            shortcut = shortcut.substring(0, 8);
        }
        
        GUIFactory.createFormText( this.toolkit, parent, node.getGuiName(), node.getTooltip(), node.getImageKey() );
        final Text text = GUIFactory.createText(parent, shortcut, node.getTooltip(), this.formEnabled);
        this.validationProvider.bindInputText(text, Utils.ERegex.ANYTHING, getComponentInfo(), node.getXmlName());
        text.setTextLimit(8);
    }
    
    private void createCompilerWidget(Composite composite) {
        final Composite parent = GUIFactory.createWidget(composite, 2);
        
        // Relative path of the component's bean file: Beans, then the component name, then
        // <name>.bean.
        String beanFile = "Beans" + File.separator +  getComponent().getName() + File.separator + getComponent().getName() + ".bean";

        // A bean that comes from a package gets no compiler table at all, so the section is left
        // empty.
        if (!ModelConverter.isFromPackage(beanFile)) {
            // family starts empty. The bodiless loop below leaves it holding the last key in
            // iteration order, or empty when there are no drivers.
            String family = "";
            // take the last driver family
            for(Iterator<String> i = getComponentInfo().getDriverInfoList().keySet().iterator(); i.hasNext(); family = i.next());
            final DriverInformation driverInfo = getComponentInfo().getDriverInfoList().get(family);
            TStringList compilers = null;
            
            // Compilers are taken for the driver's language and CPU family. Without a driver the
            // list starts empty.
            if (driverInfo != null) compilers = PE_Compiler.getCorrectCompilers(driverInfo.getLanguage(), driverInfo.getCPUFamily(), 8);
            else compilers = new TStringList();
            
            // "Any" is always row 0, and the selection listener depends on that position.
            compilers.insert(0, "Any");
            
            GUIFactory.createFormText(this.toolkit, parent, Utils.getSplittedName(EXSDNames.COMPILER.xmlName), EXSDNames.COMPILER.tooltip, "IMG_OBJ_ELEMENTS");
            // The table height is the row count times one line height, so all compilers fit
            // without scrolling.
            compilerTable = GUIFactory.createTable(parent, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.CHECK, compilers.count() * GUIFactory.getStringHeight(parent));
            compilerTable.setHeaderVisible(false);
            compilerTable.setToolTipText(EXSDNames.COMPILER.tooltip);
            compilerTable.setEnabled(formEnabled);
            // A single column 500 pixels wide holds the compiler descriptions.
            GUIFactory.createTableColumn(compilerTable, 500, "");
            
            List<String> selectedCompilers = null;
            
            if(driverInfo != null) selectedCompilers = driverInfo.getCompiler();
            // No stored compilers is treated as "Any".
            if(selectedCompilers == null || selectedCompilers.size() == 0) {
                selectedCompilers = new ArrayList<String>();
                selectedCompilers.add("Any");
            }
            
            boolean selectAll = false;
            
            // Only the first stored entry is checked for "Any". If it is "Any", every row starts
            // checked.
            if(selectedCompilers.get(0).equals("Any")) selectAll = true;
            
            
            // Otherwise a row is checked when a stored entry matches it. "Any" matches by text,
            // and other rows match by the description of the compiler found by ID. Stored "X"
            // whose compiler description is "Foo C" checks the "Foo C" row.
            for (int i = 0; i < compilers.getCount(); i++)
            {
                TableItem item = new TableItem(compilerTable, SWT.NONE);
                item.setText(compilers.get(i));
                if(!selectAll) {
                    for (int j = 0; j < selectedCompilers.size(); j++)
                    { 
                        if(compilers.get(i).equals("Any")) {
                            if(compilers.get(i).equals(selectedCompilers.get(j))) compilerTable.getItem(i).setChecked(true);
                        }
                        else { 
                            TCompilerDesc id = PE_Compiler.findCompilerById(selectedCompilers.get(j));

                            if ((id != null))
                            {
                                if (compilers.get(i).equals(id.IdDescription.toString()))
                                {
                                    compilerTable.getItem(i).setChecked(true);
                                }
                            }
                        }
                    }
                }
                else compilerTable.getItem(i).setChecked(true);
            }
            
            compilerTable.addListener(SWT.Selection, new Listener(){
                @Override
                public void handleEvent(Event event) {
                    // Only check-box toggles change the stored selection. Plain row clicks are
                    // ignored.
                    if(event.detail == SWT.CHECK) {
                        // Any check-box change marks the page dirty before the list is rebuilt.
                        setDirty(true);
                        TableItem item = (TableItem) event.item;
                        ArrayList<String> compilerList = new ArrayList<String>();
                        // Toggling "Any" sets every other row to the same state and gathers their
                        // define symbols. Checking it with rows A and B gives ["Any", defA, defB],
                        // and unchecking gives [].
                        if(item.getText().equals("Any")) {
                            if(item.getChecked()) compilerList.add("Any");
                            for(int i = 1; i < compilerTable.getItemCount(); i++) {
                                compilerTable.getItem(i).setChecked(item.getChecked());  
                                loadCompilers(compilerList, i);
                            }
                        }
                        else {
                            // Toggling a single compiler clears "Any" and gathers every checked
                            // row. With only A checked, the list is [defA].
                            compilerTable.getItem(0).setChecked(false);
                            for(int i = 0; i < compilerTable.getItemCount(); i++) {
                                loadCompilers(compilerList, i);
                            }   
                        }
                        // The list is stored on the default driver, whose compilers every other
                        // driver takes when the guards are rewritten, or on the shown driver when
                        // the default is not in the list.
                        if(driverInfo != null) {
                            DriverInformation defaultDriverInfo = getComponentInfo().getDriverInfoList().get(getComponentInfo().getDefaultDriver());
                            (defaultDriverInfo != null ? defaultDriverInfo : driverInfo).setCompiler(compilerList);
                            // The chosen define symbols are joined with commas and passed to the
                            // component's driver edit.
                            getComponent().editDriver(String.join(",", compilerList)); //$NON-NLS-1$
                        }
                    }
                }    
                // Adds the define symbol of the compiler whose description matches the row text,
                // only when the row is checked.
                private void loadCompilers(ArrayList<String> compilerList, int index) {
                    if (compilerTable.getItem(index).getChecked())
                    {  
                        String compilerDesc = compilerTable.getItem(index).getText();
                        TCompilerDesc id = PE_Compiler.findCompilerByDescr(compilerDesc);
                        compilerList.add(id.DefineSym);

                    }
                } 
            });
        }
    }
    
    /**
     * Offers to save the project when the bean folder does not exist yet.
     * @return whether the bean folder exists
     */
    boolean canSaveImage(Shell shell, File beanPath) {
        // An existing folder returns true at once without asking.
        if (!beanPath.exists()) {
            final MessageBox messageBox = new MessageBox(shell, SWT.ICON_WARNING | SWT.YES | SWT.NO);
            messageBox.setText("Warning");
            messageBox.setMessage("Project is not saved - Save project?");
            switch (messageBox.open()) {
            case SWT.YES:
                // doSave runs before the return, so the existence check below sees whether the
                // save created the folder.
                editor.doSave(new NullProgressMonitor());
                // refresh to check if beanPath has been created with the editor.save
                return beanPath.exists();
            default:
            }
            // NO or closing the box counts as not saved.
            return false;
        }
        return true;
    }

    @Override
    public void refresh() {
        // The superclass refresh runs first. Then each widget that still exists is compared with
        // the model.
        super.refresh();
        // Records whether any widget had to be updated. The finally block marks the editor dirty
        // only then, even if a step throws.
        boolean changed = false;
        try {
            if (this.saveNewInspectorUIStyleButton != null && !this.saveNewInspectorUIStyleButton.isDisposed()) {
                this.saveNewInspectorUIStyleButton.setSelection(this.getComponentInfo().isSaveInspectorTabsViewUIStyle());
            }
            // The repository combo is synced only when the component has a repository object. The
            // item whose text equals the model's origin is selected when the combo shows something
            // else.
            if ((this.originRepositoryCombo != null) && (!this.originRepositoryCombo.isDisposed()) && (this.getComponent().getRepository() != null)) {
                final String[] items = this.originRepositoryCombo.getItems();
                for (int i = 0; i < items.length; i++) {
                    if (items[i].equals(this.getComponentInfo().getOriginRepository()) && !this.originRepositoryCombo.getText().equals(this.getComponentInfo().getOriginRepository())) {
                        this.originRepositoryCombo.select(i);
                        changed = true;
                        break;
                    }
                }
            }
            // Selects the item matching the model's help style only when the combo text differs.
            // An equal text counts as no change.
            if (this.comboHelpType != null && !this.comboHelpType.isDisposed()) {
                for(int i = 0; i<this.comboHelpType.getItemCount(); i++) {
                    if (this.getComponentInfo().getHelpStyle().getDescription().equals(this.comboHelpType.getItem(i))) {
                        if (!this.comboHelpType.getText().equals(this.getComponentInfo().getHelpStyle().getDescription())) {
                            comboHelpType.select(i);
                            changed = true;
                            break;  
                        }
                    }
                }
            }
            // The version text is overwritten only when it differs from the model, so an unchanged
            // model leaves the editor clean.
            if (this.versionText != null && !this.versionText.isDisposed()) {
                if (!this.versionText.getText().equals(this.getComponentInfo().getVersion())) {
                    this.versionText.setText(this.getComponentInfo().getVersion());
                    changed = true;
                }
            }            
            // The UUID text is compared and overwritten in the same way.
            if (this.uuidText != null && !this.uuidText.isDisposed()) {
                if (!this.uuidText.getText().equals(this.getComponentInfo().getUUID())) {
                    this.uuidText.setText(this.getComponentInfo().getUUID());
                    changed = true;
                }
            }
        }
        finally {
            if (changed) {
                this.editor.setDirty(changed);
            }
        }
    }
    
    @Override
    public void dispose() {
        // Only delegates. The widgets belong to the form and are disposed with it.
        super.dispose();
    }

    @Override
	public boolean closeEditor(Object file) {
        // Always refuses to close, whatever file is given.
        return false;
    }

    @Override
    public int getEditingItem() {
        // Returns the editor type that the constructor passed to the superclass.
        return this.editorType;
    }
    
    @Override
    public String getEditingItemName() {
        return editorName;
    }

    @Override
    public String getEditorBuffer() {
        // The page keeps no text buffer, so this is always null.
        return null;
    }
    
    @Override
    public void setEditingItemName(String x) {
        editorName = x;
    }

    /**
     * The buffer argument is ignored, in line with getEditorBuffer returning null.
     */
    @Override
    public void setEditorBuffer(String buffer) {
    }

    @Override
    public boolean fileChanged(Object file) {
        // Any file change only flags the page for refresh and reports that it was handled.
        this.needsRefresh = true;
        return true;
    }

    @Override
    public String openItem(String itemName, int itemType) {
        // Opening items is not handled here, so this always returns null.
        return null;
    }

    @Override
    public boolean registerPeer(Object peer) {
        // Peer registration is refused, and unregisterPeer below refuses too.
        return false;
    }

    @Override
    public boolean unregisterPeer(Object peer) {
        return false;
    }

    @Override
    public void setNeedsRefresh(boolean refreshFlag) {
        // Lets the editor set or clear the same flag that fileChanged raises.
        this.needsRefresh = refreshFlag;
    }
    
}
