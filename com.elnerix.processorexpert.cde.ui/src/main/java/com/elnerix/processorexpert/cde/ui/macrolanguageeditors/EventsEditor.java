/*
 * Runs a form editor for one event of a component, with a details page and, for events the user
 * created, a page showing the event's macro-language source. init resolves the component through
 * the input and registers this editor as a peer of the component's macro-language controller. The
 * workbench then calls addPages. Source text passes through bufferContent in both directions: the
 * controller's openItem reply fills it when the source page takes focus or fileChanged runs, and
 * the document listener copies user edits back into it while marking the editor and component as
 * needing a save. doSave hands saving to the component's coherency controller, after an optional
 * modal dialog.
 */
package com.elnerix.processorexpert.cde.ui.macrolanguageeditors;

import com.elnerix.processorexpert.cde.core.controller.CoherencyController;
import com.elnerix.processorexpert.cde.core.interfaces.InterfaceControllerEditor;
import com.elnerix.processorexpert.cde.core.interfaces.InterfaceEditor;
import com.elnerix.processorexpert.cde.core.interfaces.InterfaceSuperController;
import com.elnerix.processorexpert.cde.core.util.ModelConverter;
import com.elnerix.processorexpert.cde.io.FileLibs.SectionTypes;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.EditorsManager;
import com.elnerix.processorexpert.cde.ui.extendedtexteditor.ExtendedTextEditor;
import com.elnerix.processorexpert.cde.ui.interfaces.InterfaceCDEGraphicalEditor;
import com.elnerix.processorexpert.cde.ui.listeners.EditorFocusListener;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Event;
import com.elnerix.processorexpert.cde.ui.pages.EventDetailsPage;
import com.elnerix.processorexpert.cde.ui.pages.SaveAsDialog;
import com.processorexpert.core.inspector.items.TEvntName;

import java.io.File;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.part.EditorPart;

public class EventsEditor extends FormEditor implements InterfaceEditor, InterfaceCDEGraphicalEditor{

  /**
   * Index of the source page; addSourcePage sets it to 1, after the details page that addPages
   * adds first at 0.
   */
  private int sourcePageIndex = 0;
  private ExtendedTextEditor textSourcePage;
  private CoherencyController ctrl;
  /**
   * Macro-language controller taken from the component's coherency controller in init; it answers
   * openItem and is unregistered in dispose.
   */
  private InterfaceControllerEditor scriptC;
  /**
   * Section type sent with editingName to openItem, so the controller knows which kind of item to
   * return.
   */
  private int editorType = SectionTypes.COMP_EVENT;
  /**
   * Symbol of the edited event, set in init, and the key for every openItem call.
   */
  private String editingName = "Default Editing Name";
  /**
   * Latest source text: the placeholder until the controller is asked, then the controller's reply
   * or the document text after a user edit.
   */
  private String bufferContent = "No source code to show";
  /**
   * Read by isDirty and changed only through setDirty, which also notifies the workbench.
   */
  protected boolean dirty = false;
  private Component comp = null;
  private boolean needsRefresh = false;
  /**
   * Storage given to the input in init; it receives bufferContent's value once, there.
   */
  private MethodsEditorStorage storage;
  /**
   * The finally block in setFocus puts this back to false even if replacing the document throws,
   * so later user edits are still seen.
   */
  private boolean reloadingSource = false;

  @Override
  public void init(IEditorSite site, IEditorInput input)
      throws PartInitException {
    // super.init must run first, because it stores the input that every getEditorInput call below
    // returns.
    super.init(site, input);

    comp = ((EventsEditorInput)getEditorInput()).getComponent();
    ctrl = comp.getCoherencyController();
    scriptC = ctrl.GetRegisteredController(InterfaceSuperController.MACROLNG_CTRL);
    scriptC.registerPeer(this);
    setEditingItem(SectionTypes.COMP_EVENT);
    // The event's symbol, not its display name, becomes the key for later openItem calls.
    setEditingItemName(((EventsEditorInput)getEditorInput()).getEvent().getSymbol());
    storage = new MethodsEditorStorage();
    // No reply has been fetched from the controller yet, so the storage starts with the
    // placeholder text.
    storage.setBufferContent(bufferContent);
    ((EventsEditorInput)getEditorInput()).setStorage(storage);
    // The tab title takes the form "component : event"; for component C and event E it reads "C :
    // E".
    setPartName(((EventsEditorInput)getEditorInput()).getComponentName() + " : " + ((EventsEditorInput)getEditorInput()).getEventName());
  }

  public void setEditorName(String name) {
    setPartName(name);
  }

