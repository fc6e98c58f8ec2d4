/*
 * Moves a constant to another constant's place within the same component in the navigator tree by
 * renumbering ids rather than moving objects. handleDrop goes through the dropped selection,
 * filters it by type and component, shifts the ids lying between source and target by one, and
 * then refreshes the tree. validateDrop accepts every drop, so all filtering happens in
 * handleDrop.
 */
package com.elnerix.processorexpert.cde.ui.perspective;

import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Constant;
import com.elnerix.processorexpert.cde.ui.model.Constants;
import com.elnerix.processorexpert.cde.ui.model.Container;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.ui.navigator.CommonDropAdapter;
import org.eclipse.ui.navigator.CommonDropAdapterAssistant;

public class CDEConstantRealiagnDropAdapterAssistant extends CommonDropAdapterAssistant {

	public CDEConstantRealiagnDropAdapterAssistant() {
		super();
	}

	/**
	 * Reorders constants within one component by rewriting their ids. Drops onto a constant of
	 * another component are ignored.
	 */
	@Override
	public IStatus handleDrop(CommonDropAdapter dropAdapter,
			DropTargetEvent dropTargetEvent, Object target) {
		int idtarget,idsource;
		if (dropTargetEvent.data instanceof TreeSelection) {
			TreeSelection sel = (TreeSelection) dropTargetEvent.data;
			for (Iterator it = sel.iterator(); it.hasNext();) {
				Object object = it.next();
				if (! (object instanceof Constant)){
					continue;
				}
				Constant sourceConstant = (Constant) object;
				if (!(target instanceof Constant)){
					continue;
				}
				Constant targetConstant = (Constant) target;
				// A constant's component is two parents up. Constants whose components are not
				// equal are skipped.
				Component  sourceComp = (Component) sourceConstant.getParent().getParent();
				Component  targetComp = (Component) targetConstant.getParent().getParent();
				if (  !( sourceComp.equals(targetComp) ) ){
					continue;
				}
				if (  !( sourceConstant.getName().equals(targetConstant) ) ){
					idtarget = targetConstant.getId();
					idsource = sourceConstant.getId();
					
					Constants cs = (Constants) targetConstant.getParent();
					Integer [] ids =  cs.getIDs();
					Collection<Constant> constants = cs.getConstants();
					
					Arrays.sort(ids);
					//Source moved up to the target's position
					if ( idsource >  idtarget){
						// Example, moving id 4 onto id 2: id 3 becomes 4, the target becomes 3 and
						// the source takes 2, so the source lands at the target's old id.
						for (Constant c : constants) {
							// Strict bounds leave the source and target out of the loop; both are
							// set after it.
							if ( (c.getId() > idtarget) && (c.getId() < idsource) ){
								c.setId(c.getId()+1);
							}
						}
						targetConstant.setId(targetConstant.getId() + 1); 
						// This is derived from the target after it has been shifted, so it equals
						// the target's original id.
						sourceConstant.setId(targetConstant.getId() - 1);
					}else if ( idsource <  idtarget) {
						// Example, moving id 2 onto id 4: id 3 becomes 2, the target becomes 3 and
						// the source takes 4. Equal ids match neither branch and change nothing.
						for (Constant c : constants) {
							if ( (c.getId() < idtarget) && (c.getId() > idsource) ){
								c.setId(c.getId()-1);
							}
						}
						targetConstant.setId( targetConstant.getId() - 1);
						sourceConstant.setId( targetConstant.getId() + 1);
					}
					Container.refreshTree();
				}
			}
		}

		return null;
	}
	@Override
	public IStatus validateDrop(Object target, int operation,TransferData transferType) {
		return Status.OK_STATUS;
	}
	
}
