/* Stand-in for the host engine: nullness annotation of its utilities. */
package com.processorexpert.utils;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a value that is may be null.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface Nullable {
}
