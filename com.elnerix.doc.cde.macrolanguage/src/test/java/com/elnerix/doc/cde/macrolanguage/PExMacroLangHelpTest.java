package com.elnerix.doc.cde.macrolanguage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.help.HelpSystem;
import org.eclipse.help.IIndexEntry;
import org.eclipse.help.ITopic;
import org.eclipse.help.IToc;
import org.junit.jupiter.api.Test;

/**
 * The generated help as the help system assembles and serves it: the book, the index, the pages and
 * which hrefs the content producer answers.
 */
public class PExMacroLangHelpTest {
	/** The plug-in id between slashes, as the help system prefixes hrefs */
	private static final String SLASH_ID = "/" + PExMacroLangActivator.PLUGIN_ID + "/"; //$NON-NLS-1$ //$NON-NLS-2$
	/** href of the page of one documented script API interface */
	private static final String COMPONENT_API_PAGE = "com.processorexpert.core.service.scriptapi.IPExComponentAPI.html"; //$NON-NLS-1$

	@Test
	public void tocLinksTheGeneratedTopicsIntoTheBook() {
		IToc book = null;
		for (IToc toc : HelpSystem.getTocs()) {
			if ("CDE macro language help".equals(toc.getLabel())) { //$NON-NLS-1$
				book = toc;
			}
		}
		assertNotNull(book);
		List<String> labels = new ArrayList<String>();
		ITopic api = null;
		for (ITopic topic : book.getTopics()) {
			labels.add(topic.getLabel());
			api = "API for JavaScript".equals(topic.getLabel()) ? topic : api; //$NON-NLS-1$
		}
		assertEquals(List.of("Macro Language Commands", "API for JavaScript"), labels); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(18, api.getSubtopics().length);
		assertEquals("IPExBitFieldAPI", api.getSubtopics()[0].getLabel()); //$NON-NLS-1$
		assertEquals(SLASH_ID + COMPONENT_API_PAGE, api.getSubtopics()[1].getHref());
		// the provider answers no locale with no contribution
		assertNull(new PExMacroLangTocProvider().getTocContributions(null));
	}

	@Test
	public void indexListsTheTopics() {
		List<String> hrefs = new ArrayList<String>();
		for (IIndexEntry entry : HelpSystem.getIndex().getEntries()) {
			if ("IPExComponentAPI".equals(entry.getKeyword()) || "%include".equals(entry.getKeyword())) { //$NON-NLS-1$ //$NON-NLS-2$
				hrefs.add(entry.getTopics()[0].getHref());
			}
		}
		assertEquals(2, hrefs.size());
		assertTrue(hrefs.contains(SLASH_ID + COMPONENT_API_PAGE));
		assertNull(new PExMacroLangIndexProvider().getIndexContributions(null));
	}

	@Test
	public void helpSystemServesTheGeneratedPage() throws Exception {
		try (InputStream page = HelpSystem.getHelpContent(SLASH_ID + COMPONENT_API_PAGE, "en")) { //$NON-NLS-1$
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>Interface IPExComponentAPI</h1>")); //$NON-NLS-1$
		}
	}

	@Test
	public void producerServesOnlyHtmlHrefsOfThisPlugin() throws Exception {
		PExMacroLangContentProducer producer = new PExMacroLangContentProducer();
		String id = PExMacroLangActivator.PLUGIN_ID;
		assertNull(producer.getInputStream(id, "macrocmd", Locale.ENGLISH)); //$NON-NLS-1$
		assertNull(producer.getInputStream("org.eclipse.help", "macrocmd.html", Locale.ENGLISH)); //$NON-NLS-1$ //$NON-NLS-2$
		assertNull(producer.getInputStream(id, "unknown.html", Locale.ENGLISH)); //$NON-NLS-1$
		// everything from the last ".html" on is cut off, the anchor too
		try (InputStream page = producer.getInputStream(id, "macrocmd.html#cmd3", Locale.ENGLISH)) { //$NON-NLS-1$
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<code>%if</code>")); //$NON-NLS-1$
		}
	}
}
