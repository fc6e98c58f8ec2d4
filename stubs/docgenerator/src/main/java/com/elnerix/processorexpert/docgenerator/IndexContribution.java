/* Stand-in for the help-generator library: a keyword index contributed to the help system. */
package com.elnerix.processorexpert.docgenerator;

import org.eclipse.help.IIndex;
import org.eclipse.help.IIndexContribution;

/**
 * The contribution of one keyword index to the help system.
 */
public class IndexContribution implements IIndexContribution {
	private final String id;
	private final MainIndex index;
	private final String locale;

	/**
	 * @param id unique id of the contribution
	 * @param index the index
	 * @param locale locale of the index
	 */
	public IndexContribution(String id, MainIndex index, String locale) {
		this.id = id;
		this.index = index;
		this.locale = locale;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public IIndex getIndex() {
		return index;
	}

	@Override
	public String getLocale() {
		return locale;
	}
}
