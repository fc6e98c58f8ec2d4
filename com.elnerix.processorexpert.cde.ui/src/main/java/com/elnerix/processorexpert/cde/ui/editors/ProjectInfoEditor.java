/*
 * Edits a component's project information on a single details page. There is no init override, so
 * the part name is set in addPages. Saving goes through the component's coherency controller,
 * sometimes after a modal SaveAsDialog. Cancelling sets the save-cancelled flag, which makes
 * doSave return at once while it is set. No new flag is tracked, so the editor never opens dirty.
 */
package com.elnerix.processorexpert.cde.ui.editors;

import com.elnerix.processorexpert.cde.ui.Activator;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.pages.ProjectInfoDetailsPage;
import com.elnerix.processorexpert.cde.ui.pages.SaveAsDialog;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class ProjectInfoEditor extends FormEditor
{
	private boolean dirty = false;
	private Component comp;
	
    protected FormToolkit createToolkit(final Display display) 
    {
        return new FormToolkit(Activator.getDefault().getFormColors(display));
    }
    
    
    public void setEditorName(final String name)
    {
            setPartName(name);
    }
    
	@Override
    protected void addPages() 
    { 
		comp = ((ProjectInfoEditorInput)getEditorInput()).getComponent();
		// Joins the component name to the current title, so component "Timer" with title "Info"
		// gives "Timer :: Info".
		setPartName(comp.getName() + " :: " + getTitle());
		
        try
        {
            // The author from the component info is passed to the page.
            final ProjectInfoDetailsPage page = new ProjectInfoDetailsPage(this, comp.getCoherencyController(), ((ProjectInfoEditorInput)getEditorInput()).getComponentInfo().getAuthor(), -1);
            addPage(page, getEditorInput());
        }
        catch(PartInitException e) 
        {
        }
    }
	
	public void doSave(final IProgressMonitor monitor) 
	{
		comp = ((ProjectInfoEditorInput)getEditorInput()).getComponent();
		
		// Returns without saving while the save-cancelled flag is set.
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
			
			// Only OK saves the component and clears the dirty flag.
			if(dialog.getReturnCode()== Window.OK)
			{
				comp.getCoherencyController().SaveComponent();
				setDirty(false);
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

	public void setDirty(final boolean dirtyFlag) 
	{
		dirty = dirtyFlag;
	    // Makes the workbench query isDirty again.
	    editorDirtyStateChanged();
	}
}
