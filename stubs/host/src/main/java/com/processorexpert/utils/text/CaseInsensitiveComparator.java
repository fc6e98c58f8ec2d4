/* Stand-in for the host engine: string comparator of its utilities. */
package com.processorexpert.utils.text;

import java.util.Comparator;

/**
 * Orders strings ignoring letter case; strings equal but for case are ordered case-sensitively, so
 * the order is total. Null sorts first.
 */
public class CaseInsensitiveComparator implements Comparator<String> {

	@Override
	public int compare(String s1, String s2) {
		if (s1 == null || s2 == null) {
			return s1 == s2 ? 0 : (s1 == null ? -1 : 1);
		}
		int result = s1.compareToIgnoreCase(s2);
		return result != 0 ? result : s1.compareTo(s2);
	}
}
