/*
 * Reads and writes the properties of TInspItem objects by reflection. ReflectionType picks how a
 * property is reached: a public "get"/"set" + name method, a public field with the bare name, or a
 * public field named "F" + name. findClassTypeAndValueByReflection and getGroupFlagAnnotation
 * resolve the same member for a property, one returning its type and value, the other its
 * GroupFlags annotation. The setters convert an incoming value to the member's declared type
 * before assigning it. Failures are caught: readers return null, writers print the stack trace and
 * go on, and only setTypeSpecNameValue lets reflection exceptions reach the caller.
 */
package com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories;

import com.elnerix.processorexpert.cde.core.util.ReflectionType;
import com.elnerix.processorexpert.cde.ui.model.XMLPropertyField;
import com.elnerix.processorexpert.cde.ui.util.ReflectionHelper;
import com.processorexpert.core.defs.ApiConstants;
import com.processorexpert.core.inspector.GroupFlags;
import com.processorexpert.core.inspector.TInspItem;
import com.processorexpert.runtime.classes.TStringList;
import com.processorexpert.utils.text.UtilsText;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;

public class ReflectionFactory {

	/**
	 * Returns {declared type, current value}, or null when the member is missing or cannot be
	 * read. For the name "Width", F_FIELD reads the public field "FWidth" and METHOD calls
	 * "getWidth()". Only public members are seen, inherited ones included. The array can hold a
	 * null value, because only a found type decides whether it is built.
	 */
	static public Object[] findClassTypeAndValueByReflection(
			XMLPropertyField propertyField, ReflectionType reflectionType,
			TInspItem tInspItem) {
		Object[] returnValues = null;
		Class<?> classType = null;
		Object value = null;
		switch (reflectionType) {
		case FIELD:
		case F_FIELD:
			String fieldName = ReflectionType.F_FIELD == reflectionType ? "F"
					: "";
			fieldName += propertyField.getName();
			try {
				Field reflectionField = tInspItem.getClass()
						.getField(fieldName);
				if (reflectionField != null) {
					classType = reflectionField.getType();
					value = reflectionField.get(tInspItem);
				}
			} catch (IllegalAccessException | NoSuchFieldException e) {
				break;
			}
			break;
		case METHOD:
			try {
				final Method reflectionMethod = tInspItem.getClass()
						.getMethod("get" + propertyField.getName());
				if (reflectionMethod != null) {
					classType = reflectionMethod.getReturnType();
					value = reflectionMethod.invoke(tInspItem);
				}
			} catch (NoSuchMethodException | InvocationTargetException
					| IllegalAccessException e) {
				break;
			}
			break;
		default:
			break;
		}
		// A failed lookup leaves classType null, so the caller gets null instead of a half-filled
		// array.
		if (classType != null) {
			returnValues = new Object[2];
			returnValues[0] = classType;
			returnValues[1] = value;
		}
		return returnValues;
	}

	/**
	 * Resolves the member the same way as findClassTypeAndValueByReflection. Returns the first
	 * GroupFlags annotation declared directly on it, or null when the member is missing or has
	 * none.
	 */
	static public Annotation getGroupFlagAnnotation(
			XMLPropertyField propertyField, ReflectionType reflectionType,
			TInspItem tInspItem) {
		Annotation groupFlagAnnotation = null;
		switch (reflectionType) {
		case FIELD:
		case F_FIELD:
			String fieldName = ReflectionType.F_FIELD == reflectionType ? "F"
					: "";
			fieldName += propertyField.getName();
			try {
				Field reflectionField = tInspItem.getClass()
						.getField(fieldName);
				if (reflectionField != null) {
					for (Annotation annotation : reflectionField
							.getDeclaredAnnotations()) {
						if (annotation instanceof GroupFlags) {
							groupFlagAnnotation = annotation;
							break;
						}
					}
				}
			} catch (NoSuchFieldException e) {
				break;
			}
			break;
		case METHOD:
			try {
				final Method reflectionMethod = tInspItem.getClass()
						.getMethod("get" + propertyField.getName());
				if (reflectionMethod != null) {
					for (Annotation annotation : reflectionMethod
							.getDeclaredAnnotations()) {
						if (annotation instanceof GroupFlags) {
							groupFlagAnnotation = annotation;
							break;
						}
					}
				}
			} catch (NoSuchMethodException e) {
				break;
			}
			break;
		default:
			break;
		}
		return groupFlagAnnotation;
	}

