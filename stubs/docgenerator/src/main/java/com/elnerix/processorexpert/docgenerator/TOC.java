/* Stand-in for the help-generator library: a table of contents of generated topics. */
package com.elnerix.processorexpert.docgenerator;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.help.ITopic;
import org.eclipse.help.IToc;
import org.eclipse.help.IUAElement;

/**
 * A table of contents (a book) over a list of root topics.
 */
public class TOC implements IToc {
	/** The book's label */
	private final String label;
	/** The href of the book's own page, or null */
	private final String href;
	/** The root elements, topics among them */
	private final List<IUAElement> topics;

	/**
	 * Creates a book.
	 * @param label label of the book
	 * @param href href of the book's own page, or null when it has none
	 * @param topics its root elements (the list is used, not copied)
	 */
	public TOC(String label, String href, List<IUAElement> topics) {
		this.label = label;
		this.href = href;
		this.topics = topics;
	}

	@Override
	public ITopic[] getTopics() {
		List<ITopic> result = new ArrayList<ITopic>();
		for (IUAElement element : topics) {
			if (element instanceof ITopic) {
				result.add((ITopic) element);
			}
		}
		return result.toArray(new ITopic[result.size()]);
	}

	/**
	 * Returns the topic with the href, searched through the whole tree; for a null href, a topic for
	 * the book's own page (null when the book has none).
	 */
	@Override
	public ITopic getTopic(String topicHref) {
		if (topicHref == null) {
			return href == null ? null : new Topic(label, href);
		}
		return find(getTopics(), topicHref);
	}

	/**
	 * @return the first topic of the trees with the href, or null
	 */
	private static ITopic find(ITopic[] candidates, String topicHref) {
		for (ITopic topic : candidates) {
			ITopic found = topicHref.equals(topic.getHref()) ? topic : find(topic.getSubtopics(), topicHref);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Override
	public IUAElement[] getChildren() {
		return topics.toArray(new IUAElement[topics.size()]);
	}

	@Override
	public boolean isEnabled(IEvaluationContext context) {
		return true;
	}

	@Override
	public String getHref() {
		return href;
	}

	@Override
	public String getLabel() {
		return label;
	}
}
