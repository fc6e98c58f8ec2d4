package com.elnerix.processorexpert.cde.ui.util;

import com.elnerix.processorexpert.cde.core.util.ReflectionType;
import com.processorexpert.core.shared.Utils_Console;
import com.processorexpert.runtime.system.TObject;
import com.processorexpert.utils.NonNull;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.util.List;

public class ReflectionHelper {

	@NonNull private Object object;

	private ReflectionType reflectionType;

	@NonNull private String name;

	private String stringFormat = "%s";

	private Class<?>[] parameterTypes;

	public boolean key;

	private boolean enabled = true;

	/**
	 * Creates an helper for Method type with associated arguments and key set to FALSE by default.
	 * 
	 * @param object
	 * @param methodName
	 * @param parameterTypes
	 */
	public ReflectionHelper(@NonNull Object object, @NonNull String methodName, Class<?>... parameterTypes) {
		this(object, methodName, false, parameterTypes);
	}

	/**
	 * Creates an helper for Method type with associated arguments.
	 * 
	 * @param object
	 * @param methodName
	 * @param key
	 * @param parameterTypes
	 */
	public ReflectionHelper(@NonNull Object object, @NonNull String methodName, boolean key, Class<?>... parameterTypes) {
		this(object, methodName, key, "%s", parameterTypes);
	}

	/**
	 * Creates an helper for Method type with associated arguments.
	 * 
	 * @param object
	 * @param methodName
	 * @param key
	 * @param stringFormat
	 * @param parameterTypes
	 */
	public ReflectionHelper(@NonNull Object object, @NonNull String methodName, boolean key, String stringFormat, Class<?>... parameterTypes) {
		this(object, ReflectionType.METHOD, methodName, key, stringFormat, parameterTypes);
	}

	/**
	 * Creates an helper for type associated with its name and arguments.
	 * 
	 * @param object
	 * @param type
	 * @param name
	 * @param key
	 * @param stringFormat
	 * @param parameterTypes
	 */
	public ReflectionHelper(@NonNull Object object, ReflectionType type, @NonNull String name, boolean key, String stringFormat, Class<?>... parameterTypes) {
		this.object = object;
		this.reflectionType = type;
		this.name = name;
		this.key = key;
		this.stringFormat = stringFormat;
		this.parameterTypes = parameterTypes;

	}

