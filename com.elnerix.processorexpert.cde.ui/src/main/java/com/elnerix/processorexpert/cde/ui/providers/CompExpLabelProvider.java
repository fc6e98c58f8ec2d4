/*
 * Turns the component-model tree nodes and workspace resources into a row label and an icon for a
 * JFace viewer. getText tests the object's type in a fixed order and returns at the first match.
 * If nothing matches, it falls back to toString. getImage starts from the "added" image, and each
 * matching check below overwrites it, so the last matching check decides the icon; only projects
 * return early. Model icons are looked up by key in the plug-in Activator's image registry, and
 * workspace resources use the workbench's shared images.
 */
package com.elnerix.processorexpert.cde.ui.providers;

import com.elnerix.processorexpert.cde.ui.Activator;
import com.elnerix.processorexpert.cde.ui.enums.EPropertyType;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Constant;
import com.elnerix.processorexpert.cde.ui.model.Constants;
import com.elnerix.processorexpert.cde.ui.model.Event;
import com.elnerix.processorexpert.cde.ui.model.Events;
import com.elnerix.processorexpert.cde.ui.model.ItemDefinition;
import com.elnerix.processorexpert.cde.ui.model.ItemDefinitions;
import com.elnerix.processorexpert.cde.ui.model.Method;
import com.elnerix.processorexpert.cde.ui.model.Methods;
import com.elnerix.processorexpert.cde.ui.model.Parameter;
import com.elnerix.processorexpert.cde.ui.model.Properties;
import com.elnerix.processorexpert.cde.ui.model.Property;
import com.elnerix.processorexpert.cde.ui.model.PropertyType;
import com.elnerix.processorexpert.cde.ui.model.PropertyTypeFile;
import com.elnerix.processorexpert.cde.ui.model.PropertyTypes;
import com.elnerix.processorexpert.cde.ui.model.RTOS;
import com.elnerix.processorexpert.cde.ui.model.RTOSes;
import com.elnerix.processorexpert.cde.ui.model.RegisteredOnInterface;
import com.elnerix.processorexpert.cde.ui.model.Revision;
import com.elnerix.processorexpert.cde.ui.model.Revisions;
import com.elnerix.processorexpert.cde.ui.model.Type;
import com.elnerix.processorexpert.cde.ui.model.TypesDefinition;
import com.processorexpert.core.inspector.items.TEvntItem;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;

