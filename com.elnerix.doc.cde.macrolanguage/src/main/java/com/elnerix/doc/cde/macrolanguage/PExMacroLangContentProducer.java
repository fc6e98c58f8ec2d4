package com.elnerix.doc.cde.macrolanguage;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Locale;

import org.eclipse.help.IHelpContentProducer;

/**
 * Implementation of org.eclipse.help.contentProducers extension point
 * for integrating custom doc into Eclipse help system.
 * 
 * This allows us to have the pseudo help pages stored in some arbitrary format
 * presented as html.
 *
 */
public class PExMacroLangContentProducer implements IHelpContentProducer {

	/* (non-Javadoc)
	 * @see org.eclipse.help.IHelpContentProducer#getInputStream(java.lang.String, java.lang.String, java.util.Locale)
	 */
	@Override
	public InputStream getInputStream(String pluginID, String href, Locale locale) {
		// Only hrefs under this plugin's ID are served. For any other plugin the result is null.
		if (!pluginID.equals(PExMacroLangActivator.getPluginID())) {
			return null;
		}
		
		String requestedTopicHref = href;
		
		// check if it is some requested ".html" 
		int pos = href.lastIndexOf(".html");
		
		// Only hrefs that contain ".html" somewhere are served. Anything else yields null before
		// the providers are built.
		if (pos == -1) {
			// it is not DO NOT PROCEED
			return null;
		}
		
		// Everything from the last ".html" onward is cut off, including any anchor or query. For
		// example "macro/cmd.html#top" becomes "macro/cmd", which is the form the providers match.
		requestedTopicHref = requestedTopicHref.substring(0, pos);
		
		String content = null;
		
		//first call the common provider
		if (requestedTopicHref != null) {
			content = PExMacroLangCommonProvider.getHrefContent(requestedTopicHref);
		}
		
		// No provider recognized the href. Returning null makes the help window show its
		// topic-not-found message.
		if (content == null) {
			//if not provided here, then it is bad
			return null;
		}
		
		//now we provide the content for help to be displayed
		return new ByteArrayInputStream(content.getBytes());
	}
}
