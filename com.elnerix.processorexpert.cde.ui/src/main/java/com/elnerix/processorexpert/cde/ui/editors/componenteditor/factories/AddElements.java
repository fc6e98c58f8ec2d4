/*
 * Creates new features in the component editor's model tree when the user asks to add one. add()
 * stores the parent's component and resets the pending result, then picks a helper by the parent's
 * model type. Each helper builds a model feature around a newly created inspector item, or opens a
 * dialog or wizard first; it leaves addedFeature null when nothing should be attached. add() then
 * attaches the result to the parent and opens the editor on it. The group dialogs store the chosen
 * include path in relativePath, and the include branch of the group builders reads it afterwards.
 */
package com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.ui.SingleSelectionListDialog;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditorUtils;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.providers.ValidationProvider;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.providers.WizardProvider;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.enums.EPropertyType;
import com.elnerix.processorexpert.cde.ui.enums.EThisDefines;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Constant;
import com.elnerix.processorexpert.cde.ui.model.Constants;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.Document;
import com.elnerix.processorexpert.cde.ui.model.Documents;
import com.elnerix.processorexpert.cde.ui.model.Event;
import com.elnerix.processorexpert.cde.ui.model.Events;
import com.elnerix.processorexpert.cde.ui.model.GeneralGroup;
import com.elnerix.processorexpert.cde.ui.model.ItemDefinition;
import com.elnerix.processorexpert.cde.ui.model.ItemizableFeature;
import com.elnerix.processorexpert.cde.ui.model.Method;
import com.elnerix.processorexpert.cde.ui.model.Methods;
import com.elnerix.processorexpert.cde.ui.model.Parameter;
import com.elnerix.processorexpert.cde.ui.model.Properties;
import com.elnerix.processorexpert.cde.ui.model.Property;
import com.elnerix.processorexpert.cde.ui.model.PropertyType;
import com.elnerix.processorexpert.cde.ui.model.PropertyTypeFile;
import com.elnerix.processorexpert.cde.ui.model.RTOS;
import com.elnerix.processorexpert.cde.ui.model.RegisteredOnInterface;
import com.elnerix.processorexpert.cde.ui.model.Type;
import com.elnerix.processorexpert.cde.ui.model.TypesDefinition;
import com.elnerix.processorexpert.cde.ui.model.design.IFeature;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.elnerix.processorexpert.cde.ui.util.FileUtils;
import com.elnerix.processorexpert.cde.ui.util.Utils;
import com.elnerix.processorexpert.cde.ui.wizards.interfaces.InterfaceWizard;
import com.processorexpert.core.inspector.TInspItem;
import com.processorexpert.core.inspector.TInspList;
import com.processorexpert.core.inspector.items.TCompntList;
import com.processorexpert.core.inspector.items.TCpuCondGrupItem;
import com.processorexpert.core.inspector.items.TCpuPrphFeatureCondGrupItem;
import com.processorexpert.core.inspector.items.TEvntItem;
import com.processorexpert.core.inspector.items.TEvntName;
import com.processorexpert.core.inspector.items.TGrupItem;
import com.processorexpert.core.inspector.items.TIncludeItem;
import com.processorexpert.core.inspector.items.TMthdItem;
import com.processorexpert.core.inspector.items.TMthdParam;
import com.processorexpert.core.inspector.items.TOperSystCondGrupItem;
import com.processorexpert.runtime.classes.ClassRegistration;
import com.processorexpert.utils.Nullable;
import com.processorexpert.utils.files.UtilsFile;

import java.io.File;
import java.text.MessageFormat;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * This class is factory for component features. It adds new features to
 * component.
 */
public class AddElements {

    /**
     * The fields below hold the state of one add call, so each call on this shared instance must
     * finish before the next one starts.
     */
    public static final AddElements INSTANCE = new AddElements(); 
    /** Path of the selected .item file relative to the component folder */
    private String relativePath;
    /**
     * Set at the start of every add call; the private helpers read this field rather than asking
     * parentFeature for its component, so they only work when reached through add.
     */
    private Component component;
    /**
     * Feature built by the current helper; null means nothing to attach, e.g. when a dialog was
     * cancelled, input was rejected, a wizard did the work or the parent did not qualify.
     */
    private IFeatureBase addedFeature;
    
