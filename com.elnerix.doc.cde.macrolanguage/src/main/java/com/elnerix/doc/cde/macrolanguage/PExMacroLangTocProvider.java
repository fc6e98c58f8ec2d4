package com.elnerix.doc.cde.macrolanguage;

import org.eclipse.help.AbstractTocProvider;
import org.eclipse.help.ITocContribution;

/**
 * Provider for integrating custom doc into Eclipse help system.
 *
 */
public class PExMacroLangTocProvider extends AbstractTocProvider {
	/** This method return toc contributions for the specified locale.
	 * The serving logic is hidden at PExMacroLangCommonProvider class.
	 *
	 * @param locale - locale to construct the toc for
	 * @return toc contributions @see org.eclipse.help.ITocContribution
	 */
	@Override
	public ITocContribution[] getTocContributions(String locale) {
		// A null locale returns null instead of an empty array. Any other locale gets the shared
		// TOC built once by the common provider.
		ITocContribution [] tocs = null;
		
		//ask the COMMON provider to hide the logic
		if (locale != null) {
			tocs = PExMacroLangCommonProvider.getTocContributions(locale);
		}
		
		return tocs;
	}

}