	/**
	 * Matches names ignoring case and searches cls, not tInspItem's own class. getDeclaredMethods
	 * sees only methods declared on cls, with no inherited ones. The first name match is invoked
	 * with the String whatever its parameter list is, and any resulting exception reaches the
	 * caller. With no setter, the first public "F" + name field gets the String or a new
	 * StringBuffer. A field of any other type is left as it is, but the search still stops. If
	 * neither is found, nothing happens.
	 */
	static public void setTypeSpecNameValue(String name, TInspItem tInspItem,
			String value, Class<?> cls) throws IllegalArgumentException,
			IllegalAccessException, InvocationTargetException {
		for (Method method : cls.getDeclaredMethods()) {
			if (method.getName().equalsIgnoreCase("set" + name)) {
				method.invoke(tInspItem, value);
				return;
			}
		}
		for (Field field : cls.getFields()) {
			if (field.getName().equalsIgnoreCase("F" + name)) {
				if (field.getType() == String.class) {
					field.set(tInspItem, value);
				} else if (field.getType() == StringBuffer.class) {
					field.set(tInspItem, new StringBuffer(value));
				}
				return;
			}
		}
	}

	/****
	 * Sets a boolean value in the property object. The reflectionType selects
	 * whether the setter "set"+fieldName, the field fieldName or the field
	 * "F"+fieldName is used. Failures are printed and otherwise ignored.
	 * 
	 * @param property
	 * @param fieldName
	 * @param flag
	 *            - the value to set
	 * @param reflectionType
	 *            - how to set the value
	 */

