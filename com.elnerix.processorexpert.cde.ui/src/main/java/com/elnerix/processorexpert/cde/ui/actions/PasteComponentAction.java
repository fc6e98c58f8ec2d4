/*
 * Copies a component project in the workspace under a new name when the paste action runs. run
 * hands each open project queued in Container to copyProject. copyProject picks a free name,
 * mirrors the source folders with createDirectories, then copies the files with processDirectory.
 * processDirectory rewrites old-name references, through JDOM for XML types and line by line for
 * script and HTML types. Linked components get their project made before the file copy and are
 * then loaded into Container; others get theirs after it. The static methodNames list is set by
 * copyProject and read by both directory walks, so it must be filled before they run.
 */
package com.elnerix.processorexpert.cde.ui.actions;

import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.util.Utils;
import com.elnerix.processorexpert.cde.ui.wizards.ImportComponentPage;
import com.processorexpert.utils.files.UtilsFile;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * 
 * <strong>PasteComponent</strong><br>
 * <br>
 * Implements the action to paste a component from Eclipse Explorer.
 * 
 */
public class PasteComponentAction extends OpenFormEditorAction {

    /**
     * Method names of the component being copied, set by copyProject from
     * ImportComponentPage.getMethodNames. Both directory walks pass it to
     * ImportComponentPage.validFile to choose which files of a linked component take part. Being
     * static, it is shared by every instance and every call.
     */
    private static ArrayList<String> methodNames = new ArrayList<String>();
    
    /**
     * Starts as the empty selection, so it is never null before the first selectionChanged call.
     */
    private IStructuredSelection selection = StructuredSelection.EMPTY;
    
    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction,
     *      org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged(IAction action, ISelection sel) {
        // A selection that is not structured leaves the stored selection, label and enabled state
        // as they were.
        if (sel instanceof IStructuredSelection) {
            selection = (IStructuredSelection) sel;
            Object selectedElement = selection.getFirstElement();
            // Only a project as first element updates the label and enabled state; any other first
            // element keeps whatever was set by an earlier call.
            if (selectedElement instanceof IProject) {
                IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
                IWorkbenchPage page = window.getActivePage();
                // The perspective comes from the active page of the active workbench window and is
                // compared by id below.
                IPerspectiveDescriptor perspective = page.getPerspective();
                
                // The label follows the number of projects queued in Container, not the selection:
                // two or more queued gives Paste Multiple, otherwise Paste Component.
                action.setText("Paste Component");
                if (Container.getProjectsToProcess().size() > 1)
                    action.setText("Paste Multiple");
                    
                // Enabled only when Container reports both a license and a config path, at least
                // one project is queued, and the active perspective has the expected id; any other
                // case disables the action.
                if ((Container.licenseFound) &&
                    (Container.configPathFound) &&
                    (Container.getProjectsToProcess().size() >= 1) &&
                    (perspective.getId().equals("com.elnerix.processorexpert.cde.ui.cdeperspective")))
                    action.setEnabled(true);
                else
                    action.setEnabled(false);
            }
        }
    }

    /**
     * Copies every queued project that is open, each with an empty new name so copyProject
     * generates one; closed projects are skipped.
     */
    public void run(IAction action){
        Iterator it = Container.getProjectsToProcess().iterator();
        IProject pr;
        while (it.hasNext()) {
            pr = (IProject) it.next();
            if (pr.isOpen()) {
                copyProject(pr, "");
            }
        }
        // The queue is emptied after the loop, so skipped closed projects are dropped too and a
        // second run copies nothing until projects are queued again.
        Container.getProjectsToProcess().clear();
    }

    
    
    /**
     * Returns a component name that no workspace project uses yet.
     * 
     * @param oldComponentID
     *          id of the component whose name is the base of the new name.
     * @return new component name.
     */
    private static String getNewCompName(String oldComponentID) {
        String name;
        int index = 0;
        boolean exists = true;
        // The base name is looked up in Container from the given id; copyProject passes
        // comp.getName() as that id.
        String oldName = Container.getComponentNameFromID(oldComponentID);
        name = "CopyOf" + oldName;
        
        IProject project;
        IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
        // getProject only builds a handle, so exists() is what tells whether a name is taken. With
        // CopyOfFoo and Copy_1_of_Foo both present, the loop tries CopyOfFoo, then Copy_1_of_Foo,
        // and returns Copy_2_of_Foo. It ends only when a free name is found.
        do{
            project = root.getProject(name);
            exists = project.exists();
            if (exists) {
                index++;
                name = "Copy_" + index + "_of_" + oldName;
            }
        }while(exists);
        return name;
    }
    
