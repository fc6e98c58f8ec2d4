/*
 * Hosts one form page for editing a single property type of a component, and keeps its own dirty
 * flag that the workbench reads through isDirty. The editor input supplies the component, the
 * component name and the property type. addPages marks both this editor and the component's
 * coherency controller as needing a save when the type is new and the component is not from a
 * pack. doSave writes through the coherency controller, either directly or after a modal history
 * dialog when the component asks for one. A save confirmed in that dialog also reloads the
 * component's types file and queues a project event announcing the added property type.
 */
package com.elnerix.processorexpert.cde.ui.editors;

import com.elnerix.processorexpert.cde.core.controller.TControllerEvent;
import com.elnerix.processorexpert.cde.core.interfaces.InterfaceSuperController;
import com.elnerix.processorexpert.cde.ui.Activator;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.PropertyType;
import com.elnerix.processorexpert.cde.ui.pages.PropertyTypeDetailsPage;
import com.elnerix.processorexpert.cde.ui.pages.SaveAsDialog;
import com.processorexpert.core.inspector.items.ComponentItems;

import java.io.File;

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

public class PropertyTypeEditor extends FormEditor{

	/**
	 * Backs isDirty; change it only through setDirty so the workbench is told of each change.
	 */
	private boolean dirty = false;
	private Component comp;
	
	public PropertyTypeEditor() {
		super();
	}

	@Override
	public void init(IEditorSite site, IEditorInput input)
			throws PartInitException {
		super.init(site, input);
		// The title joins the component name and the property type name with " : ", so a component
		// X with type Mode shows "X : Mode".
		this.setPartName(((PropertyTypeEditorInput)getEditorInput()).getComponentName()+" : "+((PropertyTypeEditorInput)getEditorInput()).getPropertyType().getName());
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
		// Cached in comp here, but doSave fetches the component from the input again before using
		// it.
		comp = ((PropertyTypeEditorInput)getEditorInput()).getComponent();
		PropertyType p = ((PropertyTypeEditorInput)getEditorInput()).getPropertyType();
		// Property types of a component from a pack do not start dirty, even when new.
		if (p.isNew() && !comp.isBeanFromPack()) {
			setDirty(true);
			comp.getCoherencyController().setNeedsSaving(true);
		}
		try {
			addPage(new PropertyTypeDetailsPage(this, comp.getCoherencyController(), p.getName(), -1), getEditorInput());
		} catch (PartInitException e) {
		}

	}

	@Override
	public void doSave(IProgressMonitor monitor) {
		comp = ((PropertyTypeEditorInput)getEditorInput()).getComponent();
		// Once a save of this component has been canceled, every later save returns here without
		// writing and leaves the dirty flag as it is.
		if (comp.isSaveCanceled()) return;
		
		if (comp.isPopupOnSave()) {
			// A temporary modal shell parents the dialog and is disposed once open has returned;
			// the dialog's return code is still read after that.
			Shell d = new Shell(PlatformUI.getWorkbench().getDisplay(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);	
			SaveAsDialog dialog = new SaveAsDialog(d, comp.getName(), comp.getCoherencyController().GenerateHistory(), ((PropertyTypeEditorInput)getEditorInput()).getComponent());
			dialog.create();
			dialog.getShell().setSize(560,350);
	
			dialog.open();
			d.dispose();
			// Window.OK means the dialog was confirmed. Any other code marks this
			// component's save as canceled.
			if (dialog.getReturnCode() == Window.OK)
			{
		    	comp.getCoherencyController().SaveComponent();
		    	// Reloads the types file at Beans/<name>/<name> with the prefix "<name>@"; for a
		    	// component X the path is Beans, X, X joined by the platform separator, and the
		    	// prefix is "X@".
		    	ComponentItems.loadTypesFile("Beans"+File.separator+comp.getName()+File.separator+comp.getName(), comp.getName()+"@", Container.getDefault().getCdeContext(comp.getProjectName()));		 
		    	// The event carries the property type's name and the label "Add Property Type";
		    	// only a save confirmed in the popup queues it.
		    	TControllerEvent addPropertyTypeEvent = new TControllerEvent(InterfaceSuperController.PROJECT_CTRL, InterfaceSuperController.NEW_EVENT, InterfaceSuperController.PROPERTY_TYPE, InterfaceSuperController.REQ_START,
		    			((PropertyTypeEditorInput)getEditorInput()).getPropertyType().getName(), "Add Property Type" );
		    	comp.getCoherencyController().QueueEvent(addPropertyTypeEvent);	
				setDirty(false);
				((PropertyTypeEditorInput)getEditorInput()).getPropertyType().setNew(false);		
			} else
				comp.setSaveCanceled(true);
		} else {
	    	// Without a popup the component is saved directly, with no types reload and no queued
	    	// event.
	    	comp.getCoherencyController().SaveComponent();
			setDirty(false);
			((PropertyTypeEditorInput)getEditorInput()).getPropertyType().setNew(false);	    	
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
	public boolean isDirty()
	{
		return dirty;
	}
	
	public void setDirty(boolean dirtyFlag)
	{		
		// editorDirtyStateChanged makes the workbench read isDirty again, which updates the dirty
		// marker and the Save action.
		dirty = dirtyFlag;
		editorDirtyStateChanged();
	}
}
