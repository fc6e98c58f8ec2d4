/*
 * Builds the component editor's feature model from bean, interface and item files. Each file is
 * loaded into an inspector storage and parsed by inspector lists or items. Every parsed item is
 * then wrapped in a model feature (property, method, event, group, parameter, item definition,
 * revision) under the component's children. fillinBeanInfo and fillinInterfaceInfo are the entry
 * points: they set the shared component field, which readItemDefinition, processFeature and the
 * method and event fill-in code then read, so those calls act on whichever component was set last.
 * Item files named by list items are loaded recursively and registered before their contents are
 * walked. Static helpers list bean, processor and interface names from repositories and packages,
 * sorted ignoring case.
 */
package com.elnerix.processorexpert.cde.core.util;

import com.elnerix.processorexpert.cde.core.controller.XmlController;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.Event;
import com.elnerix.processorexpert.cde.ui.model.Events;
import com.elnerix.processorexpert.cde.ui.model.GeneralGroup;
import com.elnerix.processorexpert.cde.ui.model.ItemDefinition;
import com.elnerix.processorexpert.cde.ui.model.ItemDefinitions;
import com.elnerix.processorexpert.cde.ui.model.ItemizableFeature;
import com.elnerix.processorexpert.cde.ui.model.Method;
import com.elnerix.processorexpert.cde.ui.model.Methods;
import com.elnerix.processorexpert.cde.ui.model.Parameter;
import com.elnerix.processorexpert.cde.ui.model.Properties;
import com.elnerix.processorexpert.cde.ui.model.Property;
import com.elnerix.processorexpert.cde.ui.model.RegisteredOnInterface;
import com.elnerix.processorexpert.cde.ui.model.Revision;
import com.elnerix.processorexpert.cde.ui.model.Revisions;
import com.elnerix.processorexpert.cde.ui.model.TypesDefinition;
import com.elnerix.processorexpert.cde.ui.model.XMLPropertyField;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.elnerix.processorexpert.cde.ui.util.FileUtils;
import com.elnerix.processorexpert.cde.ui.util.Utils;
import com.processorexpert.core.PEApi;
import com.processorexpert.core.inspector.TGrupPrev;
import com.processorexpert.core.inspector.TInspItem;
import com.processorexpert.core.inspector.TInspList;
import com.processorexpert.core.inspector.items.TCompntList;
import com.processorexpert.core.inspector.items.TCpuCondGrupItem;
import com.processorexpert.core.inspector.items.TCpuPrphFeatureCondGrupItem;
import com.processorexpert.core.inspector.items.TEvntItem;
import com.processorexpert.core.inspector.items.TEvntList;
import com.processorexpert.core.inspector.items.TEvntName;
import com.processorexpert.core.inspector.items.TGrupItem;
import com.processorexpert.core.inspector.items.TIncludeItem;
import com.processorexpert.core.inspector.items.TListItem;
import com.processorexpert.core.inspector.items.TMthdItem;
import com.processorexpert.core.inspector.items.TMthdList;
import com.processorexpert.core.inspector.items.TMthdParam;
import com.processorexpert.core.inspector.items.TOperSystCondGrupItem;
import com.processorexpert.core.inspector.items.TPriorItem;
import com.processorexpert.core.inspector.items.TPropList;
import com.processorexpert.core.inspector.items.TStrgItem;
import com.processorexpert.core.pe.TPE_Sts;
import com.processorexpert.core.repositories.IComponentReference;
import com.processorexpert.core.repositories.IComponentRepository;
import com.processorexpert.core.shared.Idea2Text;
import com.processorexpert.core.shared.TAbstractStorage;
import com.processorexpert.core.shared.TStringsStorage;
import com.processorexpert.core.shared.TXMLDOC_Storage;
import com.processorexpert.core.shared.Utils_Console;
import com.processorexpert.core.shared.Utils_StorageTxt;
import com.processorexpert.core.types.IInspectorTypesFilesCollection;
import com.processorexpert.packages.IPackageAPI2;
import com.processorexpert.packages.NullPackageFilter;
import com.processorexpert.pefiles.IPEFile;
import com.processorexpert.runtime.classes.ClassRegistration;
import com.processorexpert.runtime.classes.TStringList;
import com.processorexpert.runtime.contnrs.TObjectList;
import com.processorexpert.runtime.system.TObject;
import com.processorexpert.utils.NonNull;
import com.processorexpert.utils.Nullable;
import com.processorexpert.utils.files.UtilsFile;
import com.processorexpert.utils.text.CaseInsensitiveComparator;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import mhc.runtime.pas.SYSTEM_PPOINTER;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.jdom.Document;
import org.jdom.Element;

/**
 * This class is utility for CDE Model.
 * 
 */
@SuppressWarnings("restriction")
public class ModelConverter {

    /**
     * Name of the single placeholder element that marks an otherwise empty Registration section;
     * fillinInterfaceInfo treats a section holding only this element as having no registrations.
     */
    private static final String EMPTY_SECTION_DUMMY_VALUE = "EmptySection_DummyValue";

    /**
     * Component being converted. The constructor sets it and both fill-in entry points replace it.
     * readItemDefinition(Component, TListItem), processItemDefinitions, processFeature and the
     * method and event reflection code read this field rather than a parameter.
     */
    private Component component = null;

    /**
     * Shared by all instances; built on first use by getInterfaceFilter and reused afterwards.
     */
    private static FilenameFilter interfaceFileFilter;

    /**
     * Resources met while reading a bean: files named by list items, plus every file under the
     * component folder. Each fillinBeanInfo call replaces the list, then scans it for .item files.
     */
    private List<IResource> children;

    private TPE_Sts context;

    /**
     * Creates a new ModelConverter.
     */
    public ModelConverter(Component c){
        this.component = c;
        // The component must not be null, since its project name is read at once to fetch the
        // context. The context stays the one fetched here even when later calls replace the
        // component field.
        context = Container.getDefault().getCdeContext(component.getProjectName());
    }

    public void readItemDefinition(Component comp, TListItem item) {
        String file=item.FItemsType.toString();
        // Only paths ending in .item, in any letter case, are taken. The full path is recorded in
        // the item definition list of the component field, not of comp, before it is shortened
        // below.
        if(file.toLowerCase().endsWith(".item")){
            component.getItemDefinitionList().add(file);
        }else{
            return;
        }
        // Skips past the base folder name and its separator. For example, with base folder B and
        // component C, "p/B/C/x.item" becomes "x.item" and is local, while "p/B/x.item" becomes
        // "x.item" and is not local. The component check looks only at the part after the base folder.
        int index=file.indexOf(comp.getBaseFolderName())+comp.getBaseFolderName().length()+1;
        boolean isLocal=false;
        // Removes the base folder from the name.
        if(file.substring(index).contains(comp.getName())){
            // It is local, let's remove the component name as well.
            index=index+comp.getName().length()+1;
            isLocal=true;
        }
        file=file.substring(index);
        // Loading targets the component field with the shortened name, so comp only supplies the
        // base folder and name used for trimming.
        readItemDefinition(component, file, isLocal);
    }