    /**
     * This is helper adder method. According to feature type call specific
     * adder method.
     * @param parentFeature parent feature
     * @param group a group should be created
     * @param isEnum flag passed to the property type adders
     * @param classNameParam class name of the item to add
     */
    public void add(IFeatureBase parentFeature, boolean group, boolean isEnum, @Nullable String classNameParam) {
    	// Must run before the switch because every helper dereferences component.
    	component = parentFeature.getComponent();
    	// Clearing this first keeps a feature from an earlier call from being attached to this
    	// parent again.
    	addedFeature = null;
    	// Model types without a case add nothing, and the parent is simply re-opened in the editor
    	// below.
    	switch (parentFeature.getModelType()) {
		case CONSTANTS:
			addConstant(parentFeature);
			break;
		// Both the methods node and a single method can act as parent; the group flag chooses
		// between the group dialog and a plain method item.
		case METHODS:
		case METHOD:
			if (group)
				addMethodGroup(parentFeature);
			else
				addMethod(parentFeature);
			break;
		// Events follow the same split as methods: group dialog or plain event item.
		case EVENTS:
		case EVENT:
			if (group)
				addEventGroup(parentFeature);
			else
				addEvent(parentFeature);
			break;
		case ITEM_DEFINITION:
		case GENERAL_GROUP:
			// addItemizableFeature still runs afterwards for every class name, including
			// "property"; any feature it builds overwrites addedFeature, and it also records the
			// children model type of the enclosing item definition.
			if ("property".equals(classNameParam))
				addProperty(parentFeature);	
			addItemizableFeature(parentFeature, EModelType.getByClassName(classNameParam));
			break;
		// Item definitions are only added on the list node; a single item definition is handled by
		// the itemizable branch above.
		case ITEM_DEFINITIONS:
			addItemDefinition(parentFeature);
			break;
		case PROPERTIES:
		case PROPERTY:
			addProperty(parentFeature);
			break;
		case PROPERTY_TYPES:
			// On this path isEnum is passed on as the global flag of the new property type file.
			addPropertyTypeFile(parentFeature, isEnum);
			break;
		case PROPERTY_TYPE_FILE:
			// Here isEnum chooses an enum or a boolean property type.
			addPropertyType(parentFeature, isEnum);
			break;
		case RTOSS:
		case RTOS:
			addRTOS(parentFeature);
			break;
		case DOCUMENTS:
			addDocument(parentFeature);
			break;
		case TYPE:
			addTypeDefinition(parentFeature);
			break;
		case TYPES_DEFINITION:
			addTypesDefinition(parentFeature);
			break;
		}
    	//add feature to parent and open it in the editor
    	if (addedFeature != null) {
    		// Only the top feature is attached here; children such as an event procedure or a HAL
    		// parameter are added by the helpers to the new feature itself.
    		parentFeature.add(addedFeature);
            // Opening on the new feature shows it; when nothing was added the parent is opened
            // instead, so the editor reflects the tree either way.
            ComponentEditorUtils.openEditorAndExpandSelectedParentNode(addedFeature);
    	}
    	else
    		ComponentEditorUtils.openEditorAndExpandSelectedParentNode(parentFeature);
    }
    
    /**
     * Adds ItemizableFeature to the parent.
     * @param parentFeature parent feature of new item
     * @param modelType childs model type
     */
    private void addItemizableFeature(IFeatureBase parentFeature, EModelType modelType) {
    	// The nearest item definition is the parent itself or the one found above it; without one,
    	// nothing is added and no children model type is recorded.
    	ItemDefinition parent = null;
    	if (parentFeature instanceof ItemDefinition) {
    		parent = (ItemDefinition)parentFeature;
    	}
    	else {
    		parent = ItemizableFeature.getParentItemDefinition(parentFeature);
    	}
    	if (parent == null)
    			return;
        // Types other than the four cases add nothing, though the children model type below may
        // still be recorded for them.
        switch (modelType) {
			case METHOD:
				addMethod(parentFeature);
				break;
			case EVENT:
				addEvent(parentFeature);
				break;
			case PROPERTY:
				addProperty(parentFeature);
				break;
			case GENERAL_GROUP: //Add general group
				// The key is derived from the simple name "GeneralGroup" and must be unique among
				// the parent's children.
				String uKey = parentFeature.getUniqueKey(GeneralGroup.class.getSimpleName());
				TInspList ii = null;
				// The component keeps one inspector list per item definition file, keyed by file
				// name; the first general group for a file creates that list.
				ii = component.getInItemsList(parent.getFileName());
				if (ii == null){
					// The new list gets the project's CDE context and the component's type files
					// collection before it is stored under the file name.
					TCompntList list = new TCompntList(null, Container.getDefault().getCdeContext(component.getProjectName()));
					list.setTypesFiles(component.getTypeFilesCollection());
					component.setInItemsList(parent.getFileName(), list);
					// Reading the list back means ii is always what the component holds under that
					// file name.
					ii = component.getInItemsList(parent.getFileName());
				}
				// The factory creates a TGrupItem inside that list, named by the unique key, and
				// the GeneralGroup model wraps it.
				TGrupItem pexGrupItem = (TGrupItem)InspItemFactory.createTInspItem(uKey, TGrupItem.class.getSimpleName(), ii);
				addedFeature = new GeneralGroup(parentFeature, pexGrupItem);
				break;
			default:
				break;
		}
        //remember the children model type unless a general group was added
        if ((null == parent.getChildrenModelType()) && (!EModelType.GENERAL_GROUP.equals(modelType)))  
        	parent.setChildrenModelType(modelType);
	}
    