	/**
	 * Runs the named public member of the object's class. Returns null when disabled, when any
	 * exception is caught (its stack trace is printed), and after the String, buffer, builder and
	 * numeric conversions. Only the List, default and no-argument branches return the method's
	 * result.
	 */
	public Object execute(Object... args) {

		if (enabled) {
			try {

				switch (reflectionType) {
				case METHOD:
					// getMethod finds only public methods, inherited ones included, that match
					// parameterTypes exactly.
					final Method method = object.getClass().getMethod(this.name, this.parameterTypes);

					// When args are given, parameterTypes must hold at least one entry, because
					// its first entry picks the conversion.
					if (args.length > 0) {
						// All args are formatted into one string first. For example, "%d" with 42
						// gives "42", which the int branch parses back to 42. A string that does
						// not parse throws NumberFormatException, which the final catch prints.
						String formatedValue = String.format(this.stringFormat, args);
						if (this.parameterTypes[0] == String.class) {
							method.invoke(this.object, formatedValue);
						} // values that must be sent and received as a StringBuffer
						else if (this.parameterTypes[0] == StringBuffer.class) {
							method.invoke(this.object, new StringBuffer(formatedValue));
						} // values that must be sent and received as a StringBuilder
						else if (this.parameterTypes[0] == StringBuilder.class) {
							method.invoke(this.object, new StringBuilder(formatedValue));
						} // values that must be sent and received as a int
						else if (this.parameterTypes[0] == int.class) {
							method.invoke(this.object, Integer.parseInt(formatedValue));
						} // values that must be sent and received as a short
						else if (this.parameterTypes[0] == short.class) {
							method.invoke(this.object, Short.parseShort(formatedValue));
						} // values that must be sent and received as a BigInteger
						else if (this.parameterTypes[0] == BigInteger.class) {
							method.invoke(this.object, new BigInteger(formatedValue));
						} // values that must be sent and received as a long
						else if (this.parameterTypes[0] == long.class) {
							method.invoke(this.object, Long.parseLong(formatedValue));
							// values that must be sent and received as a double
						} else if (this.parameterTypes[0] == double.class) {
							method.invoke(this.object, Double.parseDouble(formatedValue));
							// values that must be sent and received as a float
						} else if (this.parameterTypes[0] == float.class) {
							method.invoke(this.object, Float.parseFloat(formatedValue));
						} // values that must be sent and received as a list of
							// values
						else if (this.parameterTypes[0] == List.class) {
							// List and unknown types skip formatting and pass args through
							// unchanged.
							return method.invoke(this.object, args);
						} else { // default method without any type checking
							return method.invoke(this.object, args);
						}
					} else {
						return method.invoke(object);
					}
					break;
				case FIELD:
					final Field field = object.getClass().getField(this.name);
					// Requires at least one argument. The first argument is assigned as is, with
					// no format applied.
					field.set(object, args[0]);
				case F_FIELD:
					break;
				default:
					break;
				}
			}

			catch (SecurityException ex) {
				System.err.println("Security Exception raised");
				ex.printStackTrace();
			} catch (IllegalAccessException ex) {
				System.err.println("Not able to access method ");
				ex.printStackTrace();
			} catch (IllegalArgumentException ex) {
				System.err.println("Incorrect supplied arguments");
				ex.printStackTrace();
			} catch (InvocationTargetException ex) {
				System.err.println("Not able to invoke method by String in Java");
				ex.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return null;

	}


	public boolean canExecute() {
		boolean exists = false;
		exists = elementExists(object.getClass(), reflectionType, name, parameterTypes);

		return exists;
	}

	/**
	 * Reports whether a public method or field with this name and signature exists on clazz.
	 * Returns false on SecurityException or on an unknown type.
	 */
	public static boolean elementExists(Class<?> clazz, ReflectionType reflectionType, String elementName, Class<?>... parameterTypes) {
		boolean exists = false;

		switch (reflectionType) {
		case METHOD:
			try {
				clazz.getMethod(elementName, parameterTypes);
				exists = true;
				return exists;
			} catch (NoSuchMethodException e) {
				if (clazz.getSuperclass() != null && TObject.class.isAssignableFrom(clazz.getSuperclass())) {
					elementExists(clazz.getSuperclass(), reflectionType, elementName, parameterTypes);
				}
			} catch (SecurityException e) {
			}
			break;

		case FIELD:
		case F_FIELD:
			try {
				clazz.getField(elementName);
				exists = true;
				return exists;
			} catch (NoSuchFieldException e) {
				if (clazz.getSuperclass() != null && TObject.class.isAssignableFrom(clazz.getSuperclass())) {
					elementExists(clazz.getSuperclass(), reflectionType, elementName, parameterTypes);
				}
			} catch (SecurityException e) {
			}
			break;

		default:
			break;
		}

		return exists;
	}

	/**
	 * Prepends "Method" or "Field" as the first format argument. For example, "%s %s not found"
	 * with "foo" gives "Method foo not found". For any other type the first slot stays null and is
	 * printed as "null".
	 */
	public static void logReflectionException(String baseMessage, ReflectionType type, Object... insertedElements) {
		Object[] realInserts = new Object[insertedElements.length + 1];
		switch (type) {
		case METHOD:
			realInserts[0] = "Method";
			System.arraycopy(insertedElements, 0, realInserts, 1, insertedElements.length);
			break;

		case FIELD:
			realInserts[0] = "Field";
			System.arraycopy(insertedElements, 0, realInserts, 1, insertedElements.length);
			break;

		case F_FIELD:
			realInserts[0] = "Field";
			System.arraycopy(insertedElements, 0, realInserts, 1, insertedElements.length);
			break;

		default:
			break;
		}

		Utils_Console.logConsole_Internal(String.format(baseMessage, realInserts));
	}

	/**
	 * @return the object
	 */
	public @NonNull Object getObject() {
		return object;
	}

	/**
	 * @return the name
	 */
	public @NonNull String getName() {
		return name;
	}

	/**
	 * @return the type
	 */
	public ReflectionType getReflectionType() {
		return reflectionType;
	}

	/**
	 * @return the parameterTypes
	 */
	public Class<?>[] getParameterTypes() {
		return parameterTypes;
	}

	/**
	 * @return the key
	 */
	public boolean isKey() {
		return key;
	}

	/**
	 * @return the enabled
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * @param enabled
	 *            the enabled to set
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

}
