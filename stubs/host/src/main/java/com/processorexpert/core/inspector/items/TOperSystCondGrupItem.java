/* Stand-in for the host engine: inspector group of items that exist only for some operating systems. */
package com.processorexpert.core.inspector.items;

import com.processorexpert.core.inspector.TGrupPrev;

/**
 * Inspector group of items that exist only for some operating systems.
 */
public class TOperSystCondGrupItem extends TGrupPrev {
}