    /**
     * Adds Document element
     * @param parentFeature parent feature
     */
    private void addDocument(IFeatureBase parentFeature) {
    	// Any exception from the dialog, file or copy steps is only printed, and add then proceeds
    	// with whatever addedFeature holds.
    	try {
            // path is the component's folder under the base folder, ending with a separator; it is
            // both the dialog's start folder and the prefix of the project-relative name.
            String path = component.getBaseFolderName() + File.separator + 
                          component.getName() + File.separator;
            String filePath = 
                WizardProvider.INSTANCE.openFileDialog(
                        "Choose a file", path, 
                        new String[]{"*.html"});
            // A null result means the dialog was cancelled, and nothing happens.
            if (filePath != null) {  
                // Only the chosen file's name is reused; the file itself is later copied into the
                // component folder.
                File f = new File(filePath);
                if (f.exists()) {
                    // Project-relative location the document will have once copied.
                    String filePathInProject = path + File.separator + f.getName();
                    IFile htmlFile = component.getProject().getFile(filePathInProject);
                    // The document is refused when the chosen file is already that project file,
                    // or when its name without extension is already a key in the documents map;
                    // e.g. choosing "help.html" is refused while "help" is present.
                    if (!htmlFile.getLocation().toOSString().equals(filePath) &&
                        !((Documents)parentFeature).getDocumentsMap().containsKey(FileUtils.getFileNameWithoutExt(f.getName()))) {                   
                        // The document model is built for the project file, which does not exist
                        // yet at this point; the copy below creates it.
                        addedFeature = component.createDocument(htmlFile, false);
                        
                        //Add new document to component documents map
                        ((Documents)parentFeature).getDocumentsMap().put(addedFeature.getName(), (Document)addedFeature);
                        //copy html into the component folder. copyToProject reports a failure
                        //by its result, so the document is then taken out of both maps again.
                        if (!FileUtils.copyToProject(component, path + htmlFile.getName(), f)) {
                            ((Documents)parentFeature).getDocumentsMap().remove(addedFeature.getName());
                            ((Documents)parentFeature).getFiles().remove(addedFeature.getSymbol());
                            addedFeature = null;
                        }
                    }
                    else {
                        // Shown both for a name already in the map and for choosing the project
                        // copy itself.
                        String text = "Cannot add \"{0}\" because it already exists.";
                        Utils.showMessage(SWT.ICON_ERROR, new String[]{ Messages.CDE_ERROR,  MessageFormat.format(text, f.getName()) });
                    }
                }
                else {
                    // Reached when the dialog returns a path that no longer exists on disk.
                    String text = "Cannot add \"{0}\" because it does not exists.";
                    Utils.showMessage(SWT.ICON_ERROR, new String[]{ Messages.CDE_ERROR,  MessageFormat.format(text, f.getName()) });
                }
            }                
        } 
        catch (Exception e) {
            // The stack trace is the only trace of a failure; the user sees no message.
            e.printStackTrace();
        }
	}
    /**
     * Adds ItemDefinition feature. Nothing is added for component type 6.
     * @param parentFeature parent feature  
     */
    private void addItemDefinition(IFeatureBase parentFeature) {
        // Interface components get no item definitions; add then only re-opens the parent.
        if (this.component.getComponentType() == Component.INTERFACE_COMPONENT) {
            return;
        }
        // The key comes from the simple name "ItemDefinition", and the new definition is marked
        // local.
        addedFeature = new ItemDefinition(parentFeature, 
                parentFeature.getUniqueKey(ItemDefinition.class.getSimpleName()));
    	((ItemDefinition)addedFeature).setLocal(true);
    }
    
    /**
     * Adds TypeDefinition feature. Nothing is added for component type 6.
     * @param parentFeature parent feature  
     */
    private void addTypeDefinition(IFeatureBase parentFeature) {
        // Interface components get no type definitions either.
        if (this.component.getComponentType() == Component.INTERFACE_COMPONENT) {
            return;
        }
        // The new type is writable and marked as a retype type; unlike addTypesDefinition, its
        // name and hint are not set from its symbol here.
        addedFeature = new Type(parentFeature);
    	((Type)addedFeature).setReadOnly(false);
    	((Type)addedFeature).setIsType(EThisDefines.TRetypeType.toString());
    }

