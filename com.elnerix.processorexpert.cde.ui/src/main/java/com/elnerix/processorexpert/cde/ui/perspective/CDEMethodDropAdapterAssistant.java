/*
 * Handles drag and drop of methods and method groups in the component explorer tree. It keeps two
 * structures in step: the model, made of Methods containers and group Methods, and the inspector
 * item lists, which are a component's method list and each group's FChilds. Each dropped Method is
 * deep-copied by cloneMethod and attached to the target. When source and target belong to the same
 * component, the original is also detached, so the drop is a move; across components it is a copy.
 * Dropping onto a plain Method only reorders siblings, and after a structural change refreshView
 * rebuilds the tree and opens the copy in the methods source editor.
 */
package com.elnerix.processorexpert.cde.ui.perspective;

import com.elnerix.processorexpert.cde.ui.macrolanguageeditors.MethodsEditorInput;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.Method;
import com.elnerix.processorexpert.cde.ui.model.Methods;
import com.processorexpert.core.inspector.items.TGrupPrev;

import java.io.File;
import java.util.Iterator;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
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

public class CDEMethodDropAdapterAssistant extends CommonDropAdapterAssistant {

	/**
	 * Processes every selected element in turn, so a multi-selection is handled item by item.
	 * Non-Method items, and drops whose data is not a TreeSelection, do nothing; the method
	 * returns null in every case.
	 */
	@SuppressWarnings("unchecked")
	public IStatus handleDrop(
			CommonDropAdapter aDropAdapter, 
			DropTargetEvent aDropTargetEvent, 
			Object aTarget) 
	{
		if(aDropTargetEvent.data instanceof TreeSelection) {
			TreeSelection sel = (TreeSelection)aDropTargetEvent.data;

			Iterator it = sel.iterator();
			while(it.hasNext()){
				Object object = it.next();
				if(object instanceof Method) {
					Method sourceMethod = (Method)object;
					if(aTarget instanceof Methods) {
						Methods targetMethods = (Methods)aTarget;
						// Same component, compared by name: the copy replaces the original, which
						// is then removed from both the model and the component's inspector method
						// list.
						if(sourceMethod.getComponent().getName().equals(targetMethods.getParent().getName())) {
							if(!targetMethods.contains(sourceMethod.getSymbol())) {
								Method newMethod = cloneMethod(sourceMethod);
								newMethod.setParent(targetMethods);
								newMethod.setMethodParent(null);
								targetMethods.addMethod(newMethod);
								
								// The original sits either directly in a Methods container or
								// inside a group, so at most one of these branches detaches it.
								// The inspector index is looked up from the item itself before
								// that entry is deleted.
								if(sourceMethod.getParent() != null) {
									sourceMethod.getParent().removeMethod(sourceMethod.getSymbol());
									
									int index = ((Component) sourceMethod.getParent().getParent()).getMethodList().getItemIndex(sourceMethod.getInspItem()); 	
						    		((Component) sourceMethod.getParent().getParent()).getMethodList().Delete(index);	
								} else if(sourceMethod.getMethodParent() != null) {
									sourceMethod.getMethodParent().removeMethodChild(sourceMethod.getSymbol());
									
									TGrupPrev parentGrp = (TGrupPrev)sourceMethod.getMethodParent().getInspItem();
						    		int ndx = parentGrp.FChilds.getItemIndex(sourceMethod.getInspItem());
						    		parentGrp.FChilds.Delete(ndx);
								}
								
								targetMethods.getParent().getMethodList().add(newMethod.getInspItem());
								
								String compName = targetMethods.getParent().getName();
								
								refreshView(newMethod, compName);
							} else {
								System.out.println("Method already in target");
							}
						} else {
							// Different component: the original is left untouched, so only a copy
							// is added and no source removal takes place.
							if(!targetMethods.contains(sourceMethod.getSymbol())) {
								Method newMethod = cloneMethod(sourceMethod);
								newMethod.setParent(targetMethods);
								newMethod.setMethodParent(null);
								targetMethods.getParent().addMethod(newMethod);
								
								targetMethods.getParent().getMethodList().add(newMethod.getInspItem());
								
								refreshView(newMethod, targetMethods.getParent().getName());
							} else {
								System.out.println("Method already in target!");
							}
						}
					} else if(aTarget instanceof Method) {
						if(((Method)aTarget).isGroup()) {
							Method targetMethod = (Method)aTarget;
							
							String sourceComp = sourceMethod.getComponent().getName();
							String targetComp = targetMethod.getComponent().getName();
							// Refuses a symbol that is already a child of the group. It also
							// refuses dropping a group onto itself or onto any group nested inside
							// it, which would make the group its own ancestor.
							if(!targetMethod.getMethodsChildren().contains(sourceMethod.getSymbol()) && !isSameOrNested(targetMethod, sourceMethod)) {
								Method newMethod = cloneMethod(sourceMethod);
								newMethod.setParent(null);
								newMethod.setMethodParent(targetMethod);
								targetMethod.addMethodChild(newMethod);
								
								// Only a same-component drop removes the original; a drop from
								// another component keeps it, so the result is a copy.
								if(sourceComp.equals(targetComp)) {
									if(sourceMethod.getParent() != null) {
										sourceMethod.getParent().removeMethod(sourceMethod.getSymbol());
										int index = ((Component) sourceMethod.getParent().getParent()).getMethodList().getItemIndex(sourceMethod.getInspItem()); 	
							    		((Component) sourceMethod.getParent().getParent()).getMethodList().Delete(index);	
									} else if(sourceMethod.getMethodParent() != null) {
										TGrupPrev parentGrp = (TGrupPrev)sourceMethod.getMethodParent().getInspItem();
										int ndx = parentGrp.FChilds.getItemIndex(sourceMethod.getInspItem());
							    		parentGrp.FChilds.Delete(ndx);
							    		
							    		sourceMethod.getMethodParent().removeMethodChild(sourceMethod.getSymbol());
									}
								}
								
								// The group's inspector item is a TGrupPrev, and the copy's
								// inspector item is appended to its FChilds so the inspector tree
								// matches the model.
								TGrupPrev newParentGrp = (TGrupPrev)targetMethod.getInspItem();
					    		newParentGrp.FChilds.add(newMethod.getInspItem());
								
					    		String compName = targetMethod.getComponent().getName();
					    		refreshView(newMethod, compName);	
							} else {
								System.out.println("Method already in target!");
							}
						} else {
							// Dropping onto a plain method reorders siblings. Nothing happens
							// unless both share a component and the very same container, compared
							// by identity, whether that container is a Methods container or an
							// enclosing group.
							Method targetMethod = (Method)aTarget;
							
							String sourceComp = getComponentName(sourceMethod);
							String targetComp = getComponentName(targetMethod);
							
							if(sourceComp.equals(targetComp)) {
								if(sourceMethod.getParent() == targetMethod.getParent() && sourceMethod.getMethodParent() == targetMethod.getMethodParent()) {
									if(sourceMethod.getMethodParent() != null) {
										sourceMethod.getMethodParent().reOrderMethod(sourceMethod, targetMethod);
									} else {
										Component comp = (Component) sourceMethod.getParent().getParent();
										comp.reOrderMethod(sourceMethod, targetMethod);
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
	 * Climbs enclosing groups until a method sits directly in a Methods container, whose parent is
	 * cast to Component; a method two groups deep recurses twice. Yields an empty string when
	 * neither parent is set.
	 */
	private String getComponentName(Method target) {
		String compName = "";
		
		if(target.getParent() != null)
			compName = ((Component) target.getParent().getParent()).getName();
		else if(target.getMethodParent() != null)
			compName = getComponentName(target.getMethodParent());
		
		return compName;
	}
	
	/**
	 * Tells whether the target is the source itself or lies inside it through enclosing groups.
	 */
	private boolean isSameOrNested(Method target, Method source) {
		// Starts at the target and follows group parents. For example, with source group A holding
		// group B, dropping A onto B checks B, then A, and returns true.
		for(Method m = target; m != null; m = m.getMethodParent()) {
			if(m == source)
				return true;
		}
		return false;
	}
	
	/**
	 * Copies a method into a fresh instance. For a group it recurses so the whole subtree is
	 * copied, and each child copy points at the new group as its method parent, with no Methods
	 * container parent.
	 */
	private Method cloneMethod(Method sourceMeth) {
		Method newMeth;
		if(sourceMeth.isGroup()){
			newMeth = new Method();
			sourceMeth.clone(newMeth);
			
			Iterator<Method> it = sourceMeth.getMethodsChildren().iterator();
			while(it.hasNext()) {
				Method temp = cloneMethod(it.next());
				temp.setParent(null);
				temp.setMethodParent(newMeth);
				newMeth.addMethodChild(temp);
			}
			return newMeth;
		} else {
			newMeth = new Method();
			sourceMeth.clone(newMeth);
			return newMeth;
		}
	}

	/**
	 * Rebuilds the explorer tree first, then makes sure a file named after the symbol with the
	 * .mtd extension exists in the component's folder under the workspace location. Only then does
	 * it open the editor; any exception is merely printed, and the model change already made stays
	 * in place.
	 */
	private void refreshView(Method newMethod, String compName){
		Container.refreshTree();
		try {
				String tempFileName = new StringBuilder(String.valueOf(newMethod.getSymbol())).append(".mtd").toString();
		   		IWorkspace workspace = ResourcesPlugin.getWorkspace ();    
				IWorkspaceRoot projectroot = workspace.getRoot();
				IProject project = projectroot.getProject(compName);
				IPath pathws = projectroot.getLocation();
				String realpath = new StringBuilder( pathws.toString()).append(File.separator).append(compName).append(File.separator).append(tempFileName).toString();
				File dummyFile = new File(realpath); 
				if(!dummyFile.exists())
					dummyFile.createNewFile();
				project.getFile(tempFileName);
				MethodsEditorInput input = new MethodsEditorInput(newMethod.getSymbol(), compName);
	         			openEditor(input, "com.elnerix.processorexpert.cde.ui.methodssourceeditor");
	 	   } catch (Exception e) {
		           System.out.println(new StringBuilder("AddMethodEditorAction.run():").append(e.getMessage()).toString());
		   }
	}
	
	/**
	 * Opens the editor in the active page of the active window. If opening fails, the exception is
	 * printed and null is returned.
	 */
	protected IEditorPart openEditor(IEditorInput input, String editorId) {
		IEditorPart editor = null;
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = window.getActivePage();
		
		try {
			editor = page.openEditor(input, editorId);
		} catch (PartInitException e) {
		    System.out.println(e);
		}
		
		return editor;
	}

	/**
	 * Accepts every drop; all filtering by source and target type happens in handleDrop.
	 */
	public IStatus validateDrop(Object aTarget, int aOperation, TransferData aTransferType) {
		return Status.OK_STATUS;
	}
}
