/*
 * Hosts one form page for editing a single type of a component, and keeps a dirty flag that
 * isDirty returns. addPages marks the editor and the component's coherency controller as needing a
 * save when the type is new and the component is not from a pack. doSave saves through the
 * coherency controller, either directly or after a modal history dialog returns OK. Each time the
 * editor takes focus, it refreshes its active page when that page reports it needs a refresh.
 */
package com.elnerix.processorexpert.cde.ui.editors;

import com.elnerix.processorexpert.cde.ui.Activator;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Type;
import com.elnerix.processorexpert.cde.ui.pages.SaveAsDialog;
import com.elnerix.processorexpert.cde.ui.pages.TypeDetailsPage;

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

public class TypeEditor extends FormEditor{

	/**
	 * Starts false by Java's field default; change it through setDirty.
	 */
	private boolean dirty;
	private Component comp;
	
	@Override
	public void init(IEditorSite site, IEditorInput input)
			throws PartInitException {
		super.init(site, input);
		// The title joins the component name and the type name with " : ".
		this.setPartName(((TypeEditorInput)getEditorInput()).getComponentName()+" : "+((TypeEditorInput)getEditorInput()).getType().getName());
	}
	public void setEditorName(String name)
	{
		super.setPartName(name);
	}	
	@Override
	protected FormToolkit createToolkit(Display display) {
		return new FormToolkit(Activator.getDefault().getFormColors(display));
	}

	@Override
	protected void addPages() {
		comp = ((TypeEditorInput)getEditorInput()).getComponent();
		Type t = ((TypeEditorInput)getEditorInput()).getType();
		// Types of a component from a pack do not start dirty, even when new.
		if (t.isNew() && !comp.isBeanFromPack()) {
			setDirty(true);
			comp.getCoherencyController().setNeedsSaving(true);
		}
		try {
			addPage(new TypeDetailsPage(this, comp.getCoherencyController(), t.getName(),-1), getEditorInput());
		} catch (PartInitException e) {
		}
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
		comp = ((TypeEditorInput)getEditorInput()).getComponent();
		// A cancel recorded earlier on the component makes this save return without writing or
		// touching dirty.
		if (comp.isSaveCanceled()) return;
		
		if (comp.isPopupOnSave()) {
			// A temporary modal shell parents the dialog and is disposed after open returns; the
			// dialog's return code is read afterward.
			Shell d = new Shell(PlatformUI.getWorkbench().getDisplay(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);	
			SaveAsDialog dialog = new SaveAsDialog(d, comp.getName(), comp.getCoherencyController().GenerateHistory(),comp);
			dialog.create();
			dialog.getShell().setSize(560,350);
	
			dialog.open();
			d.dispose();
			// Window.OK means the user confirmed. The new flag is cleared only then, so a
			// reopened editor will not start dirty.
			if (dialog.getReturnCode() == Window.OK) {
				comp.getCoherencyController().SaveComponent();	
				setDirty(false);
				((TypeEditorInput)getEditorInput()).getType().setNew(false);	
			} else {
				comp.setSaveCanceled(true);
			}
		} else {
			// Without a popup the component is saved at once, and dirty and the new flag are
			// cleared.
			comp.getCoherencyController().SaveComponent();	
			setDirty(false);
			((TypeEditorInput)getEditorInput()).getType().setNew(false);	
		}

	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	public boolean isDirty()
	{
		return dirty;
	}
	
	public void setDirty(boolean dirtyFlag)
	{		
		dirty = dirtyFlag;
		// Makes the workbench read isDirty again, updating the dirty marker and the Save action.
		editorDirtyStateChanged();
	}
	
	@Override	
	public void setFocus() {

		// Focus can arrive before any page is active, so the null check skips the refresh then.
		if (getActivePageInstance() != null)
		{
			// The cast holds because addPages adds only a TypeDetailsPage.
			TypeDetailsPage page = (TypeDetailsPage)getActivePageInstance();
			if (page.needsRefresh())
				page.refresh();
		}		
	}	

}