	static public void setBooleanField(TInspItem property, String fieldName,
			boolean flag, ReflectionType reflectionType) {
		// The setter must take a primitive boolean, and setBoolean only fits a primitive boolean
		// field, not a Boolean one.
		switch (reflectionType) {
		case METHOD:
			Method m;
			try {
				m = property.getClass().getMethod("set" + fieldName,
						new Class[] { boolean.class });
				m.invoke(property, flag);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			break;
		case FIELD:
			Field f;
			try {
				f = property.getClass().getField(fieldName);

				f.setBoolean(property, flag);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
		case F_FIELD:
			Field f2;
			try {
				f2 = property.getClass().getField("F" + fieldName);
				f2.setBoolean(property, flag);
			} catch (Exception ex2) {
				ex2.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The helper's object must be a TInspItem because of the cast, and its parameter types must
	 * not be empty, since the first one picks the setter.
	 */
	static public void setTextField(ReflectionHelper reflection, Object value) {
		setTextField((TInspItem) reflection.getObject(), reflection.getName(),
				value, reflection.getReflectionType(),
				reflection.getParameterTypes()[0]);
	}

	static public void setTextField(TInspItem property, String propName,
			Object value, ReflectionType reflectionType, Class<?> classType) {
		// value must not be null. Its toString form is what gets parsed for the numeric and text
		// types.
		String valueStr = value.toString();
		switch (reflectionType) {
		case METHOD:
			Method m;
			try {
				// Both "Count" and "setCount" resolve to setCount. The prefixed name is kept for
				// the retry lookup in the catch.
				propName = propName.startsWith("set") ? propName : "set"
						+ propName;
				// The parameter type must match classType exactly. A setter taking a wrapper, such
				// as Integer for int, is not found.
				m = property.getClass().getMethod(propName,
						new Class[] { classType });
				// Numeric text is parsed for the target type. "12" with short.class gives 12.
				// "70000" with short.class throws NumberFormatException, which the catch below
				// prints.
				if (classType == int.class) {
					int val = Integer.parseInt(valueStr);
					m.invoke(property, val);
				} else if (classType == short.class) {
					short val = Short.parseShort(valueStr);
					m.invoke(property, val);

				} else if (classType == BigInteger.class) {
					BigInteger val = new BigInteger(value.toString());
					m.invoke(property, val);
				} else if (classType == long.class) {

					long val = Long.parseLong(valueStr);
					m.invoke(property, val);
				} else if (classType == double.class) {
					double val = Double.parseDouble(valueStr);
					m.invoke(property, val);
				} else if (classType == float.class) {
					float val = Float.parseFloat(valueStr);
					m.invoke(property, val);
				} else if (classType == String.class) {
					// The String case passes the original value object, not valueStr.
					m.invoke(property, value);
				} else if (classType == StringBuffer.class) {
					StringBuffer val = new StringBuffer(valueStr);
					m.invoke(property, val);
				} else if (classType == TStringList.class) {
					TStringList lines = new TStringList();
					// Lines are split on the platform line separator, and each piece goes through
					// UtilsText.safeString.
					String[] vals = valueStr.split(ApiConstants.platformEOL);
					for (int i = 0; i < vals.length; i++) {
						lines.add(UtilsText.safeString(vals[i]));
					}
					m.invoke(property, lines);
				} else {
					m.invoke(property, value);
				}

			} catch (Exception e1) {
				// retry with a setter taking the other string type
				if (classType == String.class) {
					// The retry runs for any exception from the first attempt, including one
					// thrown inside the invoked setter. So a String setter that threw is followed
					// by a lookup of a StringBuffer setter with the same name.
					try {
						m = property.getClass().getMethod(propName,
								new Class[] { StringBuffer.class });
						StringBuffer val = new StringBuffer(valueStr);
						m.invoke(property, val);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				} else if (classType == StringBuffer.class) {
					try {
						m = property.getClass().getMethod(propName,
								new Class[] { String.class });
						m.invoke(property, value);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				} else {
					// Other types get no fallback; the failure is only printed.
					e1.printStackTrace();
				}
			}
			break;
		case FIELD:
			Field f;
			try {
				// The FIELD case converts nothing. The field must accept value's runtime type as
				// it is, and Field.set only unwraps boxed values for primitive fields.
				f = property.getClass().getField(propName);
				f.set(property, value);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
		case F_FIELD:
			Field f2;
			try {
				f2 = property.getClass().getField("F" + propName);
				if (f2.getType() == String.class) {
					f2.set(property, value);
				} else if (f2.getType() == StringBuffer.class) {
					f2.set(property, new StringBuffer(valueStr));
				} else if (f2.getType() == TStringList.class) {
					TStringList lines = new TStringList();
					// Unlike the METHOD path, this split takes "\n" or "\r\n" whatever the
					// platform, and the lines are not passed through safeString.
					String[] vals = valueStr.split("\\r?\\n");
					for (int i = 0; i < vals.length; i++) {
						lines.add(vals[i]);
					}
					f2.set(property, lines);
				} else if (f2.getType() == double.class) {
					// The parsed primitive is boxed and Field.set unwraps it again for the
					// primitive field.
					f2.set(property, Double.parseDouble(valueStr));
				} else if (f2.getType() == int.class) {
					f2.set(property, Integer.parseInt(valueStr));
				} else if (f2.getType() == long.class) {
					f2.set(property, Long.parseLong(valueStr));
				} else if (f2.getType() == short.class) {
					f2.set(property, Short.parseShort(valueStr));
				} else if (f2.getType() == float.class) {
					f2.set(property, Float.parseFloat(valueStr));
				} else if (f2.getType() == BigInteger.class) {
					// BigInteger accepts only a decimal integer string; other text throws
					// NumberFormatException, which is printed.
					BigInteger val = new BigInteger(value.toString());
					f2.set(property, val);
				} else {
					f2.set(property, value);
				}

			} catch (Exception ex2) {
				ex2.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * XORs the current int with val, toggling bits instead of setting them. With a current value
	 * of 0b0110 and val 0b0010, the result is 0b0100. A second call with the same val restores
	 * 0b0110. The flag argument has no effect.
	 */
	static public void setIntMaskField(TInspItem property, String fieldName,
			int val, boolean flag, ReflectionType reflectionType) {
		// flag is ignored

		switch (reflectionType) {
		case METHOD:
			Method mget;
			try {
				mget = property.getClass().getMethod("get" + fieldName);

				Object old = mget.invoke(property);
				// The getter's result, boxed by invoke, must be an Integer. A long or short result
				// throws ClassCastException, which is caught and printed, and nothing is set.
				int oldVal = ((Integer) old).intValue();
				oldVal = oldVal ^ val; // toggle the value
				Method m;
				m = property.getClass().getMethod("set" + fieldName,
						new Class[] { int.class });
				m.invoke(property, oldVal);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			break;
		case FIELD:
			Field f;
			try {
				f = property.getClass().getField(fieldName);
				Object old = f.get(property);
				// Field.get boxes a primitive int field to Integer. Any other field type fails the
				// cast, which is caught and printed.
				int oldVal = ((Integer) old).intValue();
				oldVal = oldVal ^ val; // toggle the value
				f.setInt(property, oldVal);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
		case F_FIELD:
			Field f2;
			try {
				// Same toggle as above, on the public "F" + name field.
				f2 = property.getClass().getField("F" + fieldName);
				Object old = f2.get(property);
				int oldVal = ((Integer) old).intValue();
				oldVal = oldVal ^ val; // toggle the value
				f2.setInt(property, oldVal);
			} catch (Exception ex2) {
				ex2.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

}
