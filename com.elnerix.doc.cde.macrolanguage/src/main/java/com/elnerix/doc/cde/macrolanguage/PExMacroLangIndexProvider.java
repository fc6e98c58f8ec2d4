package com.elnerix.doc.cde.macrolanguage;

import org.eclipse.help.AbstractIndexProvider;
import org.eclipse.help.IIndexContribution;

/**
 * Provider for integrating custom doc into Eclipse help system.
 *
 */
public class PExMacroLangIndexProvider extends AbstractIndexProvider {
	/** This method return index contributions for the specified locale.
	 * The serving logic is hidden at PExMacroLangCommonProvider class.
	 *
	 * @param locale - locale to construct the index for
	 * @return Index contributions. @see org.eclipse.help.IIndexContribution
	 */
	@Override
	public IIndexContribution[] getIndexContributions(String locale) {
		// A null locale returns null instead of an empty array. Any other locale gets the same
		// locale-independent contributions from the common provider.
		IIndexContribution [] indices = null;
		
		//ask the COMMON provider to hide the logic
		if (locale != null) {
			indices = PExMacroLangCommonProvider.getIndexContributions(locale);
		}
		
		return indices;
	}

}
