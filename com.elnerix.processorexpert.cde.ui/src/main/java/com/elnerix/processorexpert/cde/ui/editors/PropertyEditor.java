/*
 * Edits one property of a component in a form editor with a single details page. A new property in
 * a component not loaded from a pack opens dirty, and the controller is marked as needing a save.
 * Saving goes through the coherency controller, sometimes after a modal SaveAsDialog; cancelling
 * sets the component's save-cancelled flag, which makes doSave return at once while it is set.
 * Unlike the sibling editors, setDirty(false) also clears the property's new flag.
 */
package com.elnerix.processorexpert.cde.ui.editors;

import com.elnerix.processorexpert.cde.ui.Activator;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.pages.PropertyDetailsPage;
import com.elnerix.processorexpert.cde.ui.pages.SaveAsDialog;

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

public class PropertyEditor extends FormEditor
{
	private boolean dirty = false;
	private Component comp;
	
	public PropertyEditor()
	{
		super();
	}
	
    @Override
    public void init(final IEditorSite site, final IEditorInput input) throws PartInitException 
    {
        super.init(site, input);
        // The title uses the property's symbol, for example "Timer : Period".
        setPartName(((PropertyEditorInput)getEditorInput()).getComponentName() + " : " + ((PropertyEditorInput)getEditorInput()).getProperty().getSymbol());
    }
    
    public void setEditorName(final String name)
    {
            setPartName(name);
    }
    
	protected FormToolkit createToolkit(final Display display) 
    {
        return new FormToolkit(Activator.getDefault().getFormColors(display));
    }

	@Override
    protected void addPages() 
    { 
		comp = ((PropertyEditorInput)getEditorInput()).getComponent();
		PropertyEditorInput editorInput = ((PropertyEditorInput)getEditorInput());
        // Pack components are excluded first, so a new property in a pack does not open dirty.
        if(!comp.isBeanFromPack() && editorInput.getProperty().isNew())
        {    
        	setDirty(true);
        	comp.getCoherencyController().setNeedsSaving(true);
        }

        try
        {
            // The page gets the property's name turned into a String.
            final PropertyDetailsPage page = new PropertyDetailsPage(this, comp.getCoherencyController(), editorInput.getProperty().getName().toString(), -1);
            addPage(page, getEditorInput());
        }
        catch(PartInitException e) 
        {
            // On failure the message is printed to standard output and the editor is left with no
            // page.
            System.out.println("PropertyEditor - addPages: " + e.getMessage());
        }
    }
	
	 @Override
	public void doSave(final IProgressMonitor monitor) 
	 {
			comp = ((PropertyEditorInput)getEditorInput()).getComponent();
			
			// Returns without saving while the component's save-cancelled flag is set.
			if(comp.isSaveCanceled())
				return;

			if(comp.isPopupOnSave())
			{
				// This shell only parents the dialog and is disposed once open returns.
				Shell shell = new Shell(PlatformUI.getWorkbench().getDisplay(),SWT.APPLICATION_MODAL | SWT.CLOSE | SWT.TITLE | SWT.BORDER );
				SaveAsDialog dialog = new SaveAsDialog(shell,comp.getName(), comp.getCoherencyController().GenerateHistory(), comp);
				dialog.create();
				dialog.getShell().setSize(560,350);
				dialog.open();
				shell.dispose();
				
				// On OK the component is saved and the property stops being new, both through
				// setDirty(false) and through the explicit call after it.
				if(dialog.getReturnCode()== Window.OK)
				{
					comp.getCoherencyController().SaveComponent();
					setDirty(false);
					((PropertyEditorInput)getEditorInput()).getProperty().setNew(false);
				}
				else
				{
					// The editor stays dirty and later saves of this component are blocked.
					comp.setSaveCanceled(true);
				}
			}
			else
			{
				comp.getCoherencyController().SaveComponent();
				setDirty(false);
				((PropertyEditorInput)getEditorInput()).getProperty().setNew(false);
			}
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

     public boolean isDirty() 
	 {
	    return dirty;
	 }

	@Override
    public void setFocus() 
	{ 
		if(getActivePageInstance() != null)
		{
			// The cast assumes the only page is the PropertyDetailsPage from addPages, and it is
			// refreshed only when it reports stale data.
			final PropertyDetailsPage tmpPage = (PropertyDetailsPage) getActivePageInstance();
			if(tmpPage.needsRefresh())
				tmpPage.refresh();
		}
	}
	
	 public void setDirty(final boolean dirtyFlag) 
	 {
		    dirty = dirtyFlag;
		    // Lets the workbench query isDirty again.
		    editorDirtyStateChanged();
		    // Any call that clears the dirty flag also clears the property's new flag, so a
		    // property that is no longer dirty will not be marked dirty again when it reopens.
		    if(!dirty)
		    	((PropertyEditorInput)getEditorInput()).getProperty().setNew(false);
	 }
}
