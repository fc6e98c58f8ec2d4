/*
 * Builds the tree for a component explorer viewer by mapping each model object to its children,
 * its parent, and whether it can expand, choosing the branch by runtime type through instanceof
 * chains. getElements delegates to getChildren, so the viewer input is expanded like any other
 * node. A workspace project resolves to the component registered under the project's own name, and
 * its components are loaded on first expansion when the static Container flags allow it. The
 * component type decides which sections appear: interface components hide Properties and
 * TypesDefinition, and RTOS components hide six sections. getParent and hasChildren mirror some of
 * these exclusions, and all data comes from the model objects and the static Container registry.
 */
package com.elnerix.processorexpert.cde.ui.providers;

import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Constant;
import com.elnerix.processorexpert.cde.ui.model.Constants;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.Event;
import com.elnerix.processorexpert.cde.ui.model.Events;
import com.elnerix.processorexpert.cde.ui.model.ItemDefinition;
import com.elnerix.processorexpert.cde.ui.model.ItemDefinitions;
import com.elnerix.processorexpert.cde.ui.model.Method;
import com.elnerix.processorexpert.cde.ui.model.Methods;
import com.elnerix.processorexpert.cde.ui.model.Parameter;
import com.elnerix.processorexpert.cde.ui.model.Parameters;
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
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Component Explorer content provider.
 */
public class CompExpContentProvider implements ITreeContentProvider 
{
	
