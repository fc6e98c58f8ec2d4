package com.elnerix.processorexpert.cde.core.util;

/**
 * A class encapsulting the data for the {@link ReflectionUtilities} methods.
 *
 */
@Deprecated
public final class ReflectionDataHolder {
    /**
     * All four values are fixed at construction and have no setters. No argument is checked, so a
     * null destiny or reflectionType only fails when ReflectionUtilities uses the holder.
     */
    private Object destiny;
    private String pexFieldAssociated;
    private Class<?> classType;
    private ReflectionType reflectionType;
    
    /**
     * Class constructor.
     * @param destiny The object containing the filed to be set or the object that implements the method.
     * @param pexFieldAssociated The pex field or the name of the method.
     * @param classType The type of the value to be set.
     * @param reflectionType The type of the reflection to be used.
     */
    public ReflectionDataHolder(
            Object destiny,
            String pexFieldAssociated,
            Class<?> classType,
            ReflectionType reflectionType) {
        this.destiny = destiny;
        // A bare name. ReflectionUtilities adds the set, get, F or f prefix itself.
        this.pexFieldAssociated = pexFieldAssociated;
        this.classType = classType;
        this.reflectionType = reflectionType;
    }
    
    /**
     * Retuns the pex field or the method name called by reflection.
     * @return The field or the method called.
     */
    public String getPExFieldAssociated() {
        return pexFieldAssociated;
    }
    
    /**
     * Retuns the class type.
     * @return The class type.
     */
    public Class<?> getClassType() {
        return classType;
    }
    
    /**
     * Returns the reflection type.
     * @return The reflection type.
     */
    public ReflectionType getReflectionType() {
        return reflectionType;
    }
    
    /**
     * The object containing the filed to be set or the object that implements the method.
     * @return An object.
     */
    public Object getDestiny() {
        return destiny;
    }
}
