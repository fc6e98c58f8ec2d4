/*
 * Supplies labels and icons for the tree of projects and components built by the resource content
 * provider. getText handles only the internal Project class and Component, and returns null for
 * anything else. getImage picks a component icon by component type, and a resource icon from
 * whether the resource is a project, has a file extension, or has one of three fixed folder names.
 * Debug text is printed to standard output.
 */
package com.elnerix.processorexpert.cde.ui.providers;

import com.elnerix.processorexpert.cde.ui.Activator;
import com.elnerix.processorexpert.cde.ui.model.Component;

import org.eclipse.core.internal.resources.Project;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;

public class ResourceLabelProvider extends LabelProvider implements ILabelProvider {

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.ILabelProvider#getText(java.lang.Object)
	 */
	public String getText(Object obj) {
		
		if (obj instanceof Project) {
			IResource file = (IResource) obj;
			  
			System.out.println("ResourceLabel provider getText() for:"+file.getName() + " with parent:"+file.getParent().getName() +" of class:"+file.getParent().getClass().toString() );
			// A project whose parent is itself a Project gets an empty label; otherwise its own
			// name is shown.
			if (file.getParent() instanceof Project) { 
				
				System.out.println("Returning null!");
				return "";
			} else {		
				return file.getName();
			}	
		
		}
		
		if (obj instanceof Component) {
			Component comp = (Component) obj;
			return comp.getName();
		}
		 // Any object other than a Project or a Component gets a null label.
		 return null;
	}

	/**
	 * The "added" image remains only for objects that are neither a Component nor an IResource,
	 * because every resource branch returns its own image.
	 */
	public Image getImage(Object obj) {
		Image image = Activator.getDefault().getImage("added");
		if (obj instanceof Component) {
			// component type 6 is an interface
			if(((Component)obj).getComponentType()==Component.INTERFACE_COMPONENT){
				image = Activator.getDefault().getImage("interface");
			}
			else {
				// Non-interface components get the "component" image here, whereas the model
				// tree's label provider uses "cpu".
				image = Activator.getDefault().getImage("component");
			}
		} else if (obj instanceof IResource) {
			IResource resource = (IResource) obj;
			// A project, even one with a dot in its name, and any resource without a file extension
			// other than the named folders below, is shown with an open or closed project icon
			// depending on whether it is accessible.
			if (resource instanceof IProject || resource.getFileExtension() == null
					&& !resource.getName().equals("Documents")
					&& !resource.getName().equals("Scripts")
					&& !resource.getName().equals("Uncategorized")) {

				if (resource.isAccessible()) {
					image = PlatformUI.getWorkbench().getSharedImages()
							.getImage("IMG_OBJ_PROJECT");
					return image;
				} else {
					image = PlatformUI.getWorkbench().getSharedImages()
							.getImage("IMG_OBJ_PROJECT_CLOSED");
					return image;
				}
			} else {
				// Control reaches this point only for a non-project resource that has an extension
				// or is one of the named folders. For example, "Scripts" gets the folder icon, and
				// "notes.txt" falls through to the file icon.
				if (resource.getName().equals("Documents")
						|| resource.getName().equals("Scripts")
						|| resource.getName().equals("Uncategorized")) {
					image = PlatformUI.getWorkbench().getSharedImages()
							.getImage("IMG_OBJ_FOLDER");
					return image;
				}
				image = PlatformUI.getWorkbench().getSharedImages()
						.getImage("IMG_OBJ_FILE");

			}
		}
		return image;
	}

	
}