public class CompExpLabelProvider extends LabelProvider implements ILabelProvider {

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.ILabelProvider#getText(java.lang.Object)
	 */
	public String getText(Object obj) {

		// Each branch returns at once, so if one object matched several of these instanceof
		// checks, the earliest branch would choose its label.
		if (obj instanceof Parameter) {
			Parameter param = (Parameter) obj;
			return param.getName();
		}

		if (obj instanceof Method) {
			Method method = (Method) obj;
			return method.getSymbol();
		}

		// Grouping nodes such as Methods, RTOSes, Properties and the other plural types show their
		// public label field instead of a name taken from model data.
		if (obj instanceof Methods) {
			Methods methods = (Methods) obj;
			return methods.label;
		}

		if (obj instanceof RTOSes) {
			RTOSes rtoses = (RTOSes) obj;
			return rtoses.label;
		}

		if (obj instanceof RTOS) {
			RTOS rtos = (RTOS) obj;
			return rtos.getRTOSName();
		}
		
		// A property with an empty name is shown as "Invalid ItemName" so the row is never blank;
		// getName must not return null here, or equals throws.
		if (obj instanceof Property) {
			Property property = (Property) obj;
			String itemName = property.getName();
			if (itemName.equals("")) {
				itemName = "Invalid ItemName";
			}
			return itemName;
		}

		if (obj instanceof Properties) {
			Properties properties = (Properties) obj;
			return properties.label;
		}
		// Item definitions follow the same empty-name rule as properties.
		if (obj instanceof ItemDefinition) {
			com.elnerix.processorexpert.cde.ui.model.ItemDefinition item = (com.elnerix.processorexpert.cde.ui.model.ItemDefinition) obj;
			String itemName = item.getName();
			if (itemName.equals("")) {
				itemName = "Invalid ItemName";
			}
			return itemName;
		}
		if (obj instanceof ItemDefinitions) {
			com.elnerix.processorexpert.cde.ui.model.ItemDefinitions items = (com.elnerix.processorexpert.cde.ui.model.ItemDefinitions) obj;
			return items.label;
		}

		if (obj instanceof PropertyType) {
			PropertyType propertytype = (PropertyType) obj;
			return propertytype.getName();
		}
		
		if (obj instanceof PropertyTypeFile) {
			PropertyTypeFile propertytypefile = (PropertyTypeFile) obj;
			return propertytypefile.getName();
		}


		if (obj instanceof PropertyTypes) {
			PropertyTypes propertytypes = (PropertyTypes) obj;
			return propertytypes.label;
		}
		


		// An event backed by a TEvntItem inspector item shows its symbol; any other backing item
		// shows its item name converted to text.
		if (obj instanceof Event) {
			Event event = (Event) obj;
			if (event.getInspItem() instanceof TEvntItem) {
				return event.getSymbol();
			} else {
				return event.getInspItem().getItemName().toString();
			}

		}

		if (obj instanceof Events) {
			Events events = (Events) obj;
			return events.label;
		}

		if (obj instanceof Type) {
			Type type = (Type) obj;
			return type.getName();
		}

		if (obj instanceof TypesDefinition) {
			TypesDefinition usertypes = (TypesDefinition) obj;
			return usertypes.label;
		}

		if (obj instanceof Constant) {
			Constant constant = (Constant) obj;
			return constant.getName();
		}

		if (obj instanceof Constants) {
			Constants constants = (Constants) obj;
			return constants.label;
		}

		// A revision is shown as its version and date joined by "--". For example, version 3 with
		// date d gives "3--d". The leading "" makes the whole expression string concatenation
		// whatever getRevisionVersion returns.
		if (obj instanceof Revision) {
			Revision revision = (Revision) obj;
			return "" + revision.getRevisionVersion() + "--"
					+ revision.getRevisionDate();
		}

		if (obj instanceof Revisions) {
			Revisions revisions = (Revisions) obj;
			return revisions.label;
		}

		if (obj instanceof Component) {
			Component comp = (Component) obj;
			return comp.getName();
		}

		// Any workspace resource, whether project, folder or file, is labelled with its plain name
		// and no path.
		if (obj instanceof IResource) {
			IResource file = (IResource) obj;
			return file.getName();
		}

		if (obj instanceof RegisteredOnInterface) {
			RegisteredOnInterface regon = (RegisteredOnInterface) obj;
			return regon.label;
		}
		// default
		return obj.toString();
	}