  @Override
  public void dispose() {
    // scriptC is still null if init stopped before fetching it, and the check keeps dispose from
    // throwing in that case.
    if (scriptC != null)
      scriptC.unregisterPeer(this);
    super.dispose();
  }

  private void addSourcePage() {
    int srcPageID = 1;

    setSourcePageIndex(srcPageID);

    // Create the source page of the multi-page editor, which contains a text editor which
    // presents written source code.
    try {
      ExtendedTextEditor element = new ExtendedTextEditor();
      setTextSourcePage(element);
      // addPage inserts the text editor as a nested page at index 1 and can throw
      // PartInitException, which the CoreException handler below catches.
      addPage(getSourcePageIndex(), getTextSourcePage(),getEditorInput());
      setPartName(((EventsEditorInput)getEditorInput()).getComponentName() + " : " + getEditorInput().getName());
      // The index is fixed at 1, so the else branch runs and the tab is labelled Source code.
      if (getSourcePageIndex()==0)
        setPageText(getSourcePageIndex(), getEditorInput().getName());
      else 
        setPageText(getSourcePageIndex(), "Source code");	

      EventsDocumentListener docListener = new EventsDocumentListener(this);
      // The listener is attached to the same document that setFocus later replaces, so both user
      // edits and reloads reach it.
      getTextSourcePage().getDocumentProvider().getDocument((EventsEditorInput)getEditorInput()).addDocumentListener(docListener);

      //add listeners:
      EditorFocusListener listener = new EditorFocusListener(scriptC, this);
      element.getViewer().getTextWidget().addFocusListener(listener);

    } catch (CoreException e1) {
      // Failures are printed and swallowed, so the editor still opens with whatever pages were
      // added.
      e1.printStackTrace();
    }
    catch (NullPointerException e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Only bufferContent is refreshed here; the open document changes when setFocus next runs with
   * the source page active. The result is always true.
   */
  public boolean fileChanged(Object o) {
    bufferContent = scriptC.openItem(editingName, editorType);
    return true;
  }

  /**
   * The editor keeps no peers of its own, so both peer calls report false and openItem returns
   * null.
   */
  public boolean registerPeer(Object e) {
    return false;
  }

  public boolean unregisterPeer(Object e) {
    return false;
  }

  public String openItem(String itemName, int itemType)
  {
    return null;
  }

  public boolean closeEditor(Object o)
  {
    // close(true) asks the workbench to save the editor if it is dirty while closing it; the
    // method reports true either way.
    super.close(true);
    return true;
  }

  public String getEditingItemName()
  {
    return editingName;
  }

  public void setEditingItemName(String x)
  {
    editingName = x;
  }

  public int getEditingItem()
  {
    return editorType;
  }

  public void setEditingItem(int type)
  {
    editorType = type;
  }

  public String getEditorBuffer()
  {
    return bufferContent;
  }

  public void setEditorBuffer(String s)
  {
    bufferContent = s;
  }

  /**
   * Only sets the flag; the source text itself is reloaded in setFocus.
   */
  public void refresh()
  {
    needsRefresh = true;
  }

  public boolean isDirty()
  {
    return dirty;
  }

  public void setDirty(boolean dirtyFlag)
  {
    this.dirty = dirtyFlag;
    // Makes the workbench read isDirty again, so the save action and title marker follow the flag.
    editorDirtyStateChanged();
  }

  protected void addPages() {

    Event e = ((EventsEditorInput) getEditorInput()).getEvent();
    // The details page is given the editor that EditorsManager holds for this component.
    EventDetailsPage page = new EventDetailsPage(EditorsManager.getInstance().getEditors().get(comp), e, SectionTypes.COMP_EVENT);
    try {
      addPage(page, getEditorInput());
    } catch (PartInitException e1) {
      e1.printStackTrace();
    }
    //add source page only for user created events:
    try {
      ModelConverter mc = new ModelConverter(null);
      // The source page is added only when all four hold: the event is not a group, the component
      // is not an interface component, its bean is not from a package, and the event's inspector
      // item is not a TEvntName. For component C the path checked is Beans/C/C.bean, using the
      // platform separator.
      if (!e.isGroup()&&((EventsEditorInput) getEditorInput()).getComponent().getComponentType()!=Component.INTERFACE_COMPONENT 
          && !mc.isFromPackage("Beans" + File.separator + ((EventsEditorInput) getEditorInput()).getComponentName()
              + File.separator + ((EventsEditorInput) getEditorInput()).getComponentName() + ".bean") 
              && !(e.getInspItem() instanceof TEvntName) )

        this.addSourcePage();
    } catch (Exception e1) {
      // Any exception from the check is printed and swallowed, so the details page added above
      // still opens.
      System.out.println("addPages - " + e1.getMessage());
    }
  }

  public void doSave(IProgressMonitor monitor) {
    //get component parent:
    comp = ((EventsEditorInput)getEditorInput()).getComponent();

    //check if we canceled the save operation on the previous step:
    if (comp.isSaveCanceled())
      return;

    //if popup is set:
    if (comp.isPopupOnSave())
    {
      // A temporary modal shell parents the dialog and is disposed once open returns, before the
      // return code is read.
      Shell d = new Shell(PlatformUI.getWorkbench().getDisplay(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
      SaveAsDialog dialog = new SaveAsDialog(d,comp.getName(),comp.getCoherencyController().GenerateHistory(),comp);
      dialog.create();
      dialog.getShell().setSize(560, 350);
      // On cancel the component's save-cancelled flag is set, and while it stays set doSave
      // returns at its first check.
      dialog.open();
      d.dispose();
      // Only this editor's dirty flag is cleared.
      if(dialog.getReturnCode() == Window.OK)
      {
        // On OK the component is flagged as needing a save before SaveComponent runs.
        comp.getCoherencyController().setNeedsSaving(true);
        comp.getCoherencyController().SaveComponent();
        setDirty(false);
      }
      else
        //cancel the save operation:
        comp.setSaveCanceled(true);
    }
    else
    {
      // Without the popup, saving goes straight to the controller, and setNeedsSaving is not
      // called on this path.
      comp.getCoherencyController().SaveComponent();
      setDirty(false);
    }
  }

  public void doSaveAs() {
  }

  public boolean isSaveAsAllowed() {
    return false;
  }

  public void setTextSourcePage(ExtendedTextEditor textSourcePage) {
    this.textSourcePage = textSourcePage;
  }

  public ExtendedTextEditor getTextSourcePage() {
    return textSourcePage;
  }

  public void setSourcePageIndex(int index) {
    this.sourcePageIndex = index;
  }

  public int getSourcePageIndex() {
    return sourcePageIndex;
  }

  /**
   * With page 0 active, the details page refreshes only when it says it needs to; with any other
   * page active, the source is fetched again from the controller and written into the document.
   */
  public void setFocus() {

    if (this.getActivePage()==0)
    {
      if (this.getActivePageInstance()!=null)
      {
        // The cast holds because addPages puts the EventDetailsPage at index 0.
        EventDetailsPage page = (EventDetailsPage)this.getActivePageInstance();

        //ask the page if we need to refresh:
        if (page.isPageNeedsRefresh()==true)
        {
          //refresh page with content:
          page.refresh();
        }
      }
    }
    else
    {
      //force refresh-->change reflected on source page:
      needsRefresh = true;
      bufferContent = scriptC.openItem(editingName, editorType);
      // set() replaces the whole document, and the listener skips changes made while
      // reloadingSource is set. So reloading does not mark the editor dirty.
      reloadingSource = true;
      try {
        getTextSourcePage().getDocumentProvider().getDocument((EventsEditorInput)getEditorInput()).set(bufferContent);
      } finally {
        reloadingSource = false;
      }
    }
  }


  /**
   * Keeps bufferContent in step with edits made in the source page.
   */
  class EventsDocumentListener   implements IDocumentListener {

    /**
     * The editor passed in by addSourcePage, which is the same instance as EventsEditor.this.
     */
    private EventsEditor eventseditor;

    public EventsDocumentListener(EventsEditor ee)
    {
      eventseditor = ee;
    }

    public void documentAboutToBeChanged(DocumentEvent event) {
    }

    public void documentChanged(DocumentEvent event) {
      Component comp = ((EventsEditorInput)getEditorInput()).getComponent();
      ((EventsEditorInput)getEditorInput()).getEvent();
      // This check comes first, so for a packaged bean no flag is set and bufferContent is left as
      // it is, whether or not a reload is running.
      if (comp.isBeanFromPack())
      {
        //beans from a package are never marked dirty
      }
      else if (reloadingSource)
      {
        //content reloaded from the controller
        return;
      }
      else
      {
        EventsEditor.this.setDirty(true);
        comp.getCoherencyController().setNeedsSaving(true);
        // The whole document text is copied, not just the range described by event.
        String s = eventseditor.getTextSourcePage().getDocumentProvider().getDocument((EventsEditorInput)getEditorInput()).get();
        if (s!=null)
          bufferContent = s;
      }
    }
  }

  public void setNeedsRefresh(boolean b) {
    needsRefresh = b;
  }

  /**
   * The container of this editor's pages.
   */
  public Control getPartControl() {
    return getContainer();
  }

  /**
   * The editor itself is the workbench part for callers working through
   * InterfaceCDEGraphicalEditor.
   */
  public EditorPart getEditor() {
    return this;
  }
}
