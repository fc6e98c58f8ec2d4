/* Stand-in for the help-generator library: a book contributed to the help system. */
package com.elnerix.processorexpert.docgenerator;

import org.eclipse.help.IToc;
import org.eclipse.help.ITocContribution;

/**
 * The contribution of one table of contents to the help system, with where it links in.
 */
public class TOCContribution implements ITocContribution {
	private final String id;
	private final String contributorId;
	private final String categoryId;
	private final String locale;
	private final TOC toc;
	private final boolean primary;
	private final String linkTo;

	/**
	 * @param id unique id of the contribution
	 * @param contributorId id of the contributing plug-in
	 * @param categoryId category of the book, or null
	 * @param locale locale of the book
	 * @param toc the book
	 * @param primary true when it is a book of its own, false when it links into another
	 * @param linkTo the anchor it links to ("toc.xml#anchor"), or null
	 */
	public TOCContribution(String id, String contributorId, String categoryId, String locale, TOC toc,
			boolean primary, String linkTo) {
		this.id = id;
		this.contributorId = contributorId;
		this.categoryId = categoryId;
		this.locale = locale;
		this.toc = toc;
		this.primary = primary;
		this.linkTo = linkTo;
	}

	@Override
	public String getCategoryId() {
		return categoryId;
	}

	@Override
	public String getContributorId() {
		return contributorId;
	}

	/** The pages are generated, so no extra documents are listed. */
	@Override
	public String[] getExtraDocuments() {
		return new String[0];
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getLocale() {
		return locale;
	}

	@Override
	public String getLinkTo() {
		return linkTo;
	}

	@Override
	public IToc getToc() {
		return toc;
	}

	@Override
	public boolean isPrimary() {
		return primary;
	}
}
