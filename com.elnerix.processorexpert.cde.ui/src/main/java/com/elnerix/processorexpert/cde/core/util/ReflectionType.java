package com.elnerix.processorexpert.cde.core.util;

/**
 * Enum used to qualify the reflection type.
 *
 */
public enum ReflectionType {
    METHOD,
    FIELD,
    /**
     * Targets a public field named with an "F" prefix.
     */
    F_FIELD
}
