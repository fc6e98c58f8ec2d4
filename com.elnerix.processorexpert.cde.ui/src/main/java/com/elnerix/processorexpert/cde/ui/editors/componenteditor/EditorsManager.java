/*
 * Rebuilds the pages of a component editor whenever the selection in it changes, through one
 * shared instance. A selected feature or item definition gets detail pages chosen by its model
 * type, a selected workspace file gets a single text editor page, and a selected component gets an
 * info page. The editor last passed to selectionChanged is kept in a field that the page builders
 * and the driver lookup read, so selectionChanged must run first. Every rebuild follows the same
 * order: clear the editor's pages, put new pages into its map keyed by focus, then ask the editor
 * to create them.
 */
package com.elnerix.processorexpert.cde.ui.editors.componenteditor;

import com.elnerix.processorexpert.cde.core.interfaces.InterfaceEditor;
import com.elnerix.processorexpert.cde.io.FileLibs.SectionTypes;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.inputs.IFeatureEditorInput;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.pages.AFormPage;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.pages.ParametersFormPage;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.pages.TextEditorPage;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.pages.XMLEditorPage;
import com.elnerix.processorexpert.cde.ui.enums.EApplicationMode;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.Document;
import com.elnerix.processorexpert.cde.ui.model.ItemDefinition;
import com.elnerix.processorexpert.cde.ui.model.Parameter;
import com.elnerix.processorexpert.cde.ui.model.design.IFeature;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.elnerix.processorexpert.cde.ui.pages.ConstantDetailsPage;
import com.elnerix.processorexpert.cde.ui.pages.EventDetailsPage;
import com.elnerix.processorexpert.cde.ui.pages.ItemDefinitionDetailsPage;
import com.elnerix.processorexpert.cde.ui.pages.MethodDetailsPage;
import com.elnerix.processorexpert.cde.ui.pages.ProjectInfoDetailsPage;
import com.elnerix.processorexpert.cde.ui.pages.PropertyDetailsPage;
import com.elnerix.processorexpert.cde.ui.pages.PropertyTypeDetailsPage;
import com.elnerix.processorexpert.cde.ui.pages.RTOSDetailsPage;
import com.elnerix.processorexpert.cde.ui.pages.RevisionDetailsPage;
import com.elnerix.processorexpert.cde.ui.pages.TypeDetailsPage;
import com.processorexpert.core.inspector.items.ComponentItems;
import com.processorexpert.core.inspector.items.TEvntItem;
import com.processorexpert.core.inspector.items.TMthdItem;
import com.processorexpert.core.inspector.items.TStrgItem;
import com.processorexpert.utils.NonNull;
import com.processorexpert.utils.Nullable;
import com.processorexpert.utils.files.UtilsFile;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.part.FileEditorInput;

public class EditorsManager {

    /**
     * The editor from the most recent selectionChanged call whose part was a ComponentEditor. It
     * stays set when later calls pass another kind of part, and createPages, createInfoPage and
     * getDriver all act on it.
     */
    private ComponentEditor componentEditor;
    private static EditorsManager INSTANCE;
    /**
     * Insertion-ordered map handed out by getEditors for callers to fill and read; it starts empty
     * and is never replaced.
     */
    @NonNull
    private Map<Object, ComponentEditor> editors = new LinkedHashMap<Object, ComponentEditor>();

    /**
     * Creates the instance on the first call while holding the class lock, so concurrent first
     * calls share one object; every later call returns that same object.
     */
    public static EditorsManager getInstance() {
        synchronized (EditorsManager.class) {
            if (INSTANCE == null) {
                synchronized (EditorsManager.class) {
                    INSTANCE = new EditorsManager();
                }
            }
            return INSTANCE;
        }
    }

    /**
     * Parts that are not a ComponentEditor are ignored. Otherwise the selection's type picks the
     * rebuild, checked in this order: feature base, then file, then component. Any other selection
     * leaves the current pages as they are.
     */
    public void selectionChanged(IEditorPart part, Object selection) {
        try {
            if (part instanceof ComponentEditor) {
                componentEditor = (ComponentEditor) part;
                if (selection instanceof IFeatureBase) {
                    IFeatureBase featureInput = (IFeatureBase) selection;
                    // Only features and item definitions get detail pages. A Parameter is skipped,
                    // so the current pages stay. The component's save-canceled flag is reset
                    // before the pages are rebuilt.
                    if (selection instanceof IFeature || selection instanceof ItemDefinition) {
                        if (!(selection instanceof Parameter)) {
                            Component component = featureInput.getComponent();
                            component.setSaveCanceled(false);
                            createPages(featureInput);
                        }
                    }
                } else if (selection != null && selection instanceof IFile) {
                    componentEditor.clearPages();
                    // The nested input carries no feature, only the file, and it becomes the sole
                    // page, placed under SOURCE.
                    ComponentEditor.NestedEditorInput input = componentEditor.new NestedEditorInput(null, 8,
                            new FileEditorInput((IFile) selection));
                    TextEditorPage nestedTextEditor = componentEditor.createNestedTextEditor(input);
                    componentEditor.getPages().put(AComponentEditor.EFocusOn.SOURCE, nestedTextEditor);
                    componentEditor.createPages();
                } else if (selection instanceof Component) {
                    Component component = (Component) selection;
                    createInfoPage(component);
                }
            }
        } catch (Exception e) {
            // A failure while building pages is printed and swallowed, so selectionChanged returns
            // normally and the finally block still runs.
            e.printStackTrace();
        } finally {
            // Runs after every selection once an editor is known, including failed or ignored
            // ones, so that anything depending on this property is evaluated again.
            if (componentEditor != null) {
                componentEditor.requestEvaluationRefresh("com.elnerix.processorexpert.cde.ui.model.design.isRightHandler");
            }
        }
    }

