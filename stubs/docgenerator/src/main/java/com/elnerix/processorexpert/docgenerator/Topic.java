/* Stand-in for the help-generator library: a topic of the generated help. */
package com.elnerix.processorexpert.docgenerator;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.help.ITopic;
import org.eclipse.help.IUAElement;

/**
 * A help topic: a label, the href of its page (relative to the contributing plug-in) and subtopics.
 */
public class Topic implements ITopic {
	/** The label shown in the contents and the index */
	private final String label;
	/** The href of the topic's page */
	private final String href;
	/** The subtopics, in the order they were added */
	private final List<ITopic> subtopics = new ArrayList<ITopic>();

	/**
	 * Creates a topic without subtopics.
	 * @param label label of the topic
	 * @param href href of its page, relative to the contributing plug-in
	 */
	public Topic(String label, String href) {
		this.label = label;
		this.href = href;
	}

	/**
	 * Appends a subtopic.
	 * @param topic the subtopic
	 */
	public void addSubtopic(ITopic topic) {
		subtopics.add(topic);
	}

	@Override
	public ITopic[] getSubtopics() {
		return subtopics.toArray(new ITopic[subtopics.size()]);
	}

	@Override
	public IUAElement[] getChildren() {
		return getSubtopics();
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
