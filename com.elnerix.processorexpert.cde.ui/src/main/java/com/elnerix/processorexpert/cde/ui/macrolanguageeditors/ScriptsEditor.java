/*
 * Form editor with one text page for a component's macro-language script file, kept in step with
 * that component's script controller. init gets the component from the ScriptsEditorInput and
 * registers with the controller taken from the coherency controller. It then derives the section
 * type from the file name, loads the text into bufferContent and attaches it to the input through
 * a ScriptsEditorStorage. addPages builds the text page and adds a document listener that copies
 * edits back into bufferContent and marks the editor and component dirty. fileChanged reloads
 * bufferContent from the controller, refresh only raises a flag, and setFocus writes the pending
 * text into the document; saving with the dialog and disposal pass bufferContent back through the
 * controller's fileChanged.
 */
package com.elnerix.processorexpert.cde.ui.macrolanguageeditors;

import com.elnerix.processorexpert.cde.core.controller.CoherencyController;
import com.elnerix.processorexpert.cde.core.interfaces.InterfaceControllerEditor;
import com.elnerix.processorexpert.cde.core.interfaces.InterfaceEditor;
import com.elnerix.processorexpert.cde.core.interfaces.InterfaceEditorLauncher;
import com.elnerix.processorexpert.cde.core.interfaces.InterfaceSuperController;
import com.elnerix.processorexpert.cde.io.FileLibs.SectionTypes;
import com.elnerix.processorexpert.cde.ui.extendedtexteditor.ExtendedTextEditor;
import com.elnerix.processorexpert.cde.ui.interfaces.InterfaceCDEGraphicalEditor;
import com.elnerix.processorexpert.cde.ui.listeners.EditorFocusListener;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.pages.SaveAsDialog;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.part.EditorPart;