    /**
     * Does the same rebuild as the two-argument overload, then expands the tree item later on the
     * UI thread.
     */
    public void selectionChanged(final ComponentEditor componentEd, final IFeatureBase selection,
            final TreeItem treeItem) {
        selectionChanged(componentEd, selection);
        // expand tree after setting the selection
        Display.getDefault().asyncExec(new Runnable() {

            public void run() {
                // The item can be disposed between posting the task and running it, so it is
                // checked before use.
                if (treeItem != null && !treeItem.isDisposed()) {
                    treeItem.setExpanded(true);
                }
            }
        });
    }

    /**
     * Always adds the INFO page. The page titled Supported Derivatives is added under EDITOR only
     * when the component type is not 6 and the license mode is INTERNAL. A type 6 component
     * therefore shows only the info page in any mode.
     */
    private void createInfoPage(Component component) {
        AFormPage page = null;
        componentEditor.clearPages();
        page = new ProjectInfoDetailsPage(componentEditor, component, 6);
        componentEditor.getPages().put(AComponentEditor.EFocusOn.INFO, page);

        ComponentEditor project = componentEditor;
        if (project != null && component.getComponentType() != 6 && Container.licenseType == EApplicationMode.INTERNAL) {
            page = new XMLEditorPage(project, "Supported Derivatives", component
                    .getComponentInfo().getXmlRepositoryMap());
            componentEditor.getPages().put(AComponentEditor.EFocusOn.EDITOR, page);
        }
        componentEditor.createPages();
    }

