package com.elnerix.processorexpert.cde.core.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Class holding some static methods usefull for the reflection
 * mechanisms used on many place in the application.
 *
 */
public final class ReflectionUtilities {
    /**
     * Only static methods; the class is not instantiable.
     */
    private ReflectionUtilities() {
    }
    
    /**
     * Set a value in a field or in a method.
     * @param destiny The object or the class containing the field or the method to be set.
     * @param fieldName The name of the field/method.
     * @param value The value to be set.
     * @param reflectionType The type of the reflection.
     * @param classType The class of the value to be set.
     */
    public static void setValueByReflection(
            Object destiny,
            String fieldName,
            Object value,
            ReflectionType reflectionType,
            Class<?> classType) {
        // A null reflectionType makes this switch throw NullPointerException outside any try.
        // Every other failure is printed and swallowed, so callers get no signal.
        switch (reflectionType) {
        case METHOD:
            try {
                // getMethod finds only public methods, including inherited ones. The parameter
                // type must match classType exactly: "Name" with int.class needs setName(int), not
                // setName(Integer).
                Method method = destiny.getClass().getMethod("set" + fieldName, classType);
                method.invoke(destiny, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        case FIELD:
            try {
                // Public fields only, including inherited ones.
                Field field = destiny.getClass().getField(fieldName);
                field.set(destiny, value);
            } catch (Exception e) {                    
                e.printStackTrace();
            }
            break;
        case F_FIELD:
            try {
                // "Name" looks up the field "FName".
                Field field = destiny.getClass().getField("F" + fieldName);
                field.set(destiny, value);
            } catch (Exception e1) {
                if (classType == StringBuffer.class) {
                    try {
                        Field field = destiny.getClass().getField("F" + fieldName);
                        StringBuffer temp = new StringBuffer();
                        temp.append(value);
                        field.set(destiny, temp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if (classType == String.class) {
                    try {
                        Field field = destiny.getClass().getField("F" + fieldName);
                        field.set(destiny, value.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    e1.printStackTrace();
                }
            }
            break;
        }
    }
    
    /**
     * Set the value in a field or in a method.
     * @param dataHolder The data used by reflection.
     * @param value The value to be set.
     */
    public static void setValueByReflection(ReflectionDataHolder dataHolder,Object value) {
        // Same rules as the five-argument overload, with destiny, name and type read from the
        // holder.
        switch (dataHolder.getReflectionType()) {
        case METHOD:
            try {
                Method method = dataHolder.getDestiny().getClass().
                                    getMethod("set" + dataHolder.getPExFieldAssociated(),
                                            dataHolder.getClassType());
                method.invoke(dataHolder.getDestiny(), value);
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        case FIELD:
            try {
                Field field = dataHolder.getDestiny().getClass().
                        getField(dataHolder.getPExFieldAssociated());
                field.set(dataHolder.getDestiny(), value);
            } catch (Exception e) {                    
                e.printStackTrace();
            }
            break;
        case F_FIELD:
            try {
                Field field = dataHolder.getDestiny().getClass().
                        getField("F" + dataHolder.getPExFieldAssociated());
                field.set(dataHolder.getDestiny(), value);
            } catch (Exception e1) {
                if (dataHolder.getClassType() == StringBuffer.class) {
                    try {
                        Field field = dataHolder.getDestiny().getClass().
                                getField("F" + dataHolder.getPExFieldAssociated());
                        StringBuffer temp = new StringBuffer();
                        temp.append(value);
                        field.set(dataHolder.getDestiny(), temp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if (dataHolder.getClassType() == String.class) {
                    try {
                        Field field = dataHolder.getDestiny().getClass().
                                getField("F" + dataHolder.getPExFieldAssociated());
                        field.set(dataHolder.getDestiny(), value.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    e1.printStackTrace();
                }
            }
            break;
        }
    }
    
    /**
     * Returns the value from a method or from a field.
     * @param dataHolder The data used by the field or the method.
     * @return The value of the field or the method.
     */
    public static Object getValueByReflection(ReflectionDataHolder dataHolder) {
        // Stays null on any failure, which cannot be told apart from a real null value.
        Object returnValue = null;
        
        switch (dataHolder.getReflectionType()) {
        case METHOD:
            try {
                Method method = dataHolder.getDestiny().getClass()
                                .getMethod("get" + dataHolder.getPExFieldAssociated());
                returnValue = method.invoke(dataHolder.getDestiny());
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        case FIELD:
            try {
                Field field = dataHolder.getDestiny().getClass()
                        .getField(dataHolder.getPExFieldAssociated());
                returnValue = field.get(dataHolder.getDestiny());
            } catch (Exception e) {                    
                e.printStackTrace();
            }
            break;
        case F_FIELD:
            try {
                Field field = dataHolder.getDestiny().getClass()
                            .getField("F" + dataHolder.getPExFieldAssociated());
                returnValue = field.get(dataHolder.getDestiny());                    
            } catch (Exception e1) {
                // Only this reading path falls back to a lower-case "f" prefix. The setters and
                // the four-argument getter try only "F".
                try {
                    Field field = dataHolder.getDestiny().getClass()
                    .getField("f" + dataHolder.getPExFieldAssociated());
                    returnValue = field.get(dataHolder.getDestiny());
                }catch(Exception e) {
                    e.printStackTrace();
                }
            }
            break;
        }
        return returnValue;
    }
    
    /**
     * Returns a value from a field or from a method.
     * @param source The object or the class containing the field/method.
     * @param fieldName The name of the field/method.
     * @param reflectionType The type of the reflection.
     * @param classType The class of the value to be set.
     * @return The value of the field/method.
     */
    public static Object getValueByReflection(
            Object source,
            String fieldName,
            ReflectionType reflectionType,
            Class<?> classType) {
        Object returnValue = null;
        switch (reflectionType) {
        case METHOD:
            try {
                Method method = source.getClass().getMethod("get" + fieldName);
                returnValue = method.invoke(source);
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        case FIELD:
            try {
                Field field = source.getClass().getField(fieldName);
                returnValue = field.get(source);
            } catch (Exception e) {                    
                e.printStackTrace();
            }
            break;
        case F_FIELD:
            try {
                Field field = source.getClass().getField("F" + fieldName);
                returnValue = field.get(source);
            } catch (Exception e) {                    
                e.printStackTrace();
            }
            break;
        }  
        return returnValue;
    }
}
