/*
 * Controls dragging from the component navigator tree. dragStart cancels the drag unless the first
 * selected element is a feature of an editable component and is not a document, revision or
 * property-type item. dragSetData puts the whole selection into the static
 * AComponentEditorCommand.cdeClipboard, where the drop side reads it. It also records whether the
 * active editor's open page shows a dragged feature, so that dragFinished can clear the pages
 * before refreshing the editor.
 */
package com.elnerix.processorexpert.cde.ui.editors.componenteditor;

import com.elnerix.processorexpert.cde.ui.commands.AComponentEditorCommand;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.providers.EditPropertyTester;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Document;
import com.elnerix.processorexpert.cde.ui.model.PropertyEnumItem;
import com.elnerix.processorexpert.cde.ui.model.PropertyType;
import com.elnerix.processorexpert.cde.ui.model.PropertyTypeFile;
import com.elnerix.processorexpert.cde.ui.model.PropertyTypes;
import com.elnerix.processorexpert.cde.ui.model.Revision;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.elnerix.processorexpert.cde.ui.util.Utils;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.ui.IEditorPart;

/**
 * Component Navigator Drag Listener
 * @category Component Editor
 */
public class CNDragListener implements DragSourceListener
{
	/** viewer */
	private final Viewer viewer;
	/**
	 * Determines if text editor pages have to be cleared after drag and a other operations<br>
	 * Pages are cleared if elements from their {@link IFeatureBase} are selected or moved
	 */
	private boolean clearPagesAfterDrag;
	
	/**
	 * Constructor
	 * @param viewer - target component navigator viewer
	 */
	public CNDragListener(final TreeViewer viewer) 
	{
		this.viewer = viewer;
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public void dragStart(final DragSourceEvent event)
	{	
		// Reset for each drag so that a flag left over from an earlier drag cannot clear pages
		// after this one.
		clearPagesAfterDrag = false;
		IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
		// An empty selection leaves nothing to drag, so the drag is cancelled at once.
		if (selection == null || selection.isEmpty() || selection.getFirstElement() == null) 
		{
			event.doit = false;
			return;
		}	
		Object firstElement = selection.getFirstElement();		
		if (firstElement instanceof IFeatureBase) {
			Component component = ((IFeatureBase) firstElement).getComponent();
			// Only a feature of an editable component that is not one of the listed types reaches
			// the bare return below, which leaves doit true. Every other path, including the two
			// warnings, falls through to the cancel at the end.
			if (EditPropertyTester.isComponentEditable(component)) {
				if (firstElement instanceof Document || firstElement instanceof Revision){
					Utils.showMessage(SWT.ICON_WARNING, "Drag and Drop not supported for " + firstElement.getClass().getSimpleName());
				} else if (firstElement instanceof PropertyTypes || firstElement instanceof PropertyTypeFile || 
							firstElement instanceof PropertyType || firstElement instanceof PropertyEnumItem){
					Utils.showMessage(SWT.ICON_WARNING, "Drag and Drop not supported for " + firstElement.getClass().getSimpleName());
				} else {
					return;
				}				
			}
		}			
		// Reached for non-feature elements, for features of components that are not editable, and
		// for the unsupported types above.
		event.doit = false;
	}
	
	/** 
	 * {@inheritDoc}
	 */
	@Override
	public void dragSetData(final DragSourceEvent event)
	{		
		if (TextTransfer.getInstance().isSupportedType(event.dataType)) 
		{			
			IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();			
			if (selection.getFirstElement() instanceof IFeatureBase) 
			{
				// The text payload is only a marker. The dragged objects travel through this
				// static field, copied into a new list so that later selection changes in the
				// viewer do not alter it.
				AComponentEditorCommand.cdeClipboard = new ArrayList<Object>(selection.toList());
				clearPagesAfterDrag = setClearPagesAfterDrag();
				event.data = "OK";
			}
		}
	}
	
	/**
	 * Determines if clear pages after drag is needed
	 * 
	 * @return <code>boolean</code>
	 */
	private boolean setClearPagesAfterDrag()
	{
		// True only when the active editor is a ComponentEditor whose page input names a feature
		// contained in the dragged list. For example, dragging the feature whose page is currently
		// open yields true, so that page is cleared after the drag.
		IEditorPart activeEditor = ComponentEditorUtils.getActiveEditor();
		if (activeEditor instanceof ComponentEditor) {
			if(AComponentEditorCommand.cdeClipboard instanceof Collection<?>) {
				ComponentEditor componentEditor = (ComponentEditor) activeEditor;
				Collection<?> selectedCollection = (Collection<?>) AComponentEditorCommand.cdeClipboard;
				if (componentEditor.getPageInput() != null && componentEditor.getPageInput().getFeatureBase() != null){
					return selectedCollection.contains(componentEditor.getPageInput().getFeatureBase());
				}
			}
		}
		return false;
	}
	
	/** 
	 * {@inheritDoc}
	 */
	@Override
	public void dragFinished(final DragSourceEvent event)
	{
		// The pages are cleared first when the dragged set included the open page's feature. The
		// editor is refreshed in every case where it is a ComponentEditor.
		IEditorPart activeEditor = ComponentEditorUtils.getActiveEditor();
		if (activeEditor instanceof ComponentEditor) 
		{
			ComponentEditor componentEditor = (ComponentEditor) activeEditor;
			if (clearPagesAfterDrag) { 
				componentEditor.clearPages();
			}
			componentEditor.refresh();
		}
	}
	
}// CNDragListener