    /**
     * Adds new property type file, which is part of features
     * @param parentFeature parent feature
     * @param global the property type file is global
     */
    private void addPropertyTypeFile(IFeatureBase parentFeature, final boolean global) {
    	// A modal shell owned by this method parents both dialogs and is disposed at the end.
    	Shell parent = new Shell(PlatformUI.getWorkbench().getDisplay(),  SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        // For a component named "MyComp" this gives "MyComp" followed by the platform separator;
        // local names must begin with it.
        final String localPrefix = parentFeature.getComponent().getName() + File.separator; 
        // The input dialog calls isValid on every edit; null accepts the text, any string is shown
        // as the error and blocks OK.
        IInputValidator inputValidator = new IInputValidator() {
        	public String isValid(String newText) {
                // A local name that lacks the component prefix is rejected before its pattern is
                // checked.
                if ((global == false) && (!newText.startsWith(localPrefix))){
                    return "Invalid property type name (local property type name must starts with " + localPrefix + ").";
                }
                if (global) {
                    // Global names are checked by ValidationProvider as keys of the parent
                    // feature.
                    return ValidationProvider.validateKey(parentFeature, newText);
                }
                else {
                    // This branch is reached only for local names, so the DIR pattern is the one
                    // matched.
                    String regex = global ? Utils.ERegex.FILE_NAME.match : Utils.ERegex.DIR.match;
                    if (newText.matches(regex))
                        return null;
                    return "Invalid property type name.";
                }
                
            }
        };
        
        // The initial text is "NewPropertyType" for a global file and the component prefix for a
        // local one, so a local name only needs its tail typed.
        InputDialog inputDialog = new InputDialog(parent, "Add New " + (global ? "Global": "Local") + " Property Type File", "Please input name of new property type file", global ? "NewPropertyType" : localPrefix, inputValidator);

        // open blocks until the dialog closes and returns its button code.
        int returnCode = inputDialog.open();

        // Empty names and names starting with a space are checked again here, after the dialog,
        // independently of the validator.
        if (returnCode == Window.OK
                && !inputDialog.getValue().isEmpty()
                && !inputDialog.getValue().startsWith(" ")) {
            // The name is converted to Windows path format before it becomes the feature name and
            // enters the component's type files list.
            final String name = UtilsFile.convertToWinPathFormat(inputDialog.getValue());
            // The new file is flagged as global or local and as user-defined.
            addedFeature = new PropertyTypeFile(parentFeature, name);
            ((PropertyTypeFile)addedFeature).setGlobal(global);
			((PropertyTypeFile)addedFeature).setUser(true);
			// The comma-separated type files field is rebuilt with the new name last.
			component.getComponentInfo().setTypesFiles(updateTypeFilesField(name));
        }
        else if (returnCode == Window.OK
                && (inputDialog.getValue().isEmpty() || inputDialog.getValue().startsWith(" "))) {
            // Shown when OK was pressed with an empty name or one that starts with a space;
            // nothing is added.
            MessageDialog dialog = new MessageDialog(parent, "Add New Property Type File", null, "Property Type file can not be empty.", MessageDialog.ERROR,
                    new String[] {"OK"}, 2);
            dialog.open();

        }
        // Disposed on every path, including cancel.
        parent.dispose();
    }
    
    /**
     * Adds new property type definition
     * @param parentFeature parent feature
     * @param isEnum new property type is enum
     */
    private void addPropertyType(IFeatureBase parentFeature, boolean isEnum) {
        // The parent supplies a default name; the type starts as TEnumSpec or TBoolSpec.
        addedFeature = new PropertyType(parentFeature, PropertyType.getDefaultName(parentFeature));
        ((PropertyType) addedFeature).setType(isEnum ? EPropertyType.TEnumSpec : EPropertyType.TBoolSpec);
    }
    
    /**
     * Updates field of typesFiles
     * @param newPropertyTypeFile new property type file
     * @return updated property type
     */
    private String updateTypeFilesField(String newPropertyTypeFile) {
    	// Rebuilds the list without empty entries and without earlier copies of the new name, then
    	// appends the new name last; e.g. "a,,b,c" with "b" gives "a," then "a,c," and finally
    	// "a,c,b".
    	String newTypeFiles = new String();
    	// The current field must not be null, since it is split directly.
    	String[] files = component.getComponentInfo().getTypesFiles().split(",");
    	for (String file : files){
    		if (! file.isEmpty() && ! file.equals(newPropertyTypeFile)){
    			newTypeFiles += file + ",";
    		}
    	}
    	newTypeFiles += newPropertyTypeFile;
		return newTypeFiles;
	}
    
    /**
     * Adds new method group
     * @param parentFeature parent feature
     */
    private void addMethodGroup(IFeatureBase parentFeature) {
    	// Under a single method a group dialog opens only if that method is itself a group;
    	// otherwise nothing is added.
    	if (parentFeature instanceof Method) {
    		Method m = (Method) parentFeature;
    		if (m.isGroup())
    			launchMethodGroupDialog(m, m.getComponent());
    	}else if (parentFeature instanceof Methods) {
    		Methods ms = (Methods) parentFeature;
    		// Looked up in the component's children map; it must be present for interface
    		// components, since the condition below dereferences it once the type test passes.
    		RegisteredOnInterface iFeature = 
    			(RegisteredOnInterface) component.getChildren().get(
    					EModelType.REGISTERED_ON_INTERFACE);
            // For an interface component that is not from a pack and is registered to at least one
            // interface, the interface wizard in ADD_METHOD mode runs instead of the group dialog,
            // and addedFeature stays null.
            if (component.getComponentType() == Component.INTERFACE_COMPONENT &&
                    !component.isBeanFromPack() &&
                    iFeature.getRegisteredToInterface() != null &&
                    iFeature.getRegisteredToInterface().size() > 0) {
                // The wizard gets its own modal shell, disposed once the dialog returns.
                Shell d = new Shell(PlatformUI.getWorkbench().getDisplay(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
                InterfaceWizard iw = new InterfaceWizard(component, InterfaceWizard.ADD_METHOD);    
                // The wizard is initialised with the workbench before the dialog is created and
                // opened.
                iw.init(PlatformUI.getWorkbench(), null);
                WizardDialog dialog = new WizardDialog(d, iw);
                dialog.setHelpAvailable(false);
                dialog.create();
                dialog.open();
                d.dispose();
            }
            else if (! component.isBeanFromPack()) {
            		launchMethodGroupDialog(ms, component);
            }
        }
    }
    
    /**
     * Launches dialog for selecting group type
     * @param parentFeature parent feature
     * @param parentComponent parent component
     */
    private void launchMethodGroupDialog(IFeatureBase parentFeature, Component parentComponent) {
    	 // Offers five group kinds in a single-selection list; the chosen label, plus a file for
    	 // "Include item", is passed to addMethodGroup(String, ...), which builds the matching
    	 // inspector item.
    	 Shell shell = new Shell(PlatformUI.getWorkbench().getDisplay(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
         

         // These labels are compared as strings in addMethodGroup(String, ...), so a change must
         // be made in both places.
         final String[] groups = {
                                  "Method group", 
                                  "CPU conditional group",
                                  "Feature conditional group",
                                  "Include item",
                                  "Operating System"
         };
         
         SingleSelectionListDialog listDialog = new SingleSelectionListDialog(shell);
         
         listDialog.setTitle("Select Group");
         listDialog.setMessage("Choose an option from the list");
         // The provider ignores its input and always returns the same array.
         listDialog.setContentProvider(new IStructuredContentProvider() {
             
             public Object[] getElements(Object inputElement) {
                 return groups;
             }

             public void dispose() {
             }

             public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
             }
         });
         // Labels are the strings themselves, each with the workbench's generic element icon.
         listDialog.setLabelProvider(new ListLabelProvider());
         listDialog.setInput(groups);
         listDialog.setHelpAvailable(false);

         // Cancelling the list adds nothing.
         if (listDialog.open() == Window.OK) {
             // The component path of the project serves as the file dialog's start folder and as
             // the required prefix of the chosen file.
             String workspace = Container.getComponentPath(parentComponent.getProjectName());
             // The list allows a single selection, so only the first result is used.
             Object[] selection = listDialog.getResult();
             if (selection[0].toString().equals("Include item")) {
                 FileDialog save = new FileDialog(shell, SWT.OPEN);
                 save.setText("Open");
                 save.setFilterPath(workspace);
                 String[] filterFilesExt = {"*.item"};
                 save.setFilterExtensions(filterFilesExt);
                 String sd = save.open();
                 if (sd != null) {
                     // The path is rebuilt from the dialog's filter path and file name; sd is only
                     // checked for null.
                     IPath path = new Path(save.getFilterPath() + File.separator + save.getFileName());
                     File file = path.toFile();
                     // A file outside the component path adds no group.
                     if (file.exists() && new Path(workspace).isPrefixOf(path)
                             && path.toOSString().startsWith(workspace)) {
                         // Stored in the field because addMethodGroup(String, ...) reads it in its
                         // "Include item" branch; it must be set before that call.
                         relativePath = path.toOSString();
                         // Only the part after the component path is kept. For example,
                         // "C:\ws\Beans" and "C:\ws\Beans\Inc\a.item" give "\Inc\a.item".
                         int lenght = workspace.length();
                         relativePath = relativePath.substring(lenght);
                         // Only this branch gives relativePath a value for the current choice.
                         addMethodGroup("Include item", parentFeature, parentComponent);
                     }
                 }
             }
             else {
            	 // All other kinds pass their label unchanged.
            	 addMethodGroup(selection[0].toString(), parentFeature, parentComponent);
             }
         }
         // Disposed after both dialogs, whatever was chosen.
         shell.dispose();
    }
    
    /**
     * Adds new method group with specified parameters
     * @param groupType group type to create
     * @param parentFeature parent feature
     * @param parentComponent parent component
     */
    private void addMethodGroup(String groupType, IFeatureBase parentFeature, Component parentComponent) {
    	// Each kind creates its inspector item by class name in the component's method list,
    	// initialises it as a new item, and uses the key from "Method" as both name and symbol;
    	// the wrapping Method is then flagged as a group.
    	String uKey = parentFeature.getUniqueKey(Method.class.getSimpleName());
		if (groupType.equals("CPU conditional group")) {
			// "CPU conditional group" becomes a TCpuCondGrupItem.
			TCpuCondGrupItem pexCpuCondGrupItem = 
				(TCpuCondGrupItem)ClassRegistration.createNewInspItemClass("TCpuCondGrupItem", 
						parentComponent.getMethodList());
			pexCpuCondGrupItem.initBWnewItem();
	    	pexCpuCondGrupItem.setItemName(uKey);
	    	pexCpuCondGrupItem.setSymbol(uKey);
	    	addedFeature = new Method(parentFeature, pexCpuCondGrupItem);
		}
		else if (groupType.equals("Feature conditional group")) {
			// "Feature conditional group" becomes a TCpuPrphFeatureCondGrupItem.
			TCpuPrphFeatureCondGrupItem pexCpuFeatureCondGrupItem = 
				(TCpuPrphFeatureCondGrupItem)ClassRegistration.createNewInspItemClass("TCpuPrphFeatureCondGrupItem", 
						parentComponent.getMethodList());
			pexCpuFeatureCondGrupItem.initBWnewItem();
	    	pexCpuFeatureCondGrupItem.setItemName(uKey);
	    	pexCpuFeatureCondGrupItem.setSymbol(uKey);
	    	addedFeature = new Method(parentFeature, pexCpuFeatureCondGrupItem);
		}
		else if (groupType.equals("Include item")) {
			// "Include item" becomes a TIncludeItem that points to the file chosen in the dialog.
			TIncludeItem pexIncludeItem = 
				(TIncludeItem)ClassRegistration.createNewInspItemClass("TIncludeItem", 
						parentComponent.getMethodList());
			pexIncludeItem.initBWnewItem();
	    	pexIncludeItem.setItemName(uKey);
	    	pexIncludeItem.setSymbol(uKey);
	    	//set included item path
	    	pexIncludeItem.setItemsFile(relativePath);
	    	addedFeature = new Method(parentFeature, pexIncludeItem);
		}
		else if (groupType.equals("Operating System")) {
			// "Operating System" becomes a TOperSystCondGrupItem.
			TOperSystCondGrupItem pexOSCondGrupItem = 
				(TOperSystCondGrupItem)ClassRegistration.createNewInspItemClass("TOperSystCondGrupItem", 
						parentComponent.getMethodList());
			pexOSCondGrupItem.initBWnewItem();
	    	pexOSCondGrupItem.setItemName(uKey);
	    	pexOSCondGrupItem.setSymbol(uKey);
	    	addedFeature = new Method(parentFeature, pexOSCondGrupItem);
		}
		else if (groupType.equals("Method group")) {
			// "Method group" is a plain TGrupItem.
			TGrupItem pexGrupItem = 
				(TGrupItem)ClassRegistration.createNewInspItemClass("TGrupItem", 
						parentComponent.getMethodList());
			pexGrupItem.initBWnewItem();
			pexGrupItem.setItemName(uKey);
			pexGrupItem.setSymbol(uKey);
			addedFeature = new Method(parentFeature, pexGrupItem);
		}
    	((IFeature)addedFeature).setGroup(true);
    }
    
    /**
     * Adds new event group
     * @param parentFeature parent feature
     */
    private void addEventGroup(IFeatureBase parentFeature) {
    	// Under a single event a group dialog opens only if that event is itself a group.
    	if (parentFeature instanceof Event) {
    		Event e = (Event)parentFeature;
    		if (e.isGroup())
    			launchEventGroupDialog(e, e.getComponent());
    	}
    	else if (parentFeature instanceof Events) {
    		Events es = (Events)parentFeature;
    		// As for methods, it must be present for interface components, since the condition
    		// dereferences it once the type test passes.
    		RegisteredOnInterface iFeature = 
    			(RegisteredOnInterface)component.getChildren().get(
                        EModelType.REGISTERED_ON_INTERFACE);
            // Same condition as for method groups; in the wizard path addedFeature stays null.
            if (component.getComponentType() == Component.INTERFACE_COMPONENT &&
                    !component.isBeanFromPack() &&
                    iFeature.getRegisteredToInterface() != null &&
                    iFeature.getRegisteredToInterface().size() > 0) {
                Shell d = new Shell(PlatformUI.getWorkbench().getDisplay(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
                // Same wizard path as for method groups, but opened with ADD_EVENT instead of ADD_METHOD.
                InterfaceWizard iw = new InterfaceWizard(component,InterfaceWizard.ADD_EVENT);    
                iw.init(PlatformUI.getWorkbench(), null);
                WizardDialog dialog = new WizardDialog(d, iw);
                dialog.setHelpAvailable(false);
                dialog.create();
                dialog.open();
                d.dispose();
            }
            else if (! component.isBeanFromPack()) {
        		launchEventGroupDialog(es, component);
            }
    	}
    }
    
    /**
     * Launches dialog for adding of group of events
     * @param parentFeature parent feature
     * @param parentComponent parent component
     */
    private void launchEventGroupDialog(IFeatureBase parentFeature, Component parentComponent) {
    	// Mirrors the method group dialog, with "Event group" in place of "Method group"; the
    	// component path is fetched only when "Include item" is chosen.
    	Shell shell = new Shell(PlatformUI.getWorkbench().getDisplay(),  SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);

        // These labels are compared as strings in addEventGroup(String, ...), so both places must
        // change together.
        final String[] groups = {
                                 "Event group", 
                                 "CPU conditional group",
                                 "Feature conditional group",
                                 "Include item",
                                 "Operating System"
        };
        
        SingleSelectionListDialog listDialog = new SingleSelectionListDialog(shell);
        
        listDialog.setTitle("Select group");
        listDialog.setMessage("Chose an option from the list");
        listDialog.setContentProvider(new IStructuredContentProvider() {
            
            public Object[] getElements(Object inputElement) {
                return groups;
            }

            public void dispose() {

            }

            public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

            }
        });
        listDialog.setLabelProvider(new ListLabelProvider());
        listDialog.setInput(groups);      
        listDialog.setHelpAvailable(false);

        // Cancelling the list adds nothing.
        if (listDialog.open() == Window.OK) {
 
            Object[] selection = listDialog.getResult();
            if (selection[0].toString().equals("Include item")) {
            	String workspace = Container.getComponentPath(parentComponent.getProjectName());
                FileDialog save = new FileDialog(shell, SWT.OPEN);
                save.setText("Open");
                save.setFilterPath(workspace);
                String[] filterFilesExt = {"*.item"};
                save.setFilterExtensions(filterFilesExt);
                String sd = save.open();
                // A null result means the file dialog was cancelled, and no group is added.
                if (sd != null) {
                	IPath path = new Path(save.getFilterPath() + File.separator + save.getFileName());
                	File file = path.toFile();	
                	// The same component-path test as for methods; a file elsewhere adds nothing.
                	if (file.exists() && new Path(workspace).isPrefixOf(path)
                	        && path.toOSString().startsWith(workspace)) {
                	    // Must be set before addEventGroup(String, ...) reads it in its include
                	    // branch.
                	    relativePath = path.toOSString();
                	    int lenght = workspace.length();
                        relativePath = relativePath.substring(lenght);
                        addEventGroup("Include item", parentFeature, parentComponent);
                	}                        	
                }
            }
            else {
            	// All other kinds pass their label unchanged.
            	addEventGroup(selection[0].toString(), parentFeature, parentComponent);
            }
        }
        // Disposed after both dialogs, whatever was chosen.
        shell.dispose();
    }

    
    /**
     * Counterpart of addMethodGroup(String, ...): items are created in the component's event list,
     * named by the key from "Event", and the wrapping Event is flagged as a group.
     */
    private void addEventGroup(String groupType, IFeatureBase parentFeature, Component parentComponent) {
		String uKey = parentFeature.getUniqueKey(Event.class.getSimpleName());
		if (groupType.equals("CPU conditional group")) {
			TCpuCondGrupItem pexCpuCondGrupItem = 
				(TCpuCondGrupItem)ClassRegistration.createNewInspItemClass("TCpuCondGrupItem", 
						parentComponent.getEventList());
			pexCpuCondGrupItem.initBWnewItem();
	    	pexCpuCondGrupItem.setItemName(uKey);
	    	pexCpuCondGrupItem.setSymbol(uKey);
	    	addedFeature = new Event(parentFeature, pexCpuCondGrupItem);
		}
		else if (groupType.equals("Feature conditional group")) {
			TCpuPrphFeatureCondGrupItem pexCpuFeatureCondGrupItem = 
				(TCpuPrphFeatureCondGrupItem)ClassRegistration.createNewInspItemClass("TCpuPrphFeatureCondGrupItem", 
						parentComponent.getEventList());
			pexCpuFeatureCondGrupItem.initBWnewItem();
	    	pexCpuFeatureCondGrupItem.setItemName(uKey);
	    	pexCpuFeatureCondGrupItem.setSymbol(uKey);
	    	addedFeature = new Event(parentFeature, pexCpuFeatureCondGrupItem);
		}
		else if (groupType.equals("Include item")) {
			TIncludeItem pexIncludeItem = 
				(TIncludeItem)ClassRegistration.createNewInspItemClass("TIncludeItem", 
						parentComponent.getEventList());
			pexIncludeItem.initBWnewItem();
	    	pexIncludeItem.setItemName(uKey);
	    	pexIncludeItem.setSymbol(uKey);
	    	//set included item path
	    	pexIncludeItem.setItemsFile(relativePath);
	    	addedFeature = new Event(parentFeature, pexIncludeItem);
		}
		else if (groupType.equals("Operating System")) {
			TOperSystCondGrupItem pexOSCondGrupItem = 
				(TOperSystCondGrupItem)ClassRegistration.createNewInspItemClass("TOperSystCondGrupItem", 
						parentComponent.getEventList());
			pexOSCondGrupItem.initBWnewItem();
	    	pexOSCondGrupItem.setItemName(uKey);
	    	pexOSCondGrupItem.setSymbol(uKey);
	    	addedFeature = new Event(parentFeature, pexOSCondGrupItem);
		}
		else if (groupType.equals("Event group")) {
			TGrupItem pexGrupItem = 
				(TGrupItem)ClassRegistration.createNewInspItemClass("TGrupItem", 
						parentComponent.getEventList());
			pexGrupItem.initBWnewItem();
			pexGrupItem.setItemName(uKey);
			pexGrupItem.setSymbol(uKey);
	    	addedFeature = new Event(parentFeature, pexGrupItem);
		}
		((IFeature)addedFeature).setGroup(true);
    }

    /**
     * Adds RTOS feature
     * @param parentFeature parent feature
     */
    private void addRTOS(IFeatureBase parentFeature) {
    	// An RTOS is added only while the parent has no children, so at most one is created; the
    	// save-cancel flag is reset even when the component is not an RTOS component.
    	if (parentFeature.getChildren().isEmpty()){
    		Component c = parentFeature.getComponent();
    		c.setSaveCanceled(false);
    		// Only RTOS components receive the new RTOS feature.
    		if (c.getComponentType() == Component.RTOS_COMPONENT) {
    			addedFeature = new RTOS(parentFeature);	
    		}
    	}
    }
    
    /**
     * Adds type definitions
     * @param parentFeature parent feature
     */
    private void addTypesDefinition(IFeatureBase parentFeature) {
        // Only a TypesDefinition parent gets a child type; its name and hint are copied from the
        // symbol the new Type already carries.
        if (parentFeature instanceof TypesDefinition) {
            Type t = new Type(parentFeature);
            t.setReadOnly(false);
            t.setIsType(EThisDefines.TRetypeType.toString());
            t.setName(t.getSymbol());
            t.setHint(t.getSymbol());
            addedFeature = t;
        }
    }

    /**
     * Adds property
     * @param parentFeature parent feature
     */
    public void addProperty(IFeatureBase parentFeature) {
    	//check whether the property can be added
    	if (parentFeature instanceof Properties ||
        		(parentFeature instanceof Property) && ((Property)parentFeature).isGroup() ||
        		parentFeature instanceof ItemDefinition ||
        		parentFeature instanceof GeneralGroup
        		) {
        	// Checked after the parent test; interface components get no properties.
        	if (this.component.getComponentType() == Component.INTERFACE_COMPONENT) {
                return;
            }
	    	// The key comes from the simple name "Property" and is unique under the parent.
	    	String uKey = parentFeature.getUniqueKey(Property.class.getSimpleName());
	    	//create new property according to parent model
	    	String parentItemDefinitionFileName = null;
	    	// The nearest item definition, if any, supplies the file name that tells the factory
	    	// which item file the property belongs to; outside an item definition the name stays
	    	// null.
	    	ItemDefinition parentItemDefinition = null;
	    	if (parentFeature instanceof ItemDefinition) {
	    		parentItemDefinition = (ItemDefinition)parentFeature;
	    	}
	    	else if (parentFeature instanceof ItemizableFeature) {
	    		parentItemDefinition = ItemizableFeature.getParentItemDefinition(parentFeature);
	    	}
	    	if (parentItemDefinition != null)
	    		parentItemDefinitionFileName = parentItemDefinition.getFileName();
	    	// The factory builds the inspector property item, and the model Property wraps it.
	    	TInspItem pexPropertyItem = InspItemFactory.createPropertyItem(component, uKey, parentItemDefinitionFileName);
	    	addedFeature = new Property(parentFeature, pexPropertyItem);
    	}
    }
    
    /**
     * Adds constant element
     * @param parentFeature parent feature
     */
    public void addConstant(IFeatureBase parentFeature) {
        // Constants are added only under the constants node, and each starts with the type "16bit
        // signed".
        if (parentFeature instanceof Constants) {
        	addedFeature = new Constant(parentFeature);
        	((Constant)addedFeature).setOfType("16bit signed");
        }
    }
    
    /**
     * Adds event
     * @param parentFeature parent feature
     */
    private void addEvent(IFeatureBase parentFeature) {
     	
    	// The events node is needed below to tell whether this is the first event of the
    	// component.
    	Events cdeEvents = (Events) component.getChildren().get(EModelType.EVENTS);
    	String uKey = parentFeature.getUniqueKey(Event.class.getSimpleName());
        RegisteredOnInterface registeredOnInterface =
            (RegisteredOnInterface) component.getChildren().get(
                    EModelType.REGISTERED_ON_INTERFACE);

    	// An interface component not from a pack and with a valid registration opens the interface
    	// wizard in ADD_EVENT mode instead, leaving addedFeature null.
    	if (component != null && component.getComponentType() == Component.INTERFACE_COMPONENT &&
    			!component.isBeanFromPack() && registeredOnInterface.checkRegistrationValid()) {
    		WizardProvider.INSTANCE.openWizard(new InterfaceWizard(component, InterfaceWizard.ADD_EVENT), true);
    	}
        //if parent component exists and is not created from a pack
        else if (component != null && !component.isBeanFromPack()) {
        	// As for properties, the nearest item definition's file name is passed on to the item
        	// factory.
        	String parentItemDefinitionFileName = null;
	    	ItemDefinition parentItemDefinition = null;
	    	if (parentFeature instanceof ItemDefinition) {
	    		parentItemDefinition = (ItemDefinition)parentFeature;
	    	}
	    	else if (parentFeature instanceof ItemizableFeature) {
	    		parentItemDefinition = ItemizableFeature.getParentItemDefinition(parentFeature);
	    	}
	    	if (parentItemDefinition != null)
	    		parentItemDefinitionFileName = parentItemDefinition.getFileName();
	    	
            //add eventListModule if new event is first added
            if (cdeEvents.getChildren().isEmpty()){   	
                // The event module item is added to the component's event list only when the
                // events node is still empty, judged on that node rather than on the parent.
                component.getEventList().add(InspItemFactory.createEventModuleItem(component, parentItemDefinitionFileName));
			}
            // An event item and its procedure item are built from the same key; the procedure item
            // becomes a child of the event item in the inspector tree.
            TEvntItem pexEventItem = InspItemFactory.createEventItem(component, uKey, parentItemDefinitionFileName);
    		TEvntName pexEventName = InspItemFactory.createEventProcedureItem(component, uKey, parentItemDefinitionFileName);
    		pexEventItem.FChilds.add(pexEventName);
    		addedFeature = new Event(parentFeature, pexEventItem);
			// The procedure is mirrored as a child Event of the new event in the model tree, so
			// both trees match; add attaches only the outer event.
			Event cdeEvent = new Event(addedFeature, pexEventName);
			addedFeature.add(cdeEvent);
		}
    }
    
    /**
     * Add new method
     * @param parentFeature parent feature
     */
    private void addMethod(IFeatureBase parentFeature){
    	// The key comes from the simple name "Method" and is unique under the parent.
    	String uKey = parentFeature.getUniqueKey(Method.class.getSimpleName());
        RegisteredOnInterface iFeature = 
            (RegisteredOnInterface) component.getChildren().get(
                    EModelType.REGISTERED_ON_INTERFACE);
        // The same interface wizard condition as for method groups; in that path addedFeature
        // stays null.
        if (component.getComponentType() == Component.INTERFACE_COMPONENT &&
                !component.isBeanFromPack() &&
                iFeature.getRegisteredToInterface() != null &&
                iFeature.getRegisteredToInterface().size() > 0) {
            Shell d = new Shell(PlatformUI.getWorkbench().getDisplay(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
            InterfaceWizard iw = new InterfaceWizard(component, InterfaceWizard.ADD_METHOD);    
            iw.init(PlatformUI.getWorkbench(), null);
            WizardDialog dialog = new WizardDialog(d, iw);
            dialog.setHelpAvailable(false);
            dialog.create();
            dialog.open();
            d.dispose();
        }
        else if (! component.isBeanFromPack()) { 
        	String parentItemDefinitionFileName = null;
        	ItemDefinition parentItemDefinition = null;
        	if (parentFeature instanceof ItemDefinition) {
        		parentItemDefinition = (ItemDefinition)parentFeature;
        	}
        	else if (parentFeature instanceof ItemizableFeature) {
        		parentItemDefinition = ItemizableFeature.getParentItemDefinition(parentFeature);
        	}
        	if (parentItemDefinition != null)
        		parentItemDefinitionFileName = parentItemDefinition.getFileName();
        	// The nearest item definition's file name tells the factory which item file the method
        	// belongs to.
        	TMthdItem newMeth = InspItemFactory.createMethodItem(component, uKey, parentItemDefinitionFileName);
        	addedFeature = new Method(parentFeature, newMeth);
        	// the item starts as public as its model does, so the page, bean and driver agree
        	newMeth.FPublicMethod = ((Method) addedFeature).getPublic();
    		//add device structure pointer parameter
    		//to HAL methods
    		if (component.isEnabledHALSupport() == true){
    			// With HAL support every new method gets a DeviceDataPtr parameter of type
    			// LDD_TDeviceData passed by address; it is added both to the item's parameter list
    			// and as a Parameter child of the model, with the same values set on each.
    			TMthdParam pitem = new TMthdParam();
    			pitem.setName("DeviceDataPtr");
    			pitem.setHint("Device data structure pointer");
    			pitem.setType("LDD_TDeviceData");
    			pitem.setPassing("Address");     					
    			newMeth.FParamList.add(pitem);		
    			Parameter p = new Parameter(addedFeature, pitem);
    			p.setName("DeviceDataPtr");
    			p.setType("LDD_TDeviceData");
    			p.setHint("Device data structure pointer");
    			p.setPassing("Address");
    			addedFeature.add(p);
	   	   }		
        }
    }
    
    
    /**
     * Inner label provider for both group dialogs.
     */
    class ListLabelProvider extends LabelProvider {
        
        @Override
        public String getText(Object obj){
            // The group labels are plain strings, so toString gives the shown text.
            return obj.toString();
        }

        @Override
        public Image getImage(Object obj) {
            // Every entry gets the workbench's shared element image.
            return PlatformUI.getWorkbench().getSharedImages().getImage(
                    ISharedImages.IMG_OBJ_ELEMENT);
        }
    }
}
