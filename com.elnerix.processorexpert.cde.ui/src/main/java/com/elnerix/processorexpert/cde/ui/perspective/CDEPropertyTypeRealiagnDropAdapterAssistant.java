/*
 * Reorders property types inside one property-type file when one is dragged onto another in the
 * navigator tree. handleDrop walks the dropped tree selection and gives each qualifying source the
 * target's id, shifting the target and every id between them one step toward the source's old id.
 * Ids are changed in place on the model objects, then Container.refreshTree redraws the tree.
 * validateDrop accepts every drop.
 */
package com.elnerix.processorexpert.cde.ui.perspective;

import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.PropertyType;
import com.elnerix.processorexpert.cde.ui.model.PropertyTypeFile;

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

public class CDEPropertyTypeRealiagnDropAdapterAssistant extends CommonDropAdapterAssistant {

	@Override
	public IStatus handleDrop(CommonDropAdapter dropAdapter,DropTargetEvent dropTargetEvent, Object target) 
	{
		if(dropTargetEvent.data instanceof TreeSelection)
		{
			TreeSelection sel = (TreeSelection)dropTargetEvent.data;
			
			for(Iterator it = sel.iterator(); it.hasNext();)
			{
				Object object = it.next();
				
				if(object instanceof PropertyType)
				{
					PropertyType sourcePropertyType = (PropertyType)object;
					
					if(target instanceof PropertyType)
					{
						PropertyType targetPropertyType = (PropertyType)target;
						
						// Both must share a grandparent, sit in parent files with the same name
						// and have different names; anything else is skipped without notice.
						if(	sourcePropertyType.getParent().getParent().equals(targetPropertyType.getParent().getParent())  && 
							sourcePropertyType.getParent().getName().equals(targetPropertyType.getParent().getName())   	&&
							!sourcePropertyType.getName().equals(targetPropertyType.getName())	)
						{
							int idtarget = targetPropertyType.getId();
							int idsource = sourcePropertyType.getId();
							PropertyTypeFile ptf = (PropertyTypeFile) targetPropertyType.getParent();
							Integer ids[] = ptf.getIDs();
							Collection < PropertyType > propertytypes = ptf.getPropertyTypes();
							Arrays.sort(ids);
							// source takes the target's id, the target and the ids in between shift by one
							if(idsource > idtarget)
							{	
								// Moving up, e.g. target 2 and source 5: ids 3 and 4 become 4 and
								// 5, the target goes to 3 and the source to 2, so the old id 5 is
								// simply overwritten.
								for(PropertyType p : propertytypes)
								{
									if(p.getId() > idtarget && p.getId() < idsource) {
										p.setId(p.getId()+1);
									}
								}
								targetPropertyType.setId( targetPropertyType.getId() + 1);
								sourcePropertyType.setId( targetPropertyType.getId() - 1);
							} else if (idsource < idtarget) {
								// Moving down, e.g. source 2 and target 5: ids 3 and 4 become 2
								// and 3, the target goes to 4 and the source to 5. Equal ids match
								// neither branch.
								for(PropertyType p : propertytypes)
								{
									if(p.getId() < idtarget && p.getId() > idsource) {
										p.setId(p.getId()-1);
									}
								}
								targetPropertyType.setId( targetPropertyType.getId() - 1 );
								sourcePropertyType.setId( targetPropertyType.getId() + 1);
							}
							Container.refreshTree();
						}
					}
				}

			}
			
			// Null is returned whether or not anything moved.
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
