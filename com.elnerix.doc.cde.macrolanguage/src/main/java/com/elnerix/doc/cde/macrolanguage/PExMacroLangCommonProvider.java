package com.elnerix.doc.cde.macrolanguage;

import com.elnerix.processorexpert.docgenerator.DynamicHelpProvider;
import com.elnerix.processorexpert.docgenerator.IndexContribution;
import com.elnerix.processorexpert.docgenerator.MainIndex;
import com.elnerix.processorexpert.docgenerator.TOC;
import com.elnerix.processorexpert.docgenerator.TOCContribution;
import com.elnerix.processorexpert.docgenerator.Topic;
import com.elnerix.processorexpert.docgenerator.providers.ClassHelpProvider;
import com.elnerix.processorexpert.docgenerator.providers.MacroCmdHelpProvider;
import com.elnerix.processorexpert.docgenerator.providers.ProviderWrapper;
import com.processorexpert.core.service.scriptapi.IPExBitFieldAPI;
import com.processorexpert.core.service.scriptapi.IPExComponentAPI;
import com.processorexpert.core.service.scriptapi.IPExInspectorBoolItemAPI;
import com.processorexpert.core.service.scriptapi.IPExInspectorEnumItemAPI;
import com.processorexpert.core.service.scriptapi.IPExInspectorEventItemAPI;
import com.processorexpert.core.service.scriptapi.IPExInspectorGroupItemAPI;
import com.processorexpert.core.service.scriptapi.IPExInspectorInheritedLinkedItemAPI;
import com.processorexpert.core.service.scriptapi.IPExInspectorIntegerItemAPI;
import com.processorexpert.core.service.scriptapi.IPExInspectorItemAPI;
import com.processorexpert.core.service.scriptapi.IPExInspectorListItemAPI;
import com.processorexpert.core.service.scriptapi.IPExInspectorMethodItemAPI;
import com.processorexpert.core.service.scriptapi.IPExListInspectorItemsAPI;
import com.processorexpert.core.service.scriptapi.IPExProcessorAPI;
import com.processorexpert.core.service.scriptapi.IPExProjectAPI;
import com.processorexpert.core.service.scriptapi.IPExRegisterAPI;
import com.processorexpert.core.service.scriptapi.IPExScriptContextAPI;
import com.processorexpert.core.service.scriptapi.IPExScriptOutputAPI;
import com.processorexpert.core.service.scriptapi.IPExStringListItemAPI;
import com.processorexpert.utils.NonNull;
import com.processorexpert.utils.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.help.IIndexContribution;
import org.eclipse.help.ITocContribution;
import org.eclipse.help.IUAElement;

/**
 * Common provider, does most of provider's work.
 */
public class PExMacroLangCommonProvider {
	//INTERNALS
	/** reference name for the primary TOC */
	@NonNull private static final String TOC_PRIMARY_ANCHOR = "toc.xml#topics";
	
	/** 
	 * Topic name for Processor Expert Help ("root" of the device documentation TOC tree topics). 
	 */
	@NonNull public static final String MAIN_TOPIC = "Processor Expert Software Help";
	/** slash string */
	@NonNull public static final String SLASH = "/";
	/** Singleton instance of the provider */
	@Nullable private static PExMacroLangCommonProvider instance = null;
	/** List of the generated root topics. */
	@NonNull private static List<IUAElement> mainTopics = new ArrayList<IUAElement>(0);
	/** List of the index entries. */
	@NonNull private static MainIndex mainIndex = new MainIndex();
	/**
	 * List of the documented files.
	 */
	@NonNull private static List<DynamicHelpProvider> documentedFiles = new ArrayList<DynamicHelpProvider>();
	
