/*
 * Edits one HTML documentation file of a component on a single HtmlDocumentsPage. The file name
 * decides which model type the page documents, or none for the component's main page. Saving
 * writes the component through its coherency controller, sometimes after a modal SaveAsDialog,
 * resets the page's undo/redo listeners, and asks the page to write its file. Cancelling the
 * dialog sets the component's save-cancelled flag, and doSave then returns at once while it is
 * set.
 */
package com.elnerix.processorexpert.cde.ui.editors;

import com.elnerix.processorexpert.cde.core.interfaces.InterfaceEditorLauncher;
import com.elnerix.processorexpert.cde.ui.Activator;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.pages.HtmlDocumentsPage;
import com.elnerix.processorexpert.cde.ui.pages.SaveAsDialog;
import com.elnerix.processorexpert.cde.ui.util.UndoRedoListener;

import java.util.ArrayList;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class HtmlEditor extends FormEditor implements InterfaceEditorLauncher {

	boolean dirty = false;
	private Component component;
	
	public HtmlEditor()
	{
		super();
	}
	
	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException 
	{
		super.init(site, input);
		EModelType modelType = getModelType(((HtmlEditorInput)getEditorInput()).getFileName());
		
		// With a model type the name is "Timer : " plus its plural. Without one, every occurrence
		// of the component name is removed from the file name, so "Timer.html" gives "Timer
		// .html".
		setPartName(((HtmlEditorInput)getEditorInput()).getComponent().getName() + (modelType != null ? (" : "	+ modelType.getPlural()) : (" " +((HtmlEditorInput)getEditorInput()).getFileName().replace(((HtmlEditorInput)getEditorInput()).getComponent().getName(), ""))));
	}
	 
	public void setEditorName(String name)
	{
		setPartName(name);
	}
	
	protected FormToolkit createToolkit(Display display) 
    {
        return new FormToolkit(Activator.getDefault().getFormColors(display));
    }
	
	@Override
	protected void addPages() 
	{
		component = ((HtmlEditorInput)getEditorInput()).getComponent();
		String filePath = ((HtmlEditorInput)getEditorInput()).getFileName();
		// The same file name is mapped again here, so the title and the page always agree on the
		// model type.
		EModelType modelType = getModelType(filePath);
		
		try 
		{
			HtmlDocumentsPage htlmPage = new HtmlDocumentsPage(this, component.getCoherencyController(), component, modelType, filePath);
			addPage(htlmPage);
		} 
		catch (PartInitException e) 
		{
			// On failure the editor is left with no page, and the cast in doSave or setFocus would
			// then fail.
			e.printStackTrace();
		}
	}

	private EModelType getModelType(String filePath) {
		EModelType modelType = null;
		
		// The component's own document, matched without regard to case, has no model type, and
		// this check runs before any suffix test.
		if(filePath.equalsIgnoreCase(((HtmlEditorInput)getEditorInput()).getComponent().getName() + ".html"))
		{
			return null;
		}
		// The tests run in order and the first substring match wins; a name matching none of the
		// four gives null.
		if(filePath.contains("Properties.html"))
			modelType = EModelType.PROPERTY;
		else if(filePath.contains("Methods.html"))
			modelType = EModelType.METHOD;
		else if(filePath.contains("Events.html"))
			modelType = EModelType.EVENT;
		else if(filePath.contains("User Types.html"))
			modelType = EModelType.USER_TYPE;
		
		return modelType;
	}

	@Override
	public void doSave(IProgressMonitor monitor) 
	{
		component = ((HtmlEditorInput)getEditorInput()).getComponent();
		
		// While the save-cancelled flag is set, neither the component nor the file is saved.
		if(component.isSaveCanceled())
			return;
		
		// Without a popup, the component is saved, the dirty state is cleared in the editor and in
		// every undo/redo listener, and the file is written.
		if(!component.isPopupOnSave())
		{
			component.getCoherencyController().SaveComponent();
			setDirty(false);
			// The cast assumes the active page is the HtmlDocumentsPage added in addPages.
			ArrayList<UndoRedoListener> listeners = ((HtmlDocumentsPage)getActivePageInstance()).getUndoRedoListeners();
			for (UndoRedoListener listener : listeners) {
				listener.resetDirtyState();
			}
			((HtmlDocumentsPage)getActivePageInstance()).saveFile();
			return;
		}
		Shell shell = new Shell(PlatformUI.getWorkbench().getDisplay(),SWT.APPLICATION_MODAL | SWT.CLOSE | SWT.TITLE | SWT.BORDER );
		SaveAsDialog dialog = new SaveAsDialog(shell,component.getName(), component.getCoherencyController().GenerateHistory(), ((HtmlEditorInput)getEditorInput()).getComponent());
		dialog.create();
		dialog.getShell().setSize(560,350);
		dialog.open();
		shell.dispose();
			
		// Only OK saves the component and clears the dirty state; the page's file is written after
		// this branch either way.
		if(dialog.getReturnCode()== Window.OK)
		{
			component.getCoherencyController().SaveComponent();
			setDirty(false);
			ArrayList<UndoRedoListener> listeners = ((HtmlDocumentsPage)getActivePageInstance()).getUndoRedoListeners();
			for (UndoRedoListener listener : listeners) {
				listener.resetDirtyState();
			}
		}
		else
		{
			// The component is not saved and the editor stays dirty, but the saveFile call below
			// still runs.
			component.setSaveCanceled(true);
		}
		((HtmlDocumentsPage)getActivePageInstance()).saveFile();
	}

	@Override
	public void doSaveAs() 
	{
	}

	@Override
	public boolean isSaveAsAllowed() 
	{
		return false;
	}
	
	@Override
    public void setFocus() 
	{
		if(getActivePageInstance() != null)
		{
			// Refreshes only when the page reports that it needs it.
			HtmlDocumentsPage tmpPage = (HtmlDocumentsPage) this.getActivePageInstance();
			if(tmpPage.isPageNeedsRefresh())
				tmpPage.Refresh();
		}
	}
	
	 public boolean isDirty() 
	 {
		    return dirty;
	 }
	  
	 public void setDirty(boolean dirtyFlag) 
	 {
		    dirty = dirtyFlag;
		    // Lets the workbench query isDirty again.
		    editorDirtyStateChanged();
	 }

}
