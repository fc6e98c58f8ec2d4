/* Stand-in for the host engine: inspector group of items that exist only for some CPUs. */
package com.processorexpert.core.inspector.items;

import com.processorexpert.core.inspector.TGrupPrev;
import com.processorexpert.runtime.classes.TStringList;

/**
 * Inspector group of items that exist only for some CPUs.
 */
public class TCpuCondGrupItem extends TGrupPrev {

	/** Names of the CPU components the group is for. */
	public TStringList FCpuBeans = new TStringList();
	/** Names of the CPU families the group is for. */
	public TStringList FCpuFamilies = new TStringList();
	/** Names of the CPU sub-families the group is for. */
	public TStringList FCpuSubFamilies = new TStringList();
}
