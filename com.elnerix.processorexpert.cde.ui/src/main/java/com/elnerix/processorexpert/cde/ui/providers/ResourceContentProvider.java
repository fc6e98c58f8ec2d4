/*
 * Supplies tree content that puts, under a workspace project, the one Component registered in
 * Container under that project's own name. getElements simply calls getChildren, and hasChildren
 * checks Container's registry for a component with the same name before asking getChildren. The
 * provider keeps no state: getParent always answers null, and input changes are ignored.
 */
package com.elnerix.processorexpert.cde.ui.providers;

import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;

import java.util.ArrayList;

import org.eclipse.core.internal.resources.Project;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

	public class ResourceContentProvider implements ITreeContentProvider {
	

		public Object[] getChildren(Object parentElement) {
			// Only the internal Project implementation class is handled; any other element,
			// including a Component, falls through to null, meaning no children.
			if (parentElement instanceof Project) {
				System.out.println("Resource ContentProvider getChildren(): "+parentElement.toString() +" of class:"+parentElement.getClass().toString() +" with Parent:"+ ((Project)parentElement).getParent().getClass().toString());
				
				try {
					
					IResource resource = (IResource)parentElement; 
					if (resource == null || resource.getName().equals("") ) { 	
						return null;
					}
					
					// The lookup is keyed by the project and its name. The returned component must
					// exist and have exactly the project's name, or the project shows no children.
					Component comp = Container.getComponent((IProject) resource, resource.getName());
		
					if (comp == null || !resource.getName().equals(comp.getName())) {					
						return null;
					}
		
					// The result is a one-element array holding the matched component; Container
					// is queried again rather than reusing comp.
					ArrayList<Component> components = new ArrayList<Component>();
					components.add(Container.getComponent((IProject) resource, resource.getName()));
					return components.toArray();
					 
					 
				} catch (Exception e) {
					// Any exception during the lookup is only printed to standard output. Control
					// then reaches the final return null, so a failure shows as a node without
					// children.
					System.out.println("ResourceContentProvider exception="
							+ e.getMessage());
				}
				
			}
			return null;
		}

		public Object getParent(Object element) {

			return null;

		}

		public boolean hasChildren(Object element) {
		 
			// Only a Component can report children, and only when a registered component has the
			// same name and getChildren produces children for it.
			System.out.println("ResourceContent provider - hasChildren for "+element.getClass().toString());
			
			if (element instanceof Component) {
				
				Component component = (Component) element;
				for (Component c : Container.getComponents().values()) {
					if (c.getName().equals(	component.getName())) {
						return getChildren(element) != null;
					}
				}
			}
			return false;
		}

		/**
		 * Top-level rows are the children of the viewer input, so a project input yields its
		 * matching component as the single root row.
		 */
		public Object[] getElements(Object inputElement) {
 
			return getChildren(inputElement);
		}

		public void dispose() {
		}
		
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			
		}

	}