	/**
	 * This method requests children of particular element based on element type.
	 */
	public Object[] getChildren(Object parentElement) 
	{
		// Branches are tested in order and the first instanceof match decides the result, so the
		// order matters if any listed model class extends another one.
		if(parentElement instanceof Method)
		{
			Method method = (Method)parentElement;
			// A group method lists its child methods, and any other method lists the values of its
			// parameter map, so this branch shows a group's child methods but not its parameters.
			if(method.isGroup())
			{
				Collection<Method> c = method.getMethodsChildren();
				return c.toArray();
			}
			else
			{
				Collection<Parameter> c = method.getParameters().values();
				return c.toArray();
			}
		}
		else if(parentElement instanceof Methods)
		{
			Methods methods = (Methods)parentElement;
			Collection<Method> c = methods.getMethods();
			return c.toArray();
		}
		else if(parentElement instanceof RTOSes)
		{
			RTOSes rts = (RTOSes)parentElement;
			// RTOSes keeps its children in a map; only the values become nodes and the keys are
			// dropped.
			Collection<IFeatureBase> c = rts.getChildren().values();
			return c.toArray();
		}
		else if(parentElement instanceof Property)
		{
			Property prop = (Property)parentElement;
			Collection<Property> c = prop.getProperties();
			return c.toArray();
		}
		else if(parentElement instanceof Properties)
		{
			Properties properties = (Properties)parentElement;
			Collection<Property> c = properties.getProperties();
			return c.toArray();
		}
		else if(parentElement instanceof PropertyTypes)
		{
			PropertyTypes propertytypes = (PropertyTypes)parentElement;
			Collection<PropertyTypeFile> c = propertytypes.getPropertyTypeFiles();
			
			// The files are copied into a typed array and sorted by natural ordering, so they must
			// be mutually Comparable or Arrays.sort throws ClassCastException. Sorting the copy
			// leaves the model collection's order untouched.
			PropertyTypeFile[] array = c.toArray(new PropertyTypeFile[0]);
			Arrays.sort(array);
			
			return array;
		}
		else if(parentElement instanceof PropertyTypeFile)
		{
			PropertyTypeFile propertytypefile = (PropertyTypeFile)parentElement;
			Collection<PropertyType> c = propertytypefile.getPropertyTypes();
					
			return c.toArray();
		}
		else if(parentElement instanceof Event)
		{
			Event event = (Event)parentElement;
			Collection<Event> c = event.getEventsChildren();
			return c.toArray();
		}
		else if(parentElement instanceof Events)
		{
			Events events = (Events)parentElement;
			Collection<Event> c = events.getEvents();
			return c.toArray();
		}
		else if(parentElement instanceof TypesDefinition)
		{
			TypesDefinition usertypes = (TypesDefinition)parentElement;
			Collection<Type> c = usertypes.getTypes();
			return c.toArray();
		}
		else if(parentElement instanceof Constants)
		{
			Constants constants = (Constants)parentElement;
			Collection<Constant> c = constants.getConstants();
			return c.toArray();
		}
		else if(parentElement instanceof Revisions)
		{
			Revisions revisions = (Revisions)parentElement;
			Collection<IFeatureBase> c = revisions.getChildren().values();
			
			return c.toArray();
		}
		else if(parentElement instanceof RegisteredOnInterface)
		{
			RegisteredOnInterface regonInt = (RegisteredOnInterface)parentElement;
			
			// Unlike the other map-backed nodes, the keys of the registered-to-interface map
			// become the children and its values are ignored.
			return regonInt.getRegisteredToInterface().keySet().toArray();
		}
		else if(parentElement instanceof Component)
		{
			Component component = (Component)parentElement;
			
			// Interface components drop their Properties and TypesDefinition sections and keep
			// every other child in the order the child map yields them.
			if(component.getComponentType() == Component.INTERFACE_COMPONENT) // Inherited
			{
				Object[] compChildren = component.getChildren().values().toArray();
				ArrayList<Object> inhrCompChildren = new ArrayList<Object>();
				for (int i = 0 ; i < compChildren.length; i++) {
					if ( !((compChildren[i] instanceof Properties) || (compChildren[i] instanceof TypesDefinition)))
						inhrCompChildren.add(compChildren[i]);
				}
				
				return inhrCompChildren.toArray();
			}
			else if (component.getComponentType() == Component.RTOS_COMPONENT) // RTOS
			{
				// RTOS components keep only children that are none of Methods, Events,
				// ItemDefinitions, Constants, TypesDefinition or PropertyTypes. For example, an
				// RTOS with Properties, Methods and Revisions shows just Properties and Revisions.
				Object[] compChildren = component.getChildren().values().toArray();
				ArrayList<Object> rtosCompChildren = new ArrayList<Object>();
				for (int i = 0 ; i < compChildren.length; i++) {
					if (!((compChildren[i] instanceof Methods) || 
						(compChildren[i] instanceof Events) ||
						(compChildren[i] instanceof ItemDefinitions) ||
						(compChildren[i] instanceof Constants) || 
						(compChildren[i] instanceof TypesDefinition) ||
						(compChildren[i] instanceof PropertyTypes) ))
					{

						rtosCompChildren.add(compChildren[i]);
					}
				}
				
				return rtosCompChildren.toArray();
			}
			else
			{
				// Other component types show every child without filtering.
				return component.getChildren().values().toArray();
			}
			
			
		}
		else if(parentElement instanceof Container) 
		{
			// The container node ignores its own instance and lists every component in the static
			// Container registry, copied into a Component array.
			Collection<Component> c = Container.getComponents().values();
			
			ArrayList<Component> list = new ArrayList<Component>();
			
			Iterator<Component> itr = c.iterator();
			while(itr.hasNext())
			{
				list.add(itr.next());
			}
			
			return list.toArray(new Component[0]);
		}	
		else if(parentElement instanceof IResource) 
		{
			// Any exception while resolving or loading a project is printed to standard output and
			// turns into a null result.
			try {
			IResource file = (IResource)parentElement;
			
			// Only projects whose name matches a known component are shown
			if(file instanceof IProject)
			{
				if(file != null)
				{
					if(!file.getName().equals("")) //$NON-NLS-1$
					{
						// An open project's components are loaded on its first expansion once the
						// CDE is initialised, as the Components view does.
						if (Container.licenseFound && Container.configPathFound && Container.featureXMLfound
								&& file.isAccessible() && Container.getComponentNames(file.getName()).length == 0)
							Container.loadProject((IProject) file, null);
						// The component must be registered in the project under the project's name.
						// For example, a project "X" holding only a component "Y" gets no children.
						Component comp = Container.getComponent((IProject) file, file.getName());
						// getComponent gives null when nothing is registered under the project
						// name, and that case falls through to the null below.
						if(comp != null)
						{
							// When the name matches the component's own name, the component is
							// fetched again and wrapped as the project's single child.
							if(file.getName().equals(comp.getName()))
							{
								ArrayList<Component> components = new ArrayList<Component>();
								components.add(Container.getComponent((IProject) file, file.getName()));
								return components.toArray();						}
					}
					}
					// A project that fails any of the checks above gets null. A resource that is
					// not a project gets null from the else branch.
					return null;
				}
			}
			else 
				return null;			
			}catch(Exception e){
				System.out.println("CompExpContentProvider exception=" + e.getMessage());
				return null;
			}
		}
		
		else if(parentElement instanceof ItemDefinition)
		{
			ItemDefinition prop = (ItemDefinition)parentElement;
			Collection<ItemDefinition> c = prop.getItemDefinitions();
			return c.toArray();
		}
		else if(parentElement instanceof ItemDefinitions)
		{
			ItemDefinitions itemDefinitions = (ItemDefinitions)parentElement;
			Collection<ItemDefinition> c = itemDefinitions.getItemDefinitions();
			Component component = itemDefinitions.getParent();
			// Item definitions that belong to an RTOS component return null here, matching the
			// null parent that getParent gives this section.
			if((component.getComponentType() == Component.RTOS_COMPONENT))
			{
				return null;
			}
			else
			{	
				return c.toArray();
			}
		}
		
		// Element types with no branch above return null.
		return null;
	}

