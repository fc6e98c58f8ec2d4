package com.elnerix.processorexpert.cde.ui.editors.componenteditor;

import com.elnerix.processorexpert.cde.core.interfaces.InterfaceEditor;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories.GUIFactory;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.pages.TextEditorPage;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.providers.ComponentEditorContributor;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.processorexpert.utils.NonNull;
import com.processorexpert.utils.Nullable;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.ISafeRunnable;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.jface.dialogs.IPageChangeProvider;
import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.ui.IEditorActionBarContributor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartService;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.part.MultiPageSelectionProvider;
import org.eclipse.ui.services.IDisposable;
import org.eclipse.ui.services.IServiceLocator;

/**
 * Abstract component editor implementation. This class provides the multi-page behavior for the editor, the
 * resource change support and a number of utility methods.
 * 
 * Loosely based on the {@link MultiPageEditorPart}.
 */
public abstract class AComponentEditor extends EditorPart implements IComponentEditor, IPageChangeProvider,
    ISelectionListener, ISelectionChangedListener, IResourceChangeListener {

  // The possible focus settings of the editor
  public static enum EFocusOn {
    /**
     * Order matters: switchFocus maps a page index past the registered pages straight to
     * values()[index], so reordering or inserting constants changes which focus such an index
     * selects.
     */
    SETTINGS("Settings"),
    PARAMETERS("Parameters"),
    SOURCE("Source"),
    INFO("Component's Information"),
    NAVIGATOR("Navigator"),
    EDITOR("Editor");

    private String title;

    private EFocusOn(String title) {
      this.title = title;
    }

    public String getTitle() {
      return this.title;
    }
  }

  public static final String ID = "com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditor";

  /**
   * List of pages handled by this editor
   */
  protected Map<EFocusOn, InterfaceEditor> pages = new LinkedHashMap<>(3);

  /**
   * List of nested pages
   */
  private List<IEditorPart> nestedEditors = new ArrayList<>(3);

  /**
   * Specifies if the editor is in the <i>dirty</i> state or not
   */
  protected boolean dirty;

  /**
   * Handle to the tab folder
   */
  CTabFolder container;

  /**
   * Site for handling pages of this editor.
   */
  private IServiceLocator pageContainerSite;

  /**
   * Listeners for page change events
   */
  private ListenerList pageChangeListeners = new ListenerList(ListenerList.IDENTITY);

  /**
   * Sash splitting the navigator and the editor
   */
  SashForm sashForm;

  /**
   * Component navigator
   */
  protected ComponentNavigator componentNavigator;

  /**
   * Editor input
   */
  protected Object editorInput;

  /**
   * Toolkit
   */
  protected FormToolkit toolkit;

  /**
   * Container holding the content
   */
  protected Composite navigatorComposite;
  private Composite editorComposite;

  /**
   * GUI factory
   */
  protected GUIFactory guiFactory;

  /**
   * Project associated to the edited component
   */
  @Nullable
  protected IProject project;

  /**
   * Edited component
   */
  @Nullable
  protected Component component;

  /** Whether the navigator is selected */
  protected boolean navigatorSelected;

  /**
   * Text editor page
   */
  protected TextEditorPage textEditor;

  public ComponentEditor.NestedEditorInput nestedEditorInput;

  @SuppressWarnings("restriction")
  public static volatile boolean CLOSE_DISABLED = false;

  /**
   * Part of the editor that currently has the focus
   */
  public EFocusOn focusOn = EFocusOn.NAVIGATOR;

  /**
   * Creates the editor and registers it as a resource change listener.
   */
  public AComponentEditor() {
    super();
    ResourcesPlugin.getWorkspace().addResourceChangeListener(this, IResourceChangeEvent.POST_CHANGE
        | IResourceChangeEvent.PRE_CLOSE | IResourceChangeEvent.PRE_DELETE);
  }

  /**
   * Adds the given page to this multi-page editor.
   * 
   * @param page
   * @return the index of the newly added page
   */
  public int addPage(@NonNull InterfaceEditor page) {
    // The page builds its control inside the tab folder. The tab is then appended at the end and
    // activated, which also runs pageChange.
    page.createPartControl(getContainer());
    final int newPageIndex = getPageCount();
    this.addPage(newPageIndex, page.getPartControl());
    setPageText(newPageIndex, page.getTitle());
    setActivePage(newPageIndex);
    return newPageIndex;
  }

  /**
   * Adds a page with the given control at the given index. The page is inserted at the given position in the tab
   * folder.
   * 
   * @param newPageIndex
   * @param control
   *          control for the page
   */
  private void addPage(final int newPageIndex, @NonNull Control control) {
    createItem(newPageIndex, control);
  }

  /**
   * Adds an editor page at the end of the pages.
   * <p>
   * The method creates a container composite for the page and creates a new part control using its
   * {@link IEditorPart#createPartControl(Composite)} method.
   * </p>
   * 
   * @param editor
   *          the editor to add
   * @param input
   *          the input for the editor
   * @return the index of the newly added page
   * @exception PartInitException
   *              if the new page cannot be created or initialized for any reason
   */
  protected int addPage(@NonNull IEditorPart editor, @NonNull IEditorInput input) throws PartInitException {
    final int newPageIndex = getPageCount();
    this.addPage(newPageIndex, editor, input);
    return newPageIndex;
  }

  /**
   * Adds an editor page at the given index. The editor is added at the given position.
   * <p>
   * The method creates a container composite for the page and creates a new part control using its
   * {@link IEditorPart#createPartControl(Composite)} method.
   * </p>
   * 
   * @param newPageIndex
   * @param editor
   *          the editor to add
   * @param input
   *          the input for the editor
   * @exception PartInitException
   *              if the new page cannot be created or initialized for any reason
   */
  private void addPage(final int newPageIndex, @NonNull IEditorPart editor, @NonNull IEditorInput input)
      throws PartInitException {
    // The nested editor is initialised with this editor's site before its controls are created.
    editor.init(this.getEditorSite(), input);
    Composite composite = new Composite(getContainer(), this.getOrientation());
    composite.setLayout(new FillLayout());
    editor.createPartControl(composite);
    // A text editor makes its text the selection of the site it was given, this editor's own: the
    // tree is made the selection again, as the menus, property testers and key bindings read it.
    getSite().setSelectionProvider(componentNavigator.getViewer());
    // Property changes of the nested editor, such as the dirty flag, are forwarded as changes of
    // this editor.
    editor.addPropertyListener(new IPropertyListener() {
      @Override
      public void propertyChanged(Object source, int propertyId) {
        handlePropertyChange(propertyId);
      }
    });
    // The editor is stored as item data. getEditor relies on this to tell editor pages from plain
    // control pages.
    createItem(newPageIndex, composite).setData(editor);
    nestedEditors.add(editor);
  }

  /**
   * Creates the tab folder holding the pages of this editor.
   */
  protected void createContainer() {
    /*
     * Since the MultiPageEditorPart will span the whole editor (from top to bottom) we use the CTabFolder instead since
     * it supports setting the position of the folder
     */
    this.container = new CTabFolder(editorComposite, SWT.BOTTOM | SWT.FLAT);
    container.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        // Called only for tab clicks by the user. A programmatic setSelection raises no selection
        // event, so setActivePage calls pageChange itself.
        final int newPageIndex = container.indexOf((CTabItem) e.item);
        pageChange(newPageIndex);
      }
    });
    /*
     * Finally register a traverse listener that makes sure that the page up and page down behavior is not passed by the
     * widget itself but instead the containing widget takes care of that behavior.
     */
    container.addTraverseListener(new TraverseListener() {
      @Override
      public void keyTraversed(TraverseEvent e) {
        // Page-up and page-down are stopped here so the tab folder does not switch tabs itself.
        // They are replayed on the parent composite instead, with the event detail cleared.
        switch (e.detail) {
          case SWT.TRAVERSE_PAGE_NEXT:
          case SWT.TRAVERSE_PAGE_PREVIOUS:
            int doit = e.detail;
            e.doit = true;
            e.detail = SWT.TRAVERSE_NONE;
            Control control = container.getParent();
            control.traverse(doit, new Event());
            break;
        }
      }
    });
  }

  /**
   * Creates and returns a new item for the pages container at the given index. Index must be valid (0 <= index <=
   * count) for the item to be added.
   * 
   * @param newPageIndex
   *          the zero-based index to insert the item
   * @param control
   * @return the new item
   */
  @NonNull
  private CTabItem createItem(int newPageIndex, @NonNull Control control) {
    final CTabItem item = new CTabItem(getTabFolder(), SWT.NULL, newPageIndex);
    item.setControl(control);
    return item;
  }

  /**
   * Creates the content for this editor.
   * 
   * @param parent
   * @return the sash form holding the navigator and the editor
   */
  protected Composite createPageContainer(@NonNull Composite parent) {
    this.sashForm = new SashForm(parent, SWT.HORIZONTAL);
    this.setSashWeights();
    // Create the container for the navigator
    this.navigatorComposite = new Composite(sashForm, //
        SWT.BORDER);
    navigatorComposite.setLayout(new GridLayout());
    navigatorComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
    // Create the container for holding the editor
    this.editorComposite = new Composite(sashForm, SWT.BORDER);
    editorComposite.setLayout(new FillLayout());
    navigatorComposite.addControlListener(new ControlAdapter() {
      @Override
      public void controlResized(ControlEvent event) {
      }
    });
    return sashForm;
  }

  /**
   * Disposes the multi-page editor and all of its pages.
   * <p>
   * This implementation disposes all the pages of the multi-page editor.
   * </p>
   */
  @Override
  public void dispose() {
    // The nested editors are disposed before the superclass, and the page site is released and
    // cleared so it is not disposed twice.
    ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
    pageChangeListeners.clear();
    for (int i = 0; i < this.nestedEditors.size(); i++) {
      final IEditorPart editor = this.nestedEditors.get(i);
      disposePart(editor);
    }
    nestedEditors.clear();
    if ((pageContainerSite instanceof IDisposable)) {
      ((IDisposable) pageContainerSite).dispose();
      pageContainerSite = null;
    }
    super.dispose();
  }

  /**
   * Returns the active nested editor if there is one.
   * 
   * @return the active nested editor, or <code>null</code> if none
   */
  public IEditorPart getActiveEditor() {
    final int index = this.getActivePage();
    if (index != -1) {
      return getEditor(index);
    }
    return null;
  }

  /**
   * Returns the index of the currently active page, or -1 if there is no active page.
   * 
   * @return the active page index, or -1 if none
   */
  public int getActivePage() {
    // Returns -1 before the folder is created, after it is disposed, or when no tab is selected.
    CTabFolder tabFolder = this.getTabFolder();
    if ((tabFolder == null) || (tabFolder.isDisposed()))
      return -1;
    return tabFolder.getSelectionIndex();
  }

  /**
   * Returns the composite holding the pages of this editor.
   * 
   * @return the composite
   */
  public Composite getContainer() {
    return this.container;
  }

  /**
   * Returns the control for the given page index.
   * 
   * @param pageIndex
   *          the index of the page
   * @return the control for the given page index, or <code>null</code>
   */
  public Control getControl(int pageIndex) {
    return getItem(pageIndex).getControl();
  }

  /**
   * Returns the editor located on the specified page.
   * 
   * @param pageIndex
   *          the index of the page
   * @return the editor, or <code>null</code> if there is no editor
   */
  public IEditorPart getEditor(int pageIndex) {
    final Item item = getItem(pageIndex);
    if (item != null) {
      final Object data = item.getData();
      if ((data instanceof IEditorPart)) {
        return (IEditorPart) data;
      }
    }
    return null;
  }

  private CTabItem getItem(int pageIndex) {
    return this.getTabFolder().getItem(pageIndex);
  }

  /**
   * Returns the number of pages in this multi-page editor.
   * 
   * @return the number of pages in the editor hierarchy
   */
  public int getPageCount() {
    // Returns 0 before the folder is created or after it is disposed, so callers may loop over
    // pages at any time.
    CTabFolder folder = this.getTabFolder();
    if ((folder == null) || (folder.isDisposed()))
      return 0;
    return folder.getItemCount();
  }

  /**
   * Returns the image for the page with the given index.
   * 
   * @param pageIndex
   *          the index of the page
   * @return the image for the page with the given index.
   * @exception IllegalArgumentException
   *              if the page index is invalid
   */
  protected Image getPageImage(int pageIndex) {
    return getItem(pageIndex).getImage();
  }

  /**
   * Returns the text for the page with the given index.
   * 
   * @param pageIndex
   *          the index of the page
   * @return the title for the page with the given index.
   * @exception IllegalArgumentException
   *              if the page index is invalid
   */
  protected String getPageText(int pageIndex) {
    return getItem(pageIndex).getText();
  }

  /**
   * Returns the tab folder holding the pages.
   * 
   * @return the tab folder, or <code>null</code> if not yet created
   */
  protected CTabFolder getTabFolder() {
    return container;
  }

  /**
   * Handles a property change of one of the nested editors.
   * 
   * @param propertyId
   */
  protected void handlePropertyChange(int propertyId) {
    firePropertyChange(propertyId);
  }

  public boolean isDirty() {
    return this.dirty;
  }

  /**
   * Handles the selection of a new page.
   * 
   * @param newPageIndex
   */
  protected void pageChange(int newPageIndex) {
    // Update the currently selected page
    final IPartService partService = this.getSite().getService(IPartService.class);
    // The focus is moved only when this editor is already the active part, so a page switch does
    // not take focus from another view.
    if (partService.getActivePart() == this) {
      this.setFocus();
    }
    // Update the selection if needed
    final IEditorPart pageEditor = getEditor(newPageIndex);
    if (pageEditor != null) {
      ISelectionProvider selectionProvider = pageEditor.getSite().getSelectionProvider();
      if (selectionProvider != null) {
        ISelectionProvider siteSelectionProvider = getSite().getSelectionProvider();
        // The new page's current selection is re-fired through the site provider, so workbench
        // selection listeners follow the page change.
        if ((siteSelectionProvider instanceof MultiPageSelectionProvider)) {
          SelectionChangedEvent selectionChangedEvent = new SelectionChangedEvent(selectionProvider,
              selectionProvider.getSelection());
          MultiPageSelectionProvider multiPageSelectionProvider = (MultiPageSelectionProvider) siteSelectionProvider;
          multiPageSelectionProvider.fireSelectionChanged(selectionChangedEvent);
          multiPageSelectionProvider.firePostSelectionChanged(selectionChangedEvent);
        }
      }
    }
    // Let the interested parties know that the page changed
    final Object currentPage = getSelectedPage();
    if (currentPage != null) {
      firePageChanged(new PageChangedEvent(this, currentPage));
    }
  }

  public void switchFocus(int index) {
    try {
      // The finally block below still runs on this early return, so the contributor handlers and
      // the evaluation refresh are updated even when no page is active.
      if (getActivePage() == -1) {
        // ok, nothing to switch the focus from
        return;
      }
      if (index == -1) {
        index = getActivePage();
      }
      // Page indices line up with the insertion order of the pages map, which is why a
      // LinkedHashMap is used. With two pages, index 1 picks the second key put into the map. An
      // index past the map is taken as an enum ordinal, e.g. 3 gives INFO. An index beyond the
      // enum throws, is printed, and leaves focusOn unchanged.
      if (index < this.pages.size()) {
        List<Map.Entry<EFocusOn, InterfaceEditor>> indexedList = new ArrayList<Map.Entry<EFocusOn, InterfaceEditor>>(
            this.pages.entrySet());
        Map.Entry<EFocusOn, InterfaceEditor> entry = indexedList.get(index);
        focusOn = entry.getKey();
      } else {
        focusOn = EFocusOn.values()[index];
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      // update the handlers' availability
      final IEditorActionBarContributor actionBarContributor = getEditorSite().getActionBarContributor();
      if (actionBarContributor != null && actionBarContributor instanceof ComponentEditorContributor) {
        if (!pages.isEmpty()) {
          ComponentEditorContributor componentEditorContributor = (ComponentEditorContributor) actionBarContributor;
          componentEditorContributor.setActivePage(this.textEditor);
          // The text editor handlers are enabled, and its actions made global, only while the
          // Source part has the focus.
          componentEditorContributor.activateTextEditorHandlers(this.textEditor, focusOn == EFocusOn.SOURCE);
          componentEditorContributor.setActionsGlobal(this.textEditor, focusOn == EFocusOn.SOURCE);

        }
      }
      // see if the right handler is valid for supported page
      requestEvaluationRefresh("com.elnerix.processorexpert.cde.ui.model.design.isRightHandler");
    }
  }

  private static void disposePart(final IWorkbenchPart part) {
    SafeRunner.run(new ISafeRunnable() {
      @Override
      public void run() {
        // Exceptions are printed and swallowed inside run, so handleException is not reached for
        // them. One failing part does not stop the others from being disposed.
        try {
          part.dispose();
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }

      @Override
      public void handleException(Throwable exception) {
      }
    });
  }

  /**
   * Removes the page with the given index from this multi-page editor.
   * 
   * @param pageIndex
   */
  public void removePage(int pageIndex) {
    // The index must name an existing tab, i.e. 0 <= index < page count.
    Assert.isTrue((pageIndex >= 0) && (pageIndex < getPageCount()));
    final IEditorPart iEditorPart = this.getEditor(pageIndex);
    final CTabItem cTabItem = getItem(pageIndex);
    final Control control = cTabItem.getControl();
    // The item is disposed before its control. The nested editor is taken out of the list so
    // dispose() will not dispose it a second time.
    cTabItem.dispose();
    if (control != null)
      control.dispose();
    if (iEditorPart != null) {
      nestedEditors.remove(iEditorPart);
      disposePart(iEditorPart);
    }
  }

  /**
   * Sets the active page for this multi-page editor by selecting its tab and handling the page change.
   * 
   * @param pageIndex
   *          the index of the page to be activated
   * @exception IllegalArgumentException
   *              if the page index is invalid
   */
  protected void setActivePage(int pageIndex) {
    // The index must name an existing tab, i.e. 0 <= index < page count.
    Assert.isTrue((pageIndex >= 0) && (pageIndex < getPageCount()));
    // CTabFolder.setSelection raises no selection event, so the page change is handled explicitly
    // here.
    getTabFolder().setSelection(pageIndex);
    // Update the UI
    this.pageChange(pageIndex);
  }

  /**
   * Sets the control for the given page index.
   * 
   * @param pageIndex
   *          the index of the page
   * @param control
   *          the control
   */
  protected void setControl(int pageIndex, Control control) {
    getItem(pageIndex).setControl(control);
  }

  /**
   * Forwards the focus to the active page.
   */
  @Override
  public void setFocus() {
    this.setFocus(this.getActivePage());
  }

  /**
   * Sets the focus to the page with the given index and all the related logic
   * 
   * @param pageIndex
   */
  private void setFocus(int pageIndex) {
    // Out-of-range indices, including -1 when no page is active, are ignored.
    if ((pageIndex >= 0) && (pageIndex < getPageCount())) {
      switchFocus(pageIndex);
      final IEditorPart editor = getEditor(pageIndex);
      if (editor != null) {
        editor.setFocus();
      } else {
        final Control control = getControl(pageIndex);
        if (control != null) {
          control.setFocus();
        }
      }
    }
  }

  /**
   * Sets the image for the page with the given index.
   * 
   * @param pageIndex
   *          the index of the page
   * @param image
   *          the image, or <code>null</code> if none
   */
  protected void setPageImage(int pageIndex, Image image) {
    final CTabItem cTabItem = getItem(pageIndex);
    cTabItem.setImage(image);
    // The tab takes ownership of the image and disposes it together with itself, so the caller
    // must not dispose it or share it between tabs.
    cTabItem.addDisposeListener(new DisposeListener() {

      @Override
      public void widgetDisposed(DisposeEvent e) {
        if (cTabItem != null) {
          if (!cTabItem.isDisposed() && cTabItem.getImage() != null) {
            cTabItem.getImage().dispose();
          }
        }
      }
    });
  }

  /**
   * Sets the text for the page with the given index.
   * 
   * @param pageIndex
   *          the index of the page
   * @param text
   *          the title for the page (this should not be <code>null</code>)
   */
  public void setPageText(int pageIndex, String text) {
    getItem(pageIndex).setText(text);
  }

  @Override
  @SuppressWarnings({ "rawtypes", "unchecked" })
  public Object getAdapter(Class adapter) {
    Object result = super.getAdapter(adapter);
    // Display.getCurrent is non-null only on the UI thread. The active nested editor is looked up
    // through the tab folder, so delegation is attempted only there, and other threads get just
    // the superclass result.
    if ((result == null) && (Display.getCurrent() != null)) {
      IEditorPart innerEditor = this.getActiveEditor();
      if ((innerEditor != null) && (innerEditor != this) && (adapter != null)) {
        if (adapter.isInstance(innerEditor)) {
          return innerEditor;
        }
        result = innerEditor.getAdapter(adapter);
        if (result != null) {
          // A nested editor must answer with an instance of the requested type.
          Assert.isTrue(adapter.isInstance(result));
          return result;
        }
        // A PlatformObject already asked the adapter manager in its own getAdapter, so that lookup
        // is not repeated.
        if (!(innerEditor instanceof PlatformObject))
          result = Platform.getAdapterManager().getAdapter(innerEditor, adapter);
      }
    }
    return result;
  }

  @Override
  public final IEditorPart[] findEditors(IEditorInput input) {
    List<IEditorPart> result = new ArrayList<IEditorPart>();
    final int count = getPageCount();
    for (int i = 0; i < count; i++) {
      IEditorPart editor = getEditor(i);
      if ((editor != null) && (editor.getEditorInput() != null) && (editor.getEditorInput().equals(input))) {
        result.add(editor);
      }
    }
    return result.toArray(new IEditorPart[result.size()]);
  }

  @Override
  public final void setActiveEditor(IEditorPart editorPart) {
    final int count = getPageCount();
    for (int i = 0; i < count; i++) {
      IEditorPart editor = this.getEditor(i);
      if (editor == editorPart) {
        setActivePage(i);
        break;
      }
    }
  }

  /**
   * Returns the selected page.
   * 
   * @return the control, or <code>null</code> if no page is selected
   */
  public Object getSelectedPage() {
    final int index = this.getActivePage();
    if (index == -1) {
      return null;
    }
    IEditorPart editor = this.getEditor(index);
    if (editor != null) {
      return editor;
    }
    return this.getControl(index);
  }

  public void addPageChangedListener(IPageChangedListener listener) {
    pageChangeListeners.add(listener);
  }

  public void removePageChangedListener(IPageChangedListener listener) {
    pageChangeListeners.remove(listener);
  }

  private void firePageChanged(final PageChangedEvent event) {
    // The listeners are read as an array first. Each one is run on its own, so a listener that
    // throws does not stop the remaining ones.
    Object[] listeners = pageChangeListeners.getListeners();
    for (int i = 0; i < listeners.length; ++i) {
      final IPageChangedListener l = (IPageChangedListener) listeners[i];
      SafeRunnable.run(new SafeRunnable() {
        @Override
        public void run() {
          l.pageChanged(event);
        }
      });
    }
  }

  @Override
  public void doSaveAs() {
  }

  @Override
  public boolean isSaveAsAllowed() {
    return false;
  }

  @Override
  public void selectionChanged(IWorkbenchPart part, ISelection selection) {
  }

  @Override
  public Object getInput() {
    return this.editorInput;
  }

  @SuppressWarnings("restriction")
  @Override
  public void setInput(IEditorInput input) {
    super.setInput(input);
    if (input instanceof FileStoreEditorInput) {
      // The project name is the last segment of the input's file path, e.g. a path ending in
      // "/MyProj" gives project "MyProj". Inputs of other types leave the project unchanged.
      File file = new File(((FileStoreEditorInput) input).getURI());
      String projectName = file.getName();
      IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
      this.project = root.getProject(projectName);
    } else if (input instanceof FileEditorInput) {
      final FileEditorInput fileEditorInput = (FileEditorInput) input;
      this.project = fileEditorInput.getFile().getProject();
    }
  }

  /**
   * This is called any time the navigator changes the input
   */
  @Override
  public void editorDirtyStateChanged() {
    // Posted to the display thread because the navigator may report dirty changes from outside it,
    // and property listeners expect the UI thread.
    Display.getDefault().asyncExec(new Runnable() {

      @Override
      public void run() {
        AComponentEditor.this.firePropertyChange(IEditorPart.PROP_DIRTY);

      }
    });
  }

  /**
   * Creates the toolkit valid for that platform
   * 
   * @param display
   * @return The toolkit
   */
  public FormToolkit createToolkit(Display display) {
    return new FormToolkit(display);
  }

  @Override
  public ComponentNavigator getComponentNavigator() {
    return componentNavigator;
  }

  @Override
  public void selectionChanged(SelectionChangedEvent event) {
  }

  @Override
  public FormToolkit getToolkit() {
    return toolkit;
  }

  @SuppressWarnings("restriction")
  @Override
  public void resourceChanged(org.eclipse.core.resources.IResourceChangeEvent event) {
    // Important: only update if the event was for the project we're editing
    boolean isOurProject = false;
    // Captured before any deferred work, so the closing runnables act on the component that was
    // edited when the event arrived.
    final Component nullCheckComponent = this.getComponent();
    // For PRE_CLOSE and PRE_DELETE the workspace passes the project as the event resource.
    // POST_CHANGE carries no resource, only a delta, so its top-level children are scanned for
    // this editor's project instead.
    if (event != null && event.getResource() != null) {
      isOurProject = event.getResource().equals(this.project);
    } else if (event != null && event.getDelta() != null) {
      for (IResourceDelta delta : event.getDelta().getAffectedChildren()) {
        if (delta.getResource().equals(this.project)) {
          isOurProject = true;
          break;
        }
      }
    }
    if (isOurProject && event != null) {
      switch (event.getType()) {
        case IResourceChangeEvent.PRE_CLOSE:
          // Read from the resource-change notification thread, which is why the flag is volatile.
          // While it is set, closing the project leaves this editor open.
          if (CLOSE_DISABLED)
            break;
          // Resource events may arrive outside the UI thread and while the workspace is locked, so
          // widget disposal and closing the editor are posted to the display thread.
          Display.getDefault().asyncExec(new Runnable() {

            @Override
            public void run() {
              // close the files' changes
              if (nullCheckComponent != null && nullCheckComponent.getFilesController() != null)
                nullCheckComponent.getFilesController().close();
              // dispose tab items before closing the editor
              for (final CTabItem cTabItem : AComponentEditor.this.getTabFolder().getItems()) {
                // Tab items are disposed and the pages released before the editor itself is
                // closed.
                cTabItem.dispose();
              }
              // dispose pages
              if (!pages.isEmpty()) {
                for (InterfaceEditor page : pages.values()) {
                  try {
                    page.dispose();
                  } catch (Exception ex) {
                    ex.printStackTrace();
                  }
                }
                pages.clear();
              }
              // make it close just this editor, not related ones
              PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
                  .closeEditor(AComponentEditor.this, true);
              // refresh the PE Navigator aka Components Tree
              Container.refreshTree();
            }
          });
          break;
        case IResourceChangeEvent.PRE_DELETE:
          Display.getDefault().asyncExec(new Runnable() {

            @Override
            public void run() {
              // close the files' changes
              if (nullCheckComponent != null && nullCheckComponent.getFilesController() != null)
                nullCheckComponent.getFilesController().close();
              // make it close just this editor, not related ones
              PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
                  .closeEditor(AComponentEditor.this, false);
            }
          });
          break;
        case IResourceChangeEvent.POST_CHANGE:
          this.refresh();
          break;
      }
    }
  }

  private void setSashWeights() {
    // Deferred because the client area of a newly created SashForm has no size until layout has
    // run. The sash may be gone by the time this runs, hence the disposal check.
    Display.getDefault().asyncExec(new Runnable() {

      @Override
      public void run() {
        if (AComponentEditor.this.sashForm == null || AComponentEditor.this.sashForm.isDisposed()) {
          return;
        }
        final int totalWidth = AComponentEditor.this.sashForm.getClientArea().width;
        // The first weight is totalWidth / 3, which is 0 for any width of 0 to 2, so a sash with
        // no usable width is left alone.
        if (totalWidth < 3) {
          return;
        }
        // Splits the sash about 1:2 between navigator and editor. For a width of 900 the weights
        // are {300, 600}. For 100 they are {33, 66}, because the second weight is the rounded-down
        // third doubled.
        AComponentEditor.this.sashForm.setWeights(new int[] { totalWidth / 3, (totalWidth / 3) * 2 });
      }
    });
  }

  @Override
  public void refresh() {
    Display.getDefault().asyncExec(new Runnable() {

      @Override
      public void run() {
        // The dirty flag is saved before refreshing and restored in finally, so a refresh never
        // marks the editor dirty or clean, even if a page throws.
        boolean dirtyEditor = isDirty();
        try {
          if (getComponentNavigator() != null) {
            getComponentNavigator().refresh();
          }
          for (InterfaceEditor page : pages.values()) {
            page.refresh();
          }
        } finally {
          /*
           * We have to ignore any dirty state changes introduced by the refresh.
           */
          setDirty(dirtyEditor);
        }
      }
    });
  }

  public GUIFactory getGuiFactory() {
    return guiFactory;
  }

  @Override
  public String toString() {
    String res = "Component editor: ";
    if (this.component != null) {
      res += this.component.getName();
    } else {
      res += "no component";
    }
    res += ", dirty = " + this.dirty;
    return res;
  }

  @Override
  public IProject getProject() {
    // Checked only when assertions are enabled, so without them this may return null.
    assert (this.project != null);
    return this.project;
  }

  public TextEditorPage getTextEditor() {
    return this.textEditor;
  }

  /**
   * Where is the focus of this editor..
   * 
   * @return selected page's associated focus
   */
  public EFocusOn getFocusOn() {
    return this.focusOn;
  }
}
