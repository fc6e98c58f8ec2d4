/* Stand-in for the host engine: marker of inspector items whose value is chosen from a drop-down list. */
package com.processorexpert.core.PEinterface.items;

/**
 * Implemented by inspector items whose value is one entry of a drop-down (type spec) list.
 */
public interface IPEInspectorItemWithDropDown {
}
