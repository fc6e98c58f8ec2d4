/*
 * Reorders types within one types definition when one type is dragged onto another in the
 * navigator tree. Each dropped Type that lands on a differently named Type under the same
 * grandparent takes the target's id. The target and the ids between them then shift one step
 * toward the source's old id, and the tree is refreshed. validateDrop accepts every drop.
 */
package com.elnerix.processorexpert.cde.ui.perspective;

import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.Type;
import com.elnerix.processorexpert.cde.ui.model.TypesDefinition;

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

public class CDETypeRealiagnDropAdapterAssistant extends CommonDropAdapterAssistant {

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
					
					if(target instanceof Type)
					{
						Type targetType = (Type)target;
						
						// Only a shared grandparent and differing names are checked, with no test
						// on the parent's name. The target's parent must be a TypesDefinition.
						if(	sourceType.getParent().getParent().equals(targetType.getParent().getParent())  && 
							!sourceType.getName().equals(targetType.getName())	)
						{
							int idtarget = targetType.getId();
							int idsource = sourceType.getId();
							TypesDefinition td = (TypesDefinition) targetType.getParent();
							Integer ids[] = td.getIDs();
							Collection < Type > types = td.getTypes();
							Arrays.sort(ids);
							// source takes the target's id, the target and the ids in between shift by one
							if(idsource > idtarget)
							{	
								// Example: target 1 and source 4, so ids 2 and 3 become 3 and 4,
								// the target becomes 2 and the source 1.
								for(Type t : types)
								{
									if(t.getId() > idtarget && t.getId() < idsource) {
										t.setId(t.getId()+1);
									}
								}
								targetType.setId( targetType.getId() + 1);
								sourceType.setId( targetType.getId() - 1);
							} else if (idsource < idtarget) {
								// Example: source 1 and target 4, so ids 2 and 3 become 1 and 2,
								// the target becomes 3 and the source 4. Equal ids change nothing
								// but still refresh the tree.
								for(Type t : types)
								{
									if(t.getId() < idtarget && t.getId() > idsource) {
										t.setId(t.getId()-1);
									}
								}
								targetType.setId( targetType.getId() - 1 );
								sourceType.setId( targetType.getId() + 1);
							}
							Container.refreshTree();
						}
					}
				}
			}
			
			return null;
		} 

		return null;
	}

	@Override
	public IStatus validateDrop(Object target, int operation,	TransferData transferType) 
	{

		return Status.OK_STATUS;
	}

}