    /**
     * Creates a new IProject based on the current one.
     * 
     * @param project
     *          the project being copied
     * @param newCompName
     *          the new component name; an empty string generates a default one
     * @return true if the component was copied, false if it is a bean from a pack.
     */
    @Deprecated
    public static boolean copyProject(IProject project, String newCompName) {
        
        boolean copied = false;
        // The component is fetched from Container by project name and used directly, so the
        // project must already be registered there.
        Component comp = Container.getComponent(project.getName());
        // Clears any earlier save-cancel flag on the component before the copy starts.
        comp.setSaveCanceled(false);
        
        /* Non BEAN components */
        if (! comp.isBeanFromPack()) {
            
            // An empty name asks getNewCompName for a free one; a non-empty name is used as given,
            // without checking whether a project of that name exists.
            if (newCompName.equals(""))
                newCompName = PasteComponentAction.getNewCompName(comp.getName());
            
            // methodNames is refreshed before the walks because both read it to filter the files
            // of a linked component.
            methodNames.clear();
            methodNames = ImportComponentPage.getMethodNames(comp);
            
            /* create project folders */
            createDirectories("", comp, newCompName);
            
            // For a linked component the project is made before processDirectory, which creates
            // file links while copying; the flag passed here differs from the one used for
            // non-linked components below.
            if (comp.isLinkedComponent())
                Utils.createProject(newCompName, false);
            
            // Copies the files into the folders made above and rewrites old-name references in
            // them.
            processDirectory("", comp, newCompName);
            
            // A non-linked component gets its project only after every file has been copied into
            // the new folder.
            if(!comp.isLinkedComponent())
                Utils.createProject(newCompName, true);
            else {
                IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
                // The project loaded into Container is named after the source project, a dot, then
                // the new name; for project Foo and name CopyOfFoo it is Foo.CopyOfFoo.
                IProject newProject = root.getProject(project.getName() + "." + newCompName);
                Container.loadProject(newProject, null);
            }
            
            // Reports true for every non-bean component, even when single file copies failed,
            // since processDirectory only prints IO errors.
            copied = true;
        }
        return copied;
    }
    
