/*
 * Gathers static helpers for the component editor. They cover SWT widget setup (tab order, first
 * focus, width hints, regex listeners that show or hide a control decoration), message boxes and a
 * text dialog, image loading, workspace project and preference access, and natural string
 * ordering. The largest part collects a component's files: getFilesToCopy takes its folder, its
 * global property-type files and its driver .src file, then scanFile and scanDrivers recurse
 * through %include, %define and %synchronizeStaticFile directives. These two share one Set<File>
 * that both holds the results and stops repeated scans. ERegex holds verify/match pattern pairs
 * for getVerifier and getValidator. TextDialog, FeatureUiPositionComparable and ExtensionFilter
 * are non-static inner classes, so they are created through INSTANCE.
 */
package com.elnerix.processorexpert.cde.ui.util;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.ui.Activator;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories.GUIFactory;
import com.elnerix.processorexpert.cde.ui.enums.EApplicationMode;
import com.elnerix.processorexpert.cde.ui.enums.EComponentFiles;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.enums.HelpStyle;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Constants;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.Documents;
import com.elnerix.processorexpert.cde.ui.model.Events;
import com.elnerix.processorexpert.cde.ui.model.ItemDefinitions;
import com.elnerix.processorexpert.cde.ui.model.Methods;
import com.elnerix.processorexpert.cde.ui.model.Properties;
import com.elnerix.processorexpert.cde.ui.model.Property;
import com.elnerix.processorexpert.cde.ui.model.PropertyTypeFile;
import com.elnerix.processorexpert.cde.ui.model.PropertyTypes;
import com.elnerix.processorexpert.cde.ui.model.RTOSes;
import com.elnerix.processorexpert.cde.ui.model.RegisteredOnInterface;
import com.elnerix.processorexpert.cde.ui.model.Revisions;
import com.elnerix.processorexpert.cde.ui.model.TypesDefinition;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.processorexpert.core.PEApi;
import com.processorexpert.core.repositories.IComponentReference;
import com.processorexpert.core.repositories.IComponentRepository;
import com.processorexpert.core.repositories.IComponentRepositoryCenter;
import com.processorexpert.core.shared.Idea2Text;
import com.processorexpert.core.shared.Utils_Console;
import com.processorexpert.packages.IPackageFilter;
import com.processorexpert.packages.NullPackageFilter;
import com.processorexpert.runtime.classes.TStringList;
import com.processorexpert.utils.NonNull;
import com.processorexpert.utils.Nullable;
import com.processorexpert.utils.files.UtilsFile;
import com.processorexpert.utils.text.UtilsText;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.wizards.newresource.BasicNewResourceWizard;
import org.osgi.service.prefs.BackingStoreException;

/**
 * Intended for useful functions that are platform dependent (classes from eclipse...)
 */
public final class Utils {

    /**
     * Private, so code outside the class cannot create further Utils objects; the inner classes
     * are built on INSTANCE.
     */
    private Utils() {

    }

    /** Outer instance used to create the inner dialog class from static context. */
    public static final Utils INSTANCE = new Utils();

    /**
     * Node name under which setEclipsePreference and getEclipsePreference store values in each
     * project's preference scope.
     */
    private static final String CDE_PLUGIN_NAME = "com.elnerix.processorexpert.cde.ui";

    /**
     * Joins Container's component path for the project, the component's base folder and the
     * component name with the platform separator; no separator is appended at the end.
     */
    public static String getBeanPath(Component component) {
        StringBuilder beanPath = new StringBuilder();
        beanPath.append(Container.getComponentPath(
                component.getProjectName())).append(File.separator);
        beanPath.append(component.getBaseFolderName()).append(File.separator);
        beanPath.append(component.getName());
        return beanPath.toString();
    }

    /**
     * getProject returns a handle even for a name with no project, so the existence check is left
     * to the overload below.
     */
    public static void selectAndReveal(String projectName) {
        IProject currentProject = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
        selectAndReveal(currentProject);
    }

