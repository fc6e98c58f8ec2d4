/*
 * Wizard page for importing a Processor Expert component, either from the components library or
 * from a folder on disk, into a workspace project. The two radio buttons pick the mode, and
 * getNextPage follows that choice. importMethod does the work: it starts a background Job that
 * shows progress and waits on lock until the static isDone flag is set. It then either copies a
 * folder's files (writeFiles, then copyComponentFiles) or imports a library entry
 * (importComponent, which goes on to importInterface or the library copy). The static helpers walk
 * directories, keep files that pass validFile's naming rules, mirror their folders into the
 * project, and copy or link each file. Shared state includes the static methodNames list read by
 * validFile, the static isDone and processingFile fields read by the Job, and the instance fields
 * componentName, project, projectName and isLicensed, which the import steps set for one another.
 */
package com.elnerix.processorexpert.cde.ui.wizards;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.core.util.FilterComponents;
import com.elnerix.processorexpert.cde.core.util.ModelConverter;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditorUtils;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.DriverInformation;
import com.elnerix.processorexpert.cde.ui.model.Method;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.elnerix.processorexpert.cde.ui.util.FileUtils;
import com.elnerix.processorexpert.cde.ui.util.ImportUtils;
import com.elnerix.processorexpert.cde.ui.util.Utils;
import com.processorexpert.core.PEApi;
import com.processorexpert.core.pe.Config;
import com.processorexpert.core.repositories.IComponentRepository;
import com.processorexpert.core.shared.Idea2Text;
import com.processorexpert.core.shared.TXMLDOC_Storage;
import com.processorexpert.core.shared.Utils_StorageTxt;
import com.processorexpert.runtime.classes.TStringList;
import com.processorexpert.utils.files.UtilsFile;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.channels.FileChannel;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

@Deprecated
public class ImportComponentPage extends AWizardPage implements IPreferencesListener {

    /**
     * Holds the library table text, the bean file's name stem, or, after an interface import, the
     * interface or parent component name; importMethod opens the editor for projectName + "." +
     * this value.
     */
    private String componentName = "";
    private Button radioFileButton;
    private Button radioCompManagerButton;
    private Button checkCopyProject;
    public Text txtComment;
    /**
     * Cleared when the folder radio is selected; nothing else in this class reads it.
     */
    public boolean beanLoaded = false;
    /**
     * Static list of method and event names from the component being imported. The copy methods
     * rebuild it before collecting files, and validFile accepts "<comp><name>*.inc" files through
     * it.
     */
    private static ArrayList<String> methodNames = new ArrayList<String>();
    /**
     * The Job in importMethod loops on this flag; it is set back to false in createControl and set
     * to true, with a notify on lock, when importMethod finishes.
     */
    public static boolean isDone = false;
    /**
     * Path of the file currently being copied; the Job reads it once, as the task name, when it
     * starts running.
     */
    public static String processingFile = "";
    /**
     * Monitor shared by the waiting Job and importMethod; the Job waits on it, and importMethod
     * notifies it on every exit path.
     */
    private Object lock = new Object();
    private IProject project;
    private String projectName;
    /**
     * Decided in importComponent and importInterface; when true, only a stub bean is written or
     * the interface file copy is skipped.
     */
    private boolean isLicensed;
    /**
     * True when the folder radio button was selected at the time importMethod ran.
     */
    private boolean isFromBean;
    /**
     * Filled in only by prefsChanged; importComponent checks it for null before asking it for
     * component files.
     */
    private IComponentRepository repository;

    /**
     * Create the wizard page.
     */
    public ImportComponentPage() {
        super("Import Component");
    }

