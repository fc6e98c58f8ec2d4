package com.elnerix.processorexpert.cde.ui.editors.componenteditor.providers;

import com.elnerix.processorexpert.cde.core.util.ReflectionType;
import com.elnerix.processorexpert.cde.ui.model.XMLPropertyField;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.processorexpert.core.inspector.GroupFlags;
import com.processorexpert.core.inspector.TGrupPrev;
import com.processorexpert.core.inspector.TInspItem;
import com.processorexpert.core.inspector.TInspList;
import com.processorexpert.core.inspector.items.TBoolGrupItem;
import com.processorexpert.core.inspector.items.TBoolItem;
import com.processorexpert.core.inspector.items.TIncludeItem;
import com.processorexpert.runtime.classes.ClassRegistration;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

public class FeatureProvider {

	/**
	 * Gets the boolean properties list of the given feature and its descendants.
	 * 
	 * @return the properties list
	 */
	public static ArrayList<TInspItem> getCurrentProps(IFeatureBase feat) {
		// Iterate on each child
		ArrayList<TInspItem> list = new ArrayList<TInspItem>();
		// Only the children are examined, never feat itself. The list comes out depth-first, in
		// pre-order: each boolean child comes before its own descendants.
		Iterator<IFeatureBase> it = feat.getChildren().values().iterator();
		while (it.hasNext()) {
			//get current child
			IFeatureBase e = it.next();
			// Add only boolean properties.
			if (TBoolGrupItem.class
					.isAssignableFrom(e.getTObject().getClass())
					|| TBoolItem.class.isAssignableFrom(e.getTObject()
							.getClass()))
				list.add((TInspItem) e.getTObject());
			// call to getChildren if needed.
			getChildrenProps(list, e);
		}


		return list;
	}

	/**
	 * Adds the boolean properties of the given element's descendants to the list.
	 * Recursive call for the current object's children.
	 * 
	 * @param list
	 *            the list the found properties are added to
	 * @param element
	 *            the current object which is analyzed
	 */
	public static void getChildrenProps(ArrayList<TInspItem> list,
			IFeatureBase element) {
		if (element.getChildren().isEmpty()) {
			return;
		}
		// iterate throw every child
		Iterator<IFeatureBase> it = element.getChildren()
				.values().iterator();
		while (it.hasNext()) {
			IFeatureBase obj = it.next();
			// Add the boolean properties to the list
			// plus recursive for the object children
			if (TBoolGrupItem.class.isAssignableFrom(obj.getTObject().getClass())
					|| TBoolItem.class.isAssignableFrom(obj.getTObject().getClass()))
				list.add((TInspItem) obj.getTObject());
			// Recursion happens for every child, added or not, so boolean items nested under
			// non-boolean groups are still collected.
			getChildrenProps(list, obj);
		}
	}

	/**
	 * Finds the value held by the {@link TInspItem} instance and the java type
	 * of this value.
	 * 
	 * @param instance
	 *            the specific TInspItem instance for which we search reflection
	 * @param property
	 *            the property used when search for reflection
	 * @param reflectionType
	 *            the type of reflection
	 * @return an array of two values. The first one being the
	 *         {@link java.lang.Class} instance while the second is the value identified
	 *         through reflection for the given instance
	 */
	public static Object[] findClassTypeAndValueByReflection(
			TInspItem instance, XMLPropertyField property, ReflectionType reflectionType) {
		Object[] returnValues = null;
		Class<?> returnType = null;
		Object value = null;
		switch (reflectionType) {
		case METHOD:
			try {
				// getMethod sees only public methods, inherited ones included. The name is "get"
				// plus the property name as given, so "Foo" looks up getFoo.
				Method m = instance.getClass().getMethod(
						"get" + property.getName()); //$NON-NLS-1$
				if (m != null) {
					returnType = m.getReturnType();
					// The return type is set before invoke. If the getter throws, the result is
					// still an array, with a null value.
					value = m.invoke(instance); // update value
				}
			} catch (NoSuchMethodException | InvocationTargetException
					| IllegalAccessException ignore) {
				// ignore
			}
			break;
		case FIELD:
		case F_FIELD:
			String propertyName;
			String prefix;
			// F_FIELD looks up the public field with an "F" prefix, so property "Value" maps to
			// field "FValue". FIELD uses the name unchanged.
			if (ReflectionType.F_FIELD == reflectionType) {
				prefix = "F"; //$NON-NLS-1$
			} else {
				prefix = ""; //$NON-NLS-1$
			}
			propertyName = prefix + property.getName();
			try {
				Field f = instance.getClass().getField(propertyName);
				if (f != null) {
					returnType = f.getType();
					value = f.get(instance); // update value
				}
			} catch (IllegalAccessException | NoSuchFieldException ignore) {
				// ignore
			}
			break;
		default:
			break;
		}
		// Null means no accessible member was found. Otherwise [0] is the Class and [1] the value,
		// and that value may itself be null.
		if (returnType != null) {
			returnValues = new Object[2];
			returnValues[0] = returnType;
			returnValues[1] = value;
		}
		return returnValues;
	}

