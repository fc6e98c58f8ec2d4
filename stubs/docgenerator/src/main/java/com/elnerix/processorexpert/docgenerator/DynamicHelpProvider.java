/* Stand-in for the help-generator library: a source of generated help pages. */
package com.elnerix.processorexpert.docgenerator;

/**
 * A provider of generated help: its topic tree and the HTML page of each of its topics.
 */
public interface DynamicHelpProvider {

	/**
	 * @return the root topic of the provider's pages, or null when it has none
	 */
	Topic getHelpTopic();

	/**
	 * Returns the page of a topic of this provider.
	 * @param href the topic's href without the plug-in id and without ".html"
	 * @return the page as HTML, or null when the href is not one of this provider's pages
	 */
	String getAsHTML(String href);
}