    /**
     * It reads item definition.
     * 
     * @param parComponent Parent component.
     * @param itemName Item.
     * @param isLocal Is local property.
     */
    public void readItemDefinition(Component parComponent, String itemName, boolean isLocal) {
        // It has been already loaded!
        if(parComponent.getChildren().get(EModelType.ITEM_DEFINITIONS).getChildren().containsKey(itemName)||
                parComponent.getChildren().get(EModelType.ITEM_DEFINITIONS).getChildren().containsKey(FileUtils.getFileNameWithoutExt(itemName))){
            // Item definitions are keyed by file name, with or without extension, so a file
            // already loaded for this component is not read again. Processing registers the
            // definition before walking its contents, so an item file that refers back to one
            // being loaded stops here instead of recursing.
            return;
        }

        TStringList Content;
        String compName = parComponent.getName();
        // The project copy is looked for under base folder, component folder and item name,
        // converted to workspace path form; for component C and base B that is B/C/x.item.
        String relativePath = UtilsFile.convertToEclipsePathFormat(parComponent.getBaseFolderName() + File.separator
            + compName + File.separator + itemName);
        Content = Utils.loadFile(parComponent.getProject().getFile(relativePath));
        if((Content==null)){
            // When the project gives no content, the package copy is read from the base folder
            // without the component folder, for example B/x.item, through the repository's package
            // filter.
            InputStream itemStream = parComponent.getRepository().getPackages().getFileAsStream(
                parComponent.getRepository().getPackageFilter(),
                parComponent.getBaseFolderName() + File.separator + itemName);
            if (itemStream != null) {
                Content = new TStringList();
                try {
                    Content.loadFromStream(itemStream);
                } catch (IOException e) {
                    // A read failure is only printed. Content keeps whatever loadFromStream left
                    // in it and is used below if it holds any line.
                    e.printStackTrace();
                }
                try {
                    // The stream is closed in a separate try, so closing still happens after a
                    // failed read.
                    itemStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // With no file in either place Content stays null and no definition is added for
                // this name, so a later request for it will try again.
                Utils_Console.logConsoleError("The item file " + itemName + " was not found!");
            }
        }
        TAbstractStorage strg = null;
        // The property file is not empty.
        if (Content != null && Content.getCount() > 0) {
            // The content is wrapped in a pointer object because the storage factory takes its
            // input that way.
            SYSTEM_PPOINTER pp = new SYSTEM_PPOINTER(Content);

            // TStringsStorage or TXMLDOC_Storage
            strg = Utils_StorageTxt.createStorageForFileLoading(pp);
            // TODO: does if section with the same name doesn't exists in its child? In that case it might skip the section!
            strg.loadSection(); // Props4.Sections['CreateBlock']
            // The inspector class name comes from the Type key in text storage and from the next
            // section's name in XML storage. An empty result means the file holds no item, and the
            // else branch below adds an empty definition.
            String propClass;
            if (strg instanceof TStringsStorage) {
                propClass = strg.loadCorrectString("Type", "");
            }
            else {
                propClass = strg.loadSection();// '$ItemInspectGroup'
            }

            // IDE util
            if (!propClass.equals("")) {
                // The item is created inside its own component list. That list's type name prefix
                // is PE_CDE@ plus the component name, for example PE_CDE@C. The list is linked to
                // the component and given its type-spec files before the item is created in it.
                TCompntList compntList = new TCompntList(null, context);
                compntList.setComponentTypeNamePrefix("PE_CDE@" + compName);
                compntList.cdeComponent = parComponent;
                compntList.setTypesFiles(parComponent.getTypeFilesCollection()); 

                // The inspector item is created by its registered class name and then reads its
                // own fields from the storage at the current position.
                TInspItem item = ClassRegistration.createNewInspItemClass(propClass, compntList);
                item.loadItem(strg);

                if (!(strg instanceof TStringsStorage)) {
                    // In XML storage the position is moved to the end of the item's section, so
                    // the Links lookup below starts after it; text storage skips this step.
                    strg.skipUntilSectionEnd("", propClass);
                }
                ItemDefinitions ps = (ItemDefinitions) parComponent.getChildren().get(EModelType.ITEM_DEFINITIONS);
                ItemDefinition prop = new ItemDefinition(ps, itemName);
                prop.setLocal(isLocal);
                // The definition is added before its contents are processed, so nested list items
                // that point back to this file find it as loaded at the top of this method and
                // return.
                ps.add(prop);                
                // New approach - dynamic model.
                processItemDefinitions(item, prop, strg, parComponent);

                // Links are optional. When present they are loaded both into the item and into the
                // component, then the storage is moved past EndOfLinks.
                if (strg.loadCorrectSection("Links")) {
                    item.loadLinks(strg);
                    parComponent.loadAllLinks(strg);
                    strg.skipUntilSectionEnd("EndOfLinks", "Links");
                }
            }

            // IDE util
            else {
                // A file with no item class still gets an empty definition carrying the local
                // flag, so later requests treat it as loaded.
                IFeatureBase parentFeature = parComponent.getChildren().get(EModelType.ITEM_DEFINITIONS);
                ItemDefinition itemDefinition = new ItemDefinition(parentFeature, itemName);
                itemDefinition.setLocal(isLocal);
                parentFeature.add(itemDefinition);
            }
        }
    }

    /**
     * Reads the component's .bean file into the Properties, Methods, Events and Revisions
     * children, then loads every .item file found among the referenced files and the component
     * folder. It sets the component and children fields that later calls read.
     */
    public void fillinBeanInfo(Component comp) {

        TMthdList methodList = null;
        
        TEvntList eventsList = null;

        String compName = comp.getName();

        children = new ArrayList<IResource>();

        TAbstractStorage Strg = null;

        component = comp;

        IComponentRepository repository = component.getRepository();
        TStringList Content;
        // Bean path is base folder, component folder, then component name with .bean, for example
        // B/C/C.bean.
        String beanFile = comp.getBaseFolderName() + File.separator + compName + File.separator + compName + ".bean";

        Content = null;
        IProject project = component.getProject();
        // Without a project the bean comes from the system files, and the component is marked as
        // linked with the in-package path as its base.
        if(project == null){
            // No project: the component is loaded from the packages.
            String pathInPak = comp.getBaseFolderName() + File.separator + compName + File.separator
                + compName + ".bean";
            Content = Idea2Text.loadSysFileToStringList(null, pathInPak);
            if(project == null){
                component.setLinkedComponent(true);
                component.setLinkedBasePath(pathInPak);
            }
        }else{
            IFile iFile = project.getFile(beanFile); 
            // For a linked bean, the base path is the device plus every location segment except
            // the last three (base folder, component folder, file). For example, device C: with
            // segments work, B, C, C.bean gives C: + separator + work.
            if (iFile.isLinked()) {
                IPath location = iFile.getLocation();
                String basePath = location.getDevice() == null ? "" : location.getDevice();
                for (int i = 0; i < location.segmentCount() - 3; i++) {
                    basePath = basePath + File.separator + location.segment(i);
                }
                component.setLinkedComponent(true);
                component.setLinkedBasePath(basePath);
                Content = Utils.loadFile(iFile);
            }else{
                // An unlinked bean is read from the project first and from the system files when
                // the project gives nothing.
                Content = Utils.loadFile(iFile);
                if (Content == null) {
                    Content = Idea2Text.loadSysFileToStringList(null, beanFile);
                }
            }
        }
        
        // Last fallback is the repository's packages, read through its package filter; with no
        // repository Content stays null and nothing is built.
        if (Content == null && repository != null) {
            Content = Idea2Text.loadSysFileToStringList(beanFile, repository.getPackageFilter());
        }
        if (Content != null) {
            SYSTEM_PPOINTER pp = new SYSTEM_PPOINTER(Content);
            Strg = Utils_StorageTxt.createStorageForFileLoading(pp);
            // Content is read back from the pointer after the storage is made, so it holds the
            // list the factory left there.
            Content = (TStringList) pp.val;
            //
            boolean isBeanFromPack = false;
            // The Bean section is searched in a loop. When the component info reports a package
            // bean, the storage is rebuilt from the package copy and the search restarts on it.
            // Otherwise one pass builds the whole model and break ends the loop.
            while (Strg.loadCorrectSection("Bean")) {
                // reading Bean inspectors
                component.getComponentInfo().loadComponent((TXMLDOC_Storage) Strg);
                // loadComponent sets the flag tested here; the local isBeanFromPack remembers that
                // a switch happened and is written back after the loop.
                if (component.isBeanFromPack()) {
                    isBeanFromPack = true;
                    Content = Idea2Text.loadSysFileToStringList(beanFile, repository.getPackageFilter());
                    pp = new SYSTEM_PPOINTER(Content);
                    Strg = Utils_StorageTxt.createStorageForFileLoading(pp);
                    Content = (TStringList) pp.val;
                }
                else {

                    TPropList readProps = component.initPropList(Strg, true);// plist read from kernel dataModel
                    // Each list is linked to the component and given its type-spec files before
                    // loadList reads it. It is also stored on the component, because the
                    // reflection code later creates items in the component's method and event
                    // lists.
                    methodList = new TMthdList(null, context);
                    methodList.cdeComponent = component;
                    component.setMethodList(methodList);
                    methodList.setTypesFiles(component.getTypeFilesCollection());
                    // TODO: methods file
                    methodList.loadList(Strg, true);

                    eventsList = new TEvntList(null, context);
                    eventsList.cdeComponent = component;
                    // Event type names get the component name as prefix; the method list gets
                    // none.
                    eventsList.setComponentTypeNamePrefix(compName);
                    component.setEventList(eventsList);
                    eventsList.setTypesFiles(component.getTypeFilesCollection());
                    eventsList.loadList(Strg, true);

                    // new approach based on a dynamic model.
                    // getting static properties properties
                    Properties ps = (Properties) component.getChildren().get(EModelType.PROPERTIES);

                    // Create properties directly from the Bean file.
                    for (int i = 0, listCount = readProps.getCount(); i < listCount; i++) {
                        TInspItem item = readProps.getItem(i);
                        Property property = new Property(ps, item);
                        // The type spec name is taken from the inspector object wrapped by the new
                        // property.
                        property.setTypeSpec(property.getTObject().getTypeSpecName());

                        if (item instanceof TGrupPrev && !(item instanceof TListItem)) { // It must be a group!
                            // Groups other than list items become group properties whose children
                            // are built by processFeature. List items stay leaves, and only their
                            // referenced file is collected below.
                            property.setGroup(true);
                            processFeature((TGrupPrev) item, property);
                        }
                        ps.add(property);

                        // A list item names an item file. Its project resource is kept once in
                        // children, so the folder scan at the end also loads it; an empty path is
                        // skipped.
                        if (item instanceof TListItem && project != null) {
                            String path = ((TListItem) item).FItemsType.toString();
                            if (!path.isEmpty()) {
                                IResource file = project.getFile(UtilsFile.convertToOSPathFormat(path));
                                if (!children.contains(file)) {
                                    children.add(file);
                                }
                            }
                        }
                    }

                    Methods ms = (Methods) component.getChildren().get(EModelType.METHODS);
                    for (int i = 0, mcount = methodList.getCount(); i < mcount; i++) {
                        TObject obj = methodList.getItem(i);
                        // Plain string items in the method list are skipped by class name, since
                        // fillinMethods casts every non-group object to a method item.
                        if (obj.getClassName().equals("TStrgItem")) {
                            continue;
                        }

                        fillinMethods(obj, methodList, ms, null);
                        if (obj instanceof TListItem && project != null) {
                            String path = ((TListItem) obj).FItemsType.toString();
                            if (!path.isEmpty()) {
                                IResource file = project.getFile(UtilsFile.convertToOSPathFormat(path));
                                if (!children.contains(file)) {
                                    children.add(file);
                                }
                            }
                        }
                    }

                    // new approach based on a dynamic model.
                    Events es = (Events) component.getChildren().get(EModelType.EVENTS);
                    for (int i = 0, ecount = eventsList.getCount(); i < ecount; i++) {
                        TObject obj = eventsList.getItem(i);
                        // String items in the event list become events-module entries; every other
                        // item, groups included, goes through fillinEvents.
                        if (obj instanceof TStrgItem) {
                            fillEventsModule((TStrgItem) obj, es);
                        }
                        else {
                            fillinEvents(obj, eventsList, es, null);
                        }
                        if (obj instanceof TListItem && project != null) {
                            String path = ((TListItem) obj).FItemsType.toString();
                            if (!path.isEmpty()) {
                                IResource file = project.getFile(UtilsFile.convertToOSPathFormat(path));
                                if (!children.contains(file)) {
                                    children.add(file);
                                }
                            }
                        }
                    }

                    // Links are loaded into the component. Revisions are then read for every
                    // component type except virtual ones, because they follow the Links section.
                    Strg.loadCorrectSection("Links");
                    component.loadAllLinks(Strg);
                    // Dynamic model for Revisions
                    if (component.getComponentType() != Component.VIRTUAL_COMPONENT) {
                        loadComponentRevisions(Strg, component);
                    }

                    // One full pass is enough, so the loop ends here.
                    break;
                }
            }// while(Strg.loadCorrectSection("Bean"))
            // Written back after the loop, so it is false when no package switch happened or when
            // no Bean section was found.
            component.setBeanFromPack(isBeanFromPack);
        }
        // Beans taken from a package stop here, and the project folder is not scanned for item
        // files.
        if (component.isBeanFromPack()) {
            return;
        }
        String beanFolderName = comp.getBaseFolderName() + File.separator + compName;
        // Without a project there is no folder to scan. Item files are then only those loaded
        // while list items were processed.
        if (project == null) {
            return;
        }
        IFolder folder = project.getFolder(beanFolderName);
        Map<String, IFile> files = new HashMap<String,IFile>();
        // All files under the component folder join children. The set drops a file that was found
        // both ways before the scan.
        FileUtils.getAllFilesFromFolder(folder, files);
        Set<IResource> childrenLocal = new HashSet<IResource>();
        children.addAll(files.values());
        childrenLocal.addAll(children);
        for (IResource file : childrenLocal) {
            if (file instanceof IFile) {
                String name = file.getFullPath().toString();
                // Only .item files are handled. The recorded path starts at the first occurrence
                // of the base folder name.
                if(name.toLowerCase().endsWith(".item")){
                    component.getItemDefinitionList().add(name.substring(name.indexOf(comp.getBaseFolderName())));
                }else{
                    continue;
                }
                // Here the last occurrence of the base folder name is used. For /P/B/C/sub.item
                // with base B and component C, the text after B/ is C/sub.item, which contains C,
                // so the name becomes sub.item and is local. /P/B/x.item gives x.item, which is
                // not local.
                int index=name.lastIndexOf(comp.getBaseFolderName())+comp.getBaseFolderName().length()+1;
                // Removes the base folder from the name.
                boolean isLocal=false;
                if(name.substring(index).contains(compName)){
                    // It is local, let's remove the component name as well.
                    index=index+compName.length()+1;
                    isLocal=true;
                }
                name=name.substring(index);
                readItemDefinition(component, name, isLocal);
            }
        }
    }

    /**
     * Wraps a string item as the events-module entry. Symbol and hint come from the item, and it
     * is not shown as an edit line. It is added to the given parent and also returned so callers
     * can keep it as their element.
     */
    @NonNull
    private static Event fillEventsModule(TStrgItem tStrgItem, IFeatureBase events) {
        Event moduleEvent = new Event(events, tStrgItem);
        moduleEvent.setSymbol(tStrgItem.getSymbol().toString());
        moduleEvent.setHint(tStrgItem.getHint());
        // Events module is marked as ItemLevel=ADVANCED
        moduleEvent.setItemLevel("ADVANCED");
        moduleEvent.setEditLine(false); // Not a "editline".
        events.add(moduleEvent);
        return moduleEvent;
    }

    /**
     * This method is able to read Revisions from component.
     * 
     * @param strg Memory Storage from where to read data.
     * @param component Component which receives the revisions.
     */
    @SuppressWarnings("unchecked")
    public void loadComponentRevisions(TAbstractStorage strg, Component component) {
        Revisions revisions = (Revisions) component.getChildren().get(EModelType.REVISIONS);
        // The storage is first moved to the end of Links and into Revisions, so this must run
        // after the links are loaded, as fillinBeanInfo does.
        strg.loadCorrectSectionEnd("", "Links");
        strg.loadCorrectSection("Revisions");
        // Each Revision section becomes one Revision, added in file order. Every key is optional,
        // and a missing key leaves that field unset. One buffer is reused for all keys.
        while (strg.loadCorrectSection("Revision")) {
            // Creating new Revision items
            Revision revision = new Revision(revisions);
            // Setting the content of a item from the storage.
            // TODO: Move it up.
            StringBuffer temp = new StringBuffer();
            if (strg.get_Named_Value("Date", temp)) {
                revision.setRevisionDate(temp.toString());
            }
            if (strg.get_Named_Value("Version", temp)) {
                revision.setRevisionVersion(temp.toString());
            }
            if (strg.get_Named_Value("Author", temp)) {
                revision.setRevisionAuthor(temp.toString());
            }
            if (strg.get_Named_Value("Verified", temp)) {
                revision.setVerified(temp.toString());
            }
            if (strg.get_Named_Value("Comment", temp)) {
                revision.setHint(temp.toString());
            }
            if (strg.get_Named_Value("Level", temp)) {
                if (temp != null && !temp.toString().isEmpty()) {
                    // The whole text must be one to three digits: 7 or 120 are parsed, while 1000,
                    // -1 or 2a are ignored, so a set level lies in 0 to 999.
                    if (temp.toString().matches("\\d{1,3}$")) { // one to three digits allowed
                        revision.setRevisionLevel(Integer.parseInt(temp.toString()));
                    }
                }
            }
            revisions.add(revision);
            // Moving to the end of this Revision section lets the next loop test find the
            // following one.
            strg.skipUntilSectionEnd("", "Revision");
        }
        // Runs once after all revisions are added, so it sees the full list.
        component.getComponentInfo().loadLastRevision();
    }

    /** 
     * Creates the feature matching the type of the item and adds it to the item definition.
     * 
     * @param elementItem 
     * @param parentItemDefinition
     * @param strg
     * @param comp
     */
    private void processItemDefinitions(TInspItem elementItem, ItemDefinition parentItemDefinition, TAbstractStorage strg, Component comp) {
        // Method and event items give a typed feature, and other groups give a GeneralGroup filled
        // recursively. Anything else becomes a property. A group sets no model type.
        ItemizableFeature feature=null;
        EModelType eModelType = null;            
        if(elementItem instanceof TMthdItem){
            feature=new Method(parentItemDefinition, elementItem);// This is an item!
            eModelType = EModelType.METHOD;
        }else if(elementItem instanceof TEvntItem){
            feature=new Event(parentItemDefinition, elementItem);
            eModelType = EModelType.EVENT;
        } else if (elementItem instanceof TGrupPrev) {
            feature=new GeneralGroup(parentItemDefinition, (TGrupPrev) elementItem);
            processFeature((TGrupPrev) elementItem, feature);
        }else{
            feature=new Property(parentItemDefinition, elementItem);
            eModelType = EModelType.PROPERTY;
        }
        feature.setTypeSpec(elementItem.getTypeSpecName());
        // A list item refers to another item file. That file is loaded into the component field
        // before this feature is added to the definition.
        if(elementItem instanceof TListItem){
            readItemDefinition(component, (TListItem) elementItem);
        } 
        if(feature != null){
            feature.setSymbol(elementItem.getSymbol());
            parentItemDefinition.add(feature);
        }
        // Only the first typed feature fixes the definition's children model type; later ones
        // leave it as is.
        if (parentItemDefinition != null && eModelType != null && parentItemDefinition.getChildrenModelType() == null) {
            // It is safe to do that, since Method, Properties and Events can't be mixed 
            // in the same Group. Possible Parameters (and Return Type) are stored together 
            // with method, so those are super specific child models and don't change model of its parent.  
            parentItemDefinition.setChildrenModelType(eModelType);
        }
    }


    /**
     * Null should never be passed as parentItem.
     * @param parentItem
     * @param parentBase
     */
    @SuppressWarnings("unchecked")
    public void processFeature(TGrupPrev parentItem, IFeatureBase parentBase){

        // Walks the group's direct children in order. Each child becomes a Method, an Event, an
        // events-module Event, a GeneralGroup or a Property under parentBase. Nested groups
        // recurse with the new group as their parent.
        TInspItem item=null;

        ItemizableFeature element;

        ItemDefinition parentItemDefinition = null;

        // The model type is recorded on the item definition itself, or else on the one found from
        // the parent. When none is found, nothing is recorded.
        if (parentBase instanceof ItemDefinition){
            parentItemDefinition = (ItemDefinition) parentBase;
        }
        else{
            parentItemDefinition = ItemizableFeature.getParentItemDefinition(parentBase);
        }

        // eModelType is not reset per child, so a group child keeps the type of the child before
        // it. In effect the first typed child sets the definition's children model type.
        EModelType eModelType = null;
        for (int i = 0, listCount = parentItem.FChilds.getCount(); i < listCount; i++) {
            item = parentItem.FChilds.getItem(i);
            element = null;
            if (item != null) {
                if (item instanceof TMthdItem) {
                    element = new Method(parentBase, item);
                    eModelType = EModelType.METHOD;
                }else if(item instanceof TEvntItem){
                    element = new Event(parentBase, item);
                    eModelType = EModelType.EVENT;
                } else if (item instanceof TStrgItem && item.getSymbol().equals("EventModule")) {
                    element = fillEventsModule((TStrgItem) item, parentBase);
                    eModelType = EModelType.EVENT;
                } else if (item instanceof TGrupPrev && !(item instanceof TListItem)) {
                    element = new GeneralGroup(parentBase, (TGrupPrev)item);
                    element.setGroup(true);
                    // Recursively call processFeatures to process underlying items.
                    processFeature((TGrupPrev) item, element);
                } else {
                    element = new Property(parentBase, item);
                    eModelType = EModelType.PROPERTY;
                }
                element.setTypeSpec(item.getTypeSpecName());
            }
            // List items load their referenced item file, except in virtual components.
            if (item instanceof TListItem && component.getComponentType() != Component.VIRTUAL_COMPONENT) {
                // Load item definition for all "top" properties (like Interanl, CriticalSection...)
                readItemDefinition(component, (TListItem) item);
            }
            // The element is added after any recursion, so a group's children are attached to it
            // before the group reaches its parent.
            parentBase.add(element);
            if (parentItemDefinition != null && eModelType != null
                    && parentItemDefinition.getChildrenModelType() == null) {
                // It is safe to do that, since Method, Properties and Events can't be mixed 
                // in the same Group. Possible Parameters (and Return Type) are stored together 
                // with method, so those are super specific child models and don't change model of its parent.  
                parentItemDefinition.setChildrenModelType(eModelType);
            }

        }

    }

    /**
     * Reads the interface file of the component found by ID into its Methods, Events,
     * RegisteredOnInterface and TypesDefinition children. The component must have a project,
     * because the file is taken only from it.
     */
    public void fillinInterfaceInfo(final String componentID) {

        TMthdList mlist = null;
        TEvntList elist = null;
        Component comp = Container.getComponent(componentID);

        String compName = comp.getName();
        component = comp;
        String parentName = comp.getLocalInterfaceFolderName();
        IProject project = comp.getProject();
        // types file paths. TODO: Are those read from the interface file?
        IInspectorTypesFilesCollection typesFiles = XmlController.loadTypeSpecFiles(comp, "PE");

        TStringList Content;

        String beanFile = "";
        IFile file;
        // An empty interface folder name puts the file directly in Beans; otherwise it sits in
        // Beans under that folder.
        if ("".equals(parentName)) {
            beanFile = "Beans" + File.separator + compName + ".int";
            file = project.getFile(beanFile);
            // For a linked file the base path is the device plus all segments but the last two
            // (Beans and the file). For example, C: with work, Beans, C.int gives C: + separator +
            // work.
            if (file.isLinked()) {
                IPath location = file.getLocation();
                String basePath = location.getDevice() == null ? "" : location.getDevice();
                for (int i = 0, ndx = location.segmentCount() - 2; i < ndx; i++) {
                    basePath = basePath + File.separator + location.segment(i);
                }
                comp.setLinkedComponent(true);
                comp.setLinkedBasePath(basePath);
            }

        }
        else {
            beanFile = "Beans" + File.separator + parentName + File.separator + compName + ".int";
            file = project.getFile(beanFile);
            // With the extra folder level, the last three segments are dropped instead of two.
            if (file.isLinked()) {
                IPath location = file.getLocation();
                String basePath = location.getDevice() == null ? "" : location.getDevice();
                for (int i = 0, ndx = location.segmentCount() - 3; i < ndx; i++) {
                    basePath = basePath + File.separator + location.segment(i);
                }
                comp.setLinkedComponent(true);
                comp.setLinkedBasePath(basePath);
            }
        }

        // Normally when cde created a comp it is placed in "Beans" folder and is inited
        Content = Utils.loadFile(file);
        // A missing or unreadable file leaves every child of the component unchanged.
        if (Content != null) {
            SYSTEM_PPOINTER pp = new SYSTEM_PPOINTER(Content);
            // The storage is cast to XML storage, because the Registration and UserTypes parts
            // below are read from its JDOM document.
            TXMLDOC_Storage Strg = (TXMLDOC_Storage) Utils_StorageTxt.createStorageForFileLoading(pp);
            Content = (TStringList) pp.val;
            if (Strg.loadCorrectSection("Interface")) {
                // reading Bean inspectors
                component.getComponentInfo().loadComponent(Strg);

                // now creating method list
                mlist = new TMthdList(null, context);
                // Unlike bean loading, these lists are not linked to the component through
                // cdeComponent; both share the type-spec files loaded above.
                mlist.setTypesFiles(typesFiles);
                // TODO: methods file
                mlist.loadList(Strg, true);
                // now creating event list
                elist = new TEvntList(null, context);
                elist.setComponentTypeNamePrefix(compName);
                // TODO: methods file
                elist.setTypesFiles(typesFiles);
                elist.loadList(Strg, true);

                // new approach based on a dynamic model
                Methods ms = (Methods) comp.getChildren().get(EModelType.METHODS);
                // The lists are stored on the component before filling, because the reflection
                // steps create items in them.
                component.setMethodList(mlist);
                for (int i = 0, mcount = mlist.getCount(); i < mcount; i++) {
                    TObject obj = mlist.getItem(i);
                    // String items are skipped in both lists here, so an interface gets no
                    // events-module entry.
                    if (obj.getClassName().equals("TStrgItem")) {
                        continue;
                    }
                    fillinMethods(obj, mlist, ms , null);
                }

                // new approach based on a dynamic model
                Events es = (Events) comp.getChildren().get(EModelType.EVENTS);
                component.setEventList(elist);
                for (int i = 0, ecount = elist.getCount(); i < ecount; i++) {
                    TObject obj = elist.getItem(i);
                    if (obj.getClassName().equals("TStrgItem")) {
                        continue;
                    }
                    fillinEvents(obj, elist, es, null);
                }

                // Registration and UserTypes are read from the JDOM tree directly; the storage
                // section calls only move the storage position.
                Document xmlDoc = Strg.getContent();
                Element root = xmlDoc.getRootElement();

                RegisteredOnInterface reg = (RegisteredOnInterface) comp.getChildren().get(EModelType.REGISTERED_ON_INTERFACE);
                // Loading Registration Part of CDE file

                Strg.loadCorrectSection("Registration");
                Element elemInt = root.getChild("Registration");
                if (elemInt != null) {
                    List elems = elemInt.getChildren();
                    elems.iterator();
                    // The TreeMap keeps registered names in natural string order.
                    TreeMap<String, String> registeredComps = new TreeMap<String, String>();
                    // An absent section leaves the registrations unchanged. A section with no
                    // children, or with only the placeholder element, sets an empty map.
                    if (!(elems.isEmpty() || (elems.size() == 1 && ((Element) elems.get(0)).getName().equals(
                        EMPTY_SECTION_DUMMY_VALUE)))) {
                        HashMap<String,String> beans = new HashMap<String,String>();
                        for (Object object : elemInt.getChildren()) {
                            if (object instanceof Element) {
                                Element element = (Element) object;

                                // compatibility with old type of registration
                                if (element.getName().equals("Component")) {
                                    // A Component element maps its Name child text to its UUID
                                    // child text, and any other element maps its own text to
                                    // itself. For example, Name A with UUID u1 gives A to u1, and
                                    // an element with text B gives B to B. A repeated name keeps
                                    // the last value.
                                    beans.put(element.getChildText("Name"), element.getChildText("UUID"));
                                }
                                else {
                                    beans.put(element.getText(), element.getText());
                                }
                            }
                        }
                        // Copying into the TreeMap sorts the entries by name before they reach the
                        // model.
                        Set<String> set = beans.keySet();
                        for (String name: set) {
                            registeredComps.put(name, beans.get(name));
                        }
                    }
                    reg.setRegisteredToInterface(registeredComps);
                }

                // Loading UserTypes Part of CDE file
                Strg.loadCorrectSection("UserTypes");
                TypesDefinition typeDefs = (TypesDefinition) comp.getChildren().get(EModelType.TYPES_DEFINITION);
                // Each Type child of UserTypes is passed to XmlController for the types
                // definition; other children are ignored.
                elemInt = root.getChild("UserTypes");

                if (elemInt != null) {
                    List elems = elemInt.getChildren();
                    Iterator i = elems.iterator();
                    while (i.hasNext()) {
                        Element e = (Element) i.next();
                        if (e.getName().equals("Type")) {
                            XmlController.setComponentUserType(typeDefs, e);
                        }
                    }
                }                
            }// if(Strg.loadCorrectSection("Interface"))
        } // if(Content!=NULL)
    }
    
    /**
     * This method returns a set of all available beans / interfaces from current repository.
     * 
     * @param repository Sets from this repository.
     * @return Map of component names to their UUIDs.
     */
    @NonNull
    public static Map<String, String> getBeanNamesAndUUIDs(@NonNull IComponentRepository repository) {
        // Keyed by name, so a name listed twice keeps the value of the later reference; the value
        // is what getUUIDorName returns.
        Map<String, String> components = new HashMap<String, String>();
        for (IComponentReference ref : repository.getNonProcessorComponents()) {
            components.put(ref.getName(), ref.getUUIDorName());
        }
        return components;
    }
    
    /**
     * This method returns a set of all available processors (PE_CPUs).
     * 
     * @param repository Component Repository.
     * @return Map of processor names to their UUIDs.
     */
    @NonNull
    public static Map<String, String> getProcessorNamesAndUUIDs(@NonNull IComponentRepository repository) {
        Map<String, String> cpus = new HashMap<String, String>();
        for (IComponentReference ref : repository.getProcessorComponents()) {
            cpus.put(ref.getName(), ref.getUUIDorName());
        }
        return cpus;
    }

    /**
     * Names are sorted ignoring case, for example adc, Bit, CAN, and returned as an array.
     */
    public static String[] getBeanNamesList(@NonNull IComponentRepository repository) {
        ArrayList<String> beanNamesList = new ArrayList<String>();
        beanNamesList.addAll(getBeanNamesAndUUIDs(repository).keySet());
        Collections.sort(beanNamesList, new CaseInsensitiveComparator());
        return beanNamesList.toArray(new String[beanNamesList.size()]);
    }
    
    /**
     * Same ordering as getBeanNamesList, but returned as a modifiable list.
     */
    public static List<String> getProcessorsNamesList(@NonNull IComponentRepository repository) {
        List<String> cpusNamesList = new ArrayList<String>();
        cpusNamesList.addAll(getProcessorNamesAndUUIDs(repository).keySet());
        Collections.sort(cpusNamesList, new CaseInsensitiveComparator());
        return cpusNamesList;
    }
    
    /**
     * This method return names of all available interfaces (files).  
     * 
     * @param repository Repository or <code>null</code> for default repository.
     * @return Sorted list of interface names.
     */
    public static String[] getInterfacesFromRepo(@Nullable IComponentRepository repository) {
        // With no repository the application's packages are listed instead.
        IPackageAPI2 packages = null;
        if (repository != null) {
            packages = repository.getPackages();
        } else {
            packages = PEApi.getPEApplicationNonNull().getPackages();
        }
        ArrayList<String> interfaces = new ArrayList<String>();
        // Lists the .int files under Beans with the shared filter, keeping each file's absolute
        // path text.
        for (IPEFile file : packages.listFiles(null, "Beans", getInterfaceFilter())) {
            interfaces.add(file.getAbsolutePath());
        }
        Collections.sort(interfaces, new CaseInsensitiveComparator());
        return interfaces.toArray(new String[interfaces.size()]);
    }
    
    /**
     * This method return names of all available interfaces (files).
     * 
     * @return Sorted list of interface names.
     */
    public static String[] getAllInterfaces() {
        return getInterfacesFromRepo(null);
    }
    
    /**
     * This method scans all Interfaces (.int) from the package (local repository) and return sorted array of
     * non encrypted Interfaces.
     * 
     * @return Sorted array of all non encrypted interfaces.
     */
    public static String[] getAllNonEncryptedInterfaces(boolean includeFromPackage) {
        ArrayList<String> interfaces = new ArrayList<String>();
        for (IPEFile file : PEApi.getPEApplicationNonNull().getPackages().listFiles(null, "Beans", getInterfaceFilter())) {
            // Files for which Utils.isLicensed is true are left out. Package files are also left
            // out unless includeFromPackage is true, as decided by isFromPackage.
            if(!Utils.isLicensed(file.getAbsolutePath())){
                if (includeFromPackage || !isFromPackage(file.getAbsolutePath())) {
                    interfaces.add(file.getAbsolutePath());
                }
            }
        }
        Collections.sort(interfaces, new CaseInsensitiveComparator());
        return interfaces.toArray(new String[0]);
    }
    
    /**
     * This method return names of global interfaces (files).
     * 
     * @return Sorted list of interface names.
     */
    public static String[] getAllGlobalInterfaces() {
        // Get all Interfaces from packages from package folder ("Beans" folder!)
        ArrayList<String> interfaces = new ArrayList<String>();
        for (IPEFile file : PEApi.getPEApplicationNonNull().getPackages().listFiles(null, "Beans", getInterfaceFilter())) {
            // Only paths that split into exactly two segments are kept. Every listed path is also
            // printed to standard output.
            String[] segments = Container.splitStringPath(file.getAbsolutePath());
            System.out.println(file.getAbsolutePath());
            if(segments.length == 2) { // Only file names without subfolder. 
                interfaces.add(file.getAbsolutePath());
            }
        }
        Collections.sort(interfaces, new CaseInsensitiveComparator());
        return interfaces.toArray(new String[0]);
    }

    public static String[] getAllGlobalAndCompInterfaces(Component cmp) {
        // Get all Interfaces from packages from package folder ("Beans" folder!)
        ArrayList<String> interfaces = new ArrayList<String>();
        String compName = cmp.getName();
        for (IPEFile file : PEApi.getPEApplicationNonNull().getPackages().listFiles(null, "Beans", getInterfaceFilter())) {
            String name = file.getAbsolutePath(); 
            // The extension is removed first, for example X/Foo.int becomes X/Foo, so names
            // returned here carry no .int.
            if (name.toLowerCase().endsWith(".int")) name = name.substring(0, name.length() - ".int".length()); // Removing the extension form the name.
            String[] segments = Container.splitStringPath(name); // The name should be relative to "Beans" folder.
            // Two-segment names are kept. Deeper ones are kept only when the component name
            // appears as a whole folder in the path: for component C, X/C/Foo is kept and X/D/Foo
            // is not.
            if(segments.length == 2) { // Only file names without subfolder.
                interfaces.add(name);
            }else{
                if(name.contains(File.separator+compName+File.separator)){
                    interfaces.add(name);
                }
            }
        }
        // Each child component adds the component name, a separator and the child name, for
        // example C/Sub, whether or not a file exists for it.
        for(Component childComp: cmp.getChildComponents().values()){
            interfaces.add(compName+File.separator+childComp.getName());
        }
        Collections.sort(interfaces, new CaseInsensitiveComparator());
        return interfaces.toArray(new String[0]);
    }
    
    // TODO: replace with another API 
    public static boolean isFromPackage(String compName) {
        // Returns true when bit 0x10 is set in the code type reported for this name, looked up
        // with the system-files package filter.
        int fileCodeType = PEApi.getPEApplicationNonNull().getFileCodeType(NullPackageFilter.SYSTEM_FILES_PACKAGE_FILTER, compName);
        if( (fileCodeType & 0x10) != 0){
            return true;
        }
        return false;
    }

    /**
     * 
     * Note: it is impossible to have event in subgroup of not static part of bean!, not sure also about method; it is not possible to have
     * parameters inside params!
     * 
     * For component type is allowed:
     * <li> static part - group
     * <li> static part - group - group ...
     * <li> static part - group - method/event
     * <li> static part - group - group - method/event
     * <li> static part - method/event
     * 
     *           
     *          /\
     *         /||\
     *          ||              group / method / event
     *          |
     *           -----------------+----------------------+
     *                        group / method /         
     *                             event           
     * For interface file it is allowed:
     * <li> top level method/event
     * <li> top level group - method/event
     * <li> top level group - group - method/event
     * 
     *          /\
     *         /||\
     *          ||              group / method / event
     *          ------------------+-----------------+
     *                        method/event   
     *
     * In beans it is allowed to have properties/methods/... with additional info which says to which group they
     * do belong as well. TODO: is it really necessary?
     * 
     * Note: component has in ideal case following structure:
     * <li>Component -> Methods -> MethodsGroup -> ... -> MethodsGroup -> Parameter -> ReturnType
     * <li>Component -> Methods -> Parameters
     * <li>Interface -> Methods -> Parameters
    */
    public void fillinMethods(TObject obj, TMthdList mlist, Methods container, Method method) {

        String mname = "";
        // Top-level calls pass the Methods container and a null method. Recursive calls pass null
        // and the parent group, so new methods attach to that group.
        IFeatureBase parent = (method == null ? container : method); 

        if (obj instanceof TGrupPrev) {
            TGrupPrev group = (TGrupPrev) obj;
            TInspList list = group.FChilds;
            
            mname = group.getItemNameSymbol().toString();

            // The symbol is the part after the last quote-slash pair: the text a"/b gives b, and a
            // name without the pair is used whole.
            String tokens[] = mname.split("\"\\/");
            // Here fillmethodReflexion. Note that also TCpuCondGrupItem and TCpuPrphFeatureCondGrupItem extends TGrupPrev
            Method newMethod = new Method(parent, group);
            newMethod.setSymbol(tokens[tokens.length - 1]);
            newMethod.setGroup(true);
            parent.add(newMethod);
            
            // Reflection reads the field list of the object's class from the component's property
            // file. It copies what it finds, such as visibility, read-only, hint, public flag or
            // return type, into the new method.
            doMethodReflexion(component.getPropFile().getFieldList(obj.getClassName()), obj, newMethod.isGroup(), newMethod);

            // Children are filled after the group is added, each with the group as parent.
            for (int j = 0; j < list.getCount(); j++) {
                TObject newobj = list.getItem(j);
                fillinMethods(newobj, mlist, null, newMethod);
            }
            
        } else {
            // Any non-group object must be a method item, or the cast fails; this is why callers
            // skip string items first.
            TMthdItem item = (TMthdItem) obj;
            mname = item.getItemNameSymbol().toString();
            String tokens[] = mname.split("\"\\/"); //hierarchical name to regular name

            Method newMethod = new Method(parent, item);
            newMethod.setSymbol(tokens[tokens.length - 1]);
            newMethod.setReturnHint(item.getReturnHint());

            parent.add(newMethod);
            // Parameters are added before reflection runs.
            fillinMethodParameters(item, newMethod);
            doMethodReflexion(component.getPropFile().getFieldList(obj.getClassName()),  obj,newMethod.isGroup(), newMethod);
        }

    }

    public void fillinEvents(TObject obj, TEvntList elist, Events container, Event event) {

        String ename = "";
        // Here the container wins when given, the reverse of fillinMethods. Recursive calls pass
        // null, so the group event becomes the parent.
        IFeatureBase parent = (container == null ? event : container) ;
        // Only these classes count as groups; any other object is treated as a single event.
        if (obj instanceof TGrupItem || obj instanceof TCpuCondGrupItem || obj instanceof TCpuPrphFeatureCondGrupItem
            || obj instanceof TIncludeItem || obj instanceof TOperSystCondGrupItem) {
            TGrupPrev group = (TGrupPrev) obj;
            TInspList list = group.FChilds;
            ename = group.getItemNameSymbol().toString();
            String tokens[] = ename.split("\"\\/");

            Event newEvent = new Event(parent, group);
            newEvent.setGroup(true);
            newEvent.setSymbol(tokens[tokens.length - 1]);
            parent.add(newEvent);
            // A group whose class name is TEvntItem also gets its parameter list.
            if (obj.getClassName().equals("TEvntItem")) {
                fillinEventParameters((TEvntItem) obj, newEvent);
            }

            doEventReflexion(component.getPropFile().getFieldList(obj.getClassName()), obj, newEvent.isGroup(), newEvent);

            for (int j = 0; j < list.getCount(); j++) {
                TObject newobj = list.getItem(j);
                fillinEvents(newobj, elist, null, newEvent);
            }
        } else {
            TInspItem pitem = (TInspItem) obj;
            Event newEvent = new Event(parent, pitem);
            newEvent.setGroup(false);

            ename = pitem.getItemNameSymbol().toString();
            String tokens[] = ename.split("\"\\/");
            newEvent.setSymbol(tokens[tokens.length - 1]);

            if (obj instanceof TEvntItem) {
                // Sub-entry hints use the item name, not the symbol: name OnEnd gives the hint
                // OnEnd procedure name. Only TEvntName and TPriorItem children become sub-entries.
                ename = pitem.getItemName();
                TEvntItem pitemevnt = (TEvntItem) pitem;
                if (pitemevnt.FChilds != null) {
                    int count = pitemevnt.FChilds.getCount();
                    for (int i = 0; i < count; i++) {
                        if (pitemevnt.FChilds.getItem(i) instanceof TEvntName) {
                            TEvntName evntname = (TEvntName) pitemevnt.FChilds.getItem(i);
                            Event e1 = new Event(newEvent, evntname);
                            e1.setHint(ename + " procedure name");
                            newEvent.add(e1);
                        }
                        else if (pitemevnt.FChilds.getItem(i) instanceof TPriorItem) {
                            TPriorItem prioritem = (TPriorItem) pitemevnt.FChilds.getItem(i);
                            Event e1 = new Event(newEvent, prioritem);
                            newEvent.add(e1);
                        }
                    }
                }
                fillinEventParameters((TEvntItem) obj, newEvent);
            }
            // Unlike a group, a single event is added to its parent only after its sub-entries and
            // parameters are attached.
            parent.add(newEvent);
            // Reflection runs with isgroup false for every non-group object.
            doEventReflexion(component.getPropFile().getFieldList(obj.getClassName()), obj, false, newEvent);
        }
    }

    /**
     * For each field from the property file other than item name and symbol, the value is looked
     * up in order: a public get method, then a public field of that name, then a public field
     * prefixed with F. The first one found wins. Only some names change the Method.
     */
    private void doMethodReflexion(ArrayList<XMLPropertyField> al, TObject obj, boolean isgroup, Method met) {
        
        String mname = "";
        for (XMLPropertyField s : al) {
            String name = s.getName().toLowerCase();// method goes to register time with another name Itemname, Symbol...
            if (name.equals("itemname") || name.equals("symbol")) {
                continue;
            }
            boolean found = false;
            TInspItem newMeth;
            
            if (isgroup) {
                newMeth = ClassRegistration.createNewInspItemClass("TCpuCondGrupItem", component.getMethodList());
            }
            else {
                newMeth = ClassRegistration.createNewInspItemClass("TMthdItem", component.getMethodList());
            }
            newMeth.initBWnewItem();

            if (isgroup) {
                TGrupPrev group = (TGrupPrev) obj;
                mname = group.getItemName().toString();
                newMeth.setItemName(mname);
            }
            else {
                TMthdItem mitem = (TMthdItem) obj;
                mname = mitem.getItemName().toString();
                newMeth.setItemName(mname);
            }
            newMeth.setSymbol(mname);

            try {
                // getMethod throws rather than returning null when the getter is missing, so a
                // miss lands in the catch with found still false.
                java.lang.reflect.Method m = obj.getClass().getMethod("get" + s.getName());
                if (m != null) {
                    found = true;
                    Object retobj = m.invoke(obj);
                    // Visible and ReadOnly are cast to Boolean. If a getter returns another type,
                    // the exception is swallowed after found was set, so the field lookups are
                    // skipped.
                    if (m.getName().equals("getVisible")) {
                        met.setVisibleInUi((Boolean) retobj);
                    }
                    else if (m.getName().equals("getReadOnly")) {
                        met.setReadOnly((Boolean) retobj);
                    }
                    else if (m.getName().equals("getHint")) {
                        met.setHint(retobj.toString());
                        // After a hint, found is reset, so the field lookups still run for the
                        // same name.
                        found = false;
                    }else if (m.getName().equals("getReturnType") && (retobj instanceof String)) {
                        met.setReturnType((String) retobj);
                    }
                }
            }
            catch (Exception e) { // Shall be ok to catch both nullpointer and no such method
                // exception!
                // if i have an exception later i look for corresponding fields.
            }
            if (!found) {
                try {
                    Field f = obj.getClass().getField(s.getName());
                    if (f != null) {
                        found = true;
                        if (s.getName().toLowerCase().equals("returntype")) {
                            try {
                                // The value is read from the Method's wrapped object, not from
                                // obj, and is kept only when it is a String.
                                Object value = f.get(met.getTObject());
                                if(value instanceof String){
                                    met.setReturnType((String) value);
                                }
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                catch (NoSuchFieldException e1) {
                    // if i come here also together with
                    // NoSuchMethodException the name is not
                    // found at all.
                }
                catch (IllegalArgumentException e1) {
                    // if i come here also together with
                    // NoSuchMethodException the name is not
                    // found at
                    // all.
                }
            }

            if (!found) {
                try {
                    Field f = obj.getClass().getField("F" + s.getName());
                    if (f != null) {
                        found = true;

                        // FPublicMethod is read from obj and sets whether the method is public.
                        // For example, a field named PublicMethod, with neither a getPublicMethod
                        // getter nor a PublicMethod field, reaches this branch.
                        if (f.getName().equals("FPublicMethod")) {
                            met.setPublic(f.getBoolean(obj));

                        }
                        // TODO NO SPECIAL GETTER FOR NOT MADE FIELDS
                        if (s.getName().toLowerCase().equals("returntype")) {
                            try {
                                Object value = f.get(met.getTObject());
                                if(value instanceof String){
                                    met.setReturnType((String) value);
                                }
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                        else if (s.getName().toLowerCase().equals("returnhint")) {
                            try {
                                Object value = f.get(met.getTObject());
                                if(value != null){
                                    met.setReturnHint(value.toString());
                                }
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                catch (NoSuchFieldException e1) {
                    // if i come here also together with
                    // NoSuchMethodException the name is not
                    // found at all.

                }
                catch (IllegalArgumentException e1) {
                    // if i come here also together with
                    // NoSuchMethodException the name is not
                    // found at
                    // all.

                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same lookup order as for methods, but only Visible, ReadOnly and Hint change the event. The
     * field lookups only note that a field exists and copy no value.
     */
    private void doEventReflexion(ArrayList<XMLPropertyField> al, TObject obj, boolean isgroup, Event evt) {
        String ename = "";
        for (XMLPropertyField s : al) {
            String name = s.getName().toLowerCase();// method goes to register
            // time with another name
            // Itemname, Symbol...
            if (name.equals("itemname") || name.equals("symbol")) {
                continue;
            }

            boolean found = false;
            TInspItem newEvnt = ClassRegistration.createNewInspItemClass(obj.getClassName(), component.getEventList());
            newEvnt.initBWnewItem();

            if (isgroup) {
                TGrupPrev eitem = (TGrupPrev) obj;
                ename = eitem.getItemName().toString();
                newEvnt.setItemName(ename);
            }
            else {
                TInspItem evname = (TInspItem) obj;
                ename = evname.getItemName().toString();
                newEvnt.setItemName(ename);
            }
            newEvnt.setSymbol(ename);

            try {
                java.lang.reflect.Method m = obj.getClass().getMethod("get" + s.getName());
                if (m != null) {
                    found = true;
                    Object retobj = m.invoke(obj);
                    // Visible goes to setVisible here, while methods use setVisibleInUi.
                    if (m.getName().equals("getVisible")) {
                        evt.setVisible((Boolean) retobj);
                    }
                    else if (m.getName().equals("getReadOnly")) {
                        evt.setReadOnly((Boolean) retobj);
                    }
                    else if (m.getName().equals("getHint")) {
                        evt.setHint(retobj.toString());
                    }
                }
            }
            catch (NoSuchMethodException e) {
                // if i come here together with
                // NoSuchfieldException then the method and the
                // field have not been found;
            }
            catch (Exception e) {
            }
            if (!found) {
                try {
                    Field f = obj.getClass().getField(s.getName());
                    if (f != null) {
                        found = true;
                    }
                }
                catch (NoSuchFieldException e1) {
                    // if i come here also together with
                    // NoSuchMethodException the name is not
                    // found at all.
                }
                catch (IllegalArgumentException e1) {
                    // if i come here also together with
                    // NoSuchMethodException the name is not
                    // found at
                    // all.
                }
            }

            if (!found) {
                try {
                    Field f = obj.getClass().getField("F" + s.getName());
                    if (f != null) {
                        found = true;
                    }
                }
                catch (NoSuchFieldException e1) {
                    // if i come here also together with
                    // NoSuchMethodException the name is not
                    // found at all.
                }
                catch (IllegalArgumentException e1) {
                    // if i come here also together with
                    // NoSuchMethodException the name is not
                    // found at
                    // all.
                }
            }
        }
    }

    private static void fillinMethodParameters(TMthdItem mitem, Method method) {

        // Each parameter entry is cast to TMthdParam and added in list order; a null list adds
        // none.
        TObjectList plist = mitem.FParamList;

        if (plist != null) {
            for (int i = 0; i < plist.getCount(); i++) {
                method.add(new Parameter(method, (TMthdParam) plist.get(i)));
            }
        }
    }

    private static void fillinEventParameters(TEvntItem eitem, Event event) {

        // Event parameters use the same TMthdParam type as method parameters, in list order; a
        // null list adds none.
        TObjectList plist = eitem.FParamList;

        if (plist != null) {
            for (int i = 0; i < plist.getCount(); i++) {
                event.add(new Parameter(event, (TMthdParam) plist.get(i)));
            }
        }
    }
    
    private static FilenameFilter getInterfaceFilter() {
        // Created on the first call and then reused. It accepts names ending in .int in any letter
        // case, for example Foo.INT.
        if (interfaceFileFilter == null) {
            interfaceFileFilter = new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.toLowerCase().endsWith(".int");
                }
            };
        }
        return interfaceFileFilter;
    }

}