	/**
	 * Finds the access flag associated to the inspector item property.
	 * 
	 * @param instance
	 *            the specific TInspItem instance for which we search reflection
	 * @param property
	 *            the property for which we search access flag by reflection
	 * @param reflectionType
	 *            the type of reflection
	 * @return the GroupFlags annotation defined for this property item
	 */
	public static Annotation getGroupFlagAnnotation(TInspItem instance,
			XMLPropertyField property, ReflectionType reflectionType) {
		Annotation theValue = null;

		switch (reflectionType) {
		case METHOD:
			try {
				Method m = instance.getClass().getMethod(
						"get" + property.getName()); //$NON-NLS-1$
				if (m != null) {
					// Only annotations declared directly on this member are searched, and the
					// first GroupFlags found is returned. The result is null if the member is
					// missing or not annotated.
					for (Annotation anno : m.getDeclaredAnnotations()) {
						if (anno instanceof GroupFlags) {
							theValue = anno;
							break;
						}
					}
				}
			} catch (NoSuchMethodException ignore) {
				// ignore
			}
			break;
		case FIELD:
		case F_FIELD:
			String propertyName;
			String prefix;
			if (ReflectionType.F_FIELD == reflectionType) {
				prefix = "F"; //$NON-NLS-1$
			} else {
				prefix = ""; //$NON-NLS-1$
			}
			propertyName = prefix + property.getName();
			try {
				Field f = instance.getClass().getField(propertyName);
				if (f != null) {
					for (Annotation anno : f.getDeclaredAnnotations()) {
						if (anno instanceof GroupFlags) {
							theValue = anno;
							break;
						}
					}
				}
			} catch (NoSuchFieldException ignore) {
				// ignore
			}
			break;
		default:
			break;
		}
		return theValue;
	}
	