public class ScriptsEditor extends FormEditor implements InterfaceEditor,
        InterfaceEditorLauncher, InterfaceCDEGraphicalEditor
{
    private CoherencyController ctrl;
    /**
     * Controller registered under MACROLNG_CTRL. It supplies script text through openItem and is
     * handed the edited text through fileChanged(this).
     */
    private InterfaceControllerEditor scriptC;
    /**
     * Replaced in init by the type that getEditorType derives from the file name.
     */
    private int editorType = SectionTypes.COMP_DRV;
    private String editingName = "Default Editing Name";
    /**
     * Filled by init and fileChanged, updated on user edits by the document listener, and exposed
     * through getEditorBuffer.
     */
    private String bufferContent = "No source code available";
    protected boolean dirty = false;
    private Component comp = null;
    /**
     * Set by refresh or setNeedsRefresh, and acted on and cleared by the next setFocus.
     */
    private boolean needsRefresh = false;
    /**
     * True only while setFocus writes bufferContent into the document, so that the document
     * listener does not treat the write as a user edit.
     */
    private boolean reloading = false;
    private ExtendedTextEditor textSourcePage;
    private int sourcePageIndex = 0;
    private ScriptsEditorStorage storage;
    /**
     * Kept from init so that fileChanged can rebuild the item key from the file's parent folder.
     */
    private IEditorInput edInput;
    private String fileName;

    public ScriptsEditor()
    {
        super();
    }

    /**
     * Initializes the editor and loads the buffer of the edited script
     * from the scripts controller.
     */
    public void init(IEditorSite site, IEditorInput input)
            throws PartInitException
    {
        // super.init must run first, so that getEditorInput returns this input when the storage is
        // attached below.
        super.init(site, input);
        // The input must be a ScriptsEditorInput, since every access here casts it.
        fileName = ((ScriptsEditorInput) input).getFile().getName();
        comp = ((ScriptsEditorInput) input).getComponent();
        ctrl = comp.getCoherencyController();
        scriptC = ctrl
                .GetRegisteredController(InterfaceSuperController.MACROLNG_CTRL);
        // This editor becomes a peer of the script controller, and dispose unregisters it.
        scriptC.registerPeer(this);
        int type = getEditorType(((ScriptsEditorInput) input).getFile()
                .getName());

        this.setEditingItem(type);
        // plain ".inc" files are opened by their file name only
        if (type == SectionTypes.HEADER_INCLUDES) {
            setEditingItemName(fileName);
            bufferContent = scriptC.openItem(fileName, type);
        } else {
            // Other items are keyed as parent folder name, an underscore, then the file name; for
            // example, Timer.drv in folder src gives src_Timer.drv.
            setEditingItemName(((ScriptsEditorInput) input).getFile()
                    .getParent().getName()
                    + "_" + fileName);
            bufferContent = scriptC.openItem(editingName, type);
        }
        // The loaded text goes into a storage attached to the input, so the input's getStorage
        // returns it when the text page is created in addPages.
        storage = new ScriptsEditorStorage( );
		storage.setBufferContent( bufferContent );
		((ScriptsEditorInput)getEditorInput()).setStorage( storage ); 
        edInput = input;
    }

    /**
     * Reloads bufferContent with the same key rules as init but leaves the document alone. The new
     * text appears only after needsRefresh is set and setFocus runs.
     */
    public boolean fileChanged(Object source)
    {
        if (editorType == SectionTypes.HEADER_INCLUDES) {
            bufferContent = scriptC.openItem(fileName, editorType);
        } else {

            bufferContent = scriptC.openItem(((ScriptsEditorInput) edInput)
                    .getFile().getParent().getName()
                    + "_" + fileName, editorType);
        }

        return true;
    }

    /**
     * This editor accepts no peers and opens no items, so registerPeer, unregisterPeer and
     * openItem do nothing here.
     */
    public boolean registerPeer(Object peer)
    {
        return false;
    }

    public boolean unregisterPeer(Object peer)
    {
        return false;
    }

    public String openItem(String itemName, int itemType)
    {
        return null;
    }

    public boolean closeEditor(Object source)
    {
        // Closing with save set to true lets a dirty editor go through the workbench's save
        // handling first.
        super.close(true);
        return true;
    }

    public String getEditingItemName()
    {
        return editingName;
    }

    public void setEditingItemName(String name)
    {
        editingName = name;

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

    public void refresh()
    {
        needsRefresh = true;
    }

    /**
     * Reloads the document from the buffer when a refresh is pending.
     */
    public void setFocus()
    {
        super.setFocus();
        
		// When a refresh is pending, the document is replaced with bufferContent and the caret
		// goes back to the old selection offset.
		if ( needsRefresh )
		{
			// The reload is skipped when the document or the buffer is null, yet the flag is still
			// cleared below, so that refresh is dropped.
			if (  getTextSourcePage().getDocumentProvider().getDocument( (ScriptsEditorInput) getEditorInput() ) != null &&
				  bufferContent != null )	
			{
				try {			
					//get selected offset
					ISelectionProvider provider = getTextSourcePage().getSelectionProvider();
					ISelection selection = provider.getSelection();
					// Only a text selection yields an offset, and with any other selection the
					// document is not reloaded at all.
					if (selection instanceof ITextSelection) {
						ITextSelection textSelection = (ITextSelection) selection;
						int offset = textSelection.getOffset();
			    
						//set the editor contentS
						reloading = true;
						// reloading is reset in finally, so a failed set cannot leave the listener
						// ignoring later user edits.
						try {
							getTextSourcePage().getDocumentProvider().getDocument( (ScriptsEditorInput) getEditorInput() ).set( bufferContent );
						} finally {
							reloading = false;
						}
						//set previous selection
					    getTextSourcePage().getViewer().setSelectedRange( offset, 0 );
					    // The caret was collapsed to a zero-length range at the old offset, and
					    // here it is scrolled into view.
					    getTextSourcePage().getViewer().getTextWidget().showSelection();
					} 
				}
				catch ( SWTException se )
				{
					// handle exception mainly for setSelectedRange no other way around it
					// just catch it
				}
			}
				
		   // Cleared whether or not the document was reloaded.
		   needsRefresh = false;
		}
    }

    public boolean isDirty()
    {
        return dirty;
    }

    public void setDirty(boolean dirtyFlag)
    {
        dirty = dirtyFlag;
        // Notifies the workbench of the dirty change, so the dirty marker and save actions follow
        // the flag.
        editorDirtyStateChanged();
    }

    /**
      * Adds pages to editor
      *  
      */
    protected void addPages()
    {
        // The source page is the only page and sits at index 0, so its tab shows the input name
        // and never "Source code".
        int srcPageID = 0;

        setSourcePageIndex(srcPageID);
        try {
            ExtendedTextEditor element = new ExtendedTextEditor();
            setTextSourcePage(element);
            // The page is created against this editor's input, whose storage init has already
            // filled.
            addPage(getSourcePageIndex(), getTextSourcePage(), getEditorInput());
            setPartName(getEditorInput().getName());

            if (getSourcePageIndex() == 0) {
                setPageText(getSourcePageIndex(), getEditorInput().getName());
            } else {
                setPageText(getSourcePageIndex(), "Source code");
            }
            // The listener is attached to the same document that setFocus replaces, which is why
            // the reloading flag exists.
            ScriptsDocumentListener docListener = new ScriptsDocumentListener(
                    this);
            getTextSourcePage().getDocumentProvider().getDocument(
                    (ScriptsEditorInput) getEditorInput()).addDocumentListener(
                    docListener);
            EditorFocusListener listener = new EditorFocusListener(scriptC,
                    this);
            element.getViewer().getTextWidget().addFocusListener(listener);

        } catch (CoreException e1) {
            // Failures, including a missing document, are only printed, and the setup steps after
            // the failing one are skipped.
            e1.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * This will be called by the ctrl and will bring up the SaveAs Dialog to
     * fill in the description of the History entry
     */
    public void doSave(IProgressMonitor monitor)
    {
        // The component is read again from the input on every save.
        comp = ((ScriptsEditorInput) getEditorInput()).getComponent();

        // Once the save dialog has been cancelled the component keeps that state, and later saves
        // return at once because nothing in this editor resets it.
        if (comp.isSaveCanceled())
            return;

        // When popup on save is set, a dialog filled with the generated history collects the
        // history entry before anything is saved.
        if (comp.isPopupOnSave()) {

            // A separate modal shell parents the dialog and is disposed as soon as open returns.
            Shell d = new Shell(PlatformUI.getWorkbench().getDisplay(),
                    SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);

            SaveAsDialog dialog = new SaveAsDialog(d, comp.getName(), comp
                    .getCoherencyController().GenerateHistory(), comp);

            dialog.create();
            dialog.getShell().setSize(560, 350);
            dialog.open();
            d.dispose();

            // On OK, the current document text becomes bufferContent and goes to the controller
            // before the component is marked as needing saving and then saved.
            if (dialog.getReturnCode() == Window.OK) {
                String s = getTextSourcePage().getDocumentProvider().getDocument(
                        (ScriptsEditorInput) getEditorInput()).get();

                if (s != null) {
                    bufferContent = s;
                    scriptC.fileChanged(this);
                }
                comp.getCoherencyController().setNeedsSaving(true);
                comp.getCoherencyController().SaveComponent();

                // now clear the dirty state
                setDirty(false);

            } else {
                // the cancel was pressed
                comp.setSaveCanceled(true);
            }

        } else {
            // Without the popup the component is saved at once, and bufferContent is not handed to
            // the controller first as it is in the OK branch.
            comp.getCoherencyController().SaveComponent();
            setDirty(false);
        }
    }

    /**
     * !! the Save As does nothing 
     */
    public void doSaveAs()
    {

    }

    /**
     * Save As is not supported.
     */
    public boolean isSaveAsAllowed()
    {
        return false;

    }

    /**
     * returns the type of the editor passed using the filename which also comes inside
     * 
     * @param fileName
     * @return
     */
    private int getEditorType(String fileName)
    {
        // Any name that matches no rule below stays UNDEF_ITEM.
        int type = SectionTypes.UNDEF_ITEM;

        // Any name ending in "inc" matches, dot or not. TimerSettings.inc gives COMP_SETTINGS and
        // Timer.inc gives HEADER_INCLUDES, and "Settings" is checked before "Abstract" when a name
        // holds both.
        if (fileName.endsWith("inc")) {
            // settings and abstract files are recognized by their name
            if (fileName.contains("Settings"))
                type = SectionTypes.COMP_SETTINGS;
            else if (fileName.contains("Abstract"))
                type = SectionTypes.COMP_ABSTRACT;
            else
                type = SectionTypes.HEADER_INCLUDES;
        } else {
            // The extension starts after the first dot, so a.b.drv yields "b.drv" and matches
            // nothing. With no dot, indexOf returns -1 and the whole name is compared.
            int dotPos = fileName.indexOf(".");
            String fileExt = fileName.substring(dotPos + 1);
            if (fileExt.equals("chg")) {
                type = SectionTypes.COMP_CHG;
            } else if (fileExt.equals("drv")) {
                type = SectionTypes.COMP_DRV;
            } else if (fileExt.equals("prg")) {
                type = 11;
            } else if (fileExt.equals("tst")) {
                type = SectionTypes.COMP_TST;
            } else if (fileExt.equals("ts2")) {
                type = SectionTypes.COMP_TS2;
            } else if (fileExt.equals("src")) {
                type = SectionTypes.COMP_SRC;
            }
        }

        return type;
    }

    public void dispose()
    {

        // The parent is disposed first, then the editor leaves the controller's peers and hands
        // back its buffer.
        super.dispose();
        // we give the buffer back to the Controller only if it holds real source code

        scriptC.unregisterPeer(this);
        if (bufferContent != null
                && !bufferContent.endsWith("Click here to see the source code"))
            scriptC.fileChanged(this);
    }
    public void setSourcePageIndex(int index)
    {
        sourcePageIndex = index;
    }

    public int getSourcePageIndex()
    {
        return sourcePageIndex;
    }

    public void setTextSourcePage(ExtendedTextEditor textSourcePage)
    {
        this.textSourcePage = textSourcePage;
    }

    public ExtendedTextEditor getTextSourcePage()
    {
        return textSourcePage;
    }

    public void setNeedsRefresh(boolean refreshFlag)
    {
        needsRefresh = refreshFlag;
    }

    /**
     * The container of this editor's pages.
     */
    public Control getPartControl()
    {
        return getContainer();
    }

    public EditorPart getEditor()
    {
        return this;
    }

    /**
     * A standard document listener
     */
    class ScriptsDocumentListener implements IDocumentListener
    {
        /**
         * The enclosing editor, whose text page supplies the document read after each change.
         */
        private ScriptsEditor scriptseditor;

        public ScriptsDocumentListener(ScriptsEditor se)
        {
            super();
            scriptseditor = se;
        }

        /*
         *  (non-Javadoc)
         * @see org.eclipse.jface.text.IDocumentListener#documentAboutToBeChanged(org.eclipse.jface.text.DocumentEvent)
         */
        public void documentAboutToBeChanged(DocumentEvent event)
        {
        }

        /*
         *  (non-Javadoc)
         * @see org.eclipse.jface.text.IDocumentListener#documentChanged(org.eclipse.jface.text.DocumentEvent)
         */
        public void documentChanged(DocumentEvent event)
        {
            // set diry only if not a bean from the pack
            if (!comp.isBeanFromPack() && !reloading) {
                // set the dirty flag and mark the component as needing saving
                setDirty(true);
                comp.getCoherencyController().setNeedsSaving(true);

                String s = scriptseditor.getTextSourcePage()
                        .getDocumentProvider().getDocument(
                                (ScriptsEditorInput) getEditorInput()).get();

                // bufferContent is replaced only when it is already non-null, so a null buffer
                // stays null and dispose then skips handing it back.
                if (s != null && bufferContent != null) {
                    bufferContent = s;
                }
            }
        }
    }

}
