/* Stand-in for the host engine: group item of the inspector items package. */
package com.processorexpert.core.inspector.items;

/**
 * Group item (the items package's group base).
 */
public class TGrupPrev extends com.processorexpert.core.inspector.TGrupPrev {
}