    /**
     * All work runs later on the UI thread via asyncExec, so this returns at once and may be
     * called from any thread.
     */
    public static void selectAndReveal(final IProject project) {
        Display.getDefault().asyncExec(new Runnable() {

            @Override
            public void run() {
                try {
                    // A project that does not exist is skipped, but the tree refresh below still
                    // runs for it.
                    if (project.exists()) {
                        // A closed project is opened first; the reveal happens in the active
                        // workbench window afterwards.
                        if (!project.isOpen()) {
                            project.open(new NullProgressMonitor());
                        }
                        if (PlatformUI.getWorkbench() != null) {
                            BasicNewResourceWizard.selectAndReveal(
                                    project,
                                    PlatformUI.getWorkbench()
                                            .getActiveWorkbenchWindow());
                        }
                    }
                    // Refreshes Container's tree after the reveal, or in its place when the
                    // project is missing; any exception in the block is printed, not thrown.
                    Container.refreshTree();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Exact control classes that count as editable for first-focus purposes; the lookup uses
     * getClass(), so subclasses of Text, Button or Combo do not qualify.
     */
    private static Set<Class<?>> validEditableControlsClasses = new HashSet<Class<?>>();

    static {
        validEditableControlsClasses.add(Text.class);
        validEditableControlsClasses.add(Button.class);
        validEditableControlsClasses.add(Combo.class);
    }

    /**
     * Builds the tab list from the composite's direct children in their own order, leaving out any
     * child that is an instance of an excluded class; isInstance also drops subclasses. An empty
     * exclusion collection keeps every child.
     */
    public static void setTabOrder(Composite composite, Collection<Class> excludedClasses) {
        Control[] controls = composite.getChildren();
        ArrayList<Control> controlTabList = new ArrayList<Control>();
        for (Control widget : controls) {
            boolean isExcludedInstance = false;
            for (Class classObject : excludedClasses) {
                if (classObject.isInstance(widget)) {
                    isExcludedInstance = true;
                    break;
                }
            }
            if (!isExcludedInstance)
                controlTabList.add(widget);
        }
        // setTabList replaces any tab order set before, so a second call with other exclusions
        // wins.
        composite.setTabList(controlTabList.toArray(new Control[0]));
    }

    /**
     * Single-class convenience form that wraps the class in a one-element collection and
     * delegates.
     */
    public static void setTabOrder(Composite composite, Class excludedClass) {
        Collection<Class> excludeCollection = new ArrayList<Class>();
        excludeCollection.add(excludedClass);
        setTabOrder(composite, excludeCollection);
    }

    /**
     * Focus is set on the composite's first paint, once its children are drawn, not at creation
     * time.
     */
    public static void setFocusOnFirstEditableControl(final Composite composite) {
        composite.addPaintListener(new PaintListener() {

            @Override
            public void paintControl(PaintEvent e) {
                Control[] controls = composite.getChildren();
                for (Control widget : controls) {
                    // Only direct children are checked, and only ones whose exact class is in
                    // validEditableControlsClasses.
                    if (validEditableControlsClasses.contains(widget.getClass())) {

                        if (widget.isEnabled()) {
                            // A control that refuses focus is passed over and the next candidate
                            // is tried; the loop ends at the first one that accepts.
                            boolean hasFocus = widget.setFocus();
                            if (hasFocus) {
                                if (widget instanceof Text) {
                                }
                                break;
                            }
                        }
                    }
                }
                // The listener removes itself, so focus is moved on the first paint only, even if
                // no control took it.
                composite.removePaintListener(this);
            }
        });
    }

    /**
     * Sets a width hint of average character width times charSize. For example, an average width
     * of 7 px and charSize 20 give a 140 px hint.
     */
    public static void setTextSize(Text textControl, int charSize) {
        // A negative size leaves the control untouched; zero yields a zero width hint.
        if (charSize < 0) {
            return;
        }
        Layout layout = textControl.getParent().getLayout();
        // GridData only means something under a GridLayout, so other parent layouts are left
        // alone.
        if (!(layout instanceof GridLayout)) {
            return;
        }
        GC graphicsContext = null;
        try {
            graphicsContext = new GC(textControl);
            // A fresh GridData replaces whatever layout data the control had, so earlier span or
            // alignment settings are lost.
            GridData textGrid = new GridData();
            textGrid.widthHint = graphicsContext.getFontMetrics()
                    .getAverageCharWidth() * charSize;
            textControl.setLayoutData(textGrid);
        } finally {
            // The GC holds a native resource, so it is disposed in finally even if measuring
            // fails.
            if (graphicsContext != null && !graphicsContext.isDisposed()) {
                graphicsContext.dispose();
            }
        }
    }

    /**
     * Same width rule as setTextSize applied to a Combo: average character width times charSize,
     * only under a GridLayout parent.
     */
    public static void setComboSize(Combo comboControl, int charSize) {
        if (charSize < 0) {
            return;
        }
        Layout layout = comboControl.getParent().getLayout();
        if (!(layout instanceof GridLayout)) {
            return;
        }
        GC graphicsContext = null;
        try {
            graphicsContext = new GC(comboControl);
            GridData textGrid = new GridData();
            textGrid.widthHint = graphicsContext.getFontMetrics()
                    .getAverageCharWidth() * charSize;
            comboControl.setLayoutData(textGrid);
        } finally {
            if (graphicsContext != null && !graphicsContext.isDisposed()) {
                graphicsContext.dispose();
            }
        }
    }

    /**
     * Looks in <baseFolder>/<componentName> of the component's project for a file with the same
     * base name as imageName, whatever imageName's extension. For example, "logo.png" finds
     * "logo.gif" when "*.gif" is enabled.
     */
    public static Image findImageInFolder(Component component,
            String imageName, List<String> enabledExtensions) {
        Exception exception = null;
        IFolder imageFolder = component.getProject().getFolder(
                component.getBaseFolderName() + File.separator + component.getName());
        try {
            // The extension is stripped before comparing, so only the base name and the
            // enabled-extension list decide the match.
            imageName = FileUtils.getFileNameWithoutExt(imageName);
            for (IResource resource : imageFolder.members()) {
                if (imageName.equals(FileUtils.getFileNameWithoutExt(resource.getName()))) {
                    // Extensions are tested in "*.ext" form, as in DEF_IMG_EXT, and
                    // case-sensitively. The first matching member in folder order wins, and the
                    // caller must dispose the returned Image.
                    if (enabledExtensions.contains("*." + resource.getFileExtension())) {
                        return new Image(Display.getDefault(), resource.getRawLocation().toOSString());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            exception = e;
        }
        // Reached when nothing matched or an exception occurred. The error is logged either way,
        // with a null exception when the image simply was not found, and null is returned.
        String message = MessageFormat.format("There is a problem with image: {0} in folder: {1}", imageName,
                imageFolder.getLocation().toPortableString());
        Activator.logError(message, exception);
        return null;
    }

    /**
     * The Image only exists to read its pixels: the ImageData copy outlives the dispose in
     * finally.
     */
    public static ImageLoader getImageLoader(String fromPath) throws SWTException {
        Image image = new Image(null, fromPath);
        try {
            return Utils.getImageLoader(image);
        } finally {
            image.dispose();
        }
    }

    /**
     * Wraps a single frame of the given image in a new ImageLoader; the caller keeps ownership of
     * the image itself.
     */
    public static ImageLoader getImageLoader(Image image) throws SWTException {
        ImageLoader imageLoader = new ImageLoader();
        imageLoader.data = new ImageData[] { image.getImageData() };
        return imageLoader;
    }

    /**
     * Re-encodes the image file in the format given by style (an SWT image format constant) into
     * memory and returns a stream over those bytes. Errors from loading or saving propagate.
     */
    public static InputStream getImageAsStream(String fromPath, int style) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        InputStream inputStream;
        try {
            ImageLoader imageLoader = getImageLoader(fromPath);
            imageLoader.save(dos, style);
            // The bytes are copied out before the streams close, so closing them in finally leaves
            // the returned stream usable.
            inputStream = new ByteArrayInputStream(baos.toByteArray());
        } finally {
            dos.close();
            baos.close();
        }
        return inputStream;
    }

    /**
     * Returns the text of a Text or StyledText; any other widget, or null, gives null.
     */
    public static String getContent(Widget control) {
        String content = null;

        if (control instanceof Text) {
            content = ((Text) control).getText();
        } else if (control instanceof StyledText) {
            content = ((StyledText) control).getText();
        }
        return content;
    }

    /**
     * Creates a fresh decoration on the control and delegates; each call adds another decoration.
     */
    public static VerifyListener getVerifier(Text control, ERegex regex) {
        return getVerifier(GUIFactory.createControlDecoration(control), control, regex);
    }

    /**
     * Checks what the text would become after the pending edit against regex.verify and shows the
     * decoration when it fails. The edit is never blocked, since e.doit is left unchanged.
     */
    public static VerifyListener getVerifier(final ControlDecoration decoration, final Text text, final ERegex regex) {
        return new VerifyListener() {

            @Override
            public void verifyText(VerifyEvent e) {
                try {
                    StringBuilder completeText = new StringBuilder(text.getText());
                    // Rebuilds the prospective text: remove the replaced range, then insert the
                    // new text. For example, "abc" with "b" selected (start 1, end 2) and "x"
                    // typed gives "axc".
                    if (e.start < e.end) {
                        completeText.delete(e.start, e.end);
                    }
                    completeText.insert(e.start, e.text);
                    // String.matches needs the whole text to match, so the verify pattern must
                    // allow partial input such as an empty field.
                    if (completeText.toString().matches(regex.verify)) {
                        decoration.hide();
                    } else {
                        decoration.show();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        };
    }

    /**
     * Uses the stricter match pattern of the rule, in contrast to getVerifier's verify pattern.
     */
    public static ModifyListener getValidator(Text control, ERegex regex) {
        return getValidator(control, regex.match);
    }

    /**
     * Runs after each change, so the full current text is checked. It is trimmed first, which lets
     * leading or trailing spaces pass any pattern.
     */
    public static ModifyListener getValidator(final Text control, final String regex) {
        return new ModifyListener() {
            // One decoration is created when the listener is built and reused on every
            // modification.
            ControlDecoration controlDecoration = GUIFactory.createControlDecoration(control);

            public void modifyText(ModifyEvent e) {
                try {
                    if (control.getText().toString().trim().matches(regex)) {
                        controlDecoration.hide();
                    } else {
                        controlDecoration.show();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        };
    }

    /**
     * Styles whose mode is not INTERNAL are always offered; INTERNAL styles only when
     * Container.appMode is INTERNAL. The LinkedHashMap keeps enum declaration order, keyed by
     * description, and a repeated description keeps the later style.
     */
    public static Map<String, HelpStyle> getEnabledHelpStyles() {
        Map<String, HelpStyle> styles = new LinkedHashMap<String, HelpStyle>();
        for (HelpStyle style : HelpStyle.values()) {
            if ((Container.appMode == EApplicationMode.INTERNAL && style.getApplicationMode() == EApplicationMode.INTERNAL)
                    || // Internal Mode can presents all supported help styles
                    style.getApplicationMode() != EApplicationMode.INTERNAL) {
                styles.put(style.getDescription(), style);
            }
        }
        return styles;
    }

    /**
     * Finds the first value whose toString equals compareValue ignoring case. Enums give their
     * ordinal, other values their array index.
     */
    public static int getEnumSelection(Object[] values, String compareValue) {
        for (int i = 0; i < values.length; i++) {
            Object property = values[i];
            String valueToCompare = property.toString();
            if (valueToCompare.equalsIgnoreCase(compareValue)) {
                return property instanceof Enum ? ((Enum) property).ordinal() : i;
            }
        }
        // A missing match also gives 0, so it cannot be told apart from a match on the first
        // entry.
        return 0; // Default Combo selection
    }

    /**
     * A call with exactly one string resolves to this overload rather than the varargs one. The
     * title is picked from the icon bits in the order error, warning, information; with none set,
     * content becomes the title and the message is empty.
     */
    public static int showMessage(int style, String content) {
        // A temporary shell on the current display parents the box and is disposed in finally once
        // the box closes.
        Shell shell = new Shell(Display.getCurrent());
        try {
            if ((style & SWT.ICON_ERROR) != 0) {
                return showMessage(shell, style, new String[] { Messages.CDE_ERROR, content });
            } else if ((style & SWT.ICON_WARNING) != 0) {
                return showMessage(shell, style, new String[] { Messages.CDE_WARNING, content });
            } else if ((style & SWT.ICON_INFORMATION) != 0) {
                return showMessage(shell, style, new String[] { Messages.CDE_INFORMATION, content });
            }
            return showMessage(shell, style, new String[] { content });
        } finally {
            shell.dispose();
        }
    }

    /**
     * Forces SYSTEM_MODAL and ON_TOP onto the style. content[0] is the title and content[1] the
     * message.
     */
    public static int showMessage(int style, String... content) {
        style = style | (SWT.SYSTEM_MODAL | SWT.ON_TOP);
        Shell shell = GUIFactory.getShell();
        try {
            return showMessage(shell, style, content);
        } finally {
            // The shell returned by GUIFactory.getShell() is disposed after the box returns.
            shell.dispose();
        }
    }

    /**
     * Strings past the second are ignored; the defaults are "Message" and "". Without a running UI
     * nothing is shown: the text goes to the console and SWT.OK is returned at once.
     */
    public static int showMessage(Shell shell, int style, String... content) {
        String title = content.length > 0 ? content[0] : "Message";
        String message = content.length > 1 ? content[1] : "";
        if (ApplicationUtils.isUiRunning()) {
            MessageBox messageBox = new MessageBox(shell, style);
            messageBox.setText(title);
            messageBox.setMessage(message);
            return messageBox.open();
        } else {
            Utils_Console.logConsole_Internal(title + " : " + message);
            return SWT.OK;
        }
    }

    /**
     * The dialog is an inner class, so it is created on INSTANCE. content[0] is the shell title,
     * content[1] the title-area message and content[2] the editable body text.
     */
    public static int showTextMessage(int style, String... content) {
        Shell shell = new Shell(Display.getCurrent());
        try {
            return INSTANCE.new TextDialog(shell, style, content).open();
        } finally {
            shell.dispose();
        }
    }

    /**
     * A TitleAreaDialog showing a scrollable multi-line StyledText under a title-area message;
     * open() returns the dialog's return code.
     */
    public class TextDialog extends TitleAreaDialog {

        private int style;
        private String[] content;

        public TextDialog(Shell parentShell, int style, String... content) {
            super(parentShell);
            this.style = style;
            this.content = content;
        }

        @Override
        protected void configureShell(Shell newShell) {
            super.configureShell(newShell);
            setHelpAvailable(false);
            // The stored style is applied through setShellStyle while the shell is being
            // configured.
            setShellStyle(this.style);
            newShell.setText(content.length > 0 ? content[0] : "");
            // With ICON_QUESTION in the style, the shell icon becomes the system question image.
            if ((this.style & SWT.ICON_QUESTION) != 0) {
                Shell shell = newShell;
                shell.setImage(Display.getDefault().getSystemImage(SWT.ICON_QUESTION));
            }
        }

        @Override
        protected Control createDialogArea(Composite parent) {
            Composite area = (Composite) super.createDialogArea(parent);
            Composite container = new Composite(area, SWT.NONE);
            container.setLayoutData(new GridData(GridData.FILL_BOTH));
            GridLayout layout = new GridLayout(2, false);
            // This second layout data replaces the one set two lines above, so the container fills
            // and grabs space both ways.
            container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
            container.setLayout(layout);

            setMessage(content.length > 1 ? content[1] : "");

            StyledText styledText = new StyledText(container, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);

            styledText.setLayoutData(new GridData(GridData.FILL_BOTH));
            // Missing entries fall back to empty strings, so fewer than three content strings are
            // accepted.
            styledText.setText(content.length > 2 ? content[2] : "");
            return container;
        }

        @Override
        protected Point getInitialSize() {
            // Fixed starting size of 450 by 300 pixels.
            return new Point(450, 300);
        }
    }

    /**
     * Returns a workspace handle whether or not the project exists.
     */
    public static IProject getProject(String projectName) {
        return ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
    }

    /**
     * Convenience function for application API. Creates new project in Eclipse workspace and returns it.
     * Created and returned project is existing and opened.
     * 
     * @param projectName - project name to be created
     * @param loadProject - if true then new project will be automatically loaded into {@link Container} (declared by PEx as CDE- project).
     */
    public static @NonNull
    IProject createProject(@NonNull String projectName, boolean loadProject) {
        // An existing project is reused; only a missing one is created before opening.
        IProject project = getProject(projectName);
        try {
            if (!project.exists())
                project.create(new NullProgressMonitor());
            project.open(null);
            // The CDE nature is added every time, including for projects that already existed.
            Container.addCDENature(project);
            if (loadProject)
                Container.loadProject(project, null);
        } catch (CoreException e) {
            // A CoreException is only printed, and the handle is still returned, so a caller
            // cannot rely on the project being open after a failure.
            System.out.println(e.getMessage());
        }
        return project;
    }

    /**
     * Splits at lower-to-upper case changes, before an uppercase letter that starts a capitalised
     * word, and at underscores, which are dropped. Each part is followed by a space. For example,
     * "myHTTPServer_name" gives "my HTTP Server name " with a trailing space.
     */
    public static String getSplittedName(String name) {
        StringBuffer stringBuffer = new StringBuffer();
        String[] splitArray = SPLIT_PATTERN.split(name);
        for (String part : splitArray) {
            stringBuffer.append(part + " ");
        }
        return stringBuffer.toString();
    }

    @Deprecated
    public static boolean isLicensed(String path) {
        // Uses the system-files package filter.
        return isLicensed(path, NullPackageFilter.SYSTEM_FILES_PACKAGE_FILTER);
    }

    /**
     * True when the code type reported for the path shares any bit with 0x10b, the same value as
     * ENCODED_IMPORT.
     */
    public static boolean isLicensed(@NonNull String path, @NonNull IPackageFilter packageFilter) {
        int fileCheck = Idea2Text.getRelFileCodeType(path, packageFilter);

        if ((fileCheck & 0x10b) != 0) {
            return true;
        }
        return false;
    }

    /**
     * Formats LINK with the arguments: the first becomes the href base (".html" is appended), the
     * second the link text. For example, ("Intro", "Intro") gives <a href="Intro.html">Intro</a>.
     */
    public static String createHtmlLink(Object... args) {
        return String.format(LINK, args);
    }

    /**
     * Image extensions in the "*.ext" form that findImageInFolder checks against; the list cannot
     * be modified.
     */
    public static final List<String> DEF_IMG_EXT = Collections.unmodifiableList(Arrays.asList("*.gif", "*.bmp"));

    public static final String INIT_VALUE = "Init value";
    public static final String DECORATION = "Decoration";
    public static final String SYMBOL = "Symbol";
    @Deprecated
    public static final String EMPTY_STRING = "";
    public static final String DEF_LANGUAGE = "ANSIC";
    public static final String DEF_COMPILER = "Any";
    public static final String DEF_CHARSET = "UTF-8";

    /**
     * Same value as the bit mask tested in isLicensed.
     */
    public static final int ENCODED_IMPORT = 0x10b;

    public static final String BEANS = "Beans";
    public static final String CPUS = "CPUs";
    public static final String DRIVERS = "Drivers";
    public static final String SW_FOLDER = "sw";
    public static final String COMMON = "Common";

    public static final String BROWSER = "Browser";
    public static final String OPEN = "Open";
    public static final String ADD = "Add...";
    public static final String REMOVE = "Remove";
    public static final String EDIT = "Edit";
    public static final String OK = "OK";
    public static final String GENERAL_INFO = "General Info";

    /**
     * Two %s slots: the href base, followed by ".html", and the visible text.
     */
    public static final String LINK = "<a href=\"%s.html\">%s</a>";

    public static final @NonNull
    String EMPTY_INPUT = "Input can not be empty.";
    public static final @NonNull
    String WRONG_INPUT = "The text you entered contains invalid character(s)";

    public static final String KEY_USED = "Symbol is already being used in the Component.";
    /**
     * Three %s slots, filled in the order shown in the pattern.
     */
    public static final String ERROR = "Error in %s-%s:\n%s";
    public static final String CONFIRM_DELETE = "Are you sure you want to delete: %s?";
    public static final String NOT_FOUND = "%s %s not found.";

    /**
     * Matches a whitespace-free name ending in ".tps", with the extension case-insensitive.
     */
    public static final String COMPONENT_FILES_REGEX = "([^\\s]+(\\.(?i)(tps)$))";
    public static final String COMPONENT_FOLDERS_REGEX = "Beans|Drivers|Common|sw|Software";
    /**
     * Group 2 is the first whitespace-free token after %include. scanFile keeps that group as the
     * referenced file.
     */
    public static final String INCLUDE_REGEX = "(.*%include\\s+)(\\S+)(\\s.*)?";
    /**
     * Group 4 is the value after "%define name" or "%define! name". scanFile takes it as a
     * possible file reference.
     */
    public static final String DEFINE_REGEX = "(.*%define[!]?\\s+)(\\S+)(\\s+)(\\S+)";
    /**
     * Also matches the empty string, which is why compare tests for empty parts before using it.
     */
    public static final String NUMBER_REGEX = "[0-9]*";
    public static final String NON_NUMBER_REGEX = "\\D*";

    /**
     * Group 1 is the text before the last parenthesised tail. scanFile keeps it to drop call
     * arguments, for example "Init.inc(a,b)" becomes "Init.inc".
     */
    public static final String PARENTHESIS_REGEX = "(.*)([(].*[)])";

    /* Splits between digit and non-digit runs. */
    public static final String SPLIT_STRING_COMPARATOR_REGEX = "(?=[\\d])(?<=[\\D])|(?=[\\D])(?<=[\\d])";

    /**
     * Zero-width splits at a lower-to-upper change and before an uppercase letter that is followed
     * by a lowercase one, plus a consuming split on "_"; used by getSplittedName.
     */
    public static final Pattern SPLIT_PATTERN =
            Pattern.compile("(?<=[a-z])(?=[A-Z])|" +
                    "(?<=[A-Z])(?=[A-Z][a-z])|" +
                    "(_)");

    /**
     * Matches the directive plus the one character after it, so scanFile strips both before
     * reading the arguments.
     */
    public static final String STATIC_FILE_SYNC_REGEX = "(%synchronizeStaticFile).";
    /**
     * Matches a path that starts with Beans or CPUs followed by a single backslash.
     */
    public static final String BASE_FOLDER_REGEX = "^(" + BEANS + "|" + CPUS + ")(\\\\)";
    public static final String PREFERENCE_LAST_DEPLOY = "lastDeployDate";
    /**
     * File extensions that replace %DriverExtension in scanDrivers, tried in declaration order:
     * drv, rgi, tst, ts2, dmo.
     */
    public enum EDriverExtension {
        DRV("drv"),
        RGI("rgi"),
        TST("tst"),
        TS2("ts2"),
        DMO("dmo");
        private String extension;

        private EDriverExtension(String extension) {
            this.extension = extension;
        }

        public String getExtension() {
            return extension;
        }
    }

    /**
     * Each rule pairs a verify pattern, checked against text as it is being typed, with a match
     * pattern for the finished value. Verify is often looser so empty or partial input is not
     * flagged, and both are used with String.matches, so the whole text must match.
     */
    public enum ERegex {

        /**
         * For example, "" passes verify but fails match, because match needs at least one
         * character.
         */
        @NonNull KEY("^[a-zA-Z0-9-_]*$" /* Verify */,
                "^[a-zA-Z0-9-_]+$" /* Match */,
                "The text you entered contains invalid character(s)" /* Message */),
                /**
                 * Match is the 8-4-4-4-12 hex layout with the third group starting with 3 or 4 and
                 * the fourth with 8, 9, a or b. For example,
                 * "123e4567-e89b-42d3-a456-426614174000" passes, while verify only limits the
                 * characters allowed.
                 */
                @NonNull UUID("^[a-zA-Z0-9-_]*$" /* Verify */,
                "[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[34][0-9a-fA-F]{3}-[89ab][0-9a-fA-F]{3}-[0-9a-fA-F]{12}" /* Match */,
                "The text you entered contains invalid character(s)" /* Message */),
                @NonNull NAME("^[a-zA-Z0-9-_<>\\\\/]*$" /* Verify */,
                "^[a-zA-Z0-9-_<>\\\\/]+$" /* Match */,
                "The text you entered contains invalid character(s)"/*
                                                                     * Message
                                                                     */),
                                                                     @NonNull ITEM("^[a-zA-Z0-9-_<>\\\\/]*$" /* Verify */,
                                                                             "^[a-zA-Z0-9-_\\\\/\\.]+$" /* Match */,
                                                                             "The text you entered contains invalid character(s)"/*
                                                                             * Message
                                                                             */),
                                                                             @NonNull TYPE("^[a-zA-Z0-9-_]+\\*?$|(^(...)$)" /* Verify */,
                                                                                     "^[a-zA-Z0-9-_]+\\*?$|(^(...)$)" /* Match */,
                                                                                     "The text you entered contains invalid character(s)"/*
                                                                                     * Message
                                                                                     */),
                                                                                     @NonNull PROPERTY_TYPE("^[a-zA-Z0-9-_\\.()]+$" /* Verify */,
                                                                                             "^[a-zA-Z0-9-_\\.()]+$" /* Match */,
                                                                                             "The text you entered contains invalid character(s)"/*
                                                                                             * Message
                                                                                             */),
                                                                                             @NonNull DESCRIPTION("^[a-zA-Z0-9-_ ]*$" /* Verify */,
                                                                                                     "^[a-zA-Z0-9-_ ]*$" /* Match */,
                                                                                                     "The text you entered contains invalid character(s)"/*
                                                                                                     * Message
                                                                                                     */),
                                                                                                     @NonNull VERSION("([\\d*[\\.,\\,]?\\d*]{1,6}$)" /* Verify */,
                                                                                                             "([\\d+[\\.,\\,]?\\d+]{1,6}$)" /* Match */,
                                                                                                             "Version should be in format NN.NNN (6 chars max)"/*
                                                                                                             * Message
                                                                                                             */),
                                                                                                             @NonNull RT_VERSION("(\\d{1}(\\.)\\d{1})?$" /* Verify */,
                                                                                                                     "(\\d{1}(\\.)\\d{1})?$" /* Match */,
                                                                                                                     "Version should be in format N.N"/*
                                                                                                                     * Message
                                                                                                                     */),
                                                                                                                     @NonNull DIR("^[a-zA-Z0-9-_\\\\/]*$" /* Verify */,
                                                                                                                             "^(\\w)(((\\\\\\w)|(/\\w))?( *[\\w\\.\\-])*)*$" /* Match */,
                                                                                                                             "The text you entered contains invalid character(s)"/*
                                                                                                                             * Message
                                                                                                                             */
                                                                                                                             ),
                                                                                                                             @NonNull FILE_VERSION("([0-9]{0,3})" /* Verify */, "([0-9]{1,3})" /* Match */,
                                                                                                                                     "The text you entered contains invalid character(s)"),
                                                                                                                                     @NonNull FILE_NAME("(\\w*)" /* Verify */, "^(\\w)( *[\\w\\.\\-])*$" /* Match */,
                                                                                                                                             "The text you entered contains invalid character(s)"),
                                                                                                                                             @NonNull FILE_PATH("([a-zA-Z]:)?([\\\\/]?[a-zA-Z0-9_.-]+)*[\\\\/]?" /* Verify */,
                                                                                                                                                     "([a-zA-Z]:)?([\\\\/]?[a-zA-Z0-9_.-]+)+[\\\\/]?" /* Match */,
                                                                                                                                                     "The text you entered contains invalid character(s)"),
                                                                                                                                                     @NonNull FILE_PATHS(
                                                                                                                                                             "([a-zA-Z]:)?([\\\\/]?[a-zA-Z0-9_.,-]+)*[\\\\/]?" /* Verify */,
                                                                                                                                                             "([a-zA-Z]:)?([\\\\/]?[a-zA-Z0-9_.,\\\\*-]+)+[\\\\/]?" /* Match */,
                                                                                                                                                             "The text you entered contains invalid character(s)"),
                                                                                                                                                             @NonNull GROUP_NAME("(\\w*)" /* Verify */,
                                                                                                                                                                     "(_|[a-zA-Z])(\\w+)?" /* Match */,
                                                                                                                                                                     "The text you entered contains invalid character(s)")
                                                                                                                                                     ,
                                                                                                                                                     @NonNull EVENT_NAME("(\\s|\\w)*" /* Verify */, "(\\s|\\w)+" /* Match */,
                                                                                                                                                             "The text you entered contains invalid character(s)"),
                                                                                                                                                             /**
                                                                                                                                                              * Match accepts "-1" or a run of digits, so "-1" is
                                                                                                                                                              * the only negative value allowed.
                                                                                                                                                              */
                                                                                                                                                             @NonNull SIZE("(\\d*)" /* Verify */, "(-1)$|(\\d+$)" /* Match */,
                                                                                                                                                                     "The text you entered contains invalid character(s)"),
                                                                                                                                                                     @NonNull DIGITS("(\\d*)" /* Verify */, "^(-?\\d*)([\\.\\,]?\\d+)$" /* Match */,
                                                                                                                                                                             "The text you entered contains invalid character(s)"),
                                                                                                                                                                             /**
                                                                                                                                                                              * Match needs at least one character, no leading
                                                                                                                                                                              * zero except a lone 0, and an optional fraction.
                                                                                                                                                                              * For example, "0.5" and ".5" pass while "05" fails;
                                                                                                                                                                              * verify also accepts an empty field.
                                                                                                                                                                              */
                                                                                                                                                                             @NonNull NUMBERS("^(?:[1-9]\\d*|0)?(?:\\.\\d+)?$" /* Verify */,
                                                                                                                                                                                     "^(?=.+)(?:[1-9]\\d*|0)?(?:\\.\\d+)?$" /* Match */,
                                                                                                                                                                                     "The text you entered contains invalid character(s)"),
                                                                                                                                                                                     @NonNull NUMERIC("(-?)(\\d+)(\\.\\d*)?" /* Verify */, "(-?)(\\d+)(\\.\\d*)?" /* Match */,
                                                                                                                                                                                             "The text you entered contains invalid character(s)"),
                                                                                                                                                                                             @NonNull NUMERIC_INTEGER("(-?)(\\d+)" /* Verify */, "(-?)(\\d+)" /* Match */,
                                                                                                                                                                                                     "The text you entered contains invalid character(s)"),
                                                                                                                                                                                                     @NonNull NUMERIC_POSITIVE("(\\d*)" /* Verify */, "^(\\d*)([\\.\\,]?\\d+)$" /* Match */,
                                                                                                                                                                                                             "The text you entered contains invalid character(s)"),
                                                                                                                                                                                                             @NonNull NUMERIC_INTEGER_POSITIVE("\\d+" /* Verify */, "\\d+" /* Match */, "The text you entered contains invalid character(s)"),
                                                                                                                                                                                                             @NonNull NUMERIC_INTEGER_POSITIVE_NOT_LEAD_ZERO("^[1-9]\\d*$" /* Verify */, "^[1-9]\\d*$" /* Match */, "The text you entered contains invalid character(s)"),
                                                                                                                                                                                                             @NonNull ANY_NON_SPACE("^[\\w\\d\\S]+$" /* Verify */, "^[\\w\\d\\S]+$" /* Match */,
                                                                                                                                                                                                                     "The text you entered contains invalid character(s)"),
                                                                                                                                                                                                                     /**
                                                                                                                                                                                                                      * (?s) lets "." cross line breaks, so any text
                                                                                                                                                                                                                      * passes both checks.
                                                                                                                                                                                                                      */
                                                                                                                                                                                                                     @NonNull ANYTHING("(?s).*" /* Verify */, "(?s).*" /* Match */,
                                                                                                                                                                                                                             "The text you entered contains invalid character(s)"),
                                                                                                                                                                                                                             @NonNull ALPHA_NUMERIC("(\\s|\\w)*" /* Verify */, "(\\s|\\w)*" /* Match */,
                                                                                                                                                                                                                                     "The text you entered contains invalid character(s)"),
                                                                                                                                                                                                                                     @NonNull ALPHA_NUMERIC_SPACE("(\\s|\\w)*" /* Verify */, "(\\s|\\w)*" /* Match */,
                                                                                                                                                                                                                                             "The text you entered contains invalid character(s)"),
                                                                                                                                                                                                                                             @NonNull ALPHA_NUMERIC_NO_SPACE("(_|[a-zA-Z])(\\w+)?" /* Verify */, "(_|[a-zA-Z])(\\w+)?" /* Match */,
                                                                                                                                                                                                                                                     "The text you entered contains invalid character(s)"),
                                                                                                                                                                                                                                                     @NonNull ALPHA_NUMERIC_NO_SPACE_NO_DOT("(\\w|_)+" /* Verify */, "(\\w|_)+" /* Match */,
                                                                                                                                                                                                                                                             "The text you entered contains invalid character(s)"),
                                                                                                                                                                                                                                                             @NonNull MIN_MAX_DATE_VALUE("(\\w|\\s|,|\\d)*" /* Verify */, "(\\w|\\s|,|\\d)*" /* Match */,
                                                                                                                                                                                                                                                                     "The text you entered contains invalid character(s)"),
                                                                                                                                                                                                                                                                     /**
                                                                                                                                                                                                                                                                      * Rejects text with &, <, >, double or single
                                                                                                                                                                                                                                                                      * quotes, and also empty text, since at least one
                                                                                                                                                                                                                                                                      * character is required.
                                                                                                                                                                                                                                                                      */
                                                                                                                                                                                                                                                                     @NonNull NO_XML_CHARS("[^&<>\"']+" /* Verify */, "[^&<>\"']+" /* Match */,
                                                                                                                                                                                                                                                                             "The text you entered contains invalid character(s)");

        /**
         * Pattern used by getVerifier on the prospective text during editing.
         */
        public @NonNull
        String verify;
        /**
         * Pattern used by getValidator on the trimmed text after each change.
         */
        public @NonNull
        String match;
        public @NonNull
        String msg;

        /**
         * The message is stored with the patterns; the listeners above do not read it.
         */
        private ERegex(@NonNull String verify, @NonNull String match, @NonNull String msg) {
            this.verify = verify;
            this.match = match;
            this.msg = msg;
        }
    }

    /**
     * Orders features by ascending getUiPosition; equal positions compare as 0. It is an inner
     * class, so it needs a Utils instance such as INSTANCE.
     */
    public class FeatureUiPositionComparable implements Comparator<IFeatureBase> {

        public int compare(IFeatureBase iFeature1, IFeatureBase iFeature2) {
            return (iFeature1.getUiPosition() < iFeature2.getUiPosition() ? -1 : (iFeature1.getUiPosition() > iFeature2.getUiPosition() ? 1 : 0));
        }
    }

    /**
     * Accepts file names whose extension, dot included, appears in the list either as ".ext" or as
     * "*.ext". The comparison is case-sensitive.
     */
    public class ExtensionFilter implements FilenameFilter {

        private List<String> extensions;

        public ExtensionFilter(String... extensions) {
            super();
            this.extensions = Arrays.asList(extensions);
        }

        @Override
        public boolean accept(File dir, String fileName) {
            boolean result = false;
            int pos = fileName.lastIndexOf('.');
            // Names without any dot, directory names included, are always accepted.
            if (pos < 0) {
                result = true;
            } else {
                // The extension starts at the last dot, so "a.tar.gz" is tested as ".gz".
                String ext = fileName.substring(fileName.lastIndexOf('.'));
                if (extensions.contains(ext) || extensions.contains("*" + ext)) {
                    result = true;
                }
            }
            return result;
        }
    }

    /**
     * Sort must be alphabetical (case insensitive) and to allow that <br/>
     * the string splited by <code>"(?=\\d)(?<=\\D)|(?=\\D)(?<=\\d)"</code>
     * used to sort both string and number <br/>
     * <ul>
     * <li><code>PING A1</code>
     * <li><code>PING A2</code>
     * <li><code>PING A10 </code>
     * <li><code>PING B1</code>
     * </ul>
     */
    public final static int compare(String str1, String str2) {
        // Splits at every digit/non-digit boundary. For example, "PING A10" gives ["PING A",
        // "10"].
        String[] split1 = str1.split(SPLIT_STRING_COMPARATOR_REGEX);
        String[] split2 = str2.split(SPLIT_STRING_COMPARATOR_REGEX);
        int compared = 0;

        int minlength = Math.min(split1.length, split2.length);
        for (int i = 0; i < minlength; i++) {
            // Two digit runs compare by numeric value, so "A2" comes before "A10". "007" and "7"
            // tie here and fall to the length tie-break at the end.
            if (!split1[i].isEmpty() && !split2[i].isEmpty() && (split1[i].matches(NUMBER_REGEX)) && (split2[i].matches(NUMBER_REGEX))) {
                compared = Double.compare(Double.valueOf(split1[i]), Double.valueOf(split2[i]));
            } else {
                if ((split1[i].matches(NON_NUMBER_REGEX)) && (split2[i].matches(NON_NUMBER_REGEX))) {
                    compared = split1[i].compareToIgnoreCase(split2[i]);
                } else {
                    // When one part is a digit run and the other is not, the digit run sorts
                    // after.
                    compared = !split1[i].isEmpty() && split1[i].matches(NUMBER_REGEX) ? 1 : -1;
                }
            }
            if (compared != 0) {
                return compared;
            }
        }
        // If all shared parts are equal, the shorter string comes first. For example, "A7" sorts
        // before "A007", and "a" versus "A" gives 0.
        return str1.length() - str2.length();
    }

    /**
     * Returns a new LinkedHashMap whose iteration follows the sorted entries; the input map is
     * untouched.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static Map<Object, Object> sort(final Map<?, ?> map,
            final boolean forKeys) {
        List<Map.Entry<?, ?>> list = new LinkedList<Map.Entry<?, ?>>(map.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<?, ?>>() {

            @Override
            public int compare(Map.Entry<?, ?> o1, Map.Entry<?, ?> o2) {

                // The first operand's type chooses the path. Strings use Utils.compare's natural
                // order, anything else uses Comparable, so keys or values must all be of one
                // comparable type.
                if (forKeys) {
                    if (o1.getKey() instanceof String)
                        return Utils.compare((String) o1.getKey(), (String) o2.getKey());
                    else
                        return ((Comparable) o1.getKey()).compareTo(o2.getKey());
                } else {
                    if (o1.getValue() instanceof String)
                        return Utils.compare((String) o1.getValue(), (String) o2.getValue());
                    else
                        return ((Comparable) o1.getValue()).compareTo(o2.getValue());
                }

            }
        });

        Map<Object, Object> result = new LinkedHashMap<Object, Object>();
        for (Map.Entry<?, ?> entry : list) {
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }

    /**
     * Rank per model child class, 0 for Properties up to 10 for RTOSes, given by insertion order
     * through the running counter; the map itself can still be modified.
     */
    public static final Map<Class<?>, Integer> COMPONENT_CHILDREN_ORDER = new LinkedHashMap<Class<?>, Integer>() {

        {
            int i = 0;
            put(Properties.class, i++);
            put(ItemDefinitions.class, i++);
            put(PropertyTypes.class, i++);
            put(RegisteredOnInterface.class, i++);
            put(Constants.class, i++);
            put(Methods.class, i++);
            put(Events.class, i++);
            put(TypesDefinition.class, i++);
            put(Documents.class, i++);
            put(Revisions.class, i++);
            put(RTOSes.class, i++);
        }
    };

    /**
     * Collects the project-relative paths of the files belonging to the component.
     * Interfaces contribute only their .int file; drivers also get their RTOS adaptor file.
     */
    public static Set<String> getFilesToCopy(Component component) {
        Set<String> filesToCopy = new HashSet<String>();
        // An interface component contributes just its .int file, placed under the local interface
        // folder when that name is non-empty.
        if (component.getComponentType() == Component.INTERFACE_COMPONENT) {
            if (component.getLocalInterfaceFolderName().isEmpty()) {
                filesToCopy.add(component.getBaseFolderName() + File.separator + component.getName() + ".int");
            } else {
                filesToCopy.add(component.getBaseFolderName() + File.separator + component.getLocalInterfaceFolderName() + File.separator + component.getName()
                        + ".int");
            }
        } else {
            // Other components go through the workspace scan (fromPexData false), which returns a
            // sorted TreeSet.
            filesToCopy = getFilesToCopy(false, component.getProject(), component.getName(), component.getBaseFolderName());
            if (component.getComponentType() == Component.RTOS_COMPONENT) {
                // RTOS components also get Drivers/<swFolder>/RTOSAdaptor/<name>_RTOSAdaptor.prg,
                // a file that scanDrivers itself never follows.
                filesToCopy.add(Utils.DRIVERS + File.separator + component.getDriverData().getSwFolder() + File.separator + "RTOSAdaptor" + File.separator
                        + component.getName() + "_RTOSAdaptor.prg");
            }
        }
        return filesToCopy;
    }

    /**
     * @param fromPexData - use get files from Bean and from it's drivers files
     *            from pex_data or from default package
     * @param project
     * @param baseFolder
     * @param componentName
     * @return List of files to copy
     */
    public static Set<String> getFilesToCopy(boolean fromPexData, IProject project, String componentName, String baseFolder) {
        // When the component is loaded, its own base folder replaces the baseFolder argument.
        Component comp = Container.getComponent(project, componentName);
        if (comp != null) {
            baseFolder = Container.getComponent(project, componentName).getBaseFolderName();
        }
        // The TreeSet keeps the returned paths sorted and free of duplicates.
        Set<String> componentFiles = new TreeSet<String>();
        try {
            Set<File> filesToCopy = new HashSet<File>();

            // In package mode, every file under <baseFolder>/<name> in the packages is listed, and
            // each package copy of Drivers/<name>.src is scanned for references.
            if (fromPexData) {
                // get All folder files
                componentFiles.addAll(getFilesFromDir(baseFolder.concat(File.separator).concat(componentName)));
                // get Driver files
                String mask = DRIVERS.concat(File.separator).concat(componentName).concat(".src");
                componentFiles.addAll(Arrays.asList(PEApi.getPEApplicationNonNull().findAllFiles(null, mask, 3)));
                String[] packageFiles = PEApi.getPEApplicationNonNull().findAllFiles(null, mask, 3);

                for (int j = 0; j < packageFiles.length; j++) {
                    // The set's add result keeps a path from being scanned twice.
                    if (filesToCopy.add(new File(packageFiles[j]))) {
                        InputStream inputStream = PEApi.getPEApplicationNonNull().getPackages().getFileAsStream(null, packageFiles[j]);
                        scanFile(fromPexData, inputStream, null, componentName, filesToCopy);
                    }
                }
            }
            // get all referenced files
            getFilesToCopy(fromPexData, project, componentName, componentFiles, filesToCopy, baseFolder);
            for (File file : filesToCopy) {
                // Outside package mode, referenced paths are kept only when the file exists in the
                // project. scanDrivers adds names before knowing they exist, and this filter
                // removes the missing ones.
                if (!fromPexData && !project.getFile(file.getPath()).exists()) {
                    continue;
                }
                componentFiles.add(file.getPath());
            }

            return componentFiles;
        }
        catch (Exception e) {
            // Any failure is printed and the files found so far are still returned.
            e.printStackTrace();
        }
        return componentFiles;
    }

    private static Set<String> getFilesFromDir(String dirName) {
        Set<String> files = new HashSet<String>();
        Set<String> dirContent = new HashSet<String>();
        String mask = dirName.concat(File.separator).concat("*");
        dirContent.addAll(Arrays.asList(PEApi.getPEApplicationNonNull().findAllFiles(null, mask, 3)));
        for (String resourceName : dirContent) {
            if (!PEApi.getPEApplicationNonNull().getPackages().isDirectory(null, resourceName)) {
                files.add(resourceName);
            } else
                files.addAll(getFilesFromDir(resourceName));
        }
        return files;
    }

    /**
     * Adds the component folder's files as project-relative paths, then global property-type
     * files, then the driver .src and everything it references.
     */
    private static void getFilesToCopy(boolean fromPexData, IProject project, String componentName,
            Set<String> componentFiles, Set<File> filesToCopy, String baseFolder) throws CoreException {
        Component comp = Container.getComponent(project, componentName);
        if (comp != null) {
            baseFolder = Container.getComponent(project, componentName).getBaseFolderName();
        }
        getAllFilesFrom(project.getFolder(baseFolder.concat(File.separator).concat(componentName)), componentFiles);

        if (comp != null) {
            // The component is expected to have a PROPERTY_TYPES child; only global
            // PropertyTypeFile entries count.
            PropertyTypes propertyTypes = (PropertyTypes) comp.getChildren().get(EModelType.PROPERTY_TYPES);
            for (IFeatureBase iFeatureBase : propertyTypes.getChildren().values()) {
                if (iFeatureBase instanceof PropertyTypeFile) {
                    PropertyTypeFile propertyTypeFile = (PropertyTypeFile) iFeatureBase;
                    if (propertyTypeFile.isGlobal()) {
                        // A global type file sits directly in the base folder as <name>.tps and is
                        // added only if it exists.
                        IFile iFile = project.getFolder(baseFolder).getFile(propertyTypeFile.getName() + ".tps");
                        if (iFile.exists()) {
                            componentFiles.add(iFile.getProjectRelativePath().toOSString());
                        }
                    }
                }
            }
        }

        String srcPath = DRIVERS.concat(File.separator).concat(componentName).concat(".src");
        IFile workspaceSrcFile = project.getFile(srcPath);
        if (workspaceSrcFile.exists()) {
            filesToCopy.add(new File(srcPath));
            // The .src path is added before scanning, so a reference back to it is not followed
            // again.
            scanFile(fromPexData, workspaceSrcFile.getContents(), project, componentName, filesToCopy);
        }
    }

    /**
     * Walks the folder tree recursively, adding each file's project-relative OS path; a missing
     * folder adds nothing.
     */
    private static void getAllFilesFrom(IFolder folder, Set<String> componentFiles) throws CoreException {
        if (!folder.exists()) {
            return;
        }
        // Refreshing first makes files created or removed outside the workspace show up in
        // members().
        folder.refreshLocal(IResource.DEPTH_INFINITE, new NullProgressMonitor());
        IResource[] members = folder.members();
        for (IResource iResource : members) {
            if (iResource instanceof IFile) {
                componentFiles.add(((IFile) iResource).getProjectRelativePath().toOSString());
            } else if (iResource instanceof IFolder) {
                getAllFilesFrom((IFolder) iResource, componentFiles);
            }
        }
    }

    /**
     * True as soon as any path passes isLicensed with the system-files filter; an empty set gives
     * false.
     */
    public static boolean checkAllFilesOnDisk(Set<String> filesToCopy) {
        for (String relFileName : filesToCopy) {
            if (isLicensed(relFileName)) {
                return true;
            }
        }
        return false;
    }

    @Deprecated
    public static void createFileLink(IProject project, String source, String target) {
        Utils.createFileLink(project, new File(source), target);
    }

    @Deprecated
    public static void createFileLink(IProject project, File oldFile, String target) {
        try {
            IPath location = new Path(oldFile.getAbsolutePath());
            IFile file = project.getFile(target);
            // Missing parent folders are created before the link, since createLink needs an
            // existing parent.
            if (file.getParent() instanceof IFolder) {
                UtilsFile.forceDirectories((IFolder) file.getParent(), project);
            }
            // REPLACE redirects an existing link, and ALLOW_MISSING_LOCAL lets the link point to a
            // file not yet on disk. Failures are only printed.
            file.createLink(location, IResource.REPLACE | IResource.BACKGROUND_REFRESH | IResource.ALLOW_MISSING_LOCAL, null);
        } catch (CoreException e1) {
            System.out.println("Error creating link: " + e1.getMessage());
        }
    }

    /**
     * Launches the OS program registered for the file's extension. Missing files and files without
     * an extension are ignored silently.
     */
    public static void openFile(IFile iFile) {
        if (iFile.exists() && (iFile.getFileExtension() != null)) {
            Program p = Program.findProgram(iFile.getFileExtension());
            if (p != null) {
                p.execute(iFile.getLocation().toOSString());
            } else {
                // Two strings select the varargs showMessage, so CDE_ERROR becomes the title and
                // the formatted text the message.
                showMessage(SWT.ICON_ERROR, Messages.CDE_ERROR, MessageFormat.format(
                        "Cannot find associated program for extension \"{0}\".", new Object[] { iFile
                                .getFileExtension() }));
            }
        }
    }

    /**
     * Scans with fromPexData true and no project, so referenced files are read from packages
     * rather than the workspace.
     */
    public static void readFile(File fileToRead, String comp, Set<File> filesToCopy) {
        try {
            scanFile(true, new FileInputStream(fileToRead), null, comp, filesToCopy);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the stream line by line in the platform default charset and adds every referenced file
     * to filesToCopy. It recurses through scanDrivers, and a file is scanned only when its path is
     * first added to the set, which ends cycles. Closing the reader closes inputStream too, so
     * this method owns the stream.
     */
    public static void scanFile(boolean fromPexData, InputStream inputStream, IProject project, String componentName,
            Set<File> filesToCopy) {
        BufferedReader br = null;
        try {
            String line;
            br = new BufferedReader(new InputStreamReader(inputStream));
            line = new String();

            while ((line = br.readLine()) != null) {
                // For example, "%synchronizeStaticFile(Sources/a.c,x)" loses the directive and the
                // next character, leaving "Sources/a.c,x)" with args[0] "Sources/a.c". An existing
                // project file is re-linked to its own location and collected. This branch uses
                // project directly.
                if (line.contains("%synchronizeStaticFile")) {
                    line = line.replaceAll(Utils.STATIC_FILE_SYNC_REGEX, "");
                    String[] args = line.split(",");
                    if (args[0] != null) {
                        String path = args[0];
                        String absolutePath = project.getLocation().toOSString().concat(File.separator).concat(path);
                        IFile iFile = project.getFile(path);

                        if (iFile.exists()) {
                            try {
                                iFile.createLink(new Path(absolutePath), IResource.REPLACE,
                                        new NullProgressMonitor());
                            } catch (CoreException e) {
                                e.printStackTrace();
                            }
                            filesToCopy.add(new File(path));
                        }
                    }
                }
                // The same line is also checked for %include or %define, since the branch above
                // does not stop the loop.
                if (line.contains("%include") && line.matches(INCLUDE_REGEX)) {
                    // Lines containing "%-" are skipped, for both %include and %define.
                    if (line.indexOf("%-") > -1) {
                        continue;
                    }
                    // For example, "%include Common\MyComp\Init.inc(a)" gives
                    // "Common\MyComp\Init.inc" after the group and parenthesis steps. The
                    // backslashes then become the platform separator.
                    String fileReference = line.replaceAll(INCLUDE_REGEX, "$2");
                    fileReference = fileReference.replaceAll(PARENTHESIS_REGEX, "$1");
                    fileReference = fileReference.replace("\\", File.separator);
                    if (!filesToCopy.contains(new File(fileReference))) {
                        // Common references are kept only under Common/<componentName> and are
                        // added below Drivers without being scanned. Other references are expanded
                        // and scanned by scanDrivers.
                        if (fileReference.startsWith(Utils.COMMON)) {
                            if (fileReference.startsWith(Utils.COMMON + File.separator + componentName)) {
                                addCommon(filesToCopy, fileReference);
                            }
                        } else {
                            Utils.scanDrivers(fromPexData, project, componentName, filesToCopy, fileReference);
                        }
                    }

                } else {
                    if (line.contains("%define") && line.matches(DEFINE_REGEX)) {
                        if (line.indexOf("%-") > -1) {
                            continue;
                        }
                        String fileReference = line.replaceAll(DEFINE_REGEX, "$4");
                        fileReference = fileReference.replaceAll(PARENTHESIS_REGEX, "$1");
                        fileReference = fileReference.replace("\\", File.separator);
                        String fileReferenceLowerCase = fileReference.toLowerCase();
                        // Only .inc and .prg values (by EComponentFiles extensions,
                        // case-insensitive) are treated as files, and ones already collected under
                        // Drivers are skipped.
                        if (!fileReferenceLowerCase.endsWith(EComponentFiles.INC.getExtension())
                                && !fileReferenceLowerCase.endsWith(EComponentFiles.PRG.getExtension())
                                || filesToCopy.contains(new File(DRIVERS + File.separator + fileReference))) {
                            continue;
                        }
                        if (fileReference.startsWith(COMMON)) {
                            if (fileReference.startsWith(COMMON + File.separator + componentName)) {
                                addCommon(filesToCopy, fileReference);
                            }
                        } else {
                            Utils.scanDrivers(fromPexData, project, componentName, filesToCopy, fileReference);
                        }
                    }
                }
            }

        } catch (IOException e) {
            // A read error ends the scan with the files found so far kept.
            System.out.println("Unable to open");
        } finally {

            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Common references are stored relative to Drivers, for example
     * "Drivers/Common/MyComp/Init.inc".
     */
    private static void addCommon(Set<File> filesToCopy, String fileReference) {
        String referenceName = DRIVERS + File.separator + fileReference;
        filesToCopy.add(new File(referenceName));
    }

    /**
     * Runs once per EDriverExtension. For example, "sw/Foo.%DriverExtension" becomes
     * Drivers/sw/Foo.drv, .rgi, .tst, .ts2 and .dmo in turn. Without the placeholder all five give
     * one name, and only the first pass goes further.
     */
    private static void scanDrivers(boolean fromPexData, IProject project, String componentName, Set<File> filesToCopy,
            String fileReference) {
        for (EDriverExtension eDriverExtension : EDriverExtension.values()) {
            try {
                String referenceName = fileReference.replaceFirst("%DriverExtension", eDriverExtension.getExtension());
                referenceName = referenceName.replace("\\", File.separator);
                // A leading "../" means relative to the project root rather than Drivers, so those
                // three characters are dropped; any other reference gets a Drivers prefix.
                if (referenceName.startsWith(".." + File.separator)) {
                    referenceName = referenceName.substring(3);
                } else {
                    referenceName = DRIVERS + File.separator + referenceName;
                }
                // Names still holding "%" (an unexpanded placeholder), names already collected and
                // RTOSAdaptor.prg references are not followed.
                if (!referenceName.contains("%") && !filesToCopy.contains(new File(referenceName)) && !fileReference.endsWith("RTOSAdaptor.prg")) {
                    // Added before the file is known to exist, so missing names also end up in the
                    // set.
                    filesToCopy.add(new File(referenceName));
                    InputStream stream = null;
                    // Outside package mode the workspace copy comes first; otherwise, or when
                    // there is none, the system package copy is used.
                    if (!fromPexData && project != null) {
                        if (project.getFile(referenceName).exists()) {
                            IFile file = project.getFile(referenceName);
                            if (file.exists())
                                stream = file.getContents();
                        }
                    }

                    if (stream == null) {
                        stream = PEApi.getPEApplicationNonNull().getPackages().getFileAsStream(NullPackageFilter.SYSTEM_FILES_PACKAGE_FILTER,
                                referenceName);
                    }
                    // With no stream found the name stays in the set unscanned; scanFile closes a
                    // stream it receives.
                    if (stream != null) {
                        scanFile(fromPexData, stream, project, componentName, filesToCopy);
                    }
                }
            }
            catch (Exception e) {
                // A failure for one extension is printed and the loop goes on to the next.
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads <base>/<name>/<name>.bean, where base is the loaded component's base folder or
     * "Beans". The workspace file comes first, then the system package copy; a null project skips
     * the workspace.
     */
    public static TStringList getComponentContent(IProject project, String compName) {
        TStringList beanContent = null;

        String base = "Beans";
        Component cmp = Container.getComponent(project, compName);
        if (cmp != null) {
            base = Container.getComponent(project, compName).getBaseFolderName();
        }

        String beanFile = new StringBuilder(base).append(File.separator).append(compName).append(File.separator).append(
                compName).append(".bean").toString();
        if (project != null) {
            IFile file = project.getFile(beanFile);
            if (file.exists()) {
                beanContent = loadFile(file);
                return beanContent;
            }
        }

        beanContent = Idea2Text.loadSysFileToStringList(beanFile, NullPackageFilter.SYSTEM_FILES_PACKAGE_FILTER);

        return beanContent;
    }

    /**
     * Compares sizes, then checks that each element of the first is in the second; order is
     * ignored. Duplicate counts are not compared, so [a, a, b] and [a, b, b] count as equal.
     */
    public static boolean contentEquals(Collection<?> firstCollection, Collection<?> secondCollection) {
        if (firstCollection.size() != secondCollection.size()) {
            return false;
        }
        for (Object object : firstCollection) {
            if (!(secondCollection.contains(object))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Null when the file is missing or reading fails with IOException. A CoreException is logged
     * but the list, possibly empty, is still returned.
     */
    public static TStringList loadFile(IFile file) {
        if (!file.exists()) {
            return null;
        }
        TStringList beanContent = new TStringList();
        try {
            beanContent.loadFromStream(file.getContents());
        } catch (IOException exception1) {
            exception1.printStackTrace();
            beanContent = null;
        } catch (CoreException exception2) {
            exception2.printStackTrace();
            Activator.logError("", exception2);
        }
        return beanContent;
    }

    /**
     * Load file content to TStringList
     * 
     * @param fileName
     * @return return {@link TStringList} or null if file not exists
     *         or an error occur
     */
    public static TStringList loadFileFromDisk(String fileName) {
        // Null when the path does not exist or reading fails; the stream is closed in every case.
        TStringList beanContent = new TStringList();
        File f = new File(fileName);
        if (!f.exists()) {
            return null;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(f);
            beanContent.loadFromStream(fis);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return beanContent;
    }

    /**
     * Only PROPERTY features have a type spec; all others give "".
     */
    public static String getTypeSpec(IFeatureBase iFeatureBase) {
        if (iFeatureBase.getModelType().equals(EModelType.PROPERTY)) {
            return ((Property) iFeatureBase).getTypeSpec();
        }
        return "";
    }

    @NonNull
    public static String removeTags(@NonNull String fileContent) {
        // Removes "<...>" runs built only from whitespace, letters, digits, the characters from
        // '"' to '/', and : = # _ ;. For example, <p class="x">Hi</p> becomes "Hi". Text like
        // "<!-- x -->" stays, since '!' is outside the set.
        Pattern htmlPattern = Pattern.compile("<[\\sa-zA-Z0-9\"-/:=#_;]+>");
        Matcher htmlMatcher = htmlPattern.matcher(fileContent);
        String result = htmlMatcher.replaceAll("");
        return UtilsText.safeString(result);
    }

    @NonNull
    public static IProject[] getProjects() {
        return ResourcesPlugin.getWorkspace().getRoot().getProjects(); // may be empty array
    }

    public static void setEclipsePreference(@NonNull String preferenceName,
            @NonNull String value, @NonNull IProject project) {
        // Stores the value in the project-scoped node named after the plugin.
        IScopeContext projectScope = new ProjectScope(project);
        IEclipsePreferences projectNode = projectScope.getNode(CDE_PLUGIN_NAME);
        if (null != projectNode)
            projectNode.put(preferenceName, value);

        try {
            // flush writes the node to the project's preference storage; a BackingStoreException
            // is only printed.
            projectNode.flush();
        } catch (BackingStoreException e) {
            e.printStackTrace();
        }
    }

    @Nullable
    public static String getEclipsePreference(@NonNull String preferenceName,
            @NonNull IProject project) {

        // Null when no value is stored under that name for the project.
        String value = null;
        IScopeContext projectScope = new ProjectScope(project);
        IEclipsePreferences projectNode = projectScope.getNode(CDE_PLUGIN_NAME);
        if (null != projectNode)
            value = projectNode.get(preferenceName, null);

        return value;
    }

    /**
     * Collects processor component names from every repository in the order given; a name present
     * in several repositories appears once for each.
     */
    public static List<String> getProcessorNamesFromAllRepos() {
        List<String> processors = new ArrayList<String>();
        IComponentRepositoryCenter repositoryCenter = PEApi.getPEApplicationNonNull()
                .getComponentRepositoryCenter();
        for (IComponentRepository repo : repositoryCenter.getRepositories()) {
            for (IComponentReference processor : repo.getProcessorComponents()) {
                processors.add(processor.getName());
            }
        }
        return processors;
    }
}