    /**
     * Wraps the feature in a new input and sets it on the editor before the old pages are cleared.
     * Pages are keyed by focus, so a later put under the same key would replace an earlier page.
     * Model types with no case get no pages, yet createPages still runs on the emptied map.
     */
    public void createPages(IFeatureBase featureBase) {
        IFeatureEditorInput input = new FeatureEditorInput(featureBase);
        componentEditor.setPageInput(input);
        componentEditor.clearPages();
        InterfaceEditor page = null;
        switch (featureBase.getModelType()) {
            case METHOD:
                page = new MethodDetailsPage(componentEditor, featureBase, SectionTypes.COMP_METHOD);
                componentEditor.getPages().put(AComponentEditor.EFocusOn.SETTINGS, page);
                IFeature feature = (IFeature) featureBase;
                // A group method gets only the settings page. A single method also gets a
                // parameters page and, when the checks below pass, a source page.
                if (!feature.isGroup()) {
                    page = new ParametersFormPage(componentEditor, featureBase, SectionTypes.COMP_METHOD);
                    componentEditor.getPages().put(AComponentEditor.EFocusOn.PARAMETERS, page);
                    // The source page is added only when the component is not an interface
                    // component, the item is not a TStrgItem and the component is not from a pack.
                    // For a method, the scope must also be present, with a name that does not
                    // contain published once lowercased. A scope whose name contains Published in
                    // any letter case gets no source page.
                    if (featureBase.getComponent().getComponentType() != Component.INTERFACE_COMPONENT
                            && !(featureBase.getTObject() instanceof TStrgItem) && !featureBase.getComponent().isBeanFromPack()) {
                        ComponentItems.TMthdEvntScope scope = ((TMthdItem) featureBase.getTObject()).getMethodScope();
                        if (scope != null && !scope.name().toLowerCase().contains("published")) { //$NON-NLS-1$
                            ComponentEditor.NestedEditorInput nestedInput = componentEditor.new NestedEditorInput(featureBase,
                                    7, new FileEditorInput(getDriver()));
                            componentEditor.getPages().put(AComponentEditor.EFocusOn.SOURCE,
                                    componentEditor.createNestedTextEditor(nestedInput));
                        }
                    }
                }
                break;
            case EVENT:
                page = new EventDetailsPage(componentEditor, featureBase, SectionTypes.COMP_EVENT);
                componentEditor.getPages().put(AComponentEditor.EFocusOn.SETTINGS, page);
                IFeature feature1 = (IFeature) featureBase;
                // Unlike methods, events need a TEvntItem behind them to get the parameters page.
                // The source page follows the same checks as for methods, using the event scope
                // instead.
                if (!feature1.isGroup() && featureBase.getTObject() instanceof TEvntItem) {
                    page = new ParametersFormPage(componentEditor, featureBase, SectionTypes.COMP_EVENT);
                    componentEditor.getPages().put(AComponentEditor.EFocusOn.PARAMETERS, page);
                    if (featureBase.getComponent().getComponentType() != Component.INTERFACE_COMPONENT
                            && !(featureBase.getTObject() instanceof TStrgItem) && !featureBase.getComponent().isBeanFromPack()) {
                        ComponentItems.TMthdEvntScope scope = ((TEvntItem) featureBase.getTObject()).getEventScope();
                        if (scope != null && !scope.name().toLowerCase().contains("published")) { //$NON-NLS-1$
                            ComponentEditor.NestedEditorInput nestedInput = componentEditor.new NestedEditorInput(featureBase,
                                    SectionTypes.COMP_EVENT, new FileEditorInput(getDriver()));
                            componentEditor.getPages().put(AComponentEditor.EFocusOn.SOURCE,
                                    componentEditor.createNestedTextEditor(nestedInput));
                        }
                    }
                }
                break;
            case TYPE:
                page = new TypeDetailsPage(componentEditor, featureBase, 6);
                componentEditor.getPages().put(AComponentEditor.EFocusOn.SETTINGS, page);
                // Types skip the scope check; the component and item checks alone decide the
                // source page.
                if (featureBase.getComponent().getComponentType() != Component.INTERFACE_COMPONENT
                        && !(featureBase.getTObject() instanceof TStrgItem) && !featureBase.getComponent().isBeanFromPack()) {
                    ComponentEditor.NestedEditorInput nestedInput = componentEditor.new NestedEditorInput(featureBase,
                            7, new FileEditorInput(getDriver()));
                    componentEditor.getPages().put(AComponentEditor.EFocusOn.SOURCE,
                            componentEditor.createNestedTextEditor(nestedInput));
                }
                break;
            case PROPERTY:
            // General groups share the property settings page.
            case GENERAL_GROUP:
                page = new PropertyDetailsPage(componentEditor, featureBase, 6);
                componentEditor.getPages().put(AComponentEditor.EFocusOn.SETTINGS, page);
                break;
            case CONSTANT:
                page = new ConstantDetailsPage(componentEditor, featureBase, 6);
                componentEditor.getPages().put(AComponentEditor.EFocusOn.SETTINGS, page);
                break;
            case PROPERTY_TYPE:
                page = new PropertyTypeDetailsPage(componentEditor, featureBase, 6);
                componentEditor.getPages().put(AComponentEditor.EFocusOn.SETTINGS, page);
                break;
            case DOCUMENT:
                // A document gets no settings page, only a text editor over its own file instead
                // of the driver.
                IFile file = ((Document) featureBase).getFile();
                ComponentEditor.NestedEditorInput documentInput = componentEditor.new NestedEditorInput(featureBase,
                        18, new FileEditorInput(file));
                componentEditor.getPages().put(AComponentEditor.EFocusOn.SOURCE,
                        componentEditor.createNestedTextEditor(documentInput));
                break;
            case REVISION:
                page = new RevisionDetailsPage(componentEditor, featureBase, 6);
                componentEditor.getPages().put(AComponentEditor.EFocusOn.SETTINGS, page);
                break;
            case RTOS:
                page = new RTOSDetailsPage(componentEditor, featureBase, 6);
                componentEditor.getPages().put(AComponentEditor.EFocusOn.SETTINGS, page);
                break;
            case ITEM_DEFINITION:
                page = new ItemDefinitionDetailsPage(componentEditor, featureBase, 6);
                componentEditor.getPages().put(AComponentEditor.EFocusOn.SETTINGS, page);
                break;
            default:
                break;
        }
        // Runs after every page is in the map, so the editor builds the whole set at once.
        componentEditor.createPages();
    }

    @NonNull
    public Map<Object, ComponentEditor> getEditors() {
        return editors;
    }

    @Nullable
    private IFile getDriver() {
        if (componentEditor == null) {
            return null;
        }
        Component component = componentEditor.getComponent();
        if (component == null) {
            return null;
        }
        // The path is the base driver folder, a slash, then the default driver in Eclipse path
        // form. If the folder is Drivers and the converted driver is common/Foo.drv, the file
        // looked up is Drivers/common/Foo.drv in the editor's project. getFile returns a handle
        // whether or not the file exists.
        String path = "/"; //$NON-NLS-1$
        path += UtilsFile.convertToEclipsePathFormat(component.getComponentInfo().defaultDriver);
        IFile driver = componentEditor.getProject().getFile(component.getDriverData().getBaseDriverFolder() + path);
        return driver;
    }

}