    /**
     * Create controls for the wizard
     * 
     * @see org.eclipse.jface.wizard.WizardPage#createControl(org.eclipse.swt.widgets.Composite)
     */
    @Override
    public void createControl(Composite parent) {
        super.createControl(parent);
        // Resets the shared flag so that the Job started by a later importMethod really waits.
        setDone(false);
        container.setLayout(new GridLayout());
        setControl(container);
        setTitle("Select component for import");
        // Starts every showing of the page in copy mode, so the checkbox below always opens
        // unchecked.
        ImportComponentWizard.setLinked(false);
        // Checkbox
        checkCopyProject = new Button(container, SWT.CHECK);
        checkCopyProject.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        checkCopyProject.setText(Messages.NewComponentPage_isLinkedComponent); //$NON-NLS-1$
        checkCopyProject.setSelection(ImportComponentWizard.isLinked);
        checkCopyProject.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent event) {
                // Writes the static flag that every import path reads to choose between creating
                // workspace links and copying file contents.
                ImportComponentWizard.isLinked = checkCopyProject.getSelection();
            }
        });
        setRadioCompManagerButton(new Button(container, SWT.RADIO));
        radioCompManagerButton.setText("Select from Components Library");
        radioCompManagerButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // Library mode is the default, so getNextPage returns the library page until the folder
        // radio is chosen.
        radioCompManagerButton.setSelection(true);
        radioCompManagerButton.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent event) {
                setMessage(null);
                getImportComponentWizard().getSelectFromLibraryPage().tabFolder.setEnabled(true);
                getImportComponentWizard().getSelectFromLibraryPage().table.setEnabled(true);
                // SWT deselects every row before selecting the given index; -1 matches no row, so
                // the table ends with nothing selected.
                getImportComponentWizard().getSelectFromLibraryPage().table.setSelection(-1);
                getImportComponentWizard().getSelectFromLibraryPage().refreshButton.setEnabled(true);
                // Lets the wizard recompute its Next and Finish buttons for the newly selected
                // mode.
                getWizard().getContainer().updateButtons();
            }

        });
        setRadioFileButton(new Button(container, SWT.RADIO));
        radioFileButton.setText("Browse for Folder");
        radioFileButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        radioFileButton.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent event) {
                // SWT also sends a selection event to a radio button when it loses the selection,
                // and only in that case is the message cleared here.
                if (!radioFileButton.getSelection()) {
                    setMessage(null);
                }
                getImportComponentWizard().getSelectFromLibraryPage().tabFolder.setEnabled(false);
                // Only the table is checked for null; the tab folder and refresh button are
                // expected to exist whenever this listener runs.
                if (getImportComponentWizard().getSelectFromLibraryPage().table != null)
                    getImportComponentWizard().getSelectFromLibraryPage().table.setEnabled(false);
                getImportComponentWizard().getSelectFromLibraryPage().refreshButton.setEnabled(false);
                beanLoaded = false;
                getWizard().getContainer().updateButtons();
            }
        });
    }

    /**
     * Chooses the next page from the radio state alone: the directory page in folder mode,
     * otherwise the library page.
     */
    public IWizardPage getNextPage() {

        if (radioFileButton.getSelection()) {
            return ((ImportComponentWizard) this.getWizard()).selectFromDirectoryPage;
        }
        else {
            return ((ImportComponentWizard) this.getWizard()).selectFromComponentLibraryPage;
        }
    }

    /**
     * Walks up the ancestors of file and returns true as soon as a directory named exactly comp
     * appears. It stops with false at a directory named "beans" or "drivers" in any case, or at
     * the top of the path. For comp "Foo", /x/Beans/Foo/sub/Foo.bean climbs from "sub" to "Foo"
     * and returns true, while /x/Beans/Foo.bean meets "Beans" first and returns false. The comp
     * match is case-sensitive; the stop names are not.
     */
    public static boolean isRightParent(File file, String comp) {
        boolean found = false;
        if (file != null && file.getParentFile() != null) {
            String parentName = file.getParentFile().getName();

            if (parentName == null) {
                found = false;
            }
            else if (parentName.equals(comp)) {
                found = true;
            }
            else if (parentName.toLowerCase().equals("beans") || parentName.toLowerCase().equals("drivers")) { //$NON-NLS-1$ //$NON-NLS-2$
                found = false;
            }
            else {
                // Recursion moves the test one level up, so the check runs once per ancestor until
                // a match or a stop name.
                return isRightParent(file.getParentFile(), comp);
            }
            return found;
        }
        return false;
    }

    /**
     * Builds a fresh list with the methods' method names followed by the events' plain names. The
     * component must have both a METHODS group and an EVENTS group in its children map, because
     * each get result is dereferenced directly.
     */
    public static ArrayList<String> getMethodNames(Component comp) {
        ArrayList<String> names = new ArrayList<String>();

        Collection<IFeatureBase> children = comp.getChildren().get(EModelType.METHODS).getChildren().values();
        names.clear();
        for (IFeatureBase m : children) {
            names.add(((Method) m).getMethodName());
        }

        Collection<IFeatureBase> events = comp.getChildren().get(EModelType.EVENTS).getChildren().values();
        for (IFeatureBase m : events) {
            names.add(m.getName());
        }
        return names;
    }

    /**
     * Decides whether a file belongs to component comp by name and place. Only the text before the
     * first dot is the name, and the text between the first and second dots is the extension, so
     * "Foo.bean" gives name "Foo" and extension "bean", while "Foo.v1.bean" gives extension "v1".
     * A file passes if it meets any one of the rules below, in order; the method returns false
     * otherwise.
     */
    public static boolean validFile(File file, String comp, ArrayList<String> parMethodNames) {
        boolean valid = false;
        String fileName = file.getName();
        String[] fileParts = fileName.split("\\."); //$NON-NLS-1$
        // Files with no dot at all, such as "Makefile", are rejected before any other rule.
        if (fileParts.length < 2) {
            return false;
        }

        if (file.getName().contains("%'")) { //$NON-NLS-1$
            return false;
        }

        String name = fileParts[0];
        String ext = fileParts[1];

        // A name beginning with a dot, such as ".project", leaves an empty name and is rejected.
        if (name.equals("")) { //$NON-NLS-1$
            return false;
        }
        String abstractName = comp + "Abstract"; //$NON-NLS-1$
        String settingsName = comp + "Settings"; //$NON-NLS-1$
        String eventsName = comp + "Event"; //$NON-NLS-1$
        String methodsName = comp + "Method"; //$NON-NLS-1$
        String propertiesName = comp + "Properties"; //$NON-NLS-1$
        String userTypesName = comp + "UserTypes"; //$NON-NLS-1$

        // Files whose name starts with comp plus one of the listed suffixes are accepted wherever
        // they are. A file named exactly comp passes only through the placement checks below.
        if (name.equals(comp) || name.startsWith(abstractName) || name.startsWith(settingsName) || name.startsWith(eventsName)
                || name.startsWith(methodsName) || name.startsWith(propertiesName) || name.startsWith(userTypesName)) {

            if (!name.equals(comp)) {
                return true;
            }

            // An exact-name file anywhere inside a directory named comp is accepted, for example
            // Beans/Foo/Foo.bean for comp "Foo".
            if (isRightParent(file, comp)) {
                return true;
            }

            // Otherwise an exact-name file is accepted directly under "beans" unless its extension
            // is "int", directly under "drivers", or directly under "sw" when its extension is
            // "dmo".
            if ((file.getParentFile().getName().toLowerCase().equals("beans") && //$NON-NLS-1$
                    !ext.toLowerCase().equals("int")) || //$NON-NLS-1$
                    file.getParentFile().getName().toLowerCase().equals("drivers") || //$NON-NLS-1$
                    (file.getParentFile().getName().toLowerCase().equals("sw") && //$NON-NLS-1$
                    ext.toLowerCase().equals("dmo"))) { //$NON-NLS-1$
                return true;
            }
        }

        // Any file whose parent directory is named like comp, ignoring case, and whose grandparent
        // is "beans" is accepted, for example Beans/Foo/Help.txt.
        if (file.getParentFile().getName().toLowerCase().equals(comp.toLowerCase())) {
            File grandParent = file.getParentFile().getParentFile();
            if (grandParent != null && grandParent.getName().toLowerCase().equals("beans")) //$NON-NLS-1$
            {
                return true;
            }
        }

        if (fileName.equals(comp + ".drv")) { //$NON-NLS-1$
            return true;
        }

        // Include files are matched against the static methodNames: for comp "Foo" with a method
        // "Init", "FooInit.inc" and "FooInitIrq.inc" pass, but "FooOther.inc" does not.
        if (name.startsWith(comp) && ext.toLowerCase().equals("inc")) { //$NON-NLS-1$

            for (String methodName : parMethodNames) {
                String n = comp + methodName;

                if (name.startsWith(n)) {
                    return true;
                }
            }

        }

        if (fileName.equals(comp + ".tst") || fileName.equals(comp + ".ts2")) { //$NON-NLS-1$ //$NON-NLS-2$
            return true;
        }
        if (fileName.equals(comp + "_RTOSAdaptor.prg")) { //$NON-NLS-1$
            return true;
        }

        // Reached only when no rule matched, so the result here is always false.
        return valid;
    }

    /**
     * Recursively collects the files of comp from every directory under parent. When comp is
     * empty, every file is taken.
     */
    private static void processSubDir(File parent, ArrayList<File> filesToCopy, String comp, String relPath) {

        File[] children = parent.listFiles();

        for (int i = 0; i < children.length; i++) {

            File f = children[i];
            if (f.isFile()) {

                if ("".equals(comp)) { //$NON-NLS-1$
                    filesToCopy.add(f);
                }
                else {

                    // A "<comp>.src" file lists further files: Utils.readFile gathers them, and
                    // each is resolved against relPath, the import root, instead of the current
                    // directory.
                    if (f.getName().equals(comp + ".src")) { //$NON-NLS-1$
                        Set<File> filesToCopyFromSRC = new HashSet<File>();
                        Utils.readFile(f, comp, filesToCopyFromSRC);
                        for (File fileSRC : filesToCopyFromSRC) {
                            File fileToAdd = new File(relPath + File.separator + fileSRC.getPath());
                            filesToCopy.add(fileToAdd);
                        }
                    }

                    // The .src file itself is then tested like any other file, so it is added only
                    // if validFile also accepts it.
                    if (validFile(f, comp, methodNames) || f.getParent().equals(comp)) {
                        filesToCopy.add(f);
                    }

                }

            }
            else {
                // Every subdirectory is searched, whatever its name, so filtering happens only at
                // file level.
                processSubDir(f, filesToCopy, comp, relPath);
            }
        }
    }

    /**
     * Collects every file under parent depth-first with no name filter; relPath is passed along
     * unchanged.
     */
    private static void processSubDirIgnoreName(File parent, ArrayList<File> files, String relPath) {

        File[] children = parent.listFiles();

        for (int i = 0; i < children.length; i++) {
            if (children[i].isFile()) {
                files.add(children[i]);
            }
            else {
                processSubDirIgnoreName(children[i], files, relPath);
            }
        }
    }

    /**
     * Workspace version of the walk above. A CoreException from members is printed, and that
     * folder's subtree is skipped, not aborted.
     */
    private static void processSubDirIgnoreName(IFolder parent, ArrayList<IFile> filesToCopy, String relPath) {
        IResource[] children = null;
        try {
            children = parent.members();
        }
        catch (CoreException e) {
            System.out.println("ImportComponentPage -- processSubDirIgnoreName exception:" + e.getMessage());//$NON-NLS-1$
            e.printStackTrace();
        }
        if (children == null) {
            return;
        }
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof IFile) {
                filesToCopy.add((IFile) children[i]);
            }
            else {
                // Any member that is not a file is cast to IFolder, so only files and folders are
                // expected under parent.
                processSubDirIgnoreName((IFolder) children[i], filesToCopy, relPath);
            }
        }
    }

    /**
     * Lists every file under the project-relative folder path. It returns an empty list when the
     * folder does not exist and null when the top folder's members cannot be read, so callers must
     * handle both.
     */
    private static ArrayList<IFile> getFilesToCopyIgnoreName(String path, IProject project) {
        ArrayList<IFile> filesToCopy = new ArrayList<IFile>();
        IFolder folder = project.getFolder(path);
        if (folder.exists()) {

            IResource[] members = null;
            try {
                members = folder.members();
            }
            catch (CoreException e) {
                return null;
            }
            for (int i = 0; i < members.length; i++) {
                if (members[i] instanceof IFile) {
                    filesToCopy.add((IFile) members[i]);
                }
                else {
                    processSubDirIgnoreName((IFolder) members[i], filesToCopy, path);
                }
            }
            return filesToCopy;
        }
        else {
            return filesToCopy;
        }
    }

    /**
     * Collects the files to import under directory path. Root-level files need a dot in their name
     * and must pass the filter; subdirectories go to processSubDir. A missing path or one that
     * names a plain file gives an empty list, and an empty comp accepts every file with a dot at
     * the root and every file below it.
     */
    private static ArrayList<File> getFilesToCopy(String path, String comp) {
        ArrayList<File> filesToCopy = new ArrayList<File>();

        File file = new File(path);
        if (file.exists() && file.isDirectory()) {

            File[] children = file.listFiles();
            // process root dir

            for (int i = 0; i < children.length; i++) {

                if (children[i].isFile()) {

                    File testFile = children[i];

                    String[] fileParts = testFile.getName().split("\\."); //$NON-NLS-1$
                    // Root files without a dot, such as "README", are skipped even when comp is
                    // empty, unlike files found in subdirectories.
                    if (fileParts.length <= 1) {
                        continue;
                    }
                    if ("".equals(comp) || validFile(children[i], comp, methodNames) || children[i].getParent().equals(comp)) { //$NON-NLS-1$
                        System.out.println(children[i]);
                        filesToCopy.add(children[i]);
                    }
                }
                else {
                    processSubDir(children[i], filesToCopy, comp, path);
                }

            }
            return filesToCopy;
        }
        else {
            return filesToCopy;
        }
    }

    /**
     * Copies bytes from sourceFile to destFile with one channel transfer of the whole source size,
     * creating missing parent directories first. Open or transfer errors are printed and
     * swallowed; only a failing close propagates an IOException.
     */
    public static void copyFile(File sourceFile, File destFile) throws IOException {
        File parentDir = new File(destFile.getParent());

        if (!parentDir.exists()) {
            parentDir.mkdirs();
            destFile.createNewFile();
        }

        FileChannel source = null;
        FileChannel destination = null;
        try {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            destination.transferFrom(source, 0, source.size());
        }
        catch (Exception e) {
            System.out.println("ImportComponentPage -- copyFile exception:" + e.getMessage());//$NON-NLS-1$
            return;
        }
        finally {
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }
    }

    /**
     * Copies a workspace file's contents, overwriting an existing target with FORCE or creating it
     * after its parent folders. CoreException is printed and swallowed, and the stream is closed
     * in every case.
     */
    public static void copyFile(IFile sourceFile, IFile destFile) throws IOException {
        IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
        IProject project = root.getProject(sourceFile.getName());

        InputStream stream = null;
        try {
            stream = sourceFile.getContents();
            if (destFile.exists()) {
                destFile.setContents(stream, IResource.FORCE, new NullProgressMonitor());
            }
            else {
                if (destFile.getParent() instanceof IFolder) {
                    // The project handed to forceDirectories is looked up by the source file's
                    // name, not by the destination's project.
                    UtilsFile.forceDirectories((IFolder) destFile.getParent(), project);
                }
                destFile.create(stream, IResource.FORCE, new NullProgressMonitor());
            }
        }
        catch (CoreException e) {
            System.out.println("ImportComponentPage -- copyFile exception:" + e.getMessage());//$NON-NLS-1$
            e.printStackTrace();
            return;
        }
        finally {
            if (stream != null) {
                stream.close();
            }
        }
    }

    /**
     * Returns false when the copy failed. Failures are only printed, and only a failing close
     * propagates an IOException.
     */
    public static boolean copyFileToProject(File sourceFile, IFile destPrjFile) throws IOException {
        InputStream source = null;

        try {
            source = UtilsFile.readFile(sourceFile.toString());
            if (destPrjFile.exists()) {
                destPrjFile.setContents(source, IResource.FORCE, new NullProgressMonitor());
            }
            else {
                if (destPrjFile.getParent() instanceof IFolder) {
                    // Parent folders are created in the destination's own project before create,
                    // which fails without an existing parent.
                    UtilsFile.forceDirectories((IFolder) destPrjFile.getParent(), destPrjFile.getProject());
                }
                destPrjFile.create(source, IResource.FORCE, new NullProgressMonitor());
            }
        }
        catch (Exception e) {
            System.out.println("ImportComponentPage -- copyFile exception:" + e.getMessage());//$NON-NLS-1$
            return false;
        }
        finally {
            if (source != null) {
                source.close();
            }
        }
        return true;
    }

    /**
     * Joins basePath and interfaceName with no separator, so the caller's base path must already
     * end with one to name the intended file.
     */
    private static boolean isInterfaceInPath(String basePath, String interfaceName) {
        boolean found = false;

        String path = basePath + interfaceName;
        File bean = new File(path);
        found = bean.exists();
        return found;
    }

    // checks whether the component's .bean file exists under basePath
    private static boolean isProjectInPath(String basePath, String compName) {
        boolean found = false;
        // For base "/w" and component "Foo" this checks /w/Beans/Foo/Foo.bean, using the platform
        // separator.
        String path = basePath + File.separator + "Beans" + File.separator + compName + File.separator + compName + ".bean"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        File bean = new File(path);
        found = bean.exists();
        return found;
    }

    /**
     * Checks a library item path such as ".../Beans/Foo/Bar.int" before an interface import. Each
     * rejection sets the page error message and returns false. The text after the last separator,
     * up to the last dot, gives the interface name "Bar".
     */
    boolean isValidInterface(String itemText) {
        String[] parts = Container.splitStringPath(itemText);
        String InterfaceName = itemText.substring(itemText.lastIndexOf(File.separator) + File.separator.length(), itemText.lastIndexOf("."));

        // An interface whose name is already loaded as a component, here "Bar.Bar", cannot be
        // imported again.
        Component testComp = Container.getComponent(InterfaceName + "." + InterfaceName);

        if (testComp != null) {
            String msg = MessageFormat.format(Messages.CDE_ERROR_IMPORT_EXIST, InterfaceName);
            setMessage(msg, ERROR);
            return false;
        }

        // The second-to-last path element is the folder that holds the interface file; "Beans"
        // there marks a global interface, which is accepted at once.
        String originalComponent = parts[parts.length - 2];

        if (!originalComponent.toLowerCase().equals("beans")) {

            // A local interface is rejected when it has the same name as its parent component,
            // when the parent component "Foo.Foo" is not loaded, or when the first path element
            // names a linked component project.
            if (originalComponent.equals(InterfaceName)) {
                String msg = MessageFormat.format(Messages.CDE_ERROR_INTERFACEEXIST, InterfaceName);
                setMessage(msg, ERROR);
                return false;
            }

            Component localComp = Container.getComponent(originalComponent + "." + originalComponent);

            if (localComp == null) {

                String msg = MessageFormat.format(Messages.CDE_ERROR_INTERFACEEXIST_COMP, InterfaceName);
                msg += " " + MessageFormat.format(Messages.CDE_ERROR_IMPORT, originalComponent);
                setMessage(msg, ERROR);
                return false;
            }

            if (!Container.isLinkedComponentProject(parts[0])) {
                return true;
            }

            String msg = MessageFormat.format(Messages.CDE_ERROR_LINKED, originalComponent);
            msg += " " + Messages.CDE_ERROR_LINKEDIMPORT;
            setMessage(msg, ERROR);
            return false;
        }

        return true;
    }

    /**
     * Imports the selected library entry into projectName, creating the project when it is missing
     * or absent from disk. tabCount below 1 means nothing was selected, so nothing happens.
     * Components go through the license and file lookup below; interface entries go to
     * importInterface. The project is refreshed at the end in both cases.
     */
    private void importComponent(boolean isComponent, String base, int tabCount) {
        if (tabCount < 1) {
            return;
        }
        project = Utils.getProject(projectName);

        if ((project == null) || (!project.exists())) {
            project = Utils.createProject(projectName, true);
        }
        if (isComponent) {

            // Bean path relative to the library base: for base "Beans" and component "Foo" it is
            // Beans/Foo/Foo.bean.
            String beanFile = base.concat(File.separator).concat(componentName).concat(File.separator).concat(componentName + ".bean"); //$NON-NLS-1$
            Set<String> importFiles = new HashSet<String>();

            isLicensed = Utils.isLicensed(beanFile);

            if (!isLicensed) {
                if (repository != null) {
                    // The repository may describe the component as several file sets; all of them
                    // are merged into one set, and null sets are skipped.
                    List<Set<String>> compFilesList = repository.getNonProcessorComponentByName(componentName).getComponentFiles(true);
                    if (compFilesList != null) {
                        for (Set<String> files : compFilesList) {
                            if (files != null) {
                                importFiles.addAll(files);
                            }
                        }
                    }
                }
                // When the repository has nothing, the file list comes from the disk layout under
                // base.
                if (importFiles.isEmpty()) {
                    importFiles = Utils.getFilesToCopy(true, project, componentName, base);
                }
                // The component is also treated as licensed when checkAllFilesOnDisk reports so
                // for the gathered files.
                isLicensed = Utils.checkAllFilesOnDisk(importFiles);
            }

            // A licensed component gets only a stub bean file; otherwise every gathered file is
            // copied or linked with the repository's package filter.
            if (isLicensed) {
                importComponentFromLibrary();
            }
            else {
                ImportUtils.importComponentFromLibrary(importFiles, project, repository.getPackageFilter());
            }

            // The component is loaded from the project after its files are in place, then shown in
            // the tree and opened in the editor.
            Component component = Container.loadComponent(project, componentName, null, true);
            Container.refreshTree();
            ComponentEditorUtils.openComponentEditor(component, false);
        }
        else {
            importInterface();
        }
        Container.refreshProject(project);
    }

    /**
     * Imports an interface given by the library path in componentName, for example
     * Beans/Foo/Bar.int. The last two path elements give the parent folder "Foo" and the file
     * "Bar.int"; intName is the part before the first dot, "Bar".
     */
    private void importInterface() {
        boolean isLocalInterface = false;
        String[] parts = Container.splitStringPath(componentName);
        String originalComponent = parts[parts.length - 2];
        String interfaceName = parts[parts.length - 1];

        int dotIndex = interfaceName.indexOf("."); //$NON-NLS-1$
        String intName = interfaceName.substring(0, dotIndex);

        // A parent folder other than Beans marks a local interface, so Beans/<parent> is created
        // in the project first to receive the file.
        if (!originalComponent.toLowerCase().equals("beans")) {
            IProject origProject = Utils.getProject(projectName);
            IFolder iFolder = origProject.getFolder(new StringBuilder("Beans").append(File.separator).append(originalComponent).toString());//$NON-NLS-1$
            try {
                UtilsFile.forceDirectories(iFolder, origProject);
            }
            catch (CoreException e) {
                e.printStackTrace();
            }
            isLocalInterface = true;
        }

        String srcPath = "";//$NON-NLS-1$
        // The source directory is the user working directory when it holds the interface file,
        // otherwise the system directory; when neither holds it, srcPath stays empty.
        if (isInterfaceInPath(Container.convertToLinuxPath(Config.UserWorkingDirectory.toString()), componentName)) {
            srcPath = Container.convertToLinuxPath(Config.UserWorkingDirectory.toString());
        }
        else if (isInterfaceInPath(Container.convertToLinuxPath(Config.SystemDirectory.toString()), componentName)) {
            srcPath = Container.convertToLinuxPath(Container.convertToLinuxPath(Config.SystemDirectory.toString()));
        }
        // An empty srcPath leaves the license check with the bare library path.
        isLicensed = Utils.isLicensed(srcPath + componentName);
        if (isLocalInterface) {
            importLocalInterface(originalComponent, interfaceName, intName);
        }
        else {
            importGlobalInterface(componentName, originalComponent, intName, srcPath);
        }

        // The project is looked up and loaded again so that the new interface component can be
        // found by name below.
        project = Utils.getProject(projectName);
        Container.refreshProject(project);
        Container.loadProject(project, null);

        if (ImportComponentWizard.isLinked) {
            Component newComp = Container.getComponent(projectName + "." + intName);//$NON-NLS-1$
            newComp.setLinkedComponent(true);
            if (srcPath.length() > 0) {
                // The linked base path is srcPath without its last character, which
                // isInterfaceInPath needed as a trailing separator: "/pe/" becomes "/pe".
                newComp.setLinkedBasePath(srcPath.substring(0, srcPath.length() - 1));
            }
        }

    }

    /**
     * Creates the interface project and, unless the interface is licensed, copies or links srcPath
     * + name to the same relative path in the project. componentName becomes intName so that
     * importMethod later opens that component.
     */
    public void importGlobalInterface(String name, String originalComponent, String intName, String srcPath) {
        componentName = intName;
        createInterfaceProject(projectName, intName, originalComponent, false, false);

        if (!isLicensed) {
            copyInterfaceFile(srcPath + name, name);
        }
    }

    /**
     * For an interface inside a component folder, componentName becomes the parent component.
     * Unless licensed, Beans/<parent>/<interface> is linked to its package location or copied from
     * the package stream, following the linked flag.
     */
    private void importLocalInterface(String originalComponent, String interfaceName, String intName) {
        componentName = originalComponent;
        createInterfaceProject(projectName, intName, originalComponent, true, false);

        if (!isLicensed) {
            String interfaceFile = new StringBuilder("Beans").append(File.separator).append(originalComponent).append(File.separator).append(interfaceName).toString(); //$NON-NLS-1$

            if (ImportComponentWizard.isLinked) {
                String locationPath = PEApi.getPEApplicationNonNull().getPackages().getBaseDirLocationPath(null, interfaceFile);
                File file = new File(locationPath + File.separator + interfaceFile);
                Utils.createFileLink(project, file, interfaceFile);
            }
            else {
                InputStream inputStream = PEApi.getPEApplicationNonNull().getPackages().getFileAsStream(null, interfaceFile);
                FileUtils.copyToProject(project, interfaceFile, inputStream);
            }
        }
    }

    /**
     * Copies or links each package file into project under the same relative path. In link mode a
     * file whose base directory is unknown is skipped, but a base directory equal to a lone
     * separator shows an error and stops the loop for all remaining files. In copy mode files that
     * come from a package are loaded as system files, and a load failure also stops the loop.
     */
    private void importComponentFromLibrary(Set<String> importFiles) {
        for (String projectFileName : importFiles) {
            if (ImportComponentWizard.isLinked) {
                String dirLocationPath = PEApi.getPEApplicationNonNull().getPackages().getBaseDirLocationPath(null, projectFileName);

                if (dirLocationPath == null) {
                    // do nothing, could not get path for this file
                    continue;
                }

                if (File.separator.equals(dirLocationPath)) {
                    Utils.showMessage(MessageDialog.ERROR, new String[] { Messages.CDE_ERROR, "Could not create file linked to Processor Expert package" });
                    return;
                }

                Utils.createFileLink(project, new StringBuilder(dirLocationPath).append(File.separator).append(projectFileName).toString(), projectFileName);
            }
            else {
                InputStream inputStream = null;
                if (ModelConverter.isFromPackage(projectFileName)) {
                    TStringList content = Idea2Text.loadSysFileToStringList(null, projectFileName);
                    if (content == null) {
                        Utils.showMessage(MessageDialog.ERROR, new String[] { Messages.CDE_ERROR, "Could not load system file: " + projectFileName });
                        return;
                    }
                    inputStream = content.getContentStream();
                }
                else {
                    inputStream = PEApi.getPEApplicationNonNull().getPackages().getFileAsStream(null, projectFileName);
                }
                FileUtils.copyToProject(project, projectFileName, inputStream);
            }
        }
    }

    /**
     * Writes the stub bean used for a licensed component: a Bean section holding a Header with
     * Name and Licensed=true. It is pretty-printed XML in UTF-8 at Beans/<name>/<name>.bean in the
     * project, overwriting any existing file.
     */
    private void importComponentFromLibrary() {
        String relFileName = new StringBuilder("Beans").append(File.separator).append(componentName).append(File.separator).append(componentName).append(".bean").toString();

        TXMLDOC_Storage xmlWrite = new TXMLDOC_Storage(Utils_StorageTxt.TStorageMode.lmWRITE);

        // Sections are closed in reverse order of opening, Header before Bean, so the XML nests
        // properly.
        xmlWrite.saveSection(new String("Bean"), true);
        xmlWrite.saveSection(new String("Header"), false);
        xmlWrite.saveString(new String("Name"), new String(componentName));
        xmlWrite.saveBoolean("Licensed", true);
        xmlWrite.saveSectionEnd(new String(""), new String("Header"), false);
        xmlWrite.saveSectionEnd(new String(""), new String("Bean"), false);

        try {
            XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());
            Writer stringWriter = new StringWriter();
            outputter.output(xmlWrite.getContent(), stringWriter);

            IFile ifile = project.getFile(relFileName);

            try {
                InputStream stream = new ByteArrayInputStream(stringWriter.toString().getBytes("UTF-8"));
                if (ifile.exists()) {
                    ifile.setContents(stream, IResource.FORCE, new NullProgressMonitor());
                }
                else {
                    // create fails without an existing parent, so missing folders are made first.
                    if (ifile.getParent() instanceof IFolder) {
                        UtilsFile.forceDirectories((IFolder) ifile.getParent(), project);
                    }
                    ifile.create(stream, IResource.FORCE, new NullProgressMonitor());
                }
            }
            catch (CoreException e) {
                e.printStackTrace();
            }

        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Places the interface file at relativePath inside the project, as a link to sourcePath in
     * link mode or as a copy otherwise. Any exception is printed and not rethrown.
     */
    private void copyInterfaceFile(String sourcePath, String relativePath) {
        IFile targetFile = project.getFile(relativePath);

        File sourceFile = new File(sourcePath);
        try {
            if (ImportComponentWizard.isLinked) {
                createFileLink(sourceFile, targetFile);
            }
            else {
                copyFileToProject(sourceFile, targetFile);
            }
        }
        catch (Exception e) {
            System.out.println("CopyInterfaceFile - Exception copying file:" + e.getMessage());//$NON-NLS-1$
        }
    }

    /**
     * Runs the import chosen in the wizard. A non-user Job is scheduled first; it shows a waiting
     * task and blocks on lock until isDone is set or the monitor is cancelled. The import itself
     * then runs in this thread, and every exit sets isDone and notifies lock so that the Job ends.
     */
    public void importMethod() {
        Job importJob = new Job(Messages.ImportComponentPage_Importing) {

            @Override
            protected IStatus run(IProgressMonitor monitor) {
                try {
                    monitor.beginTask(Messages.CDE_WAITING, IProgressMonitor.UNKNOWN);
                    monitor.setTaskName(processingFile);
                    synchronized (lock) {
                        // The flag is tested again after each wakeup, so an early notify with
                        // isDone still false puts the Job back to waiting.
                        while (!isDone && !monitor.isCanceled()) {
                            lock.wait();

                        }
                    }
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
                finally {
                    monitor.done();
                }
                return Status.OK_STATUS;
            }

        };
        importJob.setUser(false);
        importJob.schedule();

        isFromBean = getRadioFileButton().getSelection();
        // A folder import takes the name from its bean file; the library page (whose controls
        // exist once it was shown) is read only for a library import
        int tabCount = isFromBean ? 0 : getImportComponentWizard().getSelectFromLibraryPage().table.getSelectionCount();
        String tabText = isFromBean ? "" : getImportComponentWizard().getSelectFromLibraryPage().tabFolder.getSelection().getText(); //$NON-NLS-1$
        TableItem itemComponentName = null;
        // Library mode with no row selected ends the Job at once and imports nothing.
        if (tabCount == 0 && !isFromBean) {
            synchronized (lock) {
                setDone(true);
                lock.notify();
            }
            return;
        }
        else if (!isFromBean) {
            // Only the first selected row is imported, even when several are selected.
            itemComponentName = getImportComponentWizard().getSelectFromLibraryPage().table.getSelection()[0];
            componentName = itemComponentName.getText();
        }
        // The target project is the wizard's existing project when there is no new-project page;
        // otherwise it is the name typed on that page.
        if (getImportComponentWizard().newProjectPage == null && getImportComponentWizard().getProject() != null) {
            projectName = getImportComponentWizard().getProject().getName();
        }
        else {
            projectName = getImportComponentWizard().newProjectPage.textProjectName.getText();
        }
        try {
            if (isFromBean) {
                writeFiles(projectName);
            }
            else {
                // The processors tab reads from the "CPUs" base and every other tab from "Beans";
                // anything but the interfaces tab is imported as a component.
                String base = tabText.equals(getImportComponentWizard().getSelectFromLibraryPage().processorsTabTitle) ? "CPUs" : "Beans";//$NON-NLS-1
                importComponent(!tabText.equals(getImportComponentWizard().getSelectFromLibraryPage().interfacesTabTitle), base, tabCount);
                // A name still holding an interface path is cut to its bare name:
                // "Beans/Foo/Bar.int" becomes "Bar", matching the component opened below.
                if (componentName.endsWith(".int")) {
                    int index = componentName.lastIndexOf(File.separator);
                    componentName = componentName.substring(index + 1);
                    componentName = componentName.replace(".int", "");
                }
            }

            ComponentEditorUtils.openComponentEditor(Container.getComponent(projectName + "." + componentName), false);
            Utils.selectAndReveal(projectName);
        }
        finally {
            // Runs even when the import throws, so the waiting Job always ends.
            synchronized (lock) {
                setDone(true);
                lock.notify();
            }
        }
    }

    /**
     * Collects every file under relPath and creates matching folders in the project named
     * compName, with compName replaced by newCompName. relPath must be the exact prefix of each
     * file's absolute path, separator included. For relPath "/src/" and file
     * /src/beans/Foo/Foo.bean, the relative path is "beans/Foo/Foo.bean", the file name starts at
     * index 10, and the folder part is "beans/Foo".
     */
    public static ArrayList<File> createSubDirectoryStructureReplaceName(String compName, String relPath, String newCompName) {
        IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
        IProject project = root.getProject(compName);
        ArrayList<File> filesToCopy = getFilesToCopy(relPath, "");
        String targetPath = Container.getComponentPath("");
        int beginIndex = relPath.length();
        for (File file : filesToCopy) {
            String filepath = file.getAbsolutePath();
            String relative = filepath.substring(beginIndex, filepath.length());

            String bean = file.getName();
            int fileIndex = relative.indexOf(bean);
            // Files directly at the root, where the name starts at index 0, create no folder and
            // are skipped.
            if (fileIndex <= 0) {
                continue;
            }

            String dirs = relative.substring(0, (fileIndex - 1));
            // A leading lowercase "beans" or "drivers" gets a capital first letter, so "beans/Foo"
            // becomes "Beans/Foo"; anything under "backups" is skipped. An already capitalized
            // "Beans" is left as is.
            if (dirs.startsWith("beans")) //$NON-NLS-1$
            {
                dirs = "B" + dirs.substring(1, dirs.length()); //$NON-NLS-1$
            }
            else if (dirs.startsWith("drivers")) //$NON-NLS-1$
            {
                dirs = "D" + dirs.substring(1, dirs.length()); //$NON-NLS-1$
            }
            else if (dirs.startsWith("backups")) //$NON-NLS-1$
            {
                continue;
            }
            String directory = targetPath + compName + File.separator + dirs;
            // The replace acts on the whole path, including targetPath, so any occurrence of
            // compName there changes too.
            directory = directory.replace(compName, newCompName);
            IFolder iFolder = project.getFolder(directory);
            try {
                UtilsFile.forceDirectories(iFolder, project);
            }
            catch (CoreException e) {
                e.printStackTrace();
            }
        }
        return filesToCopy;
    }

    /**
     * Like the method above, but collects either every file (ignoreFileName) or only compName's
     * files, and creates the folders inside projectName. The folder names are renamed only when
     * replaceName is set. It returns the collected files so the caller can copy them into the
     * folders made here.
     */
    public static ArrayList<File> createSubDirectoryStructure(String relPath, String projectName, String compName, boolean replaceName, String newCompName,
            boolean ignoreFileName) {

        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
        ArrayList<File> filesToCopy;
        if (ignoreFileName) {
            filesToCopy = getFilesToCopy(relPath, "");
        }
        else {
            filesToCopy = getFilesToCopy(relPath, compName);
        }
        String targetPath = Container.getComponentPath("");
        int beginIndex = relPath.length();
        for (File file : filesToCopy) {
            String filepath = file.getAbsolutePath();
            String relative = filepath.substring(beginIndex, filepath.length());

            String bean = file.getName();
            int fileIndex = relative.indexOf(bean);
            if (fileIndex <= 0) {
                continue;
            }

            String dirs = relative.substring(0, (fileIndex - 1));
            if (dirs.startsWith("beans")) //$NON-NLS-1$
            {
                dirs = "B" + dirs.substring(1, dirs.length()); //$NON-NLS-1$
            }
            else if (dirs.startsWith("drivers")) //$NON-NLS-1$
            {
                dirs = "D" + dirs.substring(1, dirs.length()); //$NON-NLS-1$
            }
            else if (dirs.startsWith("backups")) //$NON-NLS-1$
            {
                continue;
            }
            String relativeDirectory = dirs;
            // The old directory path is worked out before any renaming, so it still names the
            // compName location under the component path.
            String oldAbsoluteDir = targetPath + compName + File.separator + relativeDirectory;
            if (replaceName)
                relativeDirectory = relativeDirectory.replace(compName, newCompName);

            // An empty folder part means the file goes at the project root, so no folder is
            // created.
            if (relativeDirectory.length() > 0) {
                IFolder iFolder = project.getFolder(UtilsFile.convertToEclipsePathFormat(relativeDirectory));
                try {
                    UtilsFile.forceDirectories(iFolder, project);
                }
                catch (CoreException e) {
                    e.printStackTrace();
                }
            }

            if (replaceName) {
                File old = new File(oldAbsoluteDir);
                // File.delete removes a directory only when it is empty, so a renamed directory
                // that still holds files stays in place.
                if (old.exists())
                    old.delete();
            }

        }

        return filesToCopy;
    }

    /**
     * Imports every file under relPath into the existing component compName, either copying into
     * its project or creating links. Method names are reloaded first, although this call collects
     * files without the name filter. In link mode the project is created when the caller says it
     * does not exist, and it is reloaded at the end.
     */
    public static void copyComponentFilesToComponent(String relPath, String compName, String targetComponent, boolean copyFilesToWorkspace,
            boolean projectExists) {

        Component component = FilterComponents.GetExistingComponent(compName, "");
        methodNames.clear();
        methodNames = getMethodNames(component);
        ArrayList<File> filesToCopy = createSubDirectoryStructure(relPath, compName, compName, false, "", true);
        int beginIndex = relPath.length();

        if (!copyFilesToWorkspace) {
            if (!projectExists)
                Utils.createProject(compName, false);
        }

        IProject project = component.getProject();
        for (File file : filesToCopy) {
            // The Eclipse ".project" file is never imported, so the target project's own
            // description is kept.
            if (file.getName().equalsIgnoreCase(".project")) {
                continue;
            }

            String filepath = file.getAbsolutePath();
            String relative = filepath.substring(beginIndex, filepath.length());

            String bean = file.getName();
            int fileIndex = relative.indexOf(bean);
            if (fileIndex <= 0) {
                continue;
            }

            String dirs = relative.substring(0, (fileIndex - 1));
            if (dirs.startsWith("beans")) //$NON-NLS-1$
            {
                dirs = "B" + dirs.substring(1, dirs.length()); //$NON-NLS-1$
            }
            else if (dirs.startsWith("drivers")) //$NON-NLS-1$
            {
                dirs = "D" + dirs.substring(1, dirs.length()); //$NON-NLS-1$
            }
            else if (dirs.startsWith("backups")) //$NON-NLS-1$
            {
                continue;
            }

            try {
                if (copyFilesToWorkspace) {
                    // The file path is published for the progress Job before each copy.
                    processingFile = file.toString();
                    // A separator is added only for a non-empty folder part, so root files land at
                    // the project root.
                    if (!"".equals(dirs)) { //$NON-NLS-1$
                        dirs += File.separator;
                    }
                    IFile newIFile = project.getFile(dirs + bean);
                    UtilsFile.copyFile(file, newIFile, project);
                }
                else {
                    String relativeTarget = dirs + File.separator + bean;
                    Utils.createFileLink(project, file, relativeTarget);
                }
            }
            catch (Exception e) {
                // A failure on one file is printed and the loop goes on with the next.
                System.out.println("copyComponentFiles - Exception copying file:" + e.getMessage());//$NON-NLS-1$
            }

        }

        if (!copyFilesToWorkspace) {
            Container.loadProject(project, null);
        }
    }

    /**
     * Imports compName's files under relPath into projectName, then registers a new device
     * component there. Method names must be loaded before createSubDirectoryStructure, because its
     * filtered file walk reads methodNames through validFile. Files are copied when
     * copyFilesToWorkspace is set and linked otherwise, with the same folder mapping as the
     * directory step.
     */
    public static void copyComponentFiles(String relPath, String projectName, String compName, boolean copyFilesToWorkspace, boolean projectExists) {

        IProject project = Utils.getProject(projectName);
        Component component = FilterComponents.getExistingComponent(project, compName);
        methodNames.clear();
        methodNames = getMethodNames(component);
        List<File> filesToCopy = createSubDirectoryStructure(relPath, projectName, compName, false, "", false);
        int beginIndex = relPath.length();

        for (File file : filesToCopy) {

            String filepath = file.getAbsolutePath();
            String relative = filepath.substring(beginIndex, filepath.length());

            String bean = file.getName();
            int fileIndex = relative.indexOf(bean);
            if (fileIndex <= 0) {
                continue;
            }

            String dirs = relative.substring(0, (fileIndex - 1));
            if (dirs.startsWith("beans")) //$NON-NLS-1$
            {
                dirs = "B" + dirs.substring(1, dirs.length()); //$NON-NLS-1$
            }
            else if (dirs.startsWith("drivers")) //$NON-NLS-1$
            {
                dirs = "D" + dirs.substring(1, dirs.length()); //$NON-NLS-1$
            }
            else if (dirs.startsWith("backups")) //$NON-NLS-1$
            {
                continue;
            }

            try {
                if (copyFilesToWorkspace) {
                    processingFile = file.toString();
                    if (!"".equals(dirs)) { //$NON-NLS-1$
                        dirs += File.separator;
                    }
                    IFile newIFile = project.getFile(dirs + bean);
                    UtilsFile.copyFile(file, newIFile, project);
                }
                else {
                    String relativeTarget = dirs + File.separator + bean;
                    Utils.createFileLink(project, file, relativeTarget);
                }
            }
            catch (Exception e) {
                System.out.println("copyComponentFiles - Exception copying file:" + e.getMessage());//$NON-NLS-1$
            }

        }
        // The driver key is "<driver folder>\<comp>.drv", built with a literal backslash whatever
        // the platform.
        DriverInformation drvInfo = NewComponentWizard.createDriverInformation(Component.DEVICE_COMPONENT);
        drvInfo.setDriverKey(drvInfo.getInFolder() + "\\" + compName + ".drv");
        // The component is rebuilt over the imported files and then initialized.
        component = new Component(project, compName, true, Component.DEVICE_COMPONENT, drvInfo, false, false);
        component.initComponent();
    }

    /**
     * target is a full workspace path, starting with the project name, not a project-relative
     * path.
     */
    public void createFileLink(File oldFile, String target) {
        IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
        IPath targetPath = new Path(target);
        IFile file = root.getFile(targetPath);
        createFileLink(oldFile, file);
    }

    /**
     * Links targetFile to oldFile's absolute location, replacing any existing resource and
     * allowing a missing source, then refreshes only that file. A failed link is printed; a failed
     * refresh prints its stack trace.
     */
    public void createFileLink(File oldFile, IFile targetFile) {
        try {
            IPath location = new Path(oldFile.getAbsolutePath());
            targetFile.createLink(location, IResource.REPLACE | IResource.BACKGROUND_REFRESH | IResource.ALLOW_MISSING_LOCAL, null);
            try {
                targetFile.refreshLocal(IResource.DEPTH_ZERO, null);
            }
            catch (CoreException e) {
                e.printStackTrace();
            }
        }
        catch (CoreException e1) {
            System.out.println("Error creating link: " + e1.getMessage());
        }
    }

    /**
     * Imports the bean file picked on the folder page. The component name is the bean name up to
     * its first dot, and the loop climbs past every directory with that name. For
     * /lib/Beans/Foo/Foo.bean it stops at /lib/Beans, so the import root passed on is "/lib/" plus
     * the separator. The files are copied unless link mode is on.
     */
    public void writeFiles(String parProjectName) {
        File beanFile = ((ImportComponentWizard) this.getWizard()).getBeanFile();
        componentName = beanFile.getName().split("\\.")[0];
        do {
            beanFile = beanFile.getParentFile();
        } while (beanFile.getName().equals(componentName));
        IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
        IProject curProject = root.getProject(parProjectName);

        Utils.createProject(parProjectName, false);

        copyComponentFiles(beanFile.getParent() + File.separator, curProject.getName(), componentName, !ImportComponentWizard.isLinked, true);

        Container.refreshTree();

    }

    /**
     * Makes sure the interface project exists and is open with the CDE nature. It then marks it in
     * the description comment as "localInterface" or "Interface", creates its Beans folder,
     * refreshes it and, on request, loads it. Any exception is printed and ends the method early.
     */
    public static void createInterfaceProject(String projectName, String cName, String fatherProject, boolean isLocalInterface, boolean loadProject) {
        IProject project = Utils.getProject(projectName);
        try {
            if (!project.exists()) {
                project.create(null);
            }

            project.open(null);
            Container.addCDENature(project);
            // This is the project's current description, so its natures are kept.
            IProjectDescription desc = project.getDescription();
            if (isLocalInterface) {

                desc.setComment("localInterface");//$NON-NLS-1$

                String dirPath = Container.getComponentPath(projectName) + File.separator + "Beans" + File.separator + fatherProject + File.separator + cName //$NON-NLS-1$
                        + ".int"; //$NON-NLS-1$

                IFolder dir = project.getFolder("Beans");
                if (!dir.exists()) {
                    dir.create(true, true, new NullProgressMonitor());
                }
            }
            else {
                desc.setComment("Interface");
                String dirPath = Container.getComponentPath(projectName) + File.separator + "Beans"; //$NON-NLS-1$

                IFolder dir = project.getFolder("Beans");
                if (!dir.exists()) {
                    dir.create(true, true, new NullProgressMonitor());
                }
                dirPath += File.separator + cName + ".int"; //$NON-NLS-1$
            }
            // Writes back the edited description, so the comment is stored with the natures
            // already on the project.
            project.setDescription(desc, null);

            Container.refreshProject(project);

            if (loadProject) {
                Container.loadProject(project, null);
            }
        }
        catch (Exception e) {
            System.out.println(e.getMessage());
        }

        return;
    }

    public void setRadioFileButton(Button radioFileButton) {
        this.radioFileButton = radioFileButton;
    }

    public Button getRadioFileButton() {
        return radioFileButton;
    }

    public void setRadioCompManagerButton(Button radioCompManagerButton) {
        this.radioCompManagerButton = radioCompManagerButton;
    }

    public Button getRadioCompManagerButton() {
        return radioCompManagerButton;
    }

    public ImportComponentWizard getImportComponentWizard() {
        return (ImportComponentWizard) getWizard();
    }

    public static void createFileLink(IProject project, String source, String target) {
        createFileLink(project, new File(source), target);
    }

    /**
     * target is relative to project. Unlike the instance variant, no refresh follows the link.
     */
    public static void createFileLink(IProject project, File oldFile, String target) {
        try {
            IPath location = new Path(oldFile.getAbsolutePath());
            IFile file = project.getFile(target);

            file.createLink(location, IResource.REPLACE | IResource.BACKGROUND_REFRESH | IResource.ALLOW_MISSING_LOCAL, null);
        }
        catch (CoreException e1) {
            System.out.println("Error creating link: " + e1.getMessage());
        }
    }

    public void setLicensed(boolean isLicensed) {
        this.isLicensed = isLicensed;
    }

    /**
     * project must not be null; its name becomes the projectName that importComponent and
     * importInterface work with.
     */
    public void setProject(IProject project) {

        this.project = project;
        projectName = project.getName();
    }

    /**
     * Static, so every page instance shares the flag, though each instance waits on its own lock.
     */
    public static void setDone(boolean done) {
        isDone = done;
    }

    @Override
    public void prefsChanged() {
        // The repository is read from the wizard preferences under the "repoName" key, only when
        // the wizard holds preferences.
        if (getWizard() instanceof IPreferenceHolder) {
            repository = (IComponentRepository) ((ImportComponentWizard) getWizard()).getPreferences().get("repoName");
        }
    }
}
