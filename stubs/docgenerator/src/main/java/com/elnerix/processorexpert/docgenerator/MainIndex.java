/* Stand-in for the help-generator library: the keyword index of the generated topics. */
package com.elnerix.processorexpert.docgenerator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.help.IIndex;
import org.eclipse.help.IIndexEntry;
import org.eclipse.help.ITopic;
import org.eclipse.help.IUAElement;

/**
 * Keyword index: one entry per topic label (sorted), pointing to the topics of that label.
 */
public class MainIndex implements IIndex {
	/** Entries by keyword */
	private final Map<String, Entry> entries = new TreeMap<String, Entry>();

	/**
	 * Adds an entry for the topic and each of its subtopics, keyed by their labels.
	 * @param topic root of the topics to index
	 */
	public void addEntries(Topic topic) {
		add(topic);
	}

	/**
	 * Indexes the topic (when it has a page) and its subtopics.
	 */
	private void add(ITopic topic) {
		if (topic.getLabel() != null && topic.getHref() != null) {
			Entry entry = entries.get(topic.getLabel());
			if (entry == null) {
				entry = new Entry(topic.getLabel());
				entries.put(topic.getLabel(), entry);
			}
			entry.topics.add(new Topic(topic.getLabel(), topic.getHref()));
		}
		for (ITopic subtopic : topic.getSubtopics()) {
			add(subtopic);
		}
	}

	@Override
	public IIndexEntry[] getEntries() {
		return entries.values().toArray(new IIndexEntry[entries.size()]);
	}

	@Override
	public IUAElement[] getChildren() {
		return getEntries();
	}

	@Override
	public boolean isEnabled(IEvaluationContext context) {
		return true;
	}

	/**
	 * An index keyword and the topics it leads to.
	 */
	private static class Entry implements IIndexEntry {
		private final String keyword;
		private final List<ITopic> topics = new ArrayList<ITopic>();

		Entry(String keyword) {
			this.keyword = keyword;
		}

		@Override
		public String getKeyword() {
			return keyword;
		}

		@Override
		public ITopic[] getTopics() {
			return topics.toArray(new ITopic[topics.size()]);
		}

		@Override
		public IIndexEntry[] getSubentries() {
			return new IIndexEntry[0];
		}

		@Override
		public IUAElement[] getChildren() {
			return getTopics();
		}

		@Override
		public boolean isEnabled(IEvaluationContext context) {
			return true;
		}
	}
}
