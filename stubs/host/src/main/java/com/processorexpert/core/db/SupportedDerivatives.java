/* Stand-in for the host engine: its processor derivative database (a tiny fixed table: the engine's database is not available). */
package com.processorexpert.core.db;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Processor families and their sub-families. The host engine's processor database is not
 * available, so this is a tiny fixed table; a processor component belongs to the family whose
 * sub-family (or family) name starts its name.
 */
public class SupportedDerivatives {

	private static final SupportedDerivatives SHARED = new SupportedDerivatives();

	/** Family name to its sub-family names (tiny fixed table). */
	private final Map<String, List<String>> families = new LinkedHashMap<String, List<String>>();

	private SupportedDerivatives() {
		families.put("ARM", List.of("CortexM0", "CortexM3", "CortexM4")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		families.put("RISCV", List.of("RV32I", "RV32IMAC")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		families.put("AVR", List.of("ATmega", "ATtiny")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * Returns the shared database.
	 */
	public static SupportedDerivatives getSharedSupportedDerivatives() {
		return SHARED;
	}

	/**
	 * Returns the family names.
	 */
	public Collection<String> getFamilies() {
		return new ArrayList<String>(families.keySet());
	}

	/**
	 * Returns all sub-family names.
	 */
	public List<String> getAllSubFamilies() {
		List<String> result = new ArrayList<String>();
		for (List<String> subFamilies : families.values()) {
			result.addAll(subFamilies);
		}
		return result;
	}

	/**
	 * Returns the family of the processor (component) name, or null when the table does not know
	 * it.
	 */
	public String getCpuFamily(String cpuName) {
		if (cpuName == null) {
			return null;
		}
		String name = cpuName.toUpperCase(Locale.ROOT);
		for (Map.Entry<String, List<String>> family : families.entrySet()) {
			if (name.startsWith(family.getKey().toUpperCase(Locale.ROOT))) {
				return family.getKey();
			}
			for (String subFamily : family.getValue()) {
				if (name.startsWith(subFamily.toUpperCase(Locale.ROOT))) {
					return family.getKey();
				}
			}
		}
		return null;
	}
}