	/**
	 * This method returns parent of particular element.
	 */
	public Object getParent(Object element) 
	{
		// For sections owned by a component, the component's type can hide the link to it, and the
		// method then returns null instead of the component.
		if(element instanceof Parameters)
		{
			 Parameters parameters = (Parameters)element;

			 // Reads the public parent field directly rather than through a getter.
			 return parameters.parent;
		}
		else if(element instanceof Method)
		{
			Method method = (Method)element;

			// A method with no direct parent falls back to its method parent, which may itself be
			// null.
			if(method.getParent() != null)
			{
				return method.getParent();
			}
			else
			{
				return method.getMethodParent();
			}
		}
		else if(element instanceof Methods)
		{
			Methods methods = (Methods)element;
			
			Component component = methods.getParent();
			
			// A Methods section of an RTOS component reports no parent, consistent with
			// getChildren filtering Methods out of RTOS components.
			if(component.getComponentType() == Component.RTOS_COMPONENT)// RTOS
			{
				return null;
			}
			else
			{
				return methods.getParent();
			}
		}
		else if(element instanceof RTOS)
		{
			RTOS r = (RTOS)element;
			return r.getParent();
		}
		else if(element instanceof RTOSes)
		{
			RTOSes rts = (RTOSes)element;
			return rts.getParent();
		}
		else if(element instanceof Property)
		{
			Property property = (Property)element;
			
			// The direct parent is tried first, then the parent property; a property with neither
			// reports null.
			if(property.getParent() != null)
			{
				return property.getParent();
			}
			else if(property.getPropertyParent() != null)
			{
				return property.getPropertyParent();
			}
			else
			{
				return null;
			}
		}
		else if(element instanceof Properties)
		{
			Properties properties = (Properties)element;		
			
			Component component = properties.getParent();
			
			
			// Properties of an interface component report no parent, matching their removal from
			// interface children in getChildren and the false result from hasChildren.
			if(component.getComponentType() == Component.INTERFACE_COMPONENT)// Inherited
			{
				return null;
			}
			else
			{
				return properties.getParent();	
			}
		}
		else if(element instanceof ItemDefinition)
		{
			ItemDefinition item = (ItemDefinition)element;
			
			// Same two-step lookup as for Property: the direct parent first, then the parent item
			// definition, else null.
			if(item.getParent() != null)
			{
				return item.getParent();
			}
			else if(item.getItemDefinitionParent() != null)
			{
				return item.getItemDefinitionParent();
			}
			else
			{
				return null;
			}
		}
		else if(element instanceof ItemDefinitions)
		{
			ItemDefinitions items = (ItemDefinitions)element;
			
			Component component = items.getParent();
			
			if((component.getComponentType() == Component.RTOS_COMPONENT))
			{
				return null;
			}
			else
			{	
			   return items.getParent();
			}
		}
		else if(element instanceof PropertyType)
		{
			PropertyType propertytype = (PropertyType)element;
			return propertytype.getParent();
		}
		else if(element instanceof PropertyTypeFile)
		{
			PropertyTypeFile propertytypefile = (PropertyTypeFile)element;
			return propertytypefile.getParent();
		}
		else if(element instanceof PropertyTypes)
		{
			PropertyTypes propertytypes = (PropertyTypes)element;
			Component component = propertytypes.getParent();
			
			if(component.getComponentType() == Component.RTOS_COMPONENT)// RTOS
			{
				return null;
			}
			else
			{
				 return propertytypes.getParent();
			}
		}
		else if(element instanceof Event)
		{
			Event event = (Event)element;
			
			// An event with no direct parent falls back to its parent event, which may be null.
			if(event.getParent() != null)
			{
				return event.getParent();
			}
			else
			{
				return event.getEventParent();
			}
		}
		else if(element instanceof Events)
		{
			Events events = (Events)element;
			
			Component component = events.getParent();
			
			if(component.getComponentType() == Component.RTOS_COMPONENT)// RTOS
				return null;
			else
				return events.getParent();
		}
		else if(element instanceof Type)
		{
			Type type = (Type)element;
			
			return type.getParent();
		}
		else if(element instanceof TypesDefinition)
		{
			TypesDefinition usertypes = (TypesDefinition)element;	
			
			Component component = usertypes.getParent();
			
			// TypesDefinition is the only section checked against two component types, mirroring
			// both the interface and the RTOS filters in getChildren.
			if((component.getComponentType() == Component.INTERFACE_COMPONENT) || (component.getComponentType() == Component.RTOS_COMPONENT))
				return null;
			else 
				return usertypes.getParent();
		}
		else if(element instanceof Constant)
		{
			Constant constant = (Constant)element;
			
			return constant.getParent();
		}
		else if(element instanceof Constants)
		{
			Constants constants = (Constants)element;
			Component component = constants.getParent();
			if(component.getComponentType() == Component.RTOS_COMPONENT)// RTOS
			{
				return null;
			}
			else
			{
				return constants.getParent();
			}
		}
		else if(element instanceof Revision)
		{
			Revision revision = (Revision)element;
			return revision.getParent();
		}
		else if(element instanceof Revisions)
		{
			Revisions revisions = (Revisions)element;
			return revisions.getParent();
		}
		else if(element instanceof RegisteredOnInterface)
		{
			RegisteredOnInterface regonInt = (RegisteredOnInterface)element;
			return regonInt.getParent();
		}
		else if(element instanceof Component)
		{
			Component component = (Component)element;		 
			// A component reports its file field as its parent, not the Container node that lists
			// it in getChildren.
			return component.file;
		}
		
		return null;
	}

