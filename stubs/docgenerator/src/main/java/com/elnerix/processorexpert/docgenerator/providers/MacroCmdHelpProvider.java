/* Stand-in for the help-generator library: help page listing the macro-language commands. */
package com.elnerix.processorexpert.docgenerator.providers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.elnerix.processorexpert.cde.core.util.SyntaxData;
import com.elnerix.processorexpert.cde.core.util.SyntaxManager;
import com.elnerix.processorexpert.docgenerator.DynamicHelpProvider;
import com.elnerix.processorexpert.docgenerator.Topic;

/**
 * Documents the macro-language commands: the keywords of the CDE's syntax data (SyntaxManager), each
 * a subtopic pointing to its place on one page that lists them. There is no description to show.
 */
public class MacroCmdHelpProvider implements DynamicHelpProvider {
	/** The href of the page without ".html" */
	private static final String PAGE = "macrocmd"; //$NON-NLS-1$
	/** The title of the page and label of its topic */
	private static final String TITLE = "Macro Language Commands"; //$NON-NLS-1$
	/** The commands, sorted */
	private final List<String> commands = new ArrayList<String>();

	/**
	 * Reads the commands from the syntax data (the same keywords for every file type; "drv" is the
	 * driver file's).
	 */
	public MacroCmdHelpProvider() {
		SyntaxData syntax = new SyntaxManager().getSyntaxData("drv"); //$NON-NLS-1$
		for (Object keyword : syntax.getKeywords().keySet()) {
			commands.add((String) keyword);
		}
		Collections.sort(commands);
	}

	@Override
	public Topic getHelpTopic() {
		Topic topic = new Topic(TITLE, PAGE + ".html"); //$NON-NLS-1$
		for (int i = 0; i < commands.size(); i++) {
			topic.addSubtopic(new Topic(commands.get(i), PAGE + ".html#cmd" + i)); //$NON-NLS-1$
		}
		return topic;
	}

	@Override
	public String getAsHTML(String href) {
		if (!PAGE.equals(href)) {
			return null;
		}
		StringBuilder html = new StringBuilder("<html><head><title>" + TITLE + "</title></head><body><h1>" //$NON-NLS-1$ //$NON-NLS-2$
				+ TITLE + "</h1><ul>"); //$NON-NLS-1$
		for (int i = 0; i < commands.size(); i++) {
			html.append("<li><a name=\"cmd").append(i).append("\"></a><code>").append(commands.get(i)) //$NON-NLS-1$ //$NON-NLS-2$
					.append("</code></li>"); //$NON-NLS-1$
		}
		return html.append("</ul></body></html>").toString(); //$NON-NLS-1$
	}
}
