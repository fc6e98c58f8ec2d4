package com.elnerix.processorexpert.cde.ui.util;

/**
 *  
 * Enumeration class for the type of the events that can happen
 * in the CDE firmware editor. 
 */
enum EventType {
    /**
     * DELETE also covers replacements, which keep the replacing text too.
     */
    INSERT, DELETE
}
