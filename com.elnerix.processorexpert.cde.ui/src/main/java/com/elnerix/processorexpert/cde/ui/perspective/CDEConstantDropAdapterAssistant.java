/*
 * Copies constants dragged in a navigator tree onto the Constants node of a different component.
 * handleDrop walks the dropped tree selection and, for each Constant, clones it under the target,
 * registers it with the target component, refreshes the tree and opens the constant editor on the
 * copy through openEditor. validateDrop accepts every drop, so all filtering happens in
 * handleDrop.
 */
package com.elnerix.processorexpert.cde.ui.perspective;

import com.elnerix.processorexpert.cde.ui.editors.ConstantEditorInput;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Constant;
import com.elnerix.processorexpert.cde.ui.model.Constants;
import com.elnerix.processorexpert.cde.ui.model.Container;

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

public class CDEConstantDropAdapterAssistant extends CommonDropAdapterAssistant {

	public CDEConstantDropAdapterAssistant() {
		super();
	}

	@Override
	public IStatus handleDrop(CommonDropAdapter dropAdapter,
			DropTargetEvent dropTargetEvent, Object target) {
		if (dropTargetEvent.data instanceof TreeSelection) {
			TreeSelection sel = (TreeSelection) dropTargetEvent.data;
			for (Iterator it = sel.iterator(); it.hasNext();) {
				Object object = it.next();
				if (! (object instanceof Constant)){
					continue;
				}
				Constant sourceConstant = (Constant) object;
				// The target is the same for every element, so a drop on anything other than a
				// Constants node skips the whole selection.
				if (!(target instanceof Constants)){
					continue;
				}
				Constants targetConstants = (Constants) target;
				// The constant's grandparent is taken as its component; a copy within the same
				// component, compared by name, is skipped.
				String compNameSource = ((Component) sourceConstant.getParent().getParent()).getName();
				String compNameTarget = targetConstants.getParent().getName();
							
				if (compNameSource.equals(compNameTarget)){
					continue;
				}
				// If the target already has a constant with this name, it keeps its own and the
				// dropped one is skipped with a console message.
				if (targetConstants.contains(sourceConstant.getName())){
					System.out.println("Constant already in target!");
					continue;
				}

				Constant newConstant = (Constant) sourceConstant.clone(targetConstants);
				newConstant.setParent(targetConstants);
				targetConstants.getParent().addConstant(newConstant);
				Container.refreshTree();
				openEditor(new ConstantEditorInput(newConstant.getName(), targetConstants.getParent().getName()), "com.elnerix.processorexpert.cde.ui.constanteditor");
			}
		}

		// Returns null whether or not anything was copied.
		return null;
	}

	/**
	 * Opens editorId on input in the active page of the active window; a PartInitException is
	 * printed and null is returned.
	 */
	protected IEditorPart openEditor(IEditorInput input, String editorId) { 
		IEditorPart editor=null;
		IWorkbenchWindow window = PlatformUI.getWorkbench()
		.getActiveWorkbenchWindow();
		IWorkbenchPage page = window.getActivePage();
		try {
			editor=page.openEditor(input, editorId);
		} catch (PartInitException e) {
			System.out.println(e);
		}
		return editor;
	}
	
	@Override
	public IStatus validateDrop(Object target, int operation,TransferData transferType) {
		return Status.OK_STATUS;
	}
	
}