	static {		
		// init documented files
		documentedFiles.add(new MacroCmdHelpProvider());
		// Order matters here. getHrefContent returns the first provider's non-null answer, so the
		// macro command provider is asked before this JavaScript API wrapper. Root topics also
		// appear in the TOC in this order. The long string is the wrapper's overview page,
		// followed by one page per listed API interface.
		documentedFiles.add(new ProviderWrapper("API for JavaScript",
			"<p>This chapter contains description of an API available from JavaScript. " +
			"The API provides access to the Processor Expert project, components, properties, macro symbols and database along with some additional functionalities " +
			"not supported by JavaScript language (nesting of JavaScripts, calling functions from other JavaScript files, passing arguments).<p/>" +
			"<p><h3>Running script from macro processor</h3>" +
			"JavaScript is invocable from Processor Expert macro language using following command:<br/>" +
			"<code>%launchScript(scriptName [, params...])</code><br/>" +
			"See <i>Processor Expert Macro Language > Inserting Files, Calling External Code > launchScript</i> for detailed documentation." +
			"<br/>From scripts started by this macro language command, it is also possible to launch other scripts or just their functions. " +
			"See <code>IPExScriptContextAPI</code> for details.</p>" +
			"<p><h3>Strict JavaScript</h3>" +
			"JavaScript support in Java may contain various JavaScript extensions across different " +
			"Java versions. It is recommended to write JavaScript scrictly compliant with " +
			"ECMA-262 standard, see 5.1 edition, otherwise it might not work on all operating " +
			"systems. To ensure any JavaScript extensions are disabled on Windows (Oracle Java), " +
			"it is recommended to use <code>\"use strict\";</code> at the beggining of the script." +
			"<h3>Objects created during JavaScript invocation</h3>" +
			"When invoking new JavaScript from Processor Expert, following objects are created implicitly as " + 
			"starting point to interface with Processor Expert enviroment:" +
			"<ul>" + 
				"<li><code>PExScript</code> - instance of <code>IPExScriptContextAPI</code>, interface to current and other JavaScripts</li>" + 
				"<li><code>PExProject</code> - instance of <code>IPExProjectAPI</code>, interface to PEx project where the script was invoked</li>" +
				"<li><code>PExComponent</code> - instance of <code>IPExComponentAPI</code>, interface to PEx component which invoked the script</li>" +
				"<li><code>PExProcessor</code> - instance of <code>IPExProcessorAPI</code>, interface to PEx target processor" +
				"component currently active in the project</li>" + 
				"<li><code>PExOut</code> - instance of <code>IPExScriptOutputAPI</code>, interface to Eclipse problems window and generated code output</li>" +
			"</ul>" + 
			"Also all macro symbols and componet variables defined before the script was invoked are available.</p>" +			
			"<p><h3>Supported Java classes</h3>" +
			"It is possible to use following Java classes directly from JavaScript invoked from Processor Expert:" +
			"<ul><li>java.lang.Object</li>" +
			"<li>java.lang.Boolean</li>" +
			"<li>java.lang.Byte</li>" + 
			"<li>java.lang.Character</li>" +
			"<li>java.lang.Double</li>" +
			"<li>java.lang.Float</li>" +
			"<li>java.lang.Integer</li>" +
			"<li>java.lang.Long</li>" +
			"<li>java.lang.Math</li>" +
			"<li>java.lang.Number</li>" +
			"<li>java.lang.Short</li>" +
			"<li>java.lang.String</li></ul></p>",
			new DynamicHelpProvider [] {
				new ClassHelpProvider(IPExBitFieldAPI.class),
				new ClassHelpProvider(IPExComponentAPI.class),
				new ClassHelpProvider(IPExInspectorBoolItemAPI.class),
				new ClassHelpProvider(IPExInspectorEnumItemAPI.class),
				new ClassHelpProvider(IPExInspectorEventItemAPI.class),
				new ClassHelpProvider(IPExInspectorGroupItemAPI.class),
				new ClassHelpProvider(IPExInspectorInheritedLinkedItemAPI.class),
				new ClassHelpProvider(IPExInspectorIntegerItemAPI.class),
				new ClassHelpProvider(IPExInspectorItemAPI.class),
				new ClassHelpProvider(IPExInspectorListItemAPI.class),
				new ClassHelpProvider(IPExInspectorMethodItemAPI.class),
				new ClassHelpProvider(IPExListInspectorItemsAPI.class),
				new ClassHelpProvider(IPExProcessorAPI.class),
				new ClassHelpProvider(IPExProjectAPI.class),
				new ClassHelpProvider(IPExRegisterAPI.class),
				new ClassHelpProvider(IPExScriptContextAPI.class),
				new ClassHelpProvider(IPExScriptOutputAPI.class),
				new ClassHelpProvider(IPExStringListItemAPI.class)
		} ));
	}
	
