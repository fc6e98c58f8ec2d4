/*
 * Loads a component model from its XML files (.ust user types, .cns constants, .rtos RTOS
 * functions and type specs) and writes the model back as .bean or .int, .ust, .tps, .item, .rtos
 * and .cns files in the workspace project. As a Thread it also acts as the editors' controller:
 * QueueEvent puts events on a bounded queue, and run takes them one at a time, forwarding item
 * changes to the registered editors, saving on SAVE_EVENT, and closing the editors and stopping on
 * CLOSE_EVENT. The load methods parse a file into the shared xmlDoc field and fill children of the
 * Component given to the constructor. The create and add methods append sections to a
 * TXMLDOC_Storage, which saveDocumentToFile or saveConstants then pretty-prints and stores.
 * SaveFiles fixes the order of all writes, and the editor list and per-file storage fields are
 * shared by the synchronized methods and the event thread.
 */
package com.elnerix.processorexpert.cde.core.controller;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.core.interfaces.InterfaceControllerEditor;
import com.elnerix.processorexpert.cde.core.interfaces.InterfaceEditor;
import com.elnerix.processorexpert.cde.core.rtossupport.RTOSFunction;
import com.elnerix.processorexpert.cde.core.rtossupport.RTOSFunctionParam;
import com.elnerix.processorexpert.cde.core.util.ModelConverter;
import com.elnerix.processorexpert.cde.ui.Activator;
import com.elnerix.processorexpert.cde.ui.enums.EApplicationMode;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.enums.EThisDefines;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Constant;
import com.elnerix.processorexpert.cde.ui.model.Constants;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.EnumItem;
import com.elnerix.processorexpert.cde.ui.model.Event;
import com.elnerix.processorexpert.cde.ui.model.ItemDefinition;
import com.elnerix.processorexpert.cde.ui.model.ItemDefinitions;
import com.elnerix.processorexpert.cde.ui.model.ItemizableFeature;
import com.elnerix.processorexpert.cde.ui.model.Method;
import com.elnerix.processorexpert.cde.ui.model.Parameter;
import com.elnerix.processorexpert.cde.ui.model.PropertyEnumItem;
import com.elnerix.processorexpert.cde.ui.model.PropertyType;
import com.elnerix.processorexpert.cde.ui.model.PropertyTypeFile;
import com.elnerix.processorexpert.cde.ui.model.PropertyTypes;
import com.elnerix.processorexpert.cde.ui.model.RTOS;
import com.elnerix.processorexpert.cde.ui.model.RegisteredOnInterface;
import com.elnerix.processorexpert.cde.ui.model.Revision;
import com.elnerix.processorexpert.cde.ui.model.Revisions;
import com.elnerix.processorexpert.cde.ui.model.SchemaValidator;
import com.elnerix.processorexpert.cde.ui.model.Struct;
import com.elnerix.processorexpert.cde.ui.model.Type;
import com.elnerix.processorexpert.cde.ui.model.TypesDefinition;
import com.elnerix.processorexpert.cde.ui.model.design.AFeatureBase;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.elnerix.processorexpert.cde.ui.util.ApplicationUtils;
import com.elnerix.processorexpert.cde.ui.util.ComponentUtils;
import com.elnerix.processorexpert.cde.ui.util.FileUtils;
import com.elnerix.processorexpert.cde.ui.util.ReflectionHelper;
import com.elnerix.processorexpert.cde.ui.util.RepositoryUtils;
import com.elnerix.processorexpert.cde.ui.util.Utils;
import com.processorexpert.core.inspector.TGrupPrev;
import com.processorexpert.core.inspector.TInspItem;
import com.processorexpert.core.inspector.items.TCompntList;
import com.processorexpert.core.pe.TPE_Sts;
import com.processorexpert.core.repositories.IComponentReference;
import com.processorexpert.core.repositories.IComponentRepository;
import com.processorexpert.core.shared.Idea2Text;
import com.processorexpert.core.shared.TAbstractStorage;
import com.processorexpert.core.shared.TXMLDOC_Storage;
import com.processorexpert.core.shared.Utils_StorageTxt;
import com.processorexpert.core.types.IInspectorDropDownItemTypeSpecForCDE;
import com.processorexpert.core.types.IInspectorDropDownValue;
import com.processorexpert.core.types.IInspectorTypesFile;
import com.processorexpert.core.types.IInspectorTypesFilesCollection;
import com.processorexpert.packages.IPackageAPI2;
import com.processorexpert.packages.IPackageFilter;
import com.processorexpert.runtime.classes.TStringList;
import com.processorexpert.runtime.contnrs.TObjectList;
import com.processorexpert.runtime.system.TObject;
import com.processorexpert.utils.NonNull;
import com.processorexpert.utils.Nullable;
import com.processorexpert.utils.files.UtilsFile;
import com.processorexpert.utils.text.UtilsText;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import mhc.runtime.pas.SYSTEM_PPOINTER;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Each instance serves the single component passed to the constructor. Editor events are handled
 * only by run, on this thread, while the save and load methods can also be called directly by
 * other code.
 */
public class XmlController extends Thread implements InterfaceControllerEditor {
    /**
     * Element name of each included .cns path: createCNSStructure writes it inside INCLUDES and
     * loadCNSFile reads it back to recurse into the included file.
     */
    @NonNull
    private static final String INCLUDE_FILE = "IncludeFile";

    /**
     * Output buffers, one per file kind. SaveFiles, saveTPSinfo and saveItemDefinitions replace
     * each with a fresh write-mode storage before filling it, so nothing from an earlier save
     * carries over.
     */
    private TXMLDOC_Storage xmlUSTWrite;
    private TXMLDOC_Storage xmlTPSWrite;
    private TXMLDOC_Storage xmlBeanWrite;
    private TXMLDOC_Storage xmlCnsWrite;
    private TXMLDOC_Storage xmlRTOSWrite;
    private TXMLDOC_Storage xmlItemDefinitionWrite;
    /**
     * Document of the file parsed last. loadUSTFile, loadCNSFile and loadRTOSFile each overwrite
     * it, and a nested .cns include replaces it during the recursive call, while the outer loop
     * keeps going because it holds its own root element and child list.
     */
    private Document xmlDoc;
    /**
     * Component read and written by the instance methods. Some load methods also take a Component
     * argument, but the post-processing in loadUSTFile, the constants target in loadCNSFile and
     * all saving use this field.
     */
    private Component model;

    /**
     * Events waiting for run. Once 100 events are queued, QueueEvent blocks in put until run takes
     * one off.
     */
    private final BlockingQueue<TControllerEvent> eventQueue = new ArrayBlockingQueue<TControllerEvent>(100);
    /**
     * Editors registered through registerPeer, in registration order. registerPeer adds without
     * checking for an existing entry, so the same editor can appear twice, and each removal takes
     * out only the first match.
     */
    private LinkedList<InterfaceEditor> activeEditors = null;
    /**
     * Starts undefined, and the constructor replaces it with XML_CTLR, which GetControllerID
     * reports.
     */
    private int controllerID = UNDEF_CTLR;
    private String componentID = "NONE";
    /**
     * Set by load on every exit path and by run for some NEW_EVENT cases. isLoadFinished reports
     * it.
     */
    private boolean loadFinished;

