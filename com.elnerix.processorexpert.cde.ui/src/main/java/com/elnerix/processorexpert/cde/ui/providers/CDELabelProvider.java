/*
 * Gives each tree node its label and icon. The Container is labelled "CDE" and gets the shared
 * folder icon. A Component[] wrapper also gets the folder icon and is labelled with its first
 * component's local interface folder. A Component shows its name, with the "interface" image for
 * interface components and the "cpu" image otherwise. Any other object gets null for both text and
 * image.
 */
package com.elnerix.processorexpert.cde.ui.providers;

import com.elnerix.processorexpert.cde.ui.Activator;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class CDELabelProvider extends LabelProvider {

	@Override
	public String getText(Object obj) {
		if (obj instanceof Container)
			return "CDE";
		else if (obj instanceof Component[]) {
			Component[] components = (Component[])obj;
			// Wrappers built by CDEContentProvider always hold exactly one component that has a
			// folder.
			return components[0].getLocalInterfaceFolder();
		}
		else if (obj instanceof Component){
			Component comp = (Component)obj;
			return comp.getName();
		}
		else
			return null;
	}

	@Override
	public Image getImage(Object obj) {
		if (obj instanceof Container || obj instanceof Component[]) {
			return PlatformUI.getWorkbench().getSharedImages()
					.getImage(ISharedImages.IMG_OBJ_FOLDER);
		} else {
			if (obj instanceof Component) {
				Component comp = (Component) obj;
				if (comp.getComponentType() == Component.INTERFACE_COMPONENT)
					return Activator.getDefault().getImage("interface");
				else
					return Activator.getDefault().getImage("cpu");
			} else
				return null;
		}
	}

}
