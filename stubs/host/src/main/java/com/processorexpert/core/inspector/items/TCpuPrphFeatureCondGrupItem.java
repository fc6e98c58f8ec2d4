/* Stand-in for the host engine: inspector group of items that exist only for CPUs with a peripheral feature. */
package com.processorexpert.core.inspector.items;

import com.processorexpert.core.inspector.TGrupPrev;

/**
 * Inspector group of items that exist only for CPUs with a peripheral feature.
 */
public class TCpuPrphFeatureCondGrupItem extends TGrupPrev {
}
