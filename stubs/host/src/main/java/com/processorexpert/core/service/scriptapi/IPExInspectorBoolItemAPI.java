/* Stand-in for the host engine: script (JavaScript) API interface. */
package com.processorexpert.core.service.scriptapi;

/**
 * A script API interface the macro-language help documents; the project uses no member of it.
 */
public interface IPExInspectorBoolItemAPI {
}
