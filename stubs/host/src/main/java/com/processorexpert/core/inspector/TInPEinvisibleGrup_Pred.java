/* Stand-in for the host engine: group item that is not shown in the inspector. */
package com.processorexpert.core.inspector;

/**
 * Group item invisible in the inspector.
 */
public class TInPEinvisibleGrup_Pred extends TGrupPrev {
}
