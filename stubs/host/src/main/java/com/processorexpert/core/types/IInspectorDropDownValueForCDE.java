/* Stand-in for the host engine: drop-down entry as the CDE edits it. */
package com.processorexpert.core.types;

/**
 * Entry of a drop-down type, as seen by the component editor.
 */
public interface IInspectorDropDownValueForCDE extends IInspectorDropDownValue {
}
