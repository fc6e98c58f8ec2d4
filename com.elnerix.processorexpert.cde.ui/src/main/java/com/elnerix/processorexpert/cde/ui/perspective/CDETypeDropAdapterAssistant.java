/*
 * Copies a type dragged from one component's type definitions onto another component's type
 * definitions, then opens the copy in the type editor. handleDrop checks each dropped Type against
 * the target TypesDefinition and skips two cases: drops within the same component and names the
 * target already holds. openEditor opens the editor on the active workbench page. validateDrop
 * accepts every drop.
 */
package com.elnerix.processorexpert.cde.ui.perspective;

import com.elnerix.processorexpert.cde.ui.editors.TypeEditorInput;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.Type;
import com.elnerix.processorexpert.cde.ui.model.TypesDefinition;

import java.util.Iterator;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonDropAdapter;
import org.eclipse.ui.navigator.CommonDropAdapterAssistant;

public class CDETypeDropAdapterAssistant extends CommonDropAdapterAssistant {

	@Override
	public IStatus handleDrop(CommonDropAdapter dropAdapter,DropTargetEvent dropTargetEvent, Object target) 
	{
		if(dropTargetEvent.data instanceof TreeSelection)
		{
			TreeSelection sel = (TreeSelection)dropTargetEvent.data;
			
			for(Iterator it = sel.iterator(); it.hasNext();)
			{
				Object object = it.next();
				
				if(object instanceof Type)
				{
					Type sourceType = (Type)object;
					
					if(target instanceof TypesDefinition)
					{
						TypesDefinition targetTypes = (TypesDefinition)target;

						// The source's grandparent must be a Component. When its name equals the
						// target's component name, the drop lands in its own component and is
						// ignored.
						if(!((Component) sourceType.getParent().getParent()).getName().equals(targetTypes.getParent().getName()))
						{
							if(!targetTypes.contains(sourceType.getName()))
							{	
								// The clone is built for the target definitions and reparented
								// before it is added to the target component. The tree is then
								// refreshed so the copy shows.
								Type newType = (Type) sourceType.clone(targetTypes);
								newType.setParent(targetTypes);
								targetTypes.getParent().addType(newType);
								Container.refreshTree();
								
								// The input pairs the copied type's name with its new component's
								// name, and the id selects the type editor.
								openEditor(new TypeEditorInput(newType.getName(), targetTypes.getParent().getName()), 
										"com.elnerix.processorexpert.cde.ui.typeeditor");
							} else {
								// On a name clash the target is left untouched and only a console
								// line is printed.
								System.out.println("Constant already in target!");
							}
						}
					}
				}

			}
			
			return null;
		} 

		return null;
	}

	/**
	 * Opens the input with the given editor id on the active page of the active window. A
	 * PartInitException is printed and null is returned instead of an editor.
	 */
	protected IEditorPart openEditor(IEditorInput input, String editorId) 
	{
		IEditorPart editor = null;

		final IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		final IWorkbenchPage page = window.getActivePage();
		
		try 
		{
			editor = page.openEditor(input, editorId);
			
		} catch (PartInitException  e) {
			System.out.println(e);
		}

		return editor;
	}

	@Override
	public IStatus validateDrop(Object target, int operation,	TransferData transferType) 
	{

		return Status.OK_STATUS;
	}

}