	/**
	 * The checks are independent ifs, not else-ifs, so every matching block runs and the last
	 * assignment wins. Any type that matches none of them keeps the "added" image.
	 */
	public Image getImage(Object obj) {
		Image image = Activator.getDefault().getImage("added");

		// A component is shown as an interface or with the "cpu" image, based only on its
		// component type.
		if (obj instanceof Component) {
			// component type 6 is an interface
			if(((Component)obj).getComponentType()==Component.INTERFACE_COMPONENT){
				image = Activator.getDefault().getImage("interface");
			}
			else {
				image = Activator.getDefault().getImage("cpu");
			}
		}

		if (obj instanceof Parameter) {
			image = Activator.getDefault().getImage("added");
		}

		if (obj instanceof Methods) {
			image = Activator.getDefault().getImage("nameMethodTree");
		}

		// Methods that are groups share the property-group icon, so group nodes look the same
		// across methods, properties and events.
		if (obj instanceof Method) {
			Method method = (Method) obj;
			if (method.isGroup()) {
				image = Activator.getDefault().getImage("groupPropertiesTree");
			} else {
				image = Activator.getDefault().getImage("nameMethodTree");
			}
		}

		if (obj instanceof RTOSes) {
			image = Activator.getDefault().getImage("cpu");
		}

		if (obj instanceof RTOS) {
			image = Activator.getDefault().getImage("sample");
		}

		if (obj instanceof Properties) {
			image = Activator.getDefault().getImage("namePropertiesTree");
		}

		if (obj instanceof ItemDefinitions) {
			image = Activator.getDefault().getImage("namePropertiesTree");
		}
		// Group properties get the group icon. A property named exactly "Component Name" or
		// "Component name" is greyed; any other spelling gets the normal property icon.
		if (obj instanceof Property) {
			Property property = (Property) obj;
			if (property.isGroup()) {
				image = Activator.getDefault().getImage("groupPropertiesTree");
			} else {
				if (property.getName().equals("Component Name")
						|| property.getName().equals("Component name")) {
					image = Activator.getDefault().getImage("grayPropertiesTree");
				} else {
					image = Activator.getDefault().getImage("namePropertiesTree");
				}
			}
		}
		if (obj instanceof ItemDefinition) {
			com.elnerix.processorexpert.cde.ui.model.ItemDefinition item = (ItemDefinition) obj;
			if (item.isGroup()) {
				image = Activator.getDefault().getImage("groupPropertiesTree");
			} else {

				image = Activator.getDefault().getImage("namePropertiesTree");
			}
		}

		if (obj instanceof Events) {
			image = Activator.getDefault().getImage("nameEventTree");
		}
		if (obj instanceof Event) {
			Event event = (Event) obj;
			if (event.isGroup()) {
				image = Activator.getDefault().getImage("groupPropertiesTree");
			} else {

				image = Activator.getDefault().getImage("nameEventTree");
			}

		}

		if (obj instanceof Revisions) {
			image = Activator.getDefault().getImage("sample");
		}
		if (obj instanceof Revision) {
			image = Activator.getDefault().getImage("itemLevel");
		}
		if (obj instanceof TypesDefinition) {
			image = Activator.getDefault().getImage("nameTypesDefinition");
		}
		if (obj instanceof Type) {
			image = Activator.getDefault().getImage("nameTypesDefinition");
		}
		if (obj instanceof Constants) {
			image = Activator.getDefault().getImage("nameConstant");
		}
		if (obj instanceof Constant) {
			image = Activator.getDefault().getImage("nameConstant");
		}
		
		
		if (obj instanceof PropertyTypes) {
			image = Activator.getDefault().getImage("namePTTree");
		}
		
		
		// Only boolean and enum property types get a dedicated icon. Any other kind keeps the
		// image set earlier in the method, normally the "added" default.
		if (obj instanceof PropertyType) {
			PropertyType pt = (PropertyType) obj;
			if (pt.getType() == EPropertyType.TBoolSpec) {
				image = Activator.getDefault().getImage("namePTBool");

			} else if (pt.getType() == EPropertyType.TEnumSpec) {
				image = Activator.getDefault().getImage("namePTEnum");

			}

		}
		
		// Property-type files are marked as global or local according to isGlobal.
		if (obj instanceof PropertyTypeFile) {
			PropertyTypeFile ptf = (PropertyTypeFile) obj;
			if (ptf.isGlobal()) {
				image = Activator.getDefault().getImage("namePTGlobal");

			} else {
				image = Activator.getDefault().getImage("namePTLocal");
			}
		}





		// Resources use the workbench shared-image keys. A project returns at once with the open
		// or closed project icon, depending on isAccessible. A resource that is neither a file nor
		// a folder keeps the earlier image.
		if (obj instanceof IResource) {
			IResource resource = (IResource) obj;
			if (resource instanceof IProject) {
				if (resource.isAccessible()) {
					image = PlatformUI.getWorkbench().getSharedImages()
							.getImage("IMG_OBJ_PROJECT");
					return image;
				} else {
					image = PlatformUI.getWorkbench().getSharedImages()
							.getImage("IMG_OBJ_PROJECT_CLOSED");
					return image;
				}
			}
			if (resource instanceof IFile) {
				image = PlatformUI.getWorkbench().getSharedImages()
						.getImage("IMG_OBJ_FILE");
			} else if (resource instanceof IFolder) {
				image = PlatformUI.getWorkbench().getSharedImages()
						.getImage("IMG_OBJ_FOLDER");
			}
		}
		return image;
	}

	

}
