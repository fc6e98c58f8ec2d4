/* Stand-in for the host engine: annotation of int item members that hold a set of bit flags. */
package com.processorexpert.core.inspector;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an int member of an inspector item as a bit mask whose bits are the constants (public
 * static int fields whose names match {@link #value()}) of class {@link #baseClass()}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.METHOD })
public @interface GroupFlags {

	/** @return regular expression matching the names of the flag constants */
	String value();

	/** @return fully qualified name of the class declaring the flag constants */
	String baseClass();
}