	/**
	 * Toggles the given mask bits in the integer property of the inspector item.
	 * 
	 * @param property
	 *            the feature owning the inspector item
	 * @param tproperty
	 *            the inspector item whose property is changed
	 * @param propertyName
	 *            the name of the integer property
	 * @param value
	 *            the mask to toggle
	 * @param add
	 *            unused
	 * @param reflectionType
	 *            the type of reflection
	 */
	static public void setIntMaskField(IFeatureBase property, TInspItem tproperty, String propertyName, int value, boolean add, ReflectionType reflectionType) {
		Object cPropValue = null;
		switch (reflectionType) {
		case METHOD:
			try {
				Method m = tproperty.getClass().getMethod("get" + propertyName); //$NON-NLS-1$
				cPropValue = m.invoke(tproperty);
				// The getter must return an Integer. Any other type or null throws, is printed
				// below, and leaves the property unchanged.
				int intValue = (Integer)cPropValue;
				// XOR toggles the mask bits, so applying the same mask twice restores the value.
				// For example, 0b0101 ^ 0b0100 = 0b0001.
				intValue ^= value;
				// The setter must take a primitive int parameter. If it is not found, the getter
				// has already run but nothing is written.
				m = tproperty.getClass().getMethod("set" + propertyName, int.class); //$NON-NLS-1$
				m.invoke(tproperty, intValue);
			} catch (Exception e) {
				e.printStackTrace();// ignore
			}
			break;

		case FIELD:
			try {
				Field field = tproperty.getClass().getField(propertyName);
				cPropValue = field.get(tproperty);
				// An int field is read back boxed as Integer. A field of any other type fails this
				// cast and keeps its value.
				int intValue = (Integer)cPropValue;
				intValue ^= value;
				field.setInt(tproperty, intValue);
			} catch (Exception e) {
				e.printStackTrace();// ignore
			}
			break;
	
		case F_FIELD:
			try {
				Field field = tproperty.getClass().getField("F" + propertyName); //$NON-NLS-1$
				cPropValue = field.get(tproperty);
				int intValue = (Integer)cPropValue;
				intValue ^= value;
				field.setInt(tproperty, intValue);
			} catch (Exception e) {
				e.printStackTrace();// ignore
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Gets {@link TInspList} attached to the feature item
	 * 
	 * @param feature the feature item
	 * @return the method or event list of the feature's component, or null for other features
	 */
	static public TInspList getTInspList(IFeatureBase feature)
	{
		// The singular and plural model types share one list. Any other model type gives null,
		// which getGroup then passes on as the owning list.
		switch(feature.getModelType())
		{
		case METHOD:
		case METHODS:
			return feature.getComponent().getMethodList();
			
		case EVENT:
		case EVENTS:
			return feature.getComponent().getEventList();
			
		default:
			return null;
		}
	}
	
	/**
	 * Creates a new feature container
	 * 
	 * @param iFeature the feature whose symbol names the new group
	 * @param className the feature container to be created
	 * @param relativePathName the items file of an include item
	 * @return new group
	 */
	static public TGrupPrev getGroup(IFeatureBase iFeature, String className, String relativePathName)
	{
		TGrupPrev newGroup = null;
		// Depending on class name we need to cast to the correct type.
		TInspList currentList = getTInspList(iFeature);
		// className is compared exactly against these labels. An unknown label returns null and
		// creates nothing.
		if (className.equals("CPU conditional group")) { //$NON-NLS-1$
			newGroup = (TGrupPrev) ClassRegistration.createNewInspItemClass("TCpuCondGrupItem", currentList); //$NON-NLS-1$
			newGroup.initBWnewItem();
			// Item name and symbol are both taken from the feature's symbol.
			newGroup.setItemName(iFeature.getSymbol());
			newGroup.setSymbol(iFeature.getSymbol());
		}
		else if (className.equals("Feature conditional group")) { //$NON-NLS-1$
			newGroup = (TGrupPrev) ClassRegistration.createNewInspItemClass(
					"TCpuPrphFeatureCondGrupItem", currentList); //$NON-NLS-1$
			newGroup.initBWnewItem();
			newGroup.setItemName(iFeature.getSymbol());
			newGroup.setSymbol(iFeature.getSymbol());
		}
		else if (className.equals("Include item")) { //$NON-NLS-1$
			newGroup = (TGrupPrev) ClassRegistration.createNewInspItemClass(
					"TIncludeItem", currentList); //$NON-NLS-1$
			newGroup.initBWnewItem();
			newGroup.setItemName(iFeature.getSymbol());
			newGroup.setSymbol(iFeature.getSymbol());
			((TIncludeItem)newGroup).setItemsFile(relativePathName);
		}
		else if (className.equals("Operating System")) { //$NON-NLS-1$
			newGroup = (TGrupPrev) ClassRegistration
					.createNewInspItemClass(
							"TOperSystCondGrupItem", currentList); //$NON-NLS-1$
			newGroup.initBWnewItem();
			newGroup.setItemName(iFeature.getSymbol());
			newGroup.setSymbol(iFeature.getSymbol());
		}
		return newGroup;
		
	}
	
	
}