    /**
     * Removes the first registered editor whose editing item name equals the given editor's name.
     * Editors with a null name are skipped, so they never match. Returns true only when one was
     * removed.
     */
    private synchronized boolean RemoveEditor(InterfaceEditor e) {
        for (Iterator<InterfaceEditor> it = activeEditors.iterator(); it.hasNext();) {
            InterfaceEditor o = it.next();
            if (o.getEditingItemName() == null) {
                continue;
            }
            if (o.getEditingItemName().equals(e.getEditingItemName())) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the component ID once from the model, so GetComponentID keeps returning it even if the
     * model's ID changes later. The editor list starts empty.
     */
    public XmlController(Component comp) {
        controllerID = XML_CTLR;
        model = comp;
        componentID = model.getComponentID();
        activeEditors = new LinkedList<InterfaceEditor>();
    }

    /**
     * Turns the five entities back into characters. "&amp;" is handled after "&lt;" and "&gt;", so
     * "&amp;lt;" (the escaped form of "&lt;") yields "&lt;" and not "<", which keeps it the
     * inverse of removeHarmfullXMLSymbols.
     */
    private static String restoreHarmfullXMLSymbols(String buffer) {
        buffer = buffer.replace("&lt;", "<");
        buffer = buffer.replace("&gt;", ">");
        buffer = buffer.replace("&amp;", "&");
        buffer = buffer.replace("&apos;", "'");
        buffer = buffer.replace("&quot;", "\"");

        return buffer;
    }

    /**
     * Escapes the five XML special characters. "&" goes first so the ampersands brought in by the
     * later entities are not escaped again: "<" becomes "&lt;", not "&amp;lt;".
     */
    private static String removeHarmfullXMLSymbols(String buffer) {
        buffer = buffer.replace("&", "&amp;"); // MUST BE FIRST!!!
        buffer = buffer.replace("<", "&lt;");
        buffer = buffer.replace(">", "&gt;");
        buffer = buffer.replace("'", "&apos;");
        buffer = buffer.replace("\"", "&quot;");

        return buffer;
    }

    /**
     * Writes the event list into xmlWrite. A ReflectionHelper is built for a
     * saveList(TAbstractStorage, int) on the list: when it reports it can execute, the call gets
     * the given UI style, otherwise saveList is called directly with style 0. A null list writes
     * nothing.
     */
    public void addEventList(TXMLDOC_Storage xmlWrite, int saveInspectorTabsViewUIStyle) {
        if (model.getEventList() != null) {
            ReflectionHelper reflectionHelper = new ReflectionHelper(model.getEventList(), "saveList",
                    new Class[] { TAbstractStorage.class, int.class });
            if (reflectionHelper.canExecute()) {
                reflectionHelper.execute(xmlWrite, new Integer(saveInspectorTabsViewUIStyle));
            } else {
                model.getEventList().saveList(xmlWrite, 0);
            }
        }
    }

    /**
     * Writes a Declarations section holding an empty ANSIC entry.
     */
    @Deprecated
    public void addDeclarations(TXMLDOC_Storage xmlWrite) {
        xmlWrite.saveSection(new String("Declarations"), false);
        xmlWrite.saveString(new String("ANSIC"), new String(""));
        xmlWrite.saveSectionEnd(new String(""), new String("Declarations"), false);
    }

    /**
     * Same reflection pattern as addEventList, but for the property list. A null or empty property
     * list writes nothing at all.
     */
    public void addPropertyList(TXMLDOC_Storage xmlWrite, String parentType, int saveInspectorTabsViewUIStyle) {
        if (model.getPropertyList() != null && model.getPropertyList().getCount() > 0) {
            ReflectionHelper reflectionHelper = new ReflectionHelper(model.getPropertyList(), "saveList", new Class[] {
                    TAbstractStorage.class, int.class });
            if (reflectionHelper.canExecute()) {
                reflectionHelper.execute(xmlWrite, new Integer(saveInspectorTabsViewUIStyle));
            } else {
                model.getPropertyList().saveList(xmlWrite, 0);
            }
        }
    }

    /**
     * Same reflection pattern as addEventList, for the method list. Only a null list is skipped.
     */
    public void addMethodList(TXMLDOC_Storage xmlWrite, int saveInspectorTabsViewUIStyle) {
        if (model.getMethodList() != null) {
            ReflectionHelper reflectionHelper = new ReflectionHelper(model.getMethodList(), "saveList", new Class[] {
                    TAbstractStorage.class, int.class });
            if (reflectionHelper.canExecute()) {
                reflectionHelper.execute(xmlWrite, new Integer(saveInspectorTabsViewUIStyle));
            } else {
                model.getMethodList().saveList(xmlWrite, 0);
            }
        }
    }

    /**
     * Writes a Link section for one item only when the item has links. saveLinks is first run into
     * a throwaway storage, and its position after the Item entry is recorded. If saveLinks moved
     * that position, it wrote something, and only then is the Link section written again into
     * Strg. Items without links therefore leave no empty Link sections.
     */
    public void saveAllItemDefinitionLinks(TAbstractStorage Strg, TInspItem item) {
        TXMLDOC_Storage tempStorage = new TXMLDOC_Storage(Utils_StorageTxt.TStorageMode.lmWRITE);
        tempStorage.saveSection("Link", true);

        tempStorage.saveString("Item", item.getSymbol().toString());
        // Position right after the Item entry, wrapped so that sameAsCurrentPosition can compare
        // it after saveLinks has run.
        TObject curPos = tempStorage.getCurrentPosition();
        SYSTEM_PPOINTER _Ref = new SYSTEM_PPOINTER(curPos);

        item.saveLinks(tempStorage);
        // An unchanged position means saveLinks wrote nothing for this item.
        if (!tempStorage.sameAsCurrentPosition(_Ref)) {
            Strg.saveSection("Link", true);
            Strg.saveString("Item", item.getSymbol().toString());
            item.saveLinks(Strg);
            Strg.saveSectionEnd("", "Link", true);
        }
    }

    /**
     * Applies the same trial-write test as saveAllItemDefinitionLinks to every item gathered from
     * the list, identifying each by its id symbol rather than its symbol. All trial writes share
     * one temporary storage.
     */
    public void saveAllLinks(TAbstractStorage Strg, TCompntList list) {
        TXMLDOC_Storage tempStorage = new TXMLDOC_Storage(Utils_StorageTxt.TStorageMode.lmWRITE);

        TInspItem item = null;
        int index = 0;
        TObjectList itemList = TObjectList.create();

        try {
            // Fills itemList from the component list. The finally block destroys this list even
            // when an item's save throws.
            list.getAllItems(itemList, true);
            for (index = 0; index < itemList.count(); index++) {
                item = (TInspItem) itemList.get(index);
                tempStorage.saveSection("Link", true);

                tempStorage.saveString("Item", item.getIdSymbol().toString());
                TObject curPos = tempStorage.getCurrentPosition();
                SYSTEM_PPOINTER _Ref = new SYSTEM_PPOINTER(curPos);

                item.saveLinks(tempStorage);
                if (!tempStorage.sameAsCurrentPosition(_Ref)) {
                    Strg.saveSection("Link", true);
                    Strg.saveString("Item", item.getIdSymbol().toString());
                    item.saveLinks(Strg);
                    Strg.saveSectionEnd("", "Link", true);
                }
            }
        } finally {
            itemList.Destroy();
        }

    }

    /**
     * Wraps the links of the properties, then the methods, then the events in one Links section.
     * The section is written even when no item has links.
     */
    public void addLinksList(TXMLDOC_Storage xmlWrite, String parentKey) {
        xmlWrite.saveSection("Links", false);
        saveAllLinks(xmlWrite, model.getPropertyList());
        saveAllLinks(xmlWrite, model.getMethodList());
        saveAllLinks(xmlWrite, model.getEventList());
        xmlWrite.saveSectionEnd("", "Links", false);
    }

    /**
     * Writes one Revision section. Level is converted with String.valueOf, and the hint is stored
     * under the Comment element.
     */
    public void addRevision(TXMLDOC_Storage xmlWrite, Revision revision) {
        xmlWrite.saveSection(new String("Revision"), false);
        xmlWrite.saveString(new String("Date"), new String(revision.getRevisionDate()));
        xmlWrite.saveString(new String("Version"), new String(revision.getRevisionVersion()));
        xmlWrite.saveString(new String("Level"), String.valueOf(revision.getRevisionLevel()));
        xmlWrite.saveString(new String("Author"), new String(revision.getRevisionAuthor()));
        xmlWrite.saveString(new String("Verified"), new String(revision.getVerified()));
        xmlWrite.saveString(new String("Comment"), new String(revision.getHint()));
        xmlWrite.saveSectionEnd(new String(""), new String("Revision"), false);
    }

    /**
     * Writes the Revisions section with a fixed RevisionVersion of "2" and one Revision per child,
     * in the order the children map gives them. With no revisions nothing is written, not even an
     * empty section.
     */
    public void addRevisionsList(TXMLDOC_Storage xmlWrite) {
        Revisions revisions = (Revisions) model.getChildren().get(EModelType.REVISIONS);
        Collection<IFeatureBase> revisionList = revisions.getChildren().values();
        if (revisionList.size() > 0) {
            xmlWrite.saveSection(new String("Revisions"), false);
            xmlWrite.saveString(new String("RevisionVersion"), new String("2"));

            for (Iterator<IFeatureBase> it = revisionList.iterator(); it.hasNext();) {
                IFeatureBase revision = it.next();
                addRevision(xmlWrite, (Revision) revision);
            }

            xmlWrite.saveSectionEnd(new String(""), new String("Revisions"), false);
        }
    }

    /**
     * Looks the component up under "name.name", for example "Foo.Foo" for compName "Foo", and
     * fills in its bean data. Any exception is printed, and null is returned if the lookup itself
     * threw.
     */
    @Deprecated
    public Component loadBeanFile(String sFile, String compName) {
        Component component = null;
        try {
            component = Container.getComponent(compName + "." + compName);
            ModelConverter mc = new ModelConverter(component);
            mc.fillinBeanInfo(component);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return component;
    }

    /**
     * Loads the component's local and global type spec files, merges the global collection into
     * the local one and stores the result on the PROPERTY_TYPES child. Local files use the
     * component's own package filter. Global files use the repository's filter when the component
     * has a repository, otherwise the project context's filter. If the local collection is null,
     * the global one is dropped and the model is left unchanged.
     */
    public static void loadTypeSpecFiles(@NonNull Component component) {
        TPE_Sts context = Container.getDefault().getCdeContext(component.getProjectName());
        PropertyTypes types = (PropertyTypes) component.getChildren().get(EModelType.PROPERTY_TYPES);
        IPackageFilter filter = ComponentUtils.getIPackageFilter(component);
        // split into local and global type files
        String[] files = splitSharedTypes(component);

        // While the component is loading, the context's types manager is reset to null before
        // getCDEInspectorTypesManager is called.
        if (component.isLoading()) {
            context.setCdeInspectorTypesManager(null);
        }

        IInspectorTypesFilesCollection collectionLocal = context.getCDEInspectorTypesManager().loadTypes(files[0],
                component.getBaseFolderName(), filter);

        IInspectorTypesFilesCollection collectionGlobal = null;

        if (component.getRepository() != null) {
            collectionGlobal = context.getCDEInspectorTypesManager().loadTypes(files[1],
                    component.getBaseFolderName(), component.getRepository().getPackageFilter());
        } else {

            collectionGlobal = context.getCDEInspectorTypesManager().loadTypes(files[1],
                    component.getBaseFolderName(),
                    Container.getDefault().getCdeContext(component.getProjectName()).getPackageFilter());
        }

        // The model is only rebuilt when the local load produced a collection. loadTypeSpecs then
        // walks every file in the merged collection.
        if (collectionLocal != null) {
            if (collectionGlobal != null) {
                collectionLocal.mergeTypesFilesCollection(collectionGlobal);
            }

            types.setTpsFilesCollection(collectionLocal, true);
            loadTypeSpecs(types);
        }
    }

    /**
     * Splits the component's comma-separated types file list into {locals, globals}, each joined
     * again with commas. An entry is local when it contains a backslash and starts with the
     * component name, or is exactly "PE". For component "Foo", "Foo\\a.tps,PE,Shared\\b.tps" gives
     * locals "Foo\\a.tps,PE" and globals "Shared\\b.tps". Empty entries, such as those from ",,",
     * are skipped.
     */
    private static String[] splitSharedTypes(@NonNull Component component) {
        String[] typesSorted = new String[2];
        String globals = "";
        String locals = "";

        String[] types = component.getComponentInfo().getTypesFiles().split(",");

        for (String type : types) {
            if (type == null || type.isEmpty()) {
                continue;
            }

            if ((type.contains("\\") && (!type.contains("\\") || type.startsWith(component.getName())))
                    || type.equals("PE")) {
                // is Local type

                if (!locals.isEmpty()) {
                    locals += ",";
                }

                locals += type;
            } else {
                // is global
                if (!globals.isEmpty()) {
                    globals += ",";
                }

                globals += type;
            }

        }

        typesSorted[0] = locals;
        typesSorted[1] = globals;

        return typesSorted;
    }

    /**
     * Loads the given comma-separated files with the project context's package filter and returns
     * the collection without touching the model.
     */
    public static IInspectorTypesFilesCollection loadTypeSpecFiles(@NonNull Component component, @NonNull String files) {
        TPE_Sts context = Container.getDefault().getCdeContext(component.getProjectName());

        IInspectorTypesFilesCollection collection = context.getCDEInspectorTypesManager().loadTypes(files,
                component.getBaseFolderName(), context.getPackageFilter());

        return collection;
    }

    /**
     * Builds the PropertyTypeFile, PropertyType and PropertyEnumItem tree from the loaded type
     * infos, but only while the component is loading. Outside loading it adds nothing. Each
     * editable drop-down value becomes an enum item with its text as name, its identification as
     * value and its description as hint, each passed through UtilsText.safeString.
     */
    private static void loadTypeSpecs(PropertyTypes propertyTypes) {

        for (IInspectorTypesFile typesFile : propertyTypes.getTpsFilesCollection().getTypeInfos()) {

            if (propertyTypes.getComponent().isLoading()) {

                PropertyTypeFile propertyTypeFile = new PropertyTypeFile(propertyTypes, typesFile);
                propertyTypes.add(propertyTypeFile);

                for (String typeName : typesFile.getTypeSpecNames()) {
                    IInspectorDropDownItemTypeSpecForCDE iInspectorDropDownItemTypeSpec = (IInspectorDropDownItemTypeSpecForCDE) typesFile
                            .findTypeSpec(typeName);
                    // Names whose spec is not found in the file give no PropertyType.
                    if (iInspectorDropDownItemTypeSpec != null) {
                        PropertyType propertyType = new PropertyType(propertyTypeFile, iInspectorDropDownItemTypeSpec);
                        propertyTypeFile.add(propertyType);
                        for (IInspectorDropDownValue iInspectorDropDownValue : iInspectorDropDownItemTypeSpec
                                .getEditableDropDownValues()) {
                            PropertyEnumItem propertyEnumItem = new PropertyEnumItem(propertyType);
                            propertyType.add(propertyEnumItem);
                            propertyEnumItem.setName(UtilsText.safeString(iInspectorDropDownValue.getText()));
                            propertyEnumItem.setValue(UtilsText.safeString(iInspectorDropDownValue.getIdentification()));
                            propertyEnumItem.setHint(UtilsText.safeString(iInspectorDropDownValue.getDescription()));
                        }
                    }
                }
            }
        }
    }

    /**
     * Appends one RTOSFunctionParam to the function's params per child of paramList. Each child
     * needs ParamType and ParamName children, and ParamType must parse as an int. Parameters
     * already in the list are kept, so calling this twice for one function duplicates them.
     */
    public void getParams(Element paramList, RTOSFunction RTOSfn) {
        List<RTOSFunctionParam> functParams = RTOSfn.params;
        List xmlParams = paramList.getChildren();
        Iterator xmlParamsI = xmlParams.iterator();
        while (xmlParamsI.hasNext()) {
            Element nextParam = (Element) xmlParamsI.next();
            RTOSFunctionParam rtosParam = new RTOSFunctionParam();
            rtosParam.paramType = Integer.parseInt(nextParam.getChild("ParamType").getText());
            rtosParam.paramName = nextParam.getChild("ParamName").getText();
            functParams.add(rtosParam);
        }
    }

    /**
     * Reads Beans/<name>/<name>.rtos, taken from the system files for a bean from a pack and from
     * the project otherwise, and builds an RTOS object from its top-level elements. When the file
     * gives no content, nothing is created or added. Unknown element names are ignored.
     */
    public void loadRTOSFile(Component component) {
        String rtosFile = "Beans" + File.separator + component.getName() + File.separator + component.getName()
                + ".rtos";
        TStringList targetContent;
        if (model.isBeanFromPack()) {
            targetContent = Idea2Text.loadSysFileToStringList(null, rtosFile);
        } else {
            targetContent = Utils.loadFile(component.getProject().getFile(rtosFile));
        }
        if (targetContent != null) {
            // The storage factory receives the content through a pointer and may replace it, so
            // targetContent is read back from pp.val afterwards.
            SYSTEM_PPOINTER pp = new SYSTEM_PPOINTER(targetContent);
            TXMLDOC_Storage tpsStrg = (TXMLDOC_Storage) Utils_StorageTxt.createStorageForFileLoading(pp);
            targetContent = (TStringList) pp.val;
            xmlDoc = tpsStrg.xmlDoc;
            Element root = xmlDoc.getRootElement();
            // The new RTOS is attached to the RTOSS child, but it is only added to that parent at
            // the end, after every element has been read.
            RTOS r = new RTOS(component.getChildren().get(EModelType.RTOSS));
            List elems = root.getChildren();
            Iterator i = elems.iterator();
            while (i.hasNext()) {
                Element e = (Element) i.next();

                if (e.getName().equals("RTOSName")) {
                    r.setRTOSName(e.getChild("Name").getText());
                } else if (e.getName().equals("RTOSVersion")) {
                    r.setRTOSVersion(e.getChild("Name").getText());
                } else if (e.getName().equals("RTOSCriticalSectionBegin")) {
                    // removeFirstRTOSFunction is called before the file's functions of this kind
                    // are added. The end, alloc and dealloc kinds below follow the same pattern.
                    r.RTOSfns.removeFirstRTOSFunction(RTOSFunction.FUNCT_TYPE_ENTER_CRITICAL);
                    // Two layouts are accepted. If a Function child exists, every child of the
                    // element is treated as a Function with its own Name, FunctionID, return type
                    // and parameter-list text. Otherwise the element itself holds a single
                    // function's fields. The same split applies to the other three multi-function
                    // kinds.
                    if (e.getChild("Function") != null) {
                        List<Element> functions = e.getChildren();
                        Iterator<Element> itFuns = functions.iterator();
                        while (itFuns.hasNext()) {
                            Element function = itFuns.next();
                            RTOSFunction tmpFn = new RTOSFunction(RTOSFunction.FUNCT_TYPE_ENTER_CRITICAL);
                            tmpFn.setName(restoreHarmfullXMLSymbols(function.getChild("Name").getText()));
                            tmpFn.setId(restoreHarmfullXMLSymbols(function.getChild("FunctionID").getText()));
                            // Name and FunctionID are unescaped, while the return type and
                            // prototype-parameter texts are stored as read.
                            tmpFn.setReturnType(function.getChild("RTOSCriticalSectionBeginRT").getText());
                            tmpFn.setPrototypeParameters(function.getChild("RTOSCriticalSectionBeginParms").getText());
                            Element paramList = function.getChild("Parameters");
                            if (paramList != null) {
                                getParams(paramList, tmpFn);
                            }
                            r.RTOSfns.functions.add(tmpFn);
                        }
                    } else {
                        // Single-function layout: there is no FunctionID, so the name doubles as
                        // the id.
                        RTOSFunction tmpFn = new RTOSFunction(RTOSFunction.FUNCT_TYPE_ENTER_CRITICAL);
                        tmpFn.setName(e.getChild("Name").getText());
                        Element paramList = e.getChild("Parameters");
                        if (paramList != null) {
                            getParams(paramList, tmpFn);
                        }
                        tmpFn.setReturnType(e.getChild("RTOSCriticalSectionBeginRT").getText());
                        tmpFn.setPrototypeParameters(e.getChild("RTOSCriticalSectionBeginParms").getText());
                        tmpFn.setId(tmpFn.getName());

                        r.RTOSfns.functions.add(tmpFn);
                    }
                } else if (e.getName().equals("RTOSCriticalSectionEnd")) {
                    r.RTOSfns.removeFirstRTOSFunction(RTOSFunction.FUNCT_TYPE_EXIT_CRITICAL);
                    if (e.getChild("Function") != null) {
                        List<Element> functions = e.getChildren();
                        Iterator<Element> itFuns = functions.iterator();
                        while (itFuns.hasNext()) {
                            Element function = itFuns.next();
                            RTOSFunction tmpFn = new RTOSFunction(RTOSFunction.FUNCT_TYPE_EXIT_CRITICAL);
                            tmpFn.setName(restoreHarmfullXMLSymbols(function.getChild("Name").getText()));
                            tmpFn.setId(restoreHarmfullXMLSymbols(function.getChild("FunctionID").getText()));
                            tmpFn.setReturnType(function.getChild("RTOSCriticalSectionEndRT").getText());
                            tmpFn.setPrototypeParameters(function.getChild("RTOSCriticalSectionEndParms").getText());
                            Element paramList = function.getChild("Parameters");
                            if (paramList != null) {
                                getParams(paramList, tmpFn);
                            }
                            r.RTOSfns.functions.add(tmpFn);
                        }
                    } else {
                        RTOSFunction tmpFn = new RTOSFunction(RTOSFunction.FUNCT_TYPE_EXIT_CRITICAL);
                        tmpFn.setName(e.getChild("Name").getText());
                        Element paramList = e.getChild("Parameters");
                        if (paramList != null) {
                            getParams(paramList, tmpFn);
                        }
                        tmpFn.setReturnType(e.getChild("RTOSCriticalSectionEndRT").getText());
                        tmpFn.setPrototypeParameters(e.getChild("RTOSCriticalSectionEndParms").getText());
                        tmpFn.setId(tmpFn.getName());
                        r.RTOSfns.functions.add(tmpFn);
                    }
                } else if (e.getName().equals("RTOSDriverIncludes")) {
                    r.setRTOSDriverIncludes(restoreHarmfullXMLSymbols(e.getChild("Name").getText()));
                } else if (e.getName().equals("RTOSMemoryAlloc")) {
                    r.RTOSfns.removeFirstRTOSFunction(RTOSFunction.FUNCT_TYPE_MALLOC);
                    if (e.getChild("Function") != null) {
                        List<Element> functions = e.getChildren();
                        Iterator<Element> itFuns = functions.iterator();
                        while (itFuns.hasNext()) {
                            Element function = itFuns.next();
                            RTOSFunction tmpFn = new RTOSFunction(RTOSFunction.FUNCT_TYPE_MALLOC);
                            tmpFn.setName(restoreHarmfullXMLSymbols(function.getChild("Name").getText()));
                            tmpFn.setId(restoreHarmfullXMLSymbols(function.getChild("FunctionID").getText()));
                            tmpFn.setReturnType(function.getChild("RTOSMemoryAllocRT").getText());
                            tmpFn.setPrototypeParameters(function.getChild("RTOSMemoryAllocParms").getText());
                            Element paramList = function.getChild("Parameters");
                            if (paramList != null) {
                                getParams(paramList, tmpFn);
                            }
                            r.RTOSfns.functions.add(tmpFn);
                        }
                    } else {
                        RTOSFunction tmpFn = new RTOSFunction(RTOSFunction.FUNCT_TYPE_MALLOC);
                        tmpFn.setName(e.getChild("Name").getText());
                        Element paramList = e.getChild("Parameters");
                        if (paramList != null) {
                            getParams(paramList, tmpFn);
                        }
                        tmpFn.setReturnType(e.getChild("RTOSMemoryAllocRT").getText());
                        tmpFn.setPrototypeParameters(e.getChild("RTOSMemoryAllocParms").getText());
                        tmpFn.setId(tmpFn.getName());

                        r.RTOSfns.functions.add(tmpFn);
                    }
                } else if (e.getName().equals("RTOSMemoryDealloc")) {
                    r.RTOSfns.removeFirstRTOSFunction(RTOSFunction.FUNCT_TYPE_DEALLOC);
                    if (e.getChild("Function") != null) {
                        List<Element> functions = e.getChildren();
                        Iterator<Element> itFuns = functions.iterator();
                        while (itFuns.hasNext()) {
                            Element function = itFuns.next();
                            RTOSFunction tmpFn = new RTOSFunction(RTOSFunction.FUNCT_TYPE_DEALLOC);
                            tmpFn.setName(restoreHarmfullXMLSymbols(function.getChild("Name").getText()));
                            tmpFn.setId(restoreHarmfullXMLSymbols(function.getChild("FunctionID").getText()));
                            tmpFn.setReturnType(function.getChild("RTOSMemoryDeallocRT").getText());
                            tmpFn.setPrototypeParameters(function.getChild("RTOSMemoryDeallocParms").getText());
                            Element paramList = function.getChild("Parameters");
                            if (paramList != null) {
                                getParams(paramList, tmpFn);
                            }
                            r.RTOSfns.functions.add(tmpFn);
                        }
                    } else {
                        RTOSFunction tmpFn = new RTOSFunction(RTOSFunction.FUNCT_TYPE_DEALLOC);
                        tmpFn.setName(e.getChild("Name").getText());
                        Element paramList = e.getChild("Parameters");
                        if (paramList != null) {
                            getParams(paramList, tmpFn);
                        }
                        tmpFn.setReturnType(e.getChild("RTOSMemoryDeallocRT").getText());
                        tmpFn.setPrototypeParameters(e.getChild("RTOSMemoryDeallocParms").getText());
                        tmpFn.setId(tmpFn.getName());

                        r.RTOSfns.functions.add(tmpFn);
                    }
                } else if (e.getName().equals("RTOSInstallISRVector")) {
                    // The ISR kinds hold one function each. The name goes onto the RTOS object,
                    // and parameters are appended to the function of that kind that RTOSfns
                    // already holds.
                    r.setRTOSInstallISRVector(restoreHarmfullXMLSymbols(e.getChild("Name").getText()));
                    Element paramList = e.getChild("Parameters");
                    if (paramList != null) {
                        getParams(paramList, r.RTOSfns.getRTOSFunction(RTOSFunction.FUNCT_TYPE_INSTALL_ISR));
                    }
                } else if (e.getName().equals("RTOSRestoreISRVector")) {
                    r.setRTOSRestoreISRVector(restoreHarmfullXMLSymbols(e.getChild("Name").getText()));
                    Element paramList = e.getChild("Parameters");
                    if (paramList != null) {
                        getParams(paramList, r.RTOSfns.getRTOSFunction(RTOSFunction.FUNCT_TYPE_RESTORE_ISR));
                    }
                } else if (e.getName().equals("RTOSSaveISRVector")) {
                    r.setRTOSSaveISRFunction(restoreHarmfullXMLSymbols(e.getChild("Name").getText()));
                    Element paramList = e.getChild("Parameters");
                    if (paramList != null) {
                        getParams(paramList, r.RTOSfns.getRTOSFunction(RTOSFunction.FUNCT_TYPE_SAVE_ISR));
                    }
                } else if (e.getName().equals("RTOSSaveISRStruct")) {
                    r.setRTOSSaveISRStructureFunction(restoreHarmfullXMLSymbols(e.getChild("Name").getText()));
                    Element paramList = e.getChild("Parameters");
                    if (paramList != null) {
                        getParams(paramList, r.RTOSfns.getRTOSFunction(RTOSFunction.FUNCT_TYPE_SAVE_ISR_STRUCT));
                    }
                } else if (e.getName().equals("RTOSISRFunctClose")) {
                    r.setRTOSISRFunctClose(restoreHarmfullXMLSymbols(e.getChild("Name").getText()));
                    Element paramList = e.getChild("Parameters");
                    if (paramList != null) {
                        getParams(paramList, r.RTOSfns.getRTOSFunction(RTOSFunction.FUNCT_TYPE_ISR_DEF_CLOSE));
                    }
                } else if (e.getName().equals("RTOSISRFunctDeclaration")) {
                    r.setRTOSISRFunctDeclaration(restoreHarmfullXMLSymbols(e.getChild("Name").getText()));
                    Element paramList = e.getChild("Parameters");
                    if (paramList != null) {
                        getParams(paramList, r.RTOSfns.getRTOSFunction(RTOSFunction.FUNCT_TYPE_ISR_DECLARATION));
                    }
                    // The declaration kind also carries its own return type element, which is
                    // unescaped like the name.
                    r.setRTOSISRFunctDeclarationRT(restoreHarmfullXMLSymbols(e.getChild("RTOSISRFunctDeclarationRT")
                            .getText()));
                }
            }
            // Adds the finished RTOS to the RTOSS child once every element has been processed.
            r.getParent().add(r);
        }
    }

    /**
     * Builds one Type from a .ust "Type" element and adds it to types. Every child is optional.
     * Generate, Unique and GenerateHelp are true only for "yes". Low and High must be integers, or
     * parseInt throws. High is stored one above the value in the file, as addTypeDefinition writes it.
     */
    public static void setComponentUserType(TypesDefinition types, Element elem) {
        Type type = new Type(types);
        Element c;
        if ((c = elem.getChild("UsrType")) != null) {
            type.setIsType(c.getText());

        }
        if ((c = elem.getChild("Name")) != null) {
            type.setName(c.getText());
        }
        if ((c = elem.getChild("Hint")) != null) {
            type.setHint(c.getText());
        }

        if ((c = elem.getChild("Generate")) != null) {
            if (c.getText().equals("yes")) {
                type.setGenerateToDriver(true);
            } else {
                type.setGenerateToDriver(false);
            }
        }

        if ((c = elem.getChild("Unique")) != null) {
            if (c.getText().equals("yes")) {
                type.setUniqueName(true);
            } else {
                type.setUniqueName(false);
            }
        }

        if ((c = elem.getChild("GenerateHelp")) != null) {
            if (c.getText().equals("yes")) {
                type.setGenerateToDoc(true);
            } else {
                type.setGenerateToDoc(false);
            }
        }

        if ((c = elem.getChild("PreparedHint")) != null) {
            type.setPreparedHint(c.getText());
        }

        if ((c = elem.getChild("Low")) != null) {
            type.setLowIndex(Integer.parseInt(c.getText()));
        }
        if ((c = elem.getChild("High")) != null) {
            type.setHighIndex(Integer.parseInt(c.getText()) + 1);
        }
        // RecordItem and Enum children are added in document order, which becomes the order of the
        // type's fields and enum values. Any other child name is ignored here.
        for (Iterator<?> it = elem.getChildren().iterator(); it.hasNext();) {
            Element e = (Element) it.next();
            if (e.getName().equals("RecordItem")) {
                setUserTypeRecordItem(e, type);
            }
            if (e.getName().equals("Enum")) {
                type.add(new EnumItem(type, e.getText()));
            }
        }
        // The Type child means the user definition for a user type and the defined-as type for
        // every other kind, matching what addTypeDefinition writes.
        if ((c = elem.getChild("Type")) != null) {
            if (type.getIsType() == EThisDefines.TUserType) {
                type.setUserDefinition(c.getText());
            } else {
                type.setTypeDefined(c.getText());
            }
        }

        if ((c = elem.getChild("HWTestType")) != null) {
            type.setHwTestType(c.getText());
        }

        // The families are the text between the first two "~", and the subfamilies the text
        // between the first two "|". A marker at index 0 is ignored because pos must be above 0.
        // "&lt;!---VER_SPEC ~A,B~ ^^ |C| DON'T CHANGE THIS LINE--&gt;" gives families [A, B] and
        // subfamilies [C]. "~~" or "||" leaves that list unset.
        if ((c = elem.getChild("Specific")) != null) {
            String line = c.getText();
            int pos = line.indexOf("~");
            int endPos = line.indexOf("~", pos + 1);
            if (pos > 0 && endPos > pos) {
                String families = line.substring(pos + 1, endPos);
                ArrayList<String> array = new ArrayList<String>();
                if (families.contains(",")) {
                    String[] fams = families.split(",");
                    for (String s : fams) {
                        array.add(s);
                    }
                } else if (!families.equals("")) {
                    array.add(families);
                }
                if (array.size() > 0) {
                    type.setCpuCondFamilies(array);
                }
            }

            pos = line.indexOf("|");
            endPos = line.indexOf("|", pos + 1);
            if (pos > 0 && endPos > pos) {
                String subFamilies = line.substring(pos + 1, endPos);
                ArrayList<String> array = new ArrayList<String>();
                if (subFamilies.contains(",")) {
                    String[] subs = subFamilies.split(",");
                    for (String s : subs) {
                        array.add(s);
                    }
                } else if (!subFamilies.equals("")) {
                    array.add(subFamilies);
                }

                if (array.size() > 0) {
                    type.setCpuCondSubFamilies(array);
                }
            }
        }
        types.add(type);
    }

    /**
     * Adds one record field to type from a RecordItem element. Every child is optional, and
     * ItemPointer is true only for "yes".
     */
    private static void setUserTypeRecordItem(Element e, Type type) {
        Struct struct = new Struct(type);
        Element c;
        if ((c = e.getChild("ItemName")) != null) {
            struct.setName(c.getText());
        }
        if ((c = e.getChild("ItemType")) != null) {
            struct.setType(c.getText());
        }
        if ((c = e.getChild("ItemHint")) != null) {
            struct.setHint(c.getText());
        }
        if ((c = e.getChild("ItemPointer")) != null) {
            struct.setIsPointerToThisType(c.getText().equals("yes"));
        }

        type.add(struct);
    }

    /**
     * Reads <base>/<name>/<name>.ust and adds a Type to TYPES_DEFINITION for each top-level Type
     * element. Returns true only when file content was found. The pass over method return types
     * and parameters then runs whether or not the file was read.
     */
    public boolean loadUSTFile(Component component) {
        boolean result = false;
        String ustFile = component.getBaseFolderName() + File.separator + component.getName() + File.separator
                + component.getName() + ".ust";
        TStringList targetContent;
        if (model.isBeanFromPack()) {
            targetContent = Idea2Text.loadSysFileToStringList(null, ustFile);
        } else {
            targetContent = Utils.loadFile(component.getProject().getFile(ustFile));
        }

        // Each Type element is handed to setComponentUserType, which parses its children and adds
        // the finished type. Non-Type top-level elements are skipped.
        if (targetContent != null) {
            SYSTEM_PPOINTER pp = new SYSTEM_PPOINTER(targetContent);
            TXMLDOC_Storage tpsStrg = (TXMLDOC_Storage) Utils_StorageTxt.createStorageForFileLoading(pp);
            targetContent = (TStringList) pp.val;
            xmlDoc = tpsStrg.xmlDoc;
            TypesDefinition types = (TypesDefinition) component.getChildren().get(EModelType.TYPES_DEFINITION);

            Element root = xmlDoc.getRootElement();
            List<?> elems = root.getChildren();
            for (Iterator<?> i = elems.iterator(); i.hasNext();) {
                Element e = (Element) i.next();

                if (e.getName().equals("Type")) {
                    setComponentUserType(types, e);
                }
            }
            result = true;
        }

        // For each method, a return type equal to a user type's name is replaced by that type's
        // symbol, using the first match in the model's type definitions.
        Collection<IFeatureBase> children = component.getChildren().get(EModelType.METHODS)
                .getChildren().values();
        for (IFeatureBase method : children) {
            Collection<IFeatureBase> typesDefinition = model.getChildren().get(
                    EModelType.TYPES_DEFINITION).getChildren().values();
            for (IFeatureBase type : typesDefinition) {
                if (type.getName().equals(((Method) method).getReturnType())) {
                    ((Method) method).setReturnType(type.getSymbol());
                    break;
                }
            }

            Collection<Parameter> parameters = ((Method) method).getParameters().values();
            for (Parameter parameter : parameters) {
                Collection<IFeatureBase> types = model.getChildren().get(
                        EModelType.TYPES_DEFINITION).getChildren().values();
                for (IFeatureBase type : types) {
                    if (type.getName().equals(parameter.getType())) {
                        parameter.setType(type.getName());
                        break;
                    }
                }
            }
        }

        children = component.getChildren().get(EModelType.EVENTS).getChildren().values();
        for (IFeatureBase event : children) {
            Collection<Parameter> parameters = ((Event) event).getParameters().values();
            for (Parameter parameter : parameters) {
                Collection<IFeatureBase> typesDefinition = model.getChildren().get(
                        EModelType.TYPES_DEFINITION).getChildren().values();
                for (IFeatureBase type : typesDefinition) {
                    if (type.getName().equals(parameter.getType())) {
                        parameter.setType(type.getName());
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Adds one Constant built from a CONST element. GenDrv, Unique and GenHelp are true only for
     * "true", which matches addConstant. The parent file name is set only for constants read from
     * an included file, because loadCNSFile passes null for the main file.
     */
    private static void setComponentConstant(@NonNull Constants cs, @NonNull Element elem,
            @Nullable String parentFileName) {
        Constant constant = new Constant(cs);
        Element c;
        if ((c = elem.getChild("Name")) != null) {
            constant.setName(c.getText());
        }
        if ((c = elem.getChild("Value")) != null) {
            constant.setConstantValue(c.getText());
        }
        if ((c = elem.getChild("Descr")) != null) {
            constant.setHint(c.getText());
        }
        if ((c = elem.getChild("Type")) != null) {
            constant.setOfType(c.getText());
        }

        if ((c = elem.getChild("GenDrv")) != null) {
            if (c.getText().equals("true")) {
                constant.setGenerateToDriver(true);
            } else {
                constant.setGenerateToDriver(false);
            }
        }

        if ((c = elem.getChild("Unique")) != null) {
            if (c.getText().equals("true")) {
                constant.setUniqueName(true);
            } else {
                constant.setUniqueName(false);
            }
        }

        if ((c = elem.getChild("GenHelp")) != null) {
            if (c.getText().equals("true")) {
                constant.setGenerateToDoc(true);
            } else {
                constant.setGenerateToDoc(false);
            }
        }

        c = elem.getChild("VersionSpecific");

        if ((c = elem.getChild("INCLUDES")) != null) {
            List includes = c.getChildren();
            Iterator i = includes.iterator();
            while (i.hasNext()) {
                Element e = (Element) i.next();
                if (e.getName().equals("EmptySection_DummyValue")) {

                }
            }
        }

        if (parentFileName != null) {
            constant.setParentFileName(parentFileName);
        }

        cs.add(constant);
    }

    /**
     * Reads a .cns file and adds its constants to the model's CONSTANTS child. With constantsFile
     * null, the path is <base>/<name>/<name>.cns. Otherwise the given path is used as is, and the
     * constants are tagged with it. Returns false when the project has no name, when the
     * repository stream fails, or when no lines were read.
     */
    public boolean loadCNSFile(@NonNull Component component, @Nullable String constantsFile) {
        boolean result = false;
        TStringList targetContent;
        String cnsFile = null;

        if (constantsFile == null) {
            cnsFile = component.getBaseFolderName() + File.separator + component.getName() + File.separator
                    + component.getName() + ".cns";
        } else {
            cnsFile = constantsFile;
        }

        // A bean from a pack reads through the system file loader with the project context's
        // package filter. Other beans try the project file first.
        if (model.isBeanFromPack()) {
            String projectName = component.getProject().getName();
            if (projectName == null) {
                return false;
            }
            targetContent = Idea2Text.loadSysFileToStringList(cnsFile,
                    Container.getDefault().getCdeContext(projectName).getPackageFilter());
        } else {
            targetContent = Utils.loadFile(component.getProject().getFile(cnsFile));
            // not in the project => try the repository packages
            if (targetContent == null) {
                // Missing project file: start from an empty list and fill it from the repository
                // packages if possible. If there is no repository or no stream, it stays empty and
                // the count check below returns false.
                targetContent = new TStringList();

                if (component.getRepository() != null) {
                    IPackageAPI2 packages = component.getRepository().getPackages();
                    if (packages != null) {
                        try {
                            InputStream cnsStream = packages.getFileAsStream(component.getRepository()
                                    .getPackageFilter(), cnsFile);
                            if (cnsStream != null) {
                                try {
                                    targetContent.loadFromStream(cnsStream);
                                } finally {
                                    cnsStream.close();
                                }
                            }
                        } catch (IOException e) {
                            return false;
                        }
                    }
                }
            }
        }

        // A file with no lines is treated like a missing one: nothing is parsed and the result
        // stays false.
        if ((targetContent != null) && (targetContent.count() > 0)) {

            SYSTEM_PPOINTER pp = new SYSTEM_PPOINTER(targetContent);
            TXMLDOC_Storage tpsStrg = (TXMLDOC_Storage) Utils_StorageTxt.createStorageForFileLoading(pp);
            targetContent = (TStringList) pp.val;
            xmlDoc = tpsStrg.xmlDoc;
            Constants cs = (Constants) model.getChildren().get(EModelType.CONSTANTS);

            Element root = xmlDoc.getRootElement();
            List elems = root.getChildren();
            for (Iterator i = elems.iterator(); i.hasNext();) {
                Element e = (Element) i.next();

                // CONST and INCLUDES elements are handled in document order, so constants of an
                // included file are added where its INCLUDES element appears.
                if (e.getName().equals("CONST")) {
                    setComponentConstant(cs, e, constantsFile);
                }

                // Each IncludeFile path is recorded on the component and loaded recursively with
                // that path, so its constants carry it as their parent file. The recursive call's
                // result is not checked.
                if (e.getName().equals("INCLUDES")) {
                    for (Object include : e.getChildren(INCLUDE_FILE)) {
                        component.addCnsInclude(((Element) include).getText());
                        loadCNSFile(component, ((Element) include).getText());
                    }
                }
            }
            result = true;
        }

        return result;
    }

    /**
     * Depth first over a group's children: each child gets its Link section, when it has links,
     * before the children of that child are visited.
     */
    public void createItemLinksForChildren(TXMLDOC_Storage xmlWrite, TGrupPrev item) {
        for (TInspItem child : item.FChilds) {
            saveAllItemDefinitionLinks(xmlWrite, child);
            if (child instanceof TGrupPrev) {
                createItemLinksForChildren(xmlWrite, (TGrupPrev) child);
            }
        }
    }

    /**
     * Writes the Bean section in a fixed order: component info, properties, methods, events,
     * links, then revisions.
     */
    public void createBeanStructure(TXMLDOC_Storage xmlWrite, boolean bNeedsTps, int numPropTypes) {
        xmlWrite.saveSection(new String("Bean"), true);

        int saveInspectorTabsViewUIStyle = 0;

        if (model.getComponentInfo() != null) {
            model.getComponentInfo().saveComponent(xmlWrite);
            // The UI style passed to the list writers is 0 when the component info's flag is true
            // and 1 when it is false. With no component info it stays 0.
            saveInspectorTabsViewUIStyle = model.getComponentInfo().isSaveInspectorTabsViewUIStyle() ? 0 : 1;
        }

        addPropertyList(xmlWrite, ItemizableFeature.ParentType.bean.name(), saveInspectorTabsViewUIStyle);
        addMethodList(xmlWrite, saveInspectorTabsViewUIStyle);
        addEventList(xmlWrite, saveInspectorTabsViewUIStyle);
        addLinksList(xmlWrite, ItemizableFeature.ParentType.bean.name());
        addRevisionsList(xmlWrite);

        xmlWrite.saveSectionEnd(new String(""), new String("Bean"), false);
    }

    /**
     * Writes the Interface section in this order: interface info, methods, events, registrations,
     * then user types. It always returns true.
     */
    public boolean createInterfaceStructure(TXMLDOC_Storage xmlWrite) {
        xmlWrite.saveSection(new String("Interface"), true);

        int saveInspectorTabsViewUIStyle = 0;

        if (model.getComponentInfo() != null) {
            model.getComponentInfo().saveInterface(xmlWrite);
            saveInspectorTabsViewUIStyle = model.getComponentInfo().isSaveInspectorTabsViewUIStyle() ? 0 : 1;
        }
        addMethodList(xmlWrite, saveInspectorTabsViewUIStyle);
        addEventList(xmlWrite, saveInspectorTabsViewUIStyle);
        createRegistrations(xmlWrite);
        createUSTStructure(xmlWrite);

        xmlWrite.saveSectionEnd(new String(""), new String("Interface"), false);
        return true;
    }

    /**
     * Adds a Parameters child holding one Param per parameter, with ParamName before ParamType.
     * getParams looks children up by name, so this order does not matter on reading. A null
     * function or an empty parameter list adds nothing.
     */
    public void saveParams(Element node, RTOSFunction RTOSfn) {
        if (RTOSfn == null) {
            return;
        }
        if (!RTOSfn.getParameters().isEmpty()) {
            Iterator<RTOSFunctionParam> it = RTOSfn.getParameters().iterator();
            Element paramList = new Element("Parameters");
            while (it.hasNext()) {
                RTOSFunctionParam rtosParam = it.next();
                Element param = new Element("Param");
                Element pType = new Element("ParamType").addContent(Integer.toString(rtosParam.paramType));
                Element pName = new Element("ParamName").addContent(rtosParam.paramName);
                param.addContent(pName);
                param.addContent(pType);
                paramList.addContent(param);
            }
            node.addContent(paramList);
        }
    }

    /**
     * Writes the RTOS section for the RTOS named after the model, with every value escaped.
     * Returns false, writing nothing, when the model has no such RTOS. Each heading is created
     * with saveString and a null value, and its Name, Function or Parameters children are then
     * added to xmlWrite.getCurrentNode().
     */
    public boolean createRTOSStructure(TXMLDOC_Storage xmlWrite) {

        RTOS r = model.getRTOS(model.getName());
        if (r == null) {
            return false;
        }
        xmlWrite.saveSection(new String("RTOS"), true);
        // RTOSName and RTOSVersion hold their value in a Name child, the shape that loadRTOSFile
        // reads back.
        xmlWrite.saveString(new String("RTOSName"), null);
        Element name = new Element("Name");
        name.addContent(new String(removeHarmfullXMLSymbols(r.getRTOSName())));
        xmlWrite.getCurrentNode().addContent(name);
        xmlWrite.saveString(new String("RTOSVersion"), null);
        name = new Element("Name");
        name.addContent(new String(removeHarmfullXMLSymbols(r.getRTOSVersion())));
        xmlWrite.getCurrentNode().addContent(name);
        xmlWrite.saveString(new String("RTOSCriticalSectionBegin"), null);
        // The critical section begin and end, alloc and dealloc kinds are always written in the
        // list format, one Function element per function, with FunctionID last.
        List<RTOSFunction> rtosFns = r.RTOSfns.getRTOSFunctions(RTOSFunction.FUNCT_TYPE_ENTER_CRITICAL);
        if (rtosFns != null) {
            Iterator<RTOSFunction> rtosIt = rtosFns.iterator();
            while (rtosIt.hasNext()) {
                Element function = new Element("Function");
                RTOSFunction rtosFn = rtosIt.next();
                name = new Element("Name");
                name.addContent(new String(removeHarmfullXMLSymbols(rtosFn.functName)));
                function.addContent(name);
                saveParams(function, rtosFn);
                name = new Element("RTOSCriticalSectionBeginRT");
                name.addContent(new String(removeHarmfullXMLSymbols(rtosFn.getReturnType())));
                function.addContent(name);
                name = new Element("RTOSCriticalSectionBeginParms");
                name.addContent(new String(removeHarmfullXMLSymbols(rtosFn.getPrototypeParameters())));
                function.addContent(name);
                name = new Element("FunctionID");
                name.addContent(new String(removeHarmfullXMLSymbols(rtosFn.getId())));
                function.addContent(name);
                xmlWrite.getCurrentNode().addContent(function);
            }
        }

        xmlWrite.saveString(new String("RTOSCriticalSectionEnd"), null);
        rtosFns = r.RTOSfns.getRTOSFunctions(RTOSFunction.FUNCT_TYPE_EXIT_CRITICAL);
        if (rtosFns != null) {
            Iterator<RTOSFunction> rtosIt = rtosFns.iterator();
            while (rtosIt.hasNext()) {
                Element function = new Element("Function");
                RTOSFunction rtosFn = rtosIt.next();
                name = new Element("Name");
                name.addContent(new String(removeHarmfullXMLSymbols(rtosFn.functName)));
                function.addContent(name);
                saveParams(function, rtosFn);
                name = new Element("RTOSCriticalSectionEndRT");
                name.addContent(new String(removeHarmfullXMLSymbols(rtosFn.getReturnType())));
                function.addContent(name);
                name = new Element("RTOSCriticalSectionEndParms");
                name.addContent(new String(removeHarmfullXMLSymbols(rtosFn.getPrototypeParameters())));
                function.addContent(name);
                name = new Element("FunctionID");
                name.addContent(new String(removeHarmfullXMLSymbols(rtosFn.getId())));
                function.addContent(name);
                xmlWrite.getCurrentNode().addContent(function);
            }
        }

        xmlWrite.saveString(new String("RTOSMemoryAlloc"), null);
        rtosFns = r.RTOSfns.getRTOSFunctions(RTOSFunction.FUNCT_TYPE_MALLOC);
        if (rtosFns != null) {
            Iterator<RTOSFunction> rtosIt = rtosFns.iterator();
            while (rtosIt.hasNext()) {
                Element function = new Element("Function");
                RTOSFunction rtosFn = rtosIt.next();
                name = new Element("Name");
                name.addContent(new String(removeHarmfullXMLSymbols(rtosFn.functName)));
                function.addContent(name);
                saveParams(function, rtosFn);
                name = new Element("RTOSMemoryAllocRT");
                name.addContent(new String(removeHarmfullXMLSymbols(rtosFn.getReturnType())));
                function.addContent(name);
                name = new Element("RTOSMemoryAllocParms");
                name.addContent(new String(removeHarmfullXMLSymbols(rtosFn.getPrototypeParameters())));
                function.addContent(name);
                name = new Element("FunctionID");
                name.addContent(new String(removeHarmfullXMLSymbols(rtosFn.getId())));
                function.addContent(name);
                xmlWrite.getCurrentNode().addContent(function);
            }
        }

        xmlWrite.saveString(new String("RTOSMemoryDealloc"), null);
        rtosFns = r.RTOSfns.getRTOSFunctions(RTOSFunction.FUNCT_TYPE_DEALLOC);
        if (rtosFns != null) {
            Iterator<RTOSFunction> rtosIt = rtosFns.iterator();
            while (rtosIt.hasNext()) {
                Element function = new Element("Function");
                RTOSFunction rtosFn = rtosIt.next();
                name = new Element("Name");
                name.addContent(new String(removeHarmfullXMLSymbols(rtosFn.functName)));
                function.addContent(name);
                saveParams(function, rtosFn);
                name = new Element("RTOSMemoryDeallocRT");
                name.addContent(new String(removeHarmfullXMLSymbols(rtosFn.getReturnType())));
                function.addContent(name);
                name = new Element("RTOSMemoryDeallocParms");
                name.addContent(new String(removeHarmfullXMLSymbols(rtosFn.getPrototypeParameters())));
                function.addContent(name);
                name = new Element("FunctionID");
                name.addContent(new String(removeHarmfullXMLSymbols(rtosFn.getId())));
                function.addContent(name);
                xmlWrite.getCurrentNode().addContent(function);
            }
        }
        // The remaining kinds hold a single value each, written as a Name child followed by the
        // parameters of that kind's function, if it has any.
        xmlWrite.saveString(new String("RTOSDriverIncludes"), null);
        name = new Element("Name");
        name.addContent(new String(removeHarmfullXMLSymbols(r.getRTOSDriverIncludes())));
        xmlWrite.getCurrentNode().addContent(name);
        xmlWrite.saveString(new String("RTOSInstallISRVector"), null);
        name = new Element("Name");
        name.addContent(new String(removeHarmfullXMLSymbols(r.getRTOSInstallISRVector())));
        xmlWrite.getCurrentNode().addContent(name);
        saveParams(xmlWrite.getCurrentNode(), r.RTOSfns.getRTOSFunction(RTOSFunction.FUNCT_TYPE_INSTALL_ISR));
        xmlWrite.saveString(new String("RTOSRestoreISRVector"), null);
        name = new Element("Name");
        name.addContent(new String(removeHarmfullXMLSymbols(r.getRTOSRestoreISRVector())));
        xmlWrite.getCurrentNode().addContent(name);
        saveParams(xmlWrite.getCurrentNode(), r.RTOSfns.getRTOSFunction(RTOSFunction.FUNCT_TYPE_RESTORE_ISR));

        xmlWrite.saveString(new String("RTOSSaveISRVector"), null);
        name = new Element("Name");
        name.addContent(new String(removeHarmfullXMLSymbols(r.getRTOSSaveISRFunction())));
        xmlWrite.getCurrentNode().addContent(name);
        saveParams(xmlWrite.getCurrentNode(), r.RTOSfns.getRTOSFunction(RTOSFunction.FUNCT_TYPE_SAVE_ISR));

        xmlWrite.saveString(new String("RTOSSaveISRStruct"), null);
        name = new Element("Name");
        name.addContent(new String(removeHarmfullXMLSymbols(r.getRTOSSaveISRStructureFunction())));
        xmlWrite.getCurrentNode().addContent(name);
        saveParams(xmlWrite.getCurrentNode(), r.RTOSfns.getRTOSFunction(RTOSFunction.FUNCT_TYPE_SAVE_ISR_STRUCT));

        xmlWrite.saveString(new String("RTOSISRFunctClose"), null);
        name = new Element("Name");
        name.addContent(new String(removeHarmfullXMLSymbols(r.getRTOSISRFunctClose())));
        xmlWrite.getCurrentNode().addContent(name);
        saveParams(xmlWrite.getCurrentNode(), r.RTOSfns.getRTOSFunction(RTOSFunction.FUNCT_TYPE_ISR_DEF_CLOSE));

        xmlWrite.saveString(new String("RTOSISRFunctDeclaration"), null);
        name = new Element("Name");
        name.addContent(new String(removeHarmfullXMLSymbols(r.getRTOSISRFunctDeclaration())));
        xmlWrite.getCurrentNode().addContent(name);
        saveParams(xmlWrite.getCurrentNode(), r.RTOSfns.getRTOSFunction(RTOSFunction.FUNCT_TYPE_ISR_DECLARATION));
        // The declaration kind adds its return type element after its parameters, which
        // loadRTOSFile reads by name.
        name = new Element("RTOSISRFunctDeclarationRT");
        name.addContent(new String(removeHarmfullXMLSymbols(r.getRTOSISRFunctDeclarationRT())));
        xmlWrite.getCurrentNode().addContent(name);

        xmlWrite.saveSectionEnd(new String(""), new String("RTOS"), false);

        return true;
    }

    /**
     * Writes one Type section. The three flags are written as "yes" or "no", which
     * setComponentUserType reads back. What follows depends on the kind: enum values for enums,
     * RecordItem sections for records, bounds for arrays, and a Type child for the array, pointer,
     * retype and user kinds.
     */
    public void addTypeDefinition(TXMLDOC_Storage xmlWrite, Type type) {
        xmlWrite.saveSection(new String("Type"), false);
        xmlWrite.saveString(new String("UsrType"), type.getIsType().toString());
        xmlWrite.saveString(new String("Name"), new String(type.getName()));
        xmlWrite.saveString(new String("Hint"), new String(type.getHint()));
        if (type.getGenerateToDriver()) {
            xmlWrite.saveString(new String("Generate"), new String("yes"));
        } else {
            xmlWrite.saveString(new String("Generate"), new String("no"));
        }

        if (type.getUniqueName()) {
            xmlWrite.saveString(new String("Unique"), new String("yes"));
        } else {
            xmlWrite.saveString(new String("Unique"), new String("no"));
        }

        if (type.getGenerateToDoc()) {
            xmlWrite.saveString(new String("GenerateHelp"), new String("yes"));
        } else {
            xmlWrite.saveString(new String("GenerateHelp"), new String("no"));
        }
        xmlWrite.saveString(new String("PreparedHint"), new String(type.getPreparedHint()));

        // EnumCount is written for the reader's benefit only. setComponentUserType ignores it and
        // counts the Enum elements.
        if (type.getIsType().equals(EThisDefines.TEnumType)) {
            xmlWrite.saveString(new String("EnumCount"), new String(Integer.toString(type.getChildren().size())));
            for (IFeatureBase iFeatureBase : type.getChildren().values()) {
                EnumItem enumItem = (EnumItem) iFeatureBase;
                xmlWrite.saveString(new String("Enum"), enumItem.getName());
            }
        }

        if (type.getIsType().equals(EThisDefines.TRecordType)) {
            for (IFeatureBase iFeatureBase : type.getChildren().values()) {
                Struct struct = (Struct) iFeatureBase;
                xmlWrite.saveSection(new String("RecordItem"), false);
                xmlWrite.saveString(new String("ItemName"), struct.getName());
                xmlWrite.saveString(new String("ItemType"), struct.getType());
                xmlWrite.saveString(new String("ItemHint"), struct.getHint());
                xmlWrite.saveString(new String("ItemPointer"), new String(struct.getIsPointerToThisType() ? "yes"
                        : "no"));
                xmlWrite.saveSectionEnd(new String(""), new String("RecordItem"), false);
            }
        }

        if (type.getIsType().equals(EThisDefines.TArrayType)) {
            xmlWrite.saveString(new String("Low"), new String(Integer.toString(type.getLowIndex())));
            // The high bound is written one lower than stored, undoing the +1 made on loading. A
            // stored high index of 8 is written as 7, and reading 7 back gives 8 again.
            xmlWrite.saveString(new String("High"), new String(Integer.toString(type.getHighIndex() - 1)));
        }

        // User types write their user definition and the other three kinds their defined-as type,
        // all under the same Type element name.
        if (type.getIsType().equals(EThisDefines.TArrayType) || type.getIsType().equals(EThisDefines.TPointerType)
                || type.getIsType().equals(EThisDefines.TRetypeType) || type.getIsType().equals(EThisDefines.TUserType)) {
            if (type.getIsType().equals(EThisDefines.TUserType)) {
                xmlWrite.saveString(new String("Type"), type.getUserDefinition());
            } else {
                xmlWrite.saveString(new String("Type"), type.getTypeDefined());
            }
        }

        // CPU-conditional line (~families~ ^^ |subfamilies|), written only in internal mode
        if (type.getIsType().equals(EThisDefines.TUserType) && Container.appMode == EApplicationMode.INTERNAL) {
            xmlWrite.saveString(new String("HWTestType"), new String(type.getHwTestType()));

            String families = "";
            List<String> array = type.getCpuCondFamilies();
            for (int i = 0; i < array.size(); i++) {
                if (i > 0) {
                    families += ",";
                }
                families += array.get(i);
            }

            String subFamilies = "";
            List<String> arraySub = type.getCpuCondSubFamilies();
            for (int i = 0; i < arraySub.size(); i++) {
                if (i > 0) {
                    subFamilies += ",";
                }
                subFamilies += arraySub.get(i);
            }

            // The line is written only when there is at least one family or subfamily. With
            // families [A, B] and no subfamilies it reads "&lt;!---VER_SPEC ~A,B~ ^^ || DON'T
            // CHANGE THIS LINE--&gt;", and reading it back sets only the families.
            if (array.size() > 0 || arraySub.size() > 0) {

                String cpuConditional = "&lt;!---VER_SPEC ~" + families + "~ ^^ |" + subFamilies
                        + "| DON'T CHANGE THIS LINE--&gt;";
                xmlWrite.saveString("Specific", cpuConditional);
            }
        }

        xmlWrite.saveSectionEnd(new String(""), new String("Type"), false);
    }

    /**
     * Writes every type definition, in the order returned by AFeatureBase.resetUIPositions, inside
     * a UserTypes section. Returns the number of definitions. With none it writes nothing and
     * returns 0, and SaveFiles then deletes the .ust file.
     */
    public int createUSTStructure(TXMLDOC_Storage xmlWrite) {
        Collection<IFeatureBase> typesDefinitions = model.getChildren().get(
                EModelType.TYPES_DEFINITION).getChildren().values();
        if (!typesDefinitions.isEmpty()) {
            xmlWrite.saveSection(new String("UserTypes"), false);
            List<IFeatureBase> sortedSiblings = AFeatureBase.resetUIPositions(typesDefinitions, true);
            for (IFeatureBase iFeatureBase : sortedSiblings) {
                addTypeDefinition(xmlWrite, (Type) iFeatureBase);
            }
            xmlWrite.saveSectionEnd(new String(""), new String("UserTypes"), false);
        }
        return typesDefinitions.size();
    }

    /**
     * Writes the Registration section: one Template entry per registered interface name, followed
     * by one Component section with that name and its UUID. Names are sorted by the TreeSet. With
     * no registrations it writes nothing and returns 0.
     */
    public int createRegistrations(TXMLDOC_Storage xmlWrite) {
        int i = 0;

        RegisteredOnInterface regs = (RegisteredOnInterface) model.getChildren().get(
                EModelType.REGISTERED_ON_INTERFACE);

        // The names are copied into a sorted set before the loop below updates map values. The set
        // is not tied to the map, so the put calls cannot disturb the iteration.
        SortedSet<String> names = new TreeSet<String>(regs.getRegisteredToInterface().keySet());

        if (names.isEmpty()) {
            return 0;
        }

        // complete the uuid of components
        Component parentComponent = (model.getParentComponent() == null) ? model : model.getParentComponent();
        String storedComponentUUID = "Repository".concat(UtilsText.safeString(parentComponent.getComponentInfo()
                .getUUID()));
        // The repository URL is kept in a preference whose key is "Repository" followed by the
        // UUID of the parent component, or of the model when it has no parent.
        String originRepositoryURI = UtilsText.safeString(ApplicationUtils.getPrefence(storedComponentUUID));
        IComponentRepository originRepository = RepositoryUtils.getRepositoryCenter().findRepositoryByUrl(
                originRepositoryURI); // if not found, fall back to the component's own repository
        if (originRepository == null) {
            originRepository = model.getRepository();
        }

        xmlWrite.saveSection(new String("Registration"), false);
        // First pass: write each Template and refresh the stored UUID from the repository when the
        // name resolves. The second pass reads the map afterwards, so it writes the refreshed
        // values. Unresolved names keep their old value.
        for (String name : names) {
            xmlWrite.saveString("Template", name);

            if (originRepository != null) {
                IComponentReference iComponentReference = originRepository.getAnyComponentByName(UtilsText
                        .safeString(name));
                if (iComponentReference != null) {
                    regs.getRegisteredToInterface().put(name, iComponentReference.getUUIDorName());
                }
            }

        }
        for (String name : names) {
            xmlWrite.saveSection("Component", false);
            xmlWrite.saveString("Name", name);
            xmlWrite.saveString("UUID", regs.getRegisteredToInterface().get(name));
            xmlWrite.saveSectionEnd("", "Component", false);
        }

        xmlWrite.saveSectionEnd("", new String("Registration"), false);

        return i;
    }

    /**
     * Writes one CONST section. The flags are written as "true" or "false", the text
     * setComponentConstant compares against, and VersionSpecific is always empty.
     */
    public void addConstant(TXMLDOC_Storage xmlWrite, Constant c) {
        xmlWrite.saveSection(new String("CONST"), false);
        xmlWrite.saveString(new String("Name"), new String(c.getName()));
        // String.valueOf turns a null value into the text "null" instead of throwing.
        String val = String.valueOf(c.getConstantValue());
        xmlWrite.saveString(new String("Value"), new String(val));
        xmlWrite.saveString(new String("Descr"), new String(c.getHint()));
        xmlWrite.saveString(new String("Type"), new String(c.getOfType()));

        if (c.getUniqueName()) {
            xmlWrite.saveString(new String("Unique"), new String("true"));
        } else {
            xmlWrite.saveString(new String("Unique"), new String("false"));
        }

        if (c.getGenerateToDoc()) {
            xmlWrite.saveString(new String("GenHelp"), new String("true"));
        } else {
            xmlWrite.saveString(new String("GenHelp"), new String("false"));
        }

        if (c.getGenerateToDriver()) {
            xmlWrite.saveString(new String("GenDrv"), new String("true"));
        } else {
            xmlWrite.saveString(new String("GenDrv"), new String("false"));
        }

        xmlWrite.saveString(new String("VersionSpecific"), new String(""));

        xmlWrite.saveSectionEnd(new String(""), new String("CONST"), false);
    }

    /**
     * Writes a CONSTANTS section holding the constants whose parent file name equals
     * <base>/<name>.cns, in resetUIPositions order, followed by an INCLUDES section. Returns the
     * number of all constants, including those not written, and saveConstants writes the file only
     * when this count is at least 1.
     */
    public int createCNSStructure(TXMLDOC_Storage xmlWrite) {
        Collection<IFeatureBase> constants = model.getChildren().get(EModelType.CONSTANTS)
                .getChildren().values();
        if (!constants.isEmpty()) {
            xmlWrite.saveSection(new String("CONSTANTS"), false);
            List<IFeatureBase> sortedSiblings = AFeatureBase.resetUIPositions(constants, true);

            for (IFeatureBase iFeatureBase : sortedSiblings) {
                if (((Constant) iFeatureBase).getParentFileName().equals(
                        model.getBaseFolderName() + File.separator + model.getName() + ".cns")) {
                    addConstant(xmlWrite, (Constant) iFeatureBase);
                }
            }

            // INCLUDES is always written. Without includes it holds a single dummy entry, so the
            // section is never empty.
            xmlWrite.saveSection(new String("INCLUDES"), false);

            if (!model.getCnsIncludes().isEmpty()) {
                for (String fileName : model.getCnsIncludes()) {
                    xmlWrite.saveString(new String(INCLUDE_FILE), new String(fileName));
                }
            } else {
                xmlWrite.saveString(new String("EmptySection_DummyValue"), "");
            }

            xmlWrite.saveSectionEnd(new String(""), new String("INCLUDES"), false);
            xmlWrite.saveSectionEnd(new String(""), new String("CONSTANTS"), false);

        }

        return constants.size();
    }

    /**
     * Writes one property type as a spec of its kind (TEnumSpec or TBoolSpec). Each entry of
     * getEnumList is {item, define, hint}.
     * Items, Hints and Defines carry a lines_count equal to the number of entries. Hints and
     * Defines are left out when all their values are null or empty, and null values inside them
     * are skipped. For entries {"A","DA",null} and {"B","DB","hint"} this writes 2 Items lines, a
     * Hints section with count 2 and one line, and 2 Defines lines.
     */
    public void addType(TXMLDOC_Storage xmlWrite, PropertyType propType) {
        xmlWrite.saveSection(new String("Type"), false);
        xmlWrite.saveString(new String("Type"), propType.getType().name());
        xmlWrite.saveString(new String("Name"), new String(propType.getName()));
        List<String[]> al = propType.getEnumList();
        ArrayList<String> items = new ArrayList<String>();
        ArrayList<String> hints = new ArrayList<String>();
        ArrayList<String> defines = new ArrayList<String>();
        for (String[] strings : al) {
            items.add(strings[0]);
            hints.add(strings[2]);
            defines.add(strings[1]);
        }

        if (al.size() > 0) {
            xmlWrite.saveSection(new String("Items"), false);
            String listSize = String.valueOf(al.size());
            xmlWrite.setAttribute("lines_count", listSize, null);
            for (ListIterator<String[]> it1 = al.listIterator(); it1.hasNext();) {
                xmlWrite.saveString(new String("Line"), new String(it1.next()[0].toString()));
            }
            xmlWrite.saveSectionEnd(new String(""), new String("Items"), false);
            if (!emptyArray(hints)) {
                xmlWrite.saveSection(new String("Hints"), false);
                xmlWrite.setAttribute("lines_count", listSize, null);
                for (ListIterator<String[]> it2 = al.listIterator(); it2.hasNext();) {
                    String hint = it2.next()[2];
                    if (hint != null) {
                        xmlWrite.saveString(new String("Line"), new String(hint.toString()));
                    }
                }
                xmlWrite.saveSectionEnd(new String(""), new String("Hints"), false);
            }
            if (!emptyArray(defines)) {
                xmlWrite.saveSection(new String("Defines"), false);
                xmlWrite.setAttribute("lines_count", listSize, null);
                for (ListIterator<String[]> it3 = al.listIterator(); it3.hasNext();) {
                    String define = it3.next()[1];
                    if (define != null) {
                        xmlWrite.saveString(new String("Line"), new String(define.toString()));
                    }
                }
                xmlWrite.saveSectionEnd(new String(""), new String("Defines"), false);
            }

        }
        xmlWrite.saveSectionEnd(new String(""), new String("Type"), false);

    }

    /**
     * True when the list is empty or every entry is null or empty. addType uses it to leave out
     * the Hints and Defines sections in that case.
     */
    private static boolean emptyArray(ArrayList<String> a) {
        String text = null;
        for (Iterator<String> itr = a.iterator(); itr.hasNext();) {
            text = itr.next();
            if (text != null && !text.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public boolean saveTPSinfo() {
        boolean result = false;
        Collection<IFeatureBase> values = model.getChildren().get(EModelType.PROPERTY_TYPES)
                .getChildren().values();

        for (IFeatureBase ptf : values) {
            xmlTPSWrite = new TXMLDOC_Storage(Utils_StorageTxt.TStorageMode.lmWRITE);
            // The structure is built even for the skipped "pe" file, so its result still counts as
            // the last one.
            result = createTPSStructure(xmlTPSWrite, (PropertyTypeFile) ptf);
            String tpsFile = FileUtils.buildPath(model.getBaseFolderName(), ptf.getName() + ".tps");
            if (!ptf.getName().equalsIgnoreCase("pe")) { // the PE types file is not written
                saveDocumentToFile(tpsFile, xmlTPSWrite);
            }
        }

        return result;
    }

    /**
     * Writes the TypesAndGlobals and Types sections for one file's property types. Returns true
     * when the file has at least one type. An empty file gets a dummy entry instead, so the Types
     * section is never empty.
     */
    public boolean createTPSStructure(TXMLDOC_Storage xmlWrite, PropertyTypeFile propertyTypeFile) {
        boolean bNeedsTps = false; // Needs TPS file flag

        xmlWrite.saveSection(new String("TypesAndGlobals"), true);

        xmlWrite.saveSection(new String("Types"), false);
        // Types are written in the order given by Utils.sort on the file's children.
        Map<?, ?> sortedChildren = Utils.sort(propertyTypeFile.getChildren(), false);

        if (!sortedChildren.isEmpty()) {
            bNeedsTps = true;
            for (Object propertyType : sortedChildren.values()) {
                addType(xmlWrite, (PropertyType) propertyType);
            }
        } else {
            xmlWrite.saveString(new String("EmptySection_DummyValue"), new String(""));
        }
        xmlWrite.saveSectionEnd(new String(""), new String("Types"), false);

        xmlWrite.saveSectionEnd(new String(""), new String("TypesAndGlobals"), false);
        return bNeedsTps;
    }

    /**
     * Writes the .cns file through the workspace, but only when numConstants is at least 1.
     * Otherwise nothing is written and an existing file is left as it was. The file is a fixed
     * comment header describing the format, followed by the pretty-printed storage content without
     * its own XML declaration.
     */
    private void saveConstants(int numConstants, String fileName, TXMLDOC_Storage storage) {
        XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());
        FileOutputStream fileOutput = null;
        Writer stringWriter;

        try {

            // For a linked component, the file link is created in the project first, so the write
            // below goes to the linked location.
            if (numConstants >= 1) {

                // create the link if necessary
                if (model.isLinkedComponent()) {
                    String outsideFilePath = model.getLinkedBasePath() + File.separator + fileName;
                    FileUtils.createFileLink(outsideFilePath, model.getProjectName(), fileName);
                }

                IFile ifile = model.getProject().getFile(fileName);

                // add the header
                String header = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                        + "<!--Constants defined in the component-->" + "\n" + "<!--[CONSTANTS]-->" + "\n"
                        + "<!--Count=<number of constants>-->" + "\n" + "<!--[CONST]-->" + "\n"
                        + "<!--Name=<name of the constant - identifier>-->" + "\n"
                        + "<!--Value=<VALUE of the constant>-->" + "\n"
                        + "<!--UseDocValue=yes/no-->"
                        + "\n"
                        + "<!--DocValue=<value of the constant just for the help documentation>-->"
                        + "\n"
                        + "<!--Descr=<DESCRIPTION of the constant - for generated documentation>-->"
                        + "\n"
                        + "<!--Type=<type of the constant>-->"
                        + "\n"
                        + "<!--Unique=<yes/no> if the constant should be unique - the name of the component is used as prefix>-->"
                        + "\n" + "<!--GenHelp=<yes/no> generate this constant to the documentation?-->" + "\n"
                        + "<!--GenDrv=<yes/no> generate this constant to the driver?-->" + "\n"
                        + "<!--VersionSpecific=version specific line-->"
                        + "\n"
                        + "<!--VersionFeatureSpecific=feature specific lines - new lines are created by \"\\n"
                        + "\"-->" + "\n"
                        + "<!--VersionFeatureHint=feature specific hint lines - new lines are created by \"\\n"
                        + "\"-->" + "\n" + "<!--[INCLUDES]-->" + "\n" + "<!--;include another cns file - relative path"
                        + " from ProcessorExpert directory, e.g.-->" + "\n" + "<!--beans\\Shared\\AllTimers.cns-->"
                        + "\n" + "<!--[_end_]-->" + "\n";

                // then the content xml
                stringWriter = new StringWriter();
                // The declaration is omitted because the header string already begins with one,
                // and a second declaration would put invalid XML after the comments.
                Format newFormat = Format.getPrettyFormat();
                newFormat.setOmitDeclaration(true);
                outputter.setFormat(newFormat);
                outputter.output(storage.getContent(), stringWriter);
                InputStream stream;
                try {
                    // The header and body are encoded as UTF-8 together, matching the encoding
                    // named in the header. An existing file is overwritten with FORCE. A new file
                    // first gets its parent folders.
                    stream = new ByteArrayInputStream((header + stringWriter.toString()).getBytes("UTF-8"));
                    if (ifile.exists()) {
                        ifile.setContents(stream, IFile.FORCE, new NullProgressMonitor());

                    } else {
                        if (ifile.getParent() instanceof IFolder) {
                            UtilsFile.forceDirectories((IFolder) ifile.getParent(), model.getProject());
                        }
                        ifile.create(stream, IFile.FORCE, new NullProgressMonitor());
                    }
                } catch (CoreException e1) {
                    e1.printStackTrace();
                }
                try {
                    // Refreshes the workspace entry for this file only (DEPTH_ZERO).
                    ifile.refreshLocal(IProject.DEPTH_ZERO, null);
                } catch (CoreException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileOutput != null) {
                    fileOutput.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rewrites a workspace file with every occurrence of oldValue replaced on each line. Lines are
     * read and written in the file's own charset and re-joined with the platform line separator,
     * which also ends the last line. Files that used other line endings therefore come out with
     * the platform's. A match that spans two lines is not replaced.
     */
    private static void replaceString(IFile xml, String oldValue, String newValue) {
        BufferedReader br = null;
        ByteArrayInputStream byteinput = null;
        try {
            br = new BufferedReader(new InputStreamReader(xml.getContents(), xml.getCharset()));
            String currentLine;
            String lineSeparator = System.getProperty("line.separator");
            StringBuilder content = new StringBuilder();
            while ((currentLine = br.readLine()) != null) {
                String newLine = currentLine.replace(oldValue, newValue);
                content.append(newLine + lineSeparator);
            }
            byteinput = new ByteArrayInputStream(content.toString().getBytes(xml.getCharset()));

            xml.setContents(byteinput, IFile.FORCE, null);

        } catch (IOException e) {
            System.out.println("---------------- XmlController - replaceString() exception :" + e.getMessage());
        } catch (CoreException e) {
            e.printStackTrace();
            Activator.logError("", e);
        } finally {

            try {
                if (byteinput != null) {
                    byteinput.close();
                }

            } catch (IOException e) {
                System.out.println("---------------- XmlController - replaceString() finally br :" + e.getMessage());
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    System.out.println("---------------- XmlController - replaceString() finally br :"
                            + e.getMessage());
                }
            }

        }

    }

    /**
     * Pretty-prints the storage and stores it in the project at fileName, creating the file link
     * first for a linked component. The part after the first dot picks a schema check for bean,
     * int, item, tps and ust files. Other extensions are stored without a check.
     */
    public void saveDocumentToFile(String fileName, TXMLDOC_Storage storage) {
        XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());
        Writer stringWriter = null;
        String fileExt = "";
        IFile ifile = model.getProject().getFile(fileName);
        try {
            if (model.isLinkedComponent()) {
                String outsideFilePath = model.getLinkedBasePath() + File.separator + fileName;
                FileUtils.createFileLink(outsideFilePath, model.getProjectName(), fileName);
            }

            // For "Beans/Foo/Foo.bean", fileParts[1] is "bean".
            String[] fileParts = fileName.split("\\.");

            stringWriter = new StringWriter();
            outputter.output(storage.getContent(), stringWriter);
            if (fileParts.length > 1) {
                fileExt = fileParts[1];
                if (fileExt.toLowerCase().equals("bean")) {
                    SchemaValidator.isValidBeanFile(ifile.getLocation().toPortableString(),
                            "Invalid bean file");
                } else if (fileExt.toLowerCase().equals("int")) {
                    SchemaValidator.isValidInterfaceFile(ifile.getLocation().toPortableString(),
                            "Invalid interface file");
                } else if (fileExt.toLowerCase().equals("item")) {
                    SchemaValidator.isValidItemFile(ifile.getLocation().toPortableString(),
                            "Invalid item definition file");
                } else if (fileExt.toLowerCase().equals("tps")) {
                    SchemaValidator.isValidTPSFile(ifile.getLocation().toPortableString(), "Invalid tps file");
                } else if (fileExt.toLowerCase().equals("ust")) {
                    SchemaValidator.isValidUSTFile(ifile.getLocation().toPortableString(), "Invalid ust file");
                }
            }

            try {
                // Encoded as UTF-8. An existing file is overwritten with FORCE. A new file first
                // gets its parent folders created.
                InputStream stream = new ByteArrayInputStream((stringWriter.toString()).getBytes("UTF-8"));
                if (ifile.exists()) {
                    ifile.setContents(stream, IFile.FORCE, new NullProgressMonitor());
                } else {
                    if (ifile.getParent() instanceof IFolder) {
                        UtilsFile.forceDirectories((IFolder) ifile.getParent(), model.getProject());
                    }
                    ifile.create(stream, IFile.FORCE, new NullProgressMonitor());
                }
            } catch (CoreException e) {
                e.printStackTrace();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {

            try {
                if (stringWriter != null) {
                    stringWriter.close();
                    // For .bean files every "&#xD;" character reference is stripped from the
                    // written file. The workspace is refreshed only when the model is not loading.
                    if (fileExt.toLowerCase().equals("Bean".toLowerCase())) {
                        replaceString(ifile, "&#xD;", "");
                        try {
                            if (model.isLoading() == false) {

                                ifile.refreshLocal(IProject.DEPTH_ZERO, null);
                            }
                        } catch (CoreException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hands the event to run. Blocks while the queue holds 100 events, and returns false only when
     * interrupted while waiting, in which case the event is dropped.
     */
    @Override
    public boolean QueueEvent(TControllerEvent event) {
        try {
            eventQueue.put(event);
            return true;
        } catch (InterruptedException e) {
            return false;
        }
    }

    /**
     * Fills the model from the component's files through ModelConverter. An interface component is
     * filled by componentID and returns true. A bean that is from a pack or that
     * Container.canLoadComponent accepts is filled, and a bean not from a pack also gets its .ust,
     * .cns and .rtos files read. Any other component returns false. The finally block sets
     * loadFinished on every exit, including exceptions.
     */
    @Override
    public boolean load(Component cmp) {
        try {
            ModelConverter mc;
            mc = new ModelConverter(cmp);
            if (cmp.getComponentType() == Component.INTERFACE_COMPONENT) { // interface component
                mc.fillinInterfaceInfo(componentID);

            } else if (cmp.isBeanFromPack() || Container.canLoadComponent(cmp)) {
                mc.fillinBeanInfo(cmp);

                if (cmp != null) {
                    if (!cmp.isBeanFromPack()) {
                        loadUSTFile(cmp);
                        loadCNSFile(cmp, null);
                        loadRTOSFile(cmp);
                    }
                }
                loadFinished = true;
                return true;
            } else {
                return false;
            }
        } finally {
            loadFinished = true;
        }

        return true;
    }

    @Override
    public boolean isLoadFinished() {
        return loadFinished;
    }

    private boolean CloseEvent() {
        return Close();
    }

    /**
     * Forwards the event to every active editor, but only for the listed item types. Other item
     * types reach no editor. Returns true in every case, so run never reports a transaction error
     * for these events.
     */
    private synchronized boolean NotifyEditors(TControllerEvent currEvent) {
        if (activeEditors == null) {
            return true;
        }

        if ((currEvent.itemType == METHOD)
                || (currEvent.itemType == EVENT)
                || (currEvent.itemType == PROPERTY)
                || (currEvent.itemType == CONSTANT)
                || (currEvent.itemType == PROPERTY_TYPE)
                || (currEvent.itemType == COMP_TYPEDEF)
                || (currEvent.itemType == METHOD_HINT)
                || (currEvent.itemType == EVENT_HINT)
                || (currEvent.itemType == CONSTANT_HINT)
                || (currEvent.itemType == PROPERTY_HINT)
                || (currEvent.itemType == PARAM_HINT)) {
            for (Iterator<InterfaceEditor> it = activeEditors.iterator(); it.hasNext();) {
                InterfaceEditor o = it.next();
                o.fileChanged(currEvent);
            }
            return true;
        }
        return true;
    }

    /**
     * Event loop: takes events one at a time and handles them in arrival order until a CLOSE_EVENT
     * is handled.
     */
    @Override
    public void run() {
        TControllerEvent currEvent = null;
        boolean status = false;
        boolean bRunning = true;
        while (bRunning) {
            try {
                // take blocks until an event arrives. An interrupt while waiting is ignored and
                // the loop waits again, so only CLOSE_EVENT ends the thread.
                currEvent = eventQueue.take();

                try {
                    // Modify, delete, new and rename events go to the editors, a save event saves,
                    // and a close event closes and ends the loop. All other types are ignored.
                    switch (currEvent.eventType) {
                        case MODIFY_EVENT:
                        case DELETE_EVENT:
                        case NEW_EVENT:
                        case RENAME_EVENT:
                            // The status is set from NotifyEditors, and loadFinished is set for
                            // the item types named in the condition below.
                            status = NotifyEditors(currEvent);
                            if ((currEvent.eventType == NEW_EVENT)
                                    && (currEvent.itemType == COMPONENT)
                                    || (currEvent.itemType == RTOS_COMPONENT)
                                    || (currEvent.itemType == INTERFACE_FILE)) {
                                loadFinished = true;
                            }
                            break;

                        // SaveFiles is synchronized, so a save from this thread waits for any
                        // editor call holding the lock.
                        case SAVE_EVENT:
                            status = SaveFiles();
                            break;

                        // Closes all editors, and clearing bRunning ends the loop after this
                        // event. Events still queued are never handled.
                        case CLOSE_EVENT:
                            status = CloseEvent();
                            bRunning = false; // This will stop the controller
                            break;
                        default:
                            break;
                    }
                } catch (RuntimeException rex) {
                    rex.printStackTrace();
                    status = false; // that`s a transaction error!
                }
                // A failure is reported on stderr unless the event was the close.
                if (bRunning && (status == false)) {
                    System.err.println(Messages.TRANSACTION_ERROR);
                }

            } catch (InterruptedException ie) {

            }
        }
    }

    /**
     * Asks each registered editor to close, iterating over a shallow copy of the list so that
     * changes to activeEditors while editors close do not disturb the loop. Returns true.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public synchronized boolean Close() {
        LinkedList<InterfaceEditor> editorsToClose = (LinkedList) activeEditors.clone();
        for (int i = 0; i < editorsToClose.size(); i++) {
            Object o = editorsToClose.get(i);
            ((InterfaceEditor) o).closeEditor(o);
        }
        return true;
    }

    @Override
    public synchronized boolean AddRevision(String revision) {
        return false;
    }

    @Override
    public synchronized boolean CheckConsistency() {
        return false;
    }

    /**
     * Writes one .item file per item definition. Each definition gets a fresh storage in the
     * shared field, which saveItemDefinition fills and writeItemDefinition then stores, so the two
     * calls must stay in this order.
     */
    public void saveItemDefinitions() {
        ItemDefinitions itemDefinitions = (ItemDefinitions) model.getChildren().get(EModelType.ITEM_DEFINITIONS);
        for (IFeatureBase iFeatureBase : itemDefinitions.getChildren().values()) {
            xmlItemDefinitionWrite = new TXMLDOC_Storage(Utils_StorageTxt.TStorageMode.lmWRITE);
            saveItemDefinition((ItemDefinition) iFeatureBase);
            writeItemDefinition((ItemDefinition) iFeatureBase);
        }
    }

    /**
     * Fills the shared item storage for one definition: a ListItem section, the item itself and
     * then a Links section per child feature. It also gives the definition a default file name of
     * <symbol>.item when it has none. The UI style uses the same true-to-0, false-to-1 mapping as
     * createBeanStructure.
     */
    private void saveItemDefinition(ItemDefinition itemDefinition) {
        xmlItemDefinitionWrite.saveSection("ListItem", false);
        int saveInspectorTabsViewUIStyle = 0;
        if (model.getComponentInfo() != null) {
            saveInspectorTabsViewUIStyle = model.getComponentInfo().isSaveInspectorTabsViewUIStyle() ? 0 : 1;
        }
        if (itemDefinition.getFileName().equals("")) {
            itemDefinition.setFileName(itemDefinition.getSymbol() + ".item");
        }

        // Without a child item, nothing beyond the opening ListItem section is written, and
        // writeItemDefinition still stores that file.
        if (itemDefinition.getChild() == null) {
            return;
        }

        // Same reflection pattern as addEventList: doSaveItem with the UI style when available,
        // otherwise a direct call with style 0.
        ReflectionHelper reflectionHelper = new ReflectionHelper(itemDefinition.getChild().getTObject(), "doSaveItem",
                new Class[] { TAbstractStorage.class, int.class });

        if (reflectionHelper.canExecute()) {
            reflectionHelper.execute(xmlItemDefinitionWrite, new Integer(saveInspectorTabsViewUIStyle));
        } else {
            ((TInspItem) itemDefinition.getChild().getTObject()).doSaveItem(xmlItemDefinitionWrite, 0);
        }

        // Children without a feature or without a TObject are skipped. A group gets its own links
        // plus those of all its nested children, and any other item only its own.
        for (IFeatureBase iFeatureBase : itemDefinition.getChildren().values()) {
            if ((iFeatureBase == null) || (iFeatureBase.getTObject() == null)) {
                continue;
            }

            if (iFeatureBase.getTObject() instanceof TGrupPrev) {
                xmlItemDefinitionWrite.saveSection("Links", false);
                saveAllItemDefinitionLinks(xmlItemDefinitionWrite, (TInspItem) iFeatureBase.getTObject());
                createItemLinksForChildren(xmlItemDefinitionWrite, (TGrupPrev) iFeatureBase.getTObject());
                xmlItemDefinitionWrite.saveSectionEnd("", "Links", false);
            } else {
                xmlItemDefinitionWrite.saveSection("Links", false);
                saveAllItemDefinitionLinks(xmlItemDefinitionWrite, (TInspItem) iFeatureBase.getTObject());
                xmlItemDefinitionWrite.saveSectionEnd("", "Links", false);

            }
        }
    }

    /**
     * Stores a definition under the base folder, or under <base>/<name> for a local definition.
     * When the file name has changed since the last save, the file under the old name is deleted
     * first, so a renamed definition leaves no stale file. The current name is then recorded as
     * the original for the next comparison.
     */
    private void writeItemDefinition(ItemDefinition itemDefinition) {
        String wrkSpace = model.getBaseFolderName();
        if (itemDefinition.isLocal()) {
            wrkSpace += File.separator + model.getName();
        }

        IProject project = model.getProject();

        if (!itemDefinition.getOriginalFileName().equals("")
                && !itemDefinition.getOriginalFileName().equals(itemDefinition.getFileName())) {
            String name = wrkSpace + File.separator + itemDefinition.getOriginalFileName();
            IFile ifile = project.getFile(name);
            if (ifile.exists()) {
                try {
                    ifile.delete(true, null);
                } catch (CoreException e) {
                    e.printStackTrace();
                }
            }
        }
        itemDefinition.setOriginalFileName(itemDefinition.getFileName());

        saveDocumentToFile(wrkSpace + File.separator + UtilsFile.convertToOSPathFormat(itemDefinition.getFileName()),
                xmlItemDefinitionWrite);
    }

    /**
     * Writes all of the model's files and then marks the model not new and every editor clean.
     * Components are split into two paths: beans go to <base>/<name>/, while an interface
     * component writes a single .int file. Folder-creation failures are printed, and saving
     * continues.
     */
    @Override
    public synchronized boolean SaveFiles() {
        IProject project = model.getProject();
        if (model.getComponentType() != Component.INTERFACE_COMPONENT) { // not an interface component
            String componentBeansFolder = model.getBaseFolderName() + File.separator + model.getName();
            IFolder dir = project.getFolder(model.getBaseFolderName() + File.separator + model.getName());
            try {
                UtilsFile.forceDirectories(dir, project);
            } catch (CoreException e) {
                System.out.println(Messages.CDE_INTERNAL_XMLCONTROLLER_SAVE_EXCEPTION + e.getMessage());
            }

            // Fresh storages for this save. The .rtos storage is created later, and only for RTOS
            // components.
            xmlBeanWrite = new TXMLDOC_Storage(Utils_StorageTxt.TStorageMode.lmWRITE);
            xmlUSTWrite = new TXMLDOC_Storage(Utils_StorageTxt.TStorageMode.lmWRITE);
            xmlCnsWrite = new TXMLDOC_Storage(Utils_StorageTxt.TStorageMode.lmWRITE);

            // The .tps files are written before anything else. The flag is passed on to
            // createBeanStructure.
            boolean bNeedsTps = saveTPSinfo(); // Needs TPS file flag

            // Each editor is refreshed and its refresh flag cleared before the .ust and .bean
            // files are built from the model.
            for (Iterator<InterfaceEditor> iterator = activeEditors.iterator(); iterator.hasNext();) {
                InterfaceEditor editor = iterator.next();
                editor.refresh();
                editor.setNeedsRefresh(false);

            }

            // The .ust file exists only while there are user types. With none, an earlier file is
            // deleted.
            int numPropTypes = createUSTStructure(xmlUSTWrite);
            if (numPropTypes > 0) {
                saveDocumentToFile(componentBeansFolder + File.separator + model.getName() + ".ust", xmlUSTWrite);
            } else {
                IFile ifile = model.getProject().getFile(
                        componentBeansFolder + File.separator + model.getName() + ".ust");
                Container.delete(ifile);
            }
            createBeanStructure(xmlBeanWrite, bNeedsTps, numPropTypes);
            saveDocumentToFile(componentBeansFolder + File.separator + model.getName() + ".bean", xmlBeanWrite);
            // remove items from the last session

            IFolder wrkSpaceFolder = model.getProject().getFolder(componentBeansFolder);

            // Every .item file in the component folder is deleted before saveItemDefinitions
            // writes the current set, so definitions removed from the model leave no file behind.
            // If listing the folder fails, nothing is deleted.
            IResource[] children = new IResource[] {};
            try {
                children = wrkSpaceFolder.members();
            } catch (Exception e) {
                System.out.println(Messages.CDE_INTERNAL_XMLCONTROLLER_SAVE_EXCEPTION + e.getMessage());
            }

            for (IResource iResource : children) {
                if (iResource instanceof IFile) {
                    if (iResource.getName().endsWith(".item")) {
                        try {
                            iResource.delete(true, null);
                        } catch (CoreException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            saveItemDefinitions();
            // Reloads the type specs after the .tps files have been written.
            loadTypeSpecFiles(model);

            // component type 4 also gets an RTOS file
            if (model.getComponentType() == Component.RTOS_COMPONENT) {
                xmlRTOSWrite = new TXMLDOC_Storage(Utils_StorageTxt.TStorageMode.lmWRITE);
                if (createRTOSStructure(xmlRTOSWrite)) {
                    saveDocumentToFile(componentBeansFolder + File.separator + model.getName() + ".rtos",
                            xmlRTOSWrite);
                }
            }

            // The .cns file is written last. saveConstants skips the write when the model has no
            // constants.
            int numConstants = createCNSStructure(xmlCnsWrite);
            saveConstants(numConstants, componentBeansFolder + File.separator + model.getName() + ".cns",
                    xmlCnsWrite);

        } else {

            // The second-to-last path part of the real interface name is the parent folder. For
            // parts ending ["Common", "Foo"], the file is <base>/Common/Foo.int.
            String[] parts = Container.splitStringPath(model.getRealInterfaceName());
            String compParent = parts[parts.length - 2];
            String interfaceFile;
            // An interface directly under Beans or CPUs is written as <base>/<name>.int, and its
            // own name then stands in for the parent folder below.
            if (compParent.equals("Beans") || compParent.equals("CPUs")) {
                interfaceFile = model.getBaseFolderName() + File.separator + model.getName()
                        + ".int";
                compParent = model.getName();
            } else {
                interfaceFile = model.getBaseFolderName() + File.separator + compParent
                        + File.separator + model.getName() + ".int";

            }
            IFolder dir = project.getFolder(model.getBaseFolderName());
            try {
                UtilsFile.forceDirectories(dir, project);
            } catch (CoreException e) {
                System.out.println(Messages.CDE_INTERNAL_XMLCONTROLLER_SAVE_EXCEPTION + e.getMessage());
            }

            xmlBeanWrite = new TXMLDOC_Storage(Utils_StorageTxt.TStorageMode.lmWRITE);
            // createInterfaceStructure always returns true, so the .int file is always written.
            if (createInterfaceStructure(xmlBeanWrite)) {
                saveDocumentToFile(interfaceFile, xmlBeanWrite);
                // For a local interface component, the <base>/<parent> folder is made to exist and
                // the project is refreshed.
                if (Container.IslocalInterfaceComponent(model.getProjectName())) {
                    interfaceFile = model.getBaseFolderName() + File.separator + compParent;

                    dir = project.getFolder(interfaceFile);
                    try {
                        UtilsFile.forceDirectories(dir, project);
                    } catch (CoreException e) {
                        System.out.println(Messages.CDE_INTERNAL_XMLCONTROLLER_SAVE_EXCEPTION + e.getMessage());
                    }

                    interfaceFile = model.getBaseFolderName() + File.separator + compParent + File.separator
                            + model.getName() + ".int";
                    Container.refreshProject(project);
                }
            }

        }
        // Clearing the new flag and the editors' dirty flags happens on both paths, after all
        // files have been written.
        model.setNewComp(false);

        Iterator<InterfaceEditor> iterator = activeEditors.iterator();
        while (iterator.hasNext()) {
            InterfaceEditor editor = iterator.next();
            editor.setDirty(false);

        }
        return true;
    }

    @Override
    public synchronized boolean fileChanged(Object o) {
        return false;
    }

    /**
     * Removes the first editor whose editing item name equals the closing editor's, and returns
     * true only if one was found. Unlike RemoveEditor, a registered editor with a null name is not
     * skipped here.
     */
    @Override
    public synchronized boolean NotifyClosed(Object e) {
        InterfaceEditor ie = (InterfaceEditor) e;
        for (Iterator<InterfaceEditor> it = activeEditors.iterator(); it.hasNext();) {
            InterfaceEditor o = it.next();
            if (o.getEditingItemName().equals(ie.getEditingItemName())) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    /**
     * Appends the editor with no duplicate check, and returns false even though it was added.
     */
    @Override
    public synchronized boolean registerPeer(Object editor) {
        activeEditors.add((InterfaceEditor) editor);
        return false;
    }

    @Override
    public synchronized String openItem(String fileName, int itemType) {
        return null;
    }

    @Override
    public String GetComponentID() {
        return componentID;
    }

    @Override
    public int GetControllerID() {
        return controllerID;
    }

    /**
     * Returns true whether or not a matching editor was found and removed.
     */
    @Override
    public boolean unregisterPeer(Object e) {
        RemoveEditor((InterfaceEditor) e);
        return true;
    }

    @Override
    public void FlushAllEditors() {
    }
}
