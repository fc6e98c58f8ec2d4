/* Stand-in for the host engine: inspector group of items that exist only for some CPUs. */
package com.processorexpert.core.inspector.items;

import com.processorexpert.core.inspector.TGrupPrev;

/**
 * Inspector group of items that exist only for some CPUs.
 */
public class TCpuCondGrupItem extends TGrupPrev {
}