	/**
	 * This method checks, if element has children or not.
	 */
	public boolean hasChildren(Object element) 
	{
		// Most branches count the same collections that getChildren returns for that type, and a
		// non-empty count means the node can expand.
		if(element instanceof Method)
		{
			Method method = (Method)element;
			
			// Group methods count child methods and other methods count parameters, the same split
			// that getChildren uses.
			if(method.isGroup())
			{	
				if(method.getMethodsChildren().size() > 0)
				{
					return true;
				}
				else
				{
					return false;
				}
			}
			else
			{
				if(method.getParameters().size() > 0)
				{
					return true;
				}
				else
				{
					return false;
				}
			}
		}
		else if(element instanceof Methods)
		{
			Methods methods = (Methods)element;
			
			if(methods.getMethods().size() > 0)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else if(element instanceof Property)
		{
			Property prop = (Property)element;
			
			if(prop.getProperties().size() > 0)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else if(element instanceof Properties)
		{
			Properties properties = (Properties)element;
			Component component = properties.getParent();
			
			// Interface Properties sections are reported as leaves whatever their contents, in
			// line with getParent returning null for them.
			if(component.getComponentType() == Component.INTERFACE_COMPONENT)// Inherited
			{
				return false;
			}
			else
			{
				if(properties.getProperties().size() > 0)
				{
					return true;
				}
				else
				{
					return false;
				}
			}
		}
		else if(element instanceof ItemDefinition)
		{
			ItemDefinition item = (ItemDefinition)element;
			
			if(item.getItemDefinitions().size() > 0)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else if(element instanceof ItemDefinitions)
		{
			ItemDefinitions items = (ItemDefinitions)element;
			
			if(items.getItemDefinitions().size() > 0)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else if(element instanceof RTOSes)
		{
			RTOSes r = (RTOSes)element;
			if(r.getChildren().size() > 0)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else if(element instanceof PropertyTypeFile)
		{
			PropertyTypeFile propertytypefile = (PropertyTypeFile)element;
			
			if(propertytypefile.getPropertyTypes().size() > 0)
			{
				return true;
			}
			else
			{
				return false;
			}

		}
		else if(element instanceof PropertyTypes)
		{
			PropertyTypes propertytypes = (PropertyTypes)element;
			
			if(propertytypes.getPropertyTypeFiles().size() > 0)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else if(element instanceof Event)
		{
			Event event = (Event)element;
		
			if(event.getEventsChildren().size() > 0)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else if(element instanceof Events)
		{
			Events events = (Events)element;
		
			if(events.getEvents().size() > 0)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else if(element instanceof TypesDefinition)
		{
			TypesDefinition usertypes = (TypesDefinition)element;	
			
			Component component = usertypes.getParent();
			
			// As with Properties, the user types of an interface component are reported as leaves
			// regardless of how many types they hold.
			if(component.getComponentType() == Component.INTERFACE_COMPONENT)// Inherited
			{
				return false;
			}
			else
			{
				if(usertypes.getTypes().size() > 0)
				{
					return true;
				}
				else
				{
					return false;
				}
			}
		}
		else if(element instanceof Constants)
		{
			Constants constants = (Constants)element;
			
			if(constants.getConstants().size() > 0)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else if(element instanceof Revisions)
		{
			Revisions revisions = (Revisions)element;
			if(revisions.getChildren().size() > 0)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else if(element instanceof RegisteredOnInterface)
		{
			RegisteredOnInterface regonInt = (RegisteredOnInterface)element;
			// A null registered-to-interface map counts as no children; otherwise the map's size
			// decides.
			if(regonInt.getRegisteredToInterface() == null)
			{
				return false;
			}
			else
			{	
				return (regonInt.getRegisteredToInterface().size() > 0);
			}
		}
		else if(element instanceof Component)
		{
			Component comp = (Component)element;
			// The count is taken on the raw child map, before the filtering by component type that
			// getChildren applies.
			if(comp.getChildren().size() > 0)
				return true;
			else
				return false;
		}
		else if(element instanceof IResource) {
			// A resource can expand when any loaded component in the static Container has the same
			// name as the resource. Unlike getChildren, this check does not load the project, and
			// it searches every registered component rather than the project's own registration.
			IResource resource = (IResource)element;
			Collection<Component> components = Container.getComponents().values();
			for ( Component c : components) {
				if (c.getName().equals(resource.getName())) {
					return true;
				}
			}
		}
		
		// Element types with no branch, and resources with no matching component name, are treated
		// as leaves.
		return false;
	}

		
	@Override
	public Object[] getElements(Object inputElement) 
	{
		// The input is expanded like any other node, so an input that getChildren does not
		// recognise yields null top-level elements.
		return getChildren(inputElement);
	}
	
	/**
	 * There is nothing to release, because the provider holds no listeners or state of its own.
	 */
	@Override
	public void dispose() 
	{
		
	}

	/**
	 * Input changes need no handling because every call reads the model objects and the Container
	 * registry afresh.
	 */
	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		
		
	}
}
