/* Stand-in for the help-generator library: a chapter grouping other providers under an overview page. */
package com.elnerix.processorexpert.docgenerator.providers;

import com.elnerix.processorexpert.docgenerator.DynamicHelpProvider;
import com.elnerix.processorexpert.docgenerator.Topic;

/**
 * A chapter: a topic with an overview page, whose subtopics are the topics of the wrapped providers.
 */
public class ProviderWrapper implements DynamicHelpProvider {
	/** The chapter's title */
	private final String title;
	/** The overview page's body (HTML) */
	private final String overview;
	/** The wrapped providers, in the order of their topics */
	private final DynamicHelpProvider[] providers;

	/**
	 * @param title title of the chapter
	 * @param overview body of the overview page, as HTML
	 * @param providers the providers of the chapter's subtopics
	 */
	public ProviderWrapper(String title, String overview, DynamicHelpProvider[] providers) {
		this.title = title;
		this.overview = overview;
		this.providers = providers;
	}

	/**
	 * @return the href of the overview page without ".html": the title with runs of other characters
	 *         than letters and digits replaced by '_'
	 */
	private String getPageName() {
		return title.replaceAll("[^A-Za-z0-9]+", "_"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public Topic getHelpTopic() {
		Topic topic = new Topic(title, getPageName() + ".html"); //$NON-NLS-1$
		for (DynamicHelpProvider provider : providers) {
			Topic subtopic = provider.getHelpTopic();
			if (subtopic != null) {
				topic.addSubtopic(subtopic);
			}
		}
		return topic;
	}

	@Override
	public String getAsHTML(String href) {
		if (getPageName().equals(href)) {
			return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+ overview + "</body></html>"; //$NON-NLS-1$
		}
		for (DynamicHelpProvider provider : providers) {
			String content = provider.getAsHTML(href);
			if (content != null) {
				return content;
			}
		}
		return null;
	}
}
