package com.elnerix.processorexpert.cde.core.util;

import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.ComponentInformation;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.XMLPropertyField;
import com.elnerix.processorexpert.cde.ui.util.Utils;
import com.processorexpert.core.inspector.GroupFlags;
import com.processorexpert.core.inspector.TInspItem;
import com.processorexpert.runtime.classes.ClassRegistration;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * The Class FeatureValidator. CDE Core utility.
 *
 */
public class FeatureValidator {

	/**
	 * Checks for getter method for specifiead property.
	 *
	 * @param name the name
	 * @param prop the property
	 * @return true, if property has getter method
	 */
	private static boolean findGetterMethod(String name, TInspItem prop) {
		boolean found = false;
		try {
			// getMethod finds public methods only, including inherited ones; absence raises
			// NoSuchMethodException, which yields false.
			Method mGetter = prop.getClass().getMethod("get" + name);
			if (mGetter != null) {
				found = true;
			}
		} catch (Exception d) {

		}
		return found;
	}

	/**
	 * Checks for setter method for specified property.
	 *
	 * @param name the name
	 * @param prop the property
	 * @return true, if property has setter method
	 */
	private static boolean findSetterMethod(String name, TInspItem prop) {
		boolean found = false;
		try {
			Method mGetter = prop.getClass().getMethod("get" + name);
			assert mGetter != null;
			if (mGetter != null) {
				Class params[] = new Class[1];
				params[0] = mGetter.getReturnType();
				// The setter must take exactly the getter's return type: for getX returning int,
				// setX(int) matches but setX(Integer) does not.
				Method mSetter = prop.getClass().getMethod("set" + name, params);
				if (mSetter != null) {
					found = true;
				}
			}
		} catch (Exception d) {

		}
		return found;
	}

	/**
	 * Checks if property has specified field access.
	 *
	 * @param name the field name
	 * @param prop the property
	 * @return true, if property has specified access
	 */
	private static boolean findFieldAccess(String name, TInspItem prop) {
		boolean found = false;
		try {
			// Only public fields, inherited ones included, are found.
			Field f = prop.getClass().getField(name);
			if (f != null) {
				found = true;
			}
		} catch (Exception d) {

		}
		return found;
	}

	/**
	 * Checks if property has a public field named "F" followed by the field name.
	 *
	 * @param name the field name
	 * @param prop the property
	 * @return true, if property has such a field
	 */
	private static boolean findFFieldAcces(String name, TInspItem prop) {
		boolean found = false;
		try {
			Field f = prop.getClass().getField("F" + name);
			if (f != null) {
				found = true;
			}
		} catch (Exception d) {

		}
		return found;
	}

	/**
	 * Validates features.xml file.
	 *
	 * @return the set of error messages
	 */
	public static Set<String> validateFeaturesXMLFile() {
		boolean valid = true;
		// A set, so identical messages are reported once and their order is not kept.
		HashSet<String> errors = new HashSet<String>();
		// All three startup flags must be set; otherwise the result is a single error.
		if (Container.licenseFound && Container.configPathFound && Container.featureXMLfound) {

			// A throwaway project and component only host the property instances under test.
			final Component dummyComp = new Component(Utils.createProject("DummyProject", true), "DummyComp",
					false, Component.DEVICE_COMPONENT, null, false, false);
			final ComponentInformation info = new ComponentInformation(dummyComp);
			dummyComp.setComponentInfo(info);

			if (!(Container.featureFilePath.isEmpty())) {
				System.out.println("CDE feature path: " + Container.featureFilePath);
			}

			final FeatureReader propFile = new FeatureReader(dummyComp.getPropertyList(), dummyComp);

			for (final XMLPropertyField prop : propFile.getPropertyList()) {
				final TInspItem newProp = ClassRegistration.createNewInspItemClass(prop.getName(),
						dummyComp.getPropertyList());
				newProp.initBWnewItem();
				ArrayList<XMLPropertyField> al = propFile.getFieldList(prop.getName());
				// Reset for each property, so the summary error below refers only to that
				// property.
				valid = true;
				for (final XMLPropertyField field : al) {
					// A field passes with a public no-argument getter, or with a public field
					// named either as the field or with an "F" prefix. Only getter-backed fields
					// get the annotation and setter checks.
					if (!(findGetterMethod(field.getName(), newProp))) {
						if (!(findFieldAccess(field.getName(), newProp) || findFFieldAcces(field.getName(), newProp))) {
							valid = false;
							final String error = MessageFormat.format(
									"CDE/features.xml: Property:{0} doesn''t contain an accessor for the field {1}",
									prop.getName(), field.getName());
							errors.add(error);
							System.out.println(error);
						}
					} else {
						if (!testAnnotations(dummyComp, errors, newProp, field)) {
							final String error = MessageFormat.format(
									"{0}.xml: Property:{1} contains a error for the field {2}", dummyComp.getName(),
									prop.getName(), field.getName());
							errors.add(error);
							System.out.println(error);
						}
						if (!(findSetterMethod(field.getName(), newProp))) {
							findSetterMethod(field.getName(), newProp);
							final String error = MessageFormat.format(
									"CDE/features.xml: Property:{0} doesn''t contain a setter for the field {1}",
									prop.getName(), field.getName());
							errors.add(error);
							System.out.println(error);
						}
					}

				}
				if (!valid) {
					final String error = MessageFormat
							.format("CDE/features.xml: --- Property {0} has some fields with no accessors ---",
									prop.getName());
					errors.add(error);
					System.out.println(error);
				}
			}
		} else {
			// initial check failed
			errors.add("CDE: initial check failed");
		}

		return errors;
	}

	/**
	 * Tests annotations.
	 * 
	 * @param component
	 *            the component model
	 * @param errors
	 *            the set collecting error messages
	 * @param newProp
	 *            the property instance
	 * @param field
	 *            the field
	 * 
	 * @return true, if successfully tested
	 * */
	@SuppressWarnings("rawtypes")
	private static boolean testAnnotations(Component component, HashSet<String> errors, TInspItem newProp,
			XMLPropertyField field) {
		boolean pass = false;

		try {
			// A missing getter, an unloadable base class or a failed instantiation makes the
			// method return false. Enum mismatches are only added to errors and still return true.
			final Method method = newProp.getClass().getMethod("get" + field.getName());
			for (final Annotation annotation : method.getDeclaredAnnotations()) {
				if (annotation instanceof GroupFlags) {
					final GroupFlags groupFlags = (GroupFlags) annotation;
					// load the base class of the group flags
					final Class dummy = Class.forName(groupFlags.baseClass());

					final String regex = groupFlags.value();

					if (dummy.isEnum()) {

						for (final Field f : dummy.getDeclaredFields()) {

							if (f.isEnumConstant()) {

								final String mask = f.get(dummy).toString();

								// Every "_MASK" is removed from the pattern before matching:
								// "A_MASK|B" becomes "A|B". Each constant's text must match it in
								// full.
								if (!mask.matches(regex.replaceAll("_MASK", ""))) {
									errors.add(MessageFormat.format("{0}.xml: --- Enum constatnt {1} does not match regex {2}",
											component.getName(), mask, regex));
								}
							}
						}

					} else {

						// Non-enum base classes need an accessible no-argument constructor;
						// otherwise the exception makes the check fail.
						final Object instance = dummy.newInstance();

						if (instance == null) {
							errors.add(MessageFormat.format("{0}.xml: --- Dummy instance is null {1}",
									component.getName(), dummy.getClass().getName()));
						}
					}
				}
			}
			pass = true;
		} catch (Exception f) {
			f.printStackTrace();
			pass = false;
		}

		return pass;
	}

}