	/**
	 * Hidden constructor
	 */
	private PExMacroLangCommonProvider() {
		// This fills the static topic list and index, so each construction appends to them again.
		// Only init constructs the class, and only while instance is null, which keeps a single
		// set of topics.
		for (DynamicHelpProvider provider : documentedFiles) {
			Topic toc = provider.getHelpTopic();
			
			// A provider that returns no topic is left out of both the TOC and the index, but
			// getHrefContent still asks it for pages.
			if (toc != null) {
				mainTopics.add(toc);
				// Index entries come from the same topic added to the TOC, so the two trees list
				// the same content.
				mainIndex.addEntries(toc);
			}
		}
	}
	
	/**
	 * This method returns the HTML content for specified topic.
	 * 
	 * @param href - href of the topic without plugin ID, topic href is given to identify the
	 *            provider, it is not parsed for topic perspectives nor #anchor
	 * @return The requested topic content as one big HTML, some providers may insert some auxilary
	 *         topics if necessary (overview). It is also valid to return null, but then
	 *         "The requested Help topic can not be found ..." message is displayed in Help window.
	 */
	@Nullable
	public static String getHrefContent(@NonNull String href) {
		// Any of the three public entry points may be called first, so each one triggers the
		// one-time build.
		init();
		String content = null;
		
		// The href goes to each provider in list order until one recognizes it. The result is null
		// when none does.
		for (DynamicHelpProvider provider : documentedFiles) {
			content = provider.getAsHTML(href);

			if (content != null) {
				break;
			}
		}		
		
		return content;
	}
	
	/**
	 * Nothing reads instance except this check. It only records that the static lists have been
	 * filled.
	 */
	private static synchronized void init() {
		if (instance == null) {
			instance = new PExMacroLangCommonProvider();
		}
	}

	/**
	 * Returns a structure of Help toc files integrated in Eclipse Workbench.
	 * 
	 * @param locale - the locale of the client, e.g. "en_US"
	 * 
	 * @return an array of contributed TOC description
	 */
	@NonNull
	public static ITocContribution[] getTocContributions(@NonNull String locale) {
		init();
		
		// A new TOC object is created on each call, but it wraps the shared mainTopics list. Every
		// locale therefore gets the same topics, and the locale is only passed through.
		final TOC toc = new TOC(MAIN_TOPIC, null, mainTopics); 
		// The contribution ID is slash, plugin ID, slash, "toc", for example
		// "/com.elnerix.doc.cde.macrolanguage/toc".
		final ITocContribution contrib = new TOCContribution(SLASH + PExMacroLangActivator.getPluginID() + SLASH +  "toc", PExMacroLangActivator.getPluginID(), null, locale, toc, false, TOC_PRIMARY_ANCHOR);
		
		return new ITocContribution []{ contrib };
	}

	/**
	 * Returns a structure of Help index files integrated in Eclipse Workbench.
	 * 
	 * @param locale - the locale of the client, e.g. "en_US"
	 * 
	 * @return an array of contributed index description
	 */
	@NonNull
	public static IIndexContribution[] getIndexContributions(@NonNull String locale) {
		init();
		// The same shared mainIndex is returned for every locale. The ID follows the TOC pattern
		// with "index", for example "/com.elnerix.doc.cde.macrolanguage/index".
		final IndexContribution contrib = new IndexContribution(SLASH + PExMacroLangActivator.getPluginID() + SLASH +  "index", mainIndex, locale);
		
		return new IIndexContribution []{ contrib };
	}
}
