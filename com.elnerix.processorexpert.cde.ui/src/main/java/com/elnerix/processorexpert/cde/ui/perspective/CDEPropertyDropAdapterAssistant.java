/*
 * Handles drag and drop of properties and property groups in the component explorer. It keeps the
 * model, made of Properties containers and group Property objects, in step with the inspector item
 * lists, which are a component's property list and each group's FChilds. Dropped properties are
 * deep-copied by cloneProperty and attached to the target. Within one component the original is
 * then detached, making a move, while across components the original stays, making a copy.
 * Dropping onto a plain Property reorders siblings, refusals are reported through
 * Container.showMessage, and after each structural change refreshView rebuilds the tree and opens
 * the property editor on the copy.
 */
package com.elnerix.processorexpert.cde.ui.perspective;

import com.elnerix.processorexpert.cde.ui.editors.PropertyEditorInput;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.Properties;
import com.elnerix.processorexpert.cde.ui.model.Property;
import com.processorexpert.core.inspector.items.TGrupPrev;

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

public class CDEPropertyDropAdapterAssistant extends
		CommonDropAdapterAssistant {
	
	/**
	 * Each selected element is processed on its own. A rejected element is skipped with continue,
	 * so the rest of the selection is still handled; the method returns null in every case.
	 */
	@SuppressWarnings("unchecked")
	public IStatus handleDrop(CommonDropAdapter aDropAdapter,
			DropTargetEvent aDropTargetEvent, Object aTarget) {
		if(aDropTargetEvent.data instanceof TreeSelection) {
			TreeSelection sel = (TreeSelection)aDropTargetEvent.data;

			Iterator it = sel.iterator();
			while(it.hasNext()){
				Object object = it.next();
				if(object instanceof Property) {
					Property sourceProp = (Property)object; 
					
					// DeviceName is never moved, whatever the target; a warning is shown and the
					// next element is processed.
					if(sourceProp.getSymbol().equals("DeviceName")) {
						Container.showMessage("Property " +  "DeviceName" + " can not be moved", "Warning");
						continue;
					}
					
					if(aTarget instanceof Properties) {
						Properties targetProps = (Properties)aTarget;
						
						// The source's component is found by climbing its groups, so a property
						// nested in a group still compares correctly against the target
						// container's component name.
						String sourceComp = getComponentName(sourceProp);
						
						if(sourceComp.equals(targetProps.getParent().getName())) { // move or copy in components
							if(!targetProps.contains(sourceProp.getSymbol())) {
								Property newProperty = cloneProperty(sourceProp);
								
								newProperty.setParent(targetProps);
								newProperty.setPropertyParent(null);
								targetProps.addProperty(newProperty);
								
								// At most one of these branches detaches the original, depending
								// on whether it sat directly in a Properties container or inside a
								// group. The inspector index is looked up from the item before
								// that entry is deleted.
								if(sourceProp.getParent() != null) {
									sourceProp.getParent().removeProperty(sourceProp.getSymbol());
									
									int index = ((Component) sourceProp.getParent().getParent()).getPropertyList().getItemIndex(sourceProp.getInspItem()); 	
									((Component) sourceProp.getParent().getParent()).getPropertyList().Delete(index);	
								} else if(sourceProp.getPropertyParent() != null) {
									sourceProp.getPropertyParent().removeProperty(sourceProp.getSymbol());
									
									TGrupPrev parentGrp = (TGrupPrev)sourceProp.getPropertyParent().getInspItem();
						    		int ndx = parentGrp.FChilds.getItemIndex(sourceProp.getInspItem());
						    		parentGrp.FChilds.Delete(ndx);
								}
								
								targetProps.getParent().getPropertyList().add(newProperty.getInspItem());
								
								String compName = targetProps.getParent().getName();
								refreshView(newProperty, compName);
							} else {
								Container.showMessage("Property " + sourceProp.getSymbol() + " already exists on target.", "Warning");
							}
						} else {
							// Different component: the original is kept and only the copy is added
							// to the target's component.
							if(!targetProps.contains(sourceProp.getSymbol())) {
								Property newProperty = cloneProperty(sourceProp);
								
								newProperty.setParent(targetProps);
								newProperty.setPropertyParent(null);
								targetProps.getParent().addProperty(newProperty);
								
								refreshView(newProperty, targetProps.getParent().getName());
							} else {
								Container.showMessage("Property " + sourceProp.getSymbol() + " already exists on target.", "Warning");
							}
						}
					} else if(aTarget instanceof Property) {
						if(((Property)aTarget).isGroup()) {
							Property targetProp = (Property)aTarget;
							
							String sourceComp = getComponentName(sourceProp);
							String targetComp = getComponentName(targetProp);
							
							// Checked before anything is copied: is the target group the dragged
							// group itself or nested inside it? For example, dragging group A onto
							// its child group B walks B, then A, and stops here with a warning.
							if(isInside(targetProp, sourceProp)) {
								Container.showMessage("Property " + sourceProp.getSymbol() + " can not be moved into itself.", "Warning");
								continue;
							}
							
							if(!targetProp.contains(sourceProp.getSymbol())) {
								Property newProperty = cloneProperty(sourceProp);
								
								newProperty.setParent(null);
								newProperty.setPropertyParent(targetProp);
								targetProp.addProperty(newProperty);
								// Only a same-component drop removes the original from its old
								// container and its inspector list.
								if(sourceComp.equals(targetComp)) {
									if(sourceProp.getParent() != null) {
										sourceProp.getParent().removeProperty(sourceProp.getSymbol());
										
										int index = ((Component) sourceProp.getParent().getParent()).getPropertyList().getItemIndex(sourceProp.getInspItem()); 	
										((Component) sourceProp.getParent().getParent()).getPropertyList().Delete(index);	
									} else if(sourceProp.getPropertyParent() != null) {
										TGrupPrev parentGrp = (TGrupPrev)sourceProp.getPropertyParent().getInspItem();
										int ndx = parentGrp.FChilds.getItemIndex(sourceProp.getInspItem());
							    		parentGrp.FChilds.Delete(ndx);
							    		
							    		sourceProp.getPropertyParent().removeProperty(sourceProp.getSymbol());
									}
								}
								
								// The copy's inspector item goes into the target group's TGrupPrev
								// FChilds so the inspector tree mirrors the model.
								TGrupPrev newParentGrp = (TGrupPrev)targetProp.getInspItem();
					    		newParentGrp.FChilds.add(newProperty.getInspItem());
								
					    		String compName = getComponentName(targetProp);
					    		refreshView(newProperty, compName);
							} else {
								Container.showMessage("Property " + sourceProp.getSymbol() + " already exists on target.", "Warning");
							}
						} else {
							Property targetProp = (Property)aTarget;
							
							String sourceComp = getComponentName(sourceProp);
							String targetComp = getComponentName(targetProp);
							
							if(sourceComp.equals(targetComp)) {
								// Reordering needs the same component and the identical container
								// on both sides. At top level a DeviceName target is refused, so
								// nothing is reordered relative to it, yet the tree is still
								// refreshed whenever the containers match.
								if(sourceProp.getParent() == targetProp.getParent() && sourceProp.getPropertyParent() == targetProp.getPropertyParent()) {
									if(sourceProp.getPropertyParent() != null) {
										sourceProp.getPropertyParent().reOrderProperty(sourceProp, targetProp);
									} else if(!targetProp.getSymbol().equals("DeviceName")){
										Component comp = (Component) sourceProp.getParent().getParent();
										comp.reOrderProperty(sourceProp, targetProp);
									} else {
										Container.showMessage("Property " +  "DeviceName" + " can not be re ordered.", "Warning");
									}
									
									Container.refreshTree();
								}
							}
						}
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * The editor input carries the copy, the name of its component's project and the component
	 * name passed in.
	 */
	private void refreshView(Property newProperty, String compName){
		Container.refreshTree();
		
		//OPEN EDITOR/////////////////////////////
		PropertyEditorInput input = new PropertyEditorInput(newProperty, newProperty.getComponent().getProject().getName(), compName); 
    	openEditor(input, "com.elnerix.processorexpert.cde.ui.propertyeditor");
	}
	
	/**
	 * Tells whether the property is the group itself or lies inside it through enclosing groups.
	 */
	private boolean isInside(Property prop, Property group) {
		// Follows property parents upward from prop and reports whether group is met on the way,
		// including prop itself.
		for(Property p = prop; p != null; p = p.getPropertyParent())
			if(p == group)
				return true;
		return false;
	}
	
	/**
	 * Climbs enclosing groups until a property sits directly in a Properties container, whose
	 * parent is cast to Component. Yields an empty string when neither parent is set.
	 */
	private String getComponentName(Property targetProp) {
		String compName = "";
		
		if(targetProp.getParent() != null)
			compName = ((Component) targetProp.getParent().getParent()).getName();
		else if(targetProp.getPropertyParent() != null)
			compName = getComponentName(targetProp.getPropertyParent());
		
		return compName;
	}
	
	/**
	 * Group copies recurse through getProperties so the whole subtree is duplicated. Each child
	 * copy is re-parented to the new group and has no container parent.
	 */
	private Property cloneProperty(Property sourceProp) {
		Property newProperty;
		if(sourceProp.isGroup()){
			newProperty = new Property();
			sourceProp.clone(newProperty);
			
			Iterator<Property> it = sourceProp.getProperties().iterator();
			while(it.hasNext()) {
				Property temp = cloneProperty(it.next());
				temp.setParent(null);
				temp.setPropertyParent(newProperty);
				newProperty.addProperty(temp);
			}
			return newProperty;
		} else {
			newProperty = new Property();
			sourceProp.clone(newProperty);
			return newProperty;
		}
	}
	
	/**
	 * Closes the currently active editor without saving before opening the new one, so any unsaved
	 * changes there are discarded. If opening fails, the error is printed and also shown as a
	 * warning.
	 */
	protected IEditorPart openEditor(IEditorInput input, String editorId) {
		IEditorPart editor = null;
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = window.getActivePage();
		
		try {
			editor = page.getActiveEditor();
			if(editor != null)
				page.closeEditor(editor, false);
			
			editor = page.openEditor(input, editorId);
		} catch (PartInitException e) {
		    System.out.println(e);
		    Container.showMessage("Property editor could not be opened: " + e.getMessage(), "Warning");
		}
		
		return editor;
	}


	/**
	 * Every drop is accepted here; handleDrop does the filtering and reports refusals.
	 */
	public IStatus validateDrop(Object aTarget, int aOperation,
			TransferData aTransferType) {
		return Status.OK_STATUS;
	}
}