    /**
     * Shows if a files contains references to be changed to the new component name.
     * @param fileExtension
     *          extension of the file being evaluated.
     * @return whether it contains references that needs to be changed to the new 
     * copy name.
     */
    public static boolean parseableFile(String fileExtension) {
        // The match is exact and case-sensitive, so callers pass a lower-cased extension;
        // processDirectory turns DRV into drv before calling.
        boolean parseable = false;
        
        /* Whether the file needs to have its references to the old name
         * to be changed to the new one.
         */
        if (fileExtension.equals("bean") || fileExtension.equals("src") ||
            fileExtension.equals("drv") || fileExtension.equals("rgi") ||
            fileExtension.equals("tst") || fileExtension.equals("ts2") ||
            fileExtension.equals("dmo") || fileExtension.equals("rtos") ||
            fileExtension.equals("int") || fileExtension.equals("prg") ||
            fileExtension.equals("html"))
            parseable = true;
        
        // The uis and interface types handled by the java.io variant of replaceOldNameReferences
        // are not listed, so processDirectory does not send those files to it.
        return parseable;
    }
    
    
    /**
     * Creates the new components directories
     * 
     * @param filePath
     *          current directory to be processed.
     * @param component
     *          component being copied; its name will be changed to newCompName.
     * @param newCompName
     *          new component name, this name will replace old component name.
     */
    private static void createDirectories(String filePath, Component component, String newCompName) {
        // Walks the source tree recursively and creates the matching folders under the new name
        // without copying any file. A folder is made only for a file that passes the filters
        // below, so a folder holding no such file gets no counterpart.
        String oldCompName = component.getName();
        String basePath, parentDir;
        
        // The source root is the linked base path for a linked component, else the component
        // folder that Container gives for its project.
        if (component.isLinkedComponent()) {
            basePath = component.getLinkedBasePath();
        }
        else {
            basePath = Container.getComponentPath(component.getProjectName());
        }
        
        // A null or empty filePath marks the top call, which starts at basePath; recursive calls
        // pass the absolute path of a child folder.
        File dir = new File (filePath != null && !filePath.equals("") ? filePath : basePath);

        // listFiles returns null for a missing or unreadable folder, which ends this branch
        // without error.
        File[] children = dir.listFiles();
        if (children !=null){
            for (int j = 0; j < children.length; j++){
                if (children[j].isDirectory())
                    createDirectories(children[j].getAbsolutePath().toString(), component, newCompName);
                else {
                    File file = children[j];
                    
                    //ignore .project file
                    if (file.getName().equalsIgnoreCase(".project"))
                        continue;
                    
                    // A file with no dot in its name gives one part and is skipped.
                    String[] fileParts = file.getName().split("\\.");
                    if (fileParts.length > 1) {
                        //if not a linked component or is the main component header file
                        if(!component.isLinkedComponent() || ImportComponentPage.validFile(children[j], oldCompName, methodNames) || children[j].getParent().equals(oldCompName)){
                            parentDir = file.getParentFile().getAbsolutePath();
                            // Every occurrence of the old name in the absolute path is replaced,
                            // not only the last segment; renaming Foo to Bar turns /c/Foo/Foo/sub
                            // into /c/Bar/Bar/sub.
                            parentDir = parentDir.replace(oldCompName, newCompName);
                            // These checks test the start of the path string: beans/x becomes
                            // Beans/x, drivers/x becomes Drivers/x, and a path starting with
                            // backups skips the file.
                            if (parentDir.startsWith("beans")){
                                parentDir = "B" + parentDir.substring(1, parentDir.length());
                            } else if (parentDir.startsWith("drivers")){
                                parentDir = "D" + parentDir.substring(1, parentDir.length()); 
                            } else if (parentDir.startsWith("backups")){
                                continue;
                            }
                                
                            File parentPath = new File(parentDir);
                            // mkdirs also creates any missing parent folders along the way.
                            if (!parentPath.exists()) {
                                parentPath.mkdirs();
                            }
                            //process if it is a link component
                            if (component.isLinkedComponent()) {
                                // A second folder is made for linked components: the linked base
                                // is stripped and the rest placed under the Container path for an
                                // empty project name plus the new name. With base /lib and parent
                                // /lib/Bar/src this gives that path followed by Bar/Bar/src.
                                parentDir = parentDir.replace(component.getLinkedBasePath(), "");
                                parentDir = Container.getComponentPath("") + newCompName + parentDir;
                                //create workspace folder
                                File workspacePath = new File(parentDir);
                                if (!workspacePath.exists())
                                    workspacePath.mkdirs();
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Creates the new component 
     * 
     * @param filePath
     *          current directory to be processed.
     * @param component
     *          component being copied; its name will be changed to newCompName.
     * @param newCompName
     *          new component name, this name will replace old component name.
     */
    public static void processDirectory(String filePath, Component component, String newCompName) {
        // Repeats the walk and filters of createDirectories but copies each chosen file into the
        // renamed folder and rewrites references in it. copyProject runs createDirectories first,
        // so the target folders exist before this walk.
        String oldCompName = component.getName();
        String basePath, parentDir, newCompFile;
        
        if (component.isLinkedComponent()) {
            basePath = component.getLinkedBasePath();
        }
        else {
            basePath = Container.getComponentPath(component.getProjectName());
        }
        
        File dir = new File (filePath != null && !filePath.equals("") ? filePath : basePath);

        File[] children = dir.listFiles();
        if (children !=null){
            for (int j = 0; j < children.length; j++){
                if (children[j].isDirectory())
                    processDirectory(children[j].getAbsolutePath().toString(), component, newCompName);
                else {
                    File file = children[j];
                    
                    //ignore .project file
                    if (file.getName().equalsIgnoreCase(".project"))
                        continue;
                    
                    String[] fileParts = file.getName().split("\\.");
                    if (fileParts.length > 1) {
                        // Name is the text before the first dot and ext the text up to the second
                        // dot, if there is one.
                        String name = fileParts[0];
                        String ext = fileParts[1];
                        //if not a linked component or is the main component header file
                        if(!component.isLinkedComponent() || ImportComponentPage.validFile(children[j], oldCompName, methodNames) || children[j].getParent().equals(oldCompName)){
                            parentDir = file.getParentFile().getAbsolutePath();
                            parentDir = parentDir.replace(oldCompName, newCompName);
                            if (parentDir.startsWith("beans")){
                                parentDir = "B" + parentDir.substring(1, parentDir.length());
                            } else if (parentDir.startsWith("drivers")){
                                parentDir = "D" + parentDir.substring(1, parentDir.length()); 
                            } else if (parentDir.startsWith("backups")){
                                continue;
                            }
                            
                            // The target is the renamed parent plus the file name with the old
                            // name replaced; Foo_Init.src under /c/Foo becomes Bar_Init.src under
                            // /c/Bar when Foo is renamed to Bar.
                            newCompFile = parentDir + File.separator + name.replace(oldCompName, newCompName) + "." + ext;
                            File copiedFile = new File(newCompFile);
                            try {
                                // The raw copy is made first, so files that are not rewritten
                                // below still arrive unchanged.
                                ImportComponentPage.copyFile(file, copiedFile);
                                
                                // bean, rtos and int files are parsed as XML and rewritten; the
                                // other listed types go through the line-based rewrite.
                                if (parseableFile(ext.toLowerCase())){
                                    if (ext.equals("bean") ||
                                        ext.equals("rtos") ||
                                        ext.equals("int")) {
                                        // Both rewrites read from the source file and overwrite
                                        // the raw copy just made.
                                        replaceXMLReferences(file, copiedFile, oldCompName, newCompName);
                                    }
                                    else {
                                        replaceOldNameReferences(file, copiedFile, oldCompName, newCompName, ext.toLowerCase());
                                    }
                                }
                                
                                //process if it is a link component
                                if (component.isLinkedComponent()) {
                                    String workspace = file.getAbsolutePath();
                                    String base = component.getLinkedBasePath();
                                    // The path relative to the linked base is found by removing
                                    // the base plus a separator from the absolute path, then
                                    // renamed the same way as the file.
                                    String relPath = workspace.replace(base + File.separator, "");
                                    //rename destination file
                                    relPath = relPath.replace(oldCompName, newCompName);
                                    //create work space folders
                                    File newFile = new File(Container.getComponentPath("") + newCompName + File.separator + relPath);
                                    // mkdirs then delete leaves every parent folder in place but
                                    // no folder at the file path itself, so the link can be
                                    // created there.
                                    newFile.mkdirs();
                                    newFile.delete();
                                    //create link from copiedFile
                                    ImportComponentPage.createFileLink(component.getProject(), copiedFile, relPath);
                                }
                                
                            } catch (IOException e) {
                                // An IO failure on one file is printed and the walk goes on with
                                // the next file.
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * This function changes all files and document names on the XML content to the new copied component name
     * 
     * @param xmlDoc
     *          parsed content of the file being copied.
     * @param oldFileName
     *          name of the file being copied.
     * @param oldCompName
     *          old component name, which will be changed to newCompName.
     * @param newCompName
     *          new component name, this name will replace old component name.
     */
    private static void replaceXMLReferences(Document xmlDoc, String oldFileName, String oldCompName, String newCompName) {
        // Only direct children of the root are examined; each recognised element has values equal
        // to the old name replaced, comparing whole values, not substrings.
        Element root = xmlDoc.getRootElement();
        List nodes = root.getChildren(); 
        String name, val, content;        
        Element element;
        Iterator it = nodes.iterator();
        while (it.hasNext()){
            element = (Element)(it.next());
            //process "<Name> (if is .int document)
            if (element.getName().equals("Name")){
                name = oldFileName;
                // The part after the first dot of the file name decides; only an int file has its
                // Name element changed.
                String[] parts = name.split("\\.");
                
                if (parts[1].equals("int")){
                    if (element != null){
                        // The value of the first content node is compared with the old name, so a
                        // Name holding some other component's interface stays untouched.
                        if (element.getContent(0).getValue().equals(oldCompName)){ //if this is the actual component interface - change
                            element.setText(newCompName);
                        }
                    }
                }
            }
            else if (element.getName().equals("Options")){
                // Options holds the displayed component name in UI_ComponentName; getChild and
                // removeChild both act on the first child of that name, so the same element is
                // swapped.
                Element child = element.getChild("UI_ComponentName");
                if (child != null){
                    if (child.getContent(0).getValue().equals(oldCompName)){
                        int index = element.indexOf(child);
                        element.removeChild("UI_ComponentName");
                        // The new element goes in at the old index so the order of the children is
                        // kept in the output.
                        element.addContent(index, new Element("UI_ComponentName").setText(newCompName)); 
                    }
                }
            }
            else if (element.getName().equals("RTOSName")){
                 // In RTOSName the Name child is swapped at the same index when it equals the old
                 // name.
                 Element child = element.getChild("Name");
                 if (child != null){
                     if (child.getContent(0).getValue().equals(oldCompName)){
                         int index = element.indexOf(child);
                         element.removeChild("Name");
                         element.addContent(index, new Element("Name").setText(newCompName)); 
                     }
                 }
            }
            else if (element.getName().equals("Header")){
                //change Name
                Element child = element.getChild("Name");
                // The Header Name child is swapped at its own index when it equals the old name.
                if (child != null){
                    if (child.getContent(0).getValue().equals(oldCompName)){
                        int index = element.indexOf(child);
                        element.removeChild("Name");
                        element.addContent(index, new Element("Name").setText(newCompName)); 
                    }
                }
                //change TypesFiles
                child = element.getChild("TypesFiles");
                if (child != null){
                    val = child.getContent(0).getValue();
                    String[] values = val.split(",");
                    String finalValue = "";
                    for (int i = 0; i < values.length; i++){
                        if (i > 0)
                            finalValue += ",";
                        // An entry with a backslash is split by Container.splitStringPath, each
                        // segment equal to the old name is replaced, and the segments are rejoined
                        // with backslashes.
                        if (values [i].contains("\\")){
                            String subValue = "";
                            String[] subVals = Container.splitStringPath(values[i]);
                            for (int j = 0; j < subVals.length; j++){
                                if (j > 0)
                                    subValue += "\\";
                                if (subVals[j].equals(oldCompName))
                                    subValue += newCompName;
                                else
                                    subValue += subVals[j];
                            }
                            values[i] = subValue;
                        }
                        else {
                            if (values[i].equals(oldCompName)) {
                                values[i] = newCompName;
                            }
                        }
                        finalValue += values[i];
                    }
                    // The rebuilt list replaces TypesFiles at the same index, whether or not any
                    // entry changed.
                    int index = element.indexOf(child);
                    element.removeChild("TypesFiles");
                    element.addContent(index, new Element("TypesFiles").setText(finalValue)); 
                }
            }
            else if (element.getName().equals("PropertyList")){
                // For each Property, the ItemsType under TListItemFromFile is a backslash path
                // whose second segment is renamed when it equals the old name; Common\Foo\x
                // becomes Common\Bar\x.
                List properties = element.getChildren("Property");
                if (properties != null){
                    Iterator iterator = properties.iterator();
                    while (iterator.hasNext()){
                        // Reusing element here does not affect the outer loop, which moves on
                        // through its own iterator.
                        element = (Element) iterator.next();
                        if (element != null){
                            Element listItem = element.getChild("TListItemFromFile");
                            if (listItem != null){
                                Element itemsType = listItem.getChild("ItemsType");
                                if (itemsType != null){
                                    content = itemsType.getText();
                                    int itemsTypeIndex = listItem.indexOf(itemsType);
                                    // The regex splits on a single backslash, so segment index 1
                                    // is the one after the first backslash.
                                    String[] pathParts = content.split("\\\\");
                                    if (pathParts.length > 1) {
                                        if (pathParts[1] != null) {
                                            if (pathParts[1].equals(oldCompName)) {
                                                pathParts[1] = pathParts[1].replace(oldCompName, newCompName);
                                            }
                                        }
                                    }
                                    // The parts are rejoined with a backslash between each pair
                                    // and none after the last.
                                    content = "";
                                    for (int i = 0; i < pathParts.length; i++) {
                                        if ((i + 1) == pathParts.length)
                                            content = content.concat(pathParts[i]);
                                        else
                                            content = content.concat(pathParts[i] + "\\");
                                    }
                                    listItem.removeChild("ItemsType");
                                    // The rebuilt ItemsType goes back in at its old index so the
                                    // order of children is kept.
                                    listItem.addContent(itemsTypeIndex, new Element("ItemsType").setText(content));
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Parses the old file's contents, applies the same rewrite and writes the pretty-printed
     * result into newFile. newFile must already exist, since setContents does not create a file; a
     * missing oldFile makes the call do nothing.
     */
    public static void replaceXMLReferences(IFile oldFile, IFile newFile, String oldCompName, String newCompName) {
        Document xmlDoc = null;
        if (oldFile.exists()) {
            // Validation and external entity loading are turned off, so the parse reads only the
            // file's own content.
            SAXBuilder builder = new SAXBuilder(false);
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            try {
                xmlDoc = builder.build(oldFile.getContents());
                replaceXMLReferences(xmlDoc, oldFile.getName(), oldCompName, newCompName);
                // Pretty format re-indents the whole document, so the layout of the output may
                // differ from the source.
                XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                outputter.output(xmlDoc, output);
                ByteArrayInputStream input = new ByteArrayInputStream(output.toByteArray());
                
                // KEEP_HISTORY keeps the replaced contents in the workspace local history.
                newFile.setContents(input, IFile.KEEP_HISTORY, null);
                output.close();
                
            } catch (JDOMException e) {
                // Parse, IO and workspace errors are printed and not rethrown; a failure before
                // setContents leaves newFile as it was.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (CoreException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * This function changes all files and document names on the XML content to the new copied component name
     * 
     * @param oldFile
     *          old file being copied.
     * @param newFile
     *          new copied file, awaiting the new name changes.
     * @param oldCompName
     *          old component name, which will be changed to newCompName.
     * @param newCompName
     *          new component name, this name will replace old component name.
     * @deprecated use replaceXMLReferences(IFile oldFile,IFile newFile,String oldCompName,String newCompName)
     */
    @Deprecated
    public static void replaceXMLReferences(File oldFile, File newFile, String oldCompName, String newCompName) {
        // processDirectory uses this java.io variant: it reads oldFile and writes the rewritten
        // document over newFile.
        Document xmlDoc = null;
        XMLOutputter outputter = null;
        FileOutputStream fileOutput = null;
        try {
            if (oldFile.exists()) {
                SAXBuilder builder = new SAXBuilder(false);
                builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
                builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                xmlDoc = builder.build(oldFile);
                replaceXMLReferences(xmlDoc, oldFile.getName(), oldCompName, newCompName);
                outputter = new XMLOutputter(Format.getPrettyFormat());
                // The output stream is opened only after a successful parse and rewrite, so a
                // parse failure leaves the raw copy in newFile intact.
                fileOutput = new FileOutputStream(newFile);
                outputter.output(xmlDoc, fileOutput);
            }
        } catch (Exception e) {
            // Any exception is printed with its message only and not rethrown.
            System.out.println("replaceXMLReferences - Exception: " + e.getMessage());
        } finally {
            // The stream is closed in finally whether or not writing succeeded.
            if (fileOutput!= null) {
                try {
                    fileOutput.close();
                } catch (IOException e) {
                    System.out.println("replaceXMLReferences - Exception:" + e.getMessage());
                }
            }
        }
    }
    
    /**
     * Changes the old component name to the new copied component name.
     * 
     * @param fileToRead
     *          old file being copied.
     * @param targetFile
     *          new copied file, awaiting the new name changes.
     * @param oldName
     *          old component name, which will be changed to newCompName.
     * @param newCompName
     *          new component name, this name will replace old component name.
     * @param ext
     *          lower case extension of the file being copied.
     */
    public static void replaceOldNameReferences(File fileToRead, File targetFile, String oldName, String newCompName, String ext) {

        // Reads fileToRead line by line and writes each line, changed or not, to targetFile
        // followed by the platform line separator, so line endings follow the running system.
        FileReader fr = null;
        BufferedReader br = null;
        FileWriter fw = null;
        BufferedWriter bw = null;
        String record = new String();

        String temp;

        try {
            fr = new FileReader(fileToRead);
            br = new BufferedReader(fr);
            // Opening the writer truncates targetFile, which replaces the raw copy made earlier by
            // processDirectory.
            fw = new FileWriter(targetFile);
            bw = new BufferedWriter(fw);
            while ((record = br.readLine()) != null) {

                // In prg files only the token made of the old name plus
                // _CHECK_MEMORY_ALLOCATION_ERRORS is renamed; with Foo renamed to Bar it becomes
                // Bar_CHECK_MEMORY_ALLOCATION_ERRORS.
                if (ext.equals("prg")){
                    temp = record.trim();
                    if (temp.contains("_CHECK_MEMORY_ALLOCATION_ERRORS")) {
                        record = record.replace(oldName + "_CHECK_MEMORY_ALLOCATION_ERRORS", newCompName
                                + "_CHECK_MEMORY_ALLOCATION_ERRORS");
                    }
                }
                else if (ext.equals("uis")){
                    // In uis files any line that starts with BeanVersion is set to one fixed
                    // version line, whatever value it held.
                    temp = record.trim();
                    if (temp.startsWith("BeanVersion")){
                        record = "BeanVersion=01.000";
                    }
                }
                else if (record.contains("%include")) {
                    // For other extensions an include line naming OLD.%Driver, or ending in
                    // OLD_RTOSAdaptor.prg, is renamed; trimming lets indented lines match.
                    temp = record.trim();
                    if (temp.startsWith("%include")) {
                        
                        if (temp.contains(".%Driver")) {
                            record = record.replace(oldName + ".%Driver", newCompName + ".%Driver");
                        } else if (temp.endsWith(oldName + "_RTOSAdaptor.prg")) {
                            record = record.replace(oldName + "_RTOSAdaptor.prg", newCompName + "_RTOSAdaptor.prg");
                        }
                    }
                } else if (ext.equals("interface")) { // possible edit in the header mask
                    // Reached only for interface lines without an include: a line ending in .int
                    // has every occurrence of the old name replaced.
                    if (record.endsWith(".int")) {
                        record = record.replace(oldName, newCompName);
                    }
                }
                bw.write(record + System.getProperty("line.separator"));
            }
        } catch (IOException fe) {

            // An IO error stops the copy at that line; what was already written stays in
            // targetFile once the writer is closed.
            System.out.println("replaceOldNameReferences: Unable to open: " + fileToRead.getName());
        } finally {
            try {
                if (fr != null) {
                    fr.close();
                }
            } catch (IOException e) {
                System.out.println("---- replaceOldNameReferences -- Exception freeing fr :" + e.getMessage());
            }

            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                System.out.println("---- replaceOldNameReferences -- Exception freeing br :" + e.getMessage());
            }

            // bw is closed before fw so its buffered text is flushed into a writer that is still
            // open; closing fw first would lose that text.
            try {
                if (bw != null) {
                    bw.close();
                }
            } catch (IOException e) {
                System.out.println("---- replaceOldNameReferences -- Exception freeing bw :" + e.getMessage());
            }
            
            try {
                if (fw != null) {
                    fw.close();
                }
            } catch (IOException e) {
                System.out.println("---- replaceOldNameReferences -- Exception freeing fw :" + e.getMessage());
            }
        }
    }
    
    /**
     * Changes the old component name to the new copied component name.
     * 
     * @param fileToRead
     *          old file being copied.
     * @param targetFile
     *          new copied file, awaiting the new name changes.
     * @param oldCompName
     *          old component name, which will be changed to newCompName.
     * @param newCompName
     *          new component name, this name will replace old component name.
     */
    public static void replaceOldNameReferences(IFile fileToRead, IFile targetFile, String oldCompName, String newCompName) {

        // The extension is the text after the first dot of the file name, e.g. "drv" for
        // "Foo.drv".
        String ext = fileToRead.getName().split("\\.")[1];
        
        // The project is kept to create missing parent folders of targetFile further down.
        IProject project = fileToRead.getProject();
        
        String record = new String();

        String temp;
        
        DataInputStream dataInput = null;
        InputStream is = null;
        try {
            // If the contents cannot be opened, the error is printed and the method returns
            // without writing or deleting anything.
            InputStream input = fileToRead.getContents();
            BufferedInputStream bufferredInput = new BufferedInputStream(input);
            dataInput = new DataInputStream(bufferredInput);
        } catch (CoreException exception) {
            System.out.println(MessageFormat.format("Error opening source file {0}.", fileToRead.getFullPath()) + " " + exception.getMessage());
            exception.printStackTrace();
            return;
        }
        
        // The whole rewritten text is built in memory and then written with a single setContents
        // or create call.
        StringBuffer output = new StringBuffer();
        try {
            // Reads while available reports unread bytes; readLine drops each line terminator and
            // a newline is added back, so CRLF line endings become LF.
            while (dataInput.available() != 0) {
                record = dataInput.readLine();
                if (ext.equals("prg")){
                    temp = record.trim();
                    if (temp.contains("_CHECK_MEMORY_ALLOCATION_ERRORS")) {
                        record = record.replace(oldCompName + "_CHECK_MEMORY_ALLOCATION_ERRORS", newCompName
                                + "_CHECK_MEMORY_ALLOCATION_ERRORS");
                    }
                }
                else if (ext.equals("uis")){
                    temp = record.trim();
                    if (temp.startsWith("BeanVersion")){
                        record = "BeanVersion=01.000";
                    }
                }
                else if (ext.equals("html")){
                    temp = record.trim();
                    // In html files the old name is replaced only after the title and bold tags,
                    // link and image attributes, icon alt text and a fixed run of spaces.
                    record = record.replace("<title>" + oldCompName, "<title>" + newCompName);
                    record = record.replace("<b>" + oldCompName, "<b>" + newCompName);
                    record = record.replace("<a href=\"" + oldCompName, "<a href=\"" + newCompName);
                    record = record.replace("<img src=\"" + oldCompName, "<img src=\"" + newCompName);
                    record = record.replace("alt=\"" + oldCompName + " icon\"", "alt=\"" + newCompName + " icon\"");
                    record = record.replace("                " + oldCompName , "                " + newCompName);
                }
                else if (ext.equals("src") || ext.equals("drv") || ext.equals("rgi") ||
                         ext.equals("tst") || ext.equals("ts2") || ext.equals("dmo")) {
                    // In script sources group 2 of the regex is the first non-space token after
                    // %include.
                    if (record.contains("%include") && record.matches("(.*%include\\s+)(\\S+)(\\s.*)?")) {
                        // lines containing "%-" are left out of the copy
                        if (record.indexOf("%-") > -1)
                            continue;
                        // A trailing parenthesised part is then cut, so %include Common\Foo.inc(x)
                        // yields Common\Foo.inc.
                        String fileReference = record.replaceAll("(.*%include\\s+)(\\S+)(\\s.*)?", "$2");
                        fileReference = fileReference.replaceAll("(.*)([(].*[)])", "$1");
                        if (fileReference.startsWith("Common")) { //example: "%include Common\nameOfComponent.%defs"
                            // A Common reference is renamed only when it starts with Common\OLD
                            // and ends in inc in any case; other includes have \OLD.% renamed
                            // wherever it appears.
                            if (fileReference.startsWith("Common\\" + oldCompName) && fileReference.toLowerCase().endsWith("inc")) {
                                record = record.replace("Common\\" + oldCompName, "Common\\" + newCompName);
                            }
                        }
                        else //Common subcomponents
                            record = record.replace("\\" + oldCompName + ".%", "\\" + newCompName + ".%");
                    }
                    else if (record.contains("%define") && record.matches("(.*%define[!]?\\s+)(\\S+)(\\s+)(\\S+)")) {
                        // A define line containing %- is dropped from the copy in the same way as
                        // an include line.
                        if (record.indexOf("%-") > -1)
                            continue;
                        // Group 4 is the last token, so %define! FooOff Common\Foo.inc yields
                        // Common\Foo.inc, which is renamed because it ends in inc.
                        String fileReference = record.replaceAll("(.*%define[!]?\\s+)(\\S+)(\\s+)(\\S+)","$4");
                        fileReference = fileReference.replaceAll("(.*)([(].*[)])", "$1");
                        if (fileReference.toLowerCase().endsWith("inc")) {
                            if (fileReference.startsWith("Common")) { //example: %define !nameOfComponentDisableDefault "Common\nameOfComponent.inc"
                                record = record.replace("Common\\" + oldCompName, "Common\\" + newCompName);
                            }
                            else
                                record = record.replace("\\" + oldCompName + ".%", "\\" + newCompName + ".%");
                        }
                    }
                }
                else if (record.contains("%include")) {
                    // For other extensions an include line naming OLD.%Driver, or ending in
                    // OLD_RTOSAdaptor.prg, is renamed as in the java.io variant.
                    temp = record.trim();
                    if (temp.startsWith("%include")) {
                        if (temp.contains(".%Driver")) {
                            record = record.replace(oldCompName + ".%Driver", newCompName + ".%Driver");
                        } else if (temp.endsWith(oldCompName + "_RTOSAdaptor.prg")) {
                            record = record.replace(oldCompName + "_RTOSAdaptor.prg", newCompName + "_RTOSAdaptor.prg");
                        }
                    }
                } 
                record += "\n";
                output.append(record);
            } 
        } catch (IOException exception) {
            System.out.println(MessageFormat.format("Error reading source file {0}.", fileToRead.getFullPath()) + " " + exception.getMessage());
            exception.printStackTrace();
        } finally {
            try {
                // dataInput is closed whether reading ended normally or by an error; text read
                // before an error is still written below.
                dataInput.close();
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        

        // The text is encoded with the platform default charset; FORCE lets an existing target be
        // overwritten even when it is out of sync with the file system.
        try {
            is = new ByteArrayInputStream(output.toString().getBytes());
            if (targetFile.exists()) {
                targetFile.setContents(is, IFile.FORCE, new NullProgressMonitor());
            }
            else {
                // A missing target first has its parent folders made through
                // UtilsFile.forceDirectories, then is created.
                if (targetFile.getParent() instanceof IFolder)
                    UtilsFile.forceDirectories((IFolder) targetFile.getParent(), project); /* create missing parent folders */
                targetFile.create(is, IFile.FORCE, new NullProgressMonitor());
                
            }
        } catch (CoreException exception) {
            System.out.println(MessageFormat.format("Error creating target file {0}.", targetFile.getFullPath()) + " " + exception.getMessage());
            exception.printStackTrace();
            // A failure to write returns before the delete below, so the source file survives.
            return;
        } finally {
            try {
                if (is != null)
                    is.close();
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        
        try {
            // After a successful write the source file is deleted, so this variant moves the
            // content rather than copying it; force true deletes it even if out of sync.
            fileToRead.delete(true, null);
        } catch (CoreException e) {
            System.out.println(MessageFormat.format("Error deleting source file {0}.", fileToRead.getName()) + " " + e.getMessage());
        }
    }

}
