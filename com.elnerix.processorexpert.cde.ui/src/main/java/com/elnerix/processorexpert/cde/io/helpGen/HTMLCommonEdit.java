package com.elnerix.processorexpert.cde.io.helpGen;

import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.enums.HtmlFile;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.Document;
import com.elnerix.processorexpert.cde.ui.model.Documents;
import com.elnerix.processorexpert.cde.ui.util.Utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * This class provides common replacements used for pe components help docs
 */
public class HTMLCommonEdit {

    private HtmlFile htmlFile;
    private Component component;
    private String fileName;

    public HTMLCommonEdit(HtmlFile htmlFile, String fileName,
	    Component component) {
	this.htmlFile = htmlFile;
	this.component = component;
	this.fileName = fileName;

    }

    /**
     * replace copyright line for each html file
     * 
     */
    public StringBuilder replaceCopyright(StringBuilder originalFile) {
	StringBuilder modifiedFile = originalFile;

	int start = 0;
	int end = 0;
	String newText = new String();
	int currentYear = Calendar.getInstance().get(Calendar.YEAR);

	start = modifiedFile.indexOf("<#COPYRIGHT text=\"");

	if (start >= 0) {
	    end = modifiedFile.indexOf("\"", start
		    + "<#COPYRIGHT text=\"".length());
	    // Get the text from the line and return the edited line
	    newText = modifiedFile.substring(start
		    + "<#COPYRIGHT text=\"".length(), end).replaceFirst(
		    "%%YEAR", String.valueOf(currentYear));
	    // The replaced range runs to end + 2, so the closing quote and the one character after it
	    // are both consumed with the tag. Only the first tag in the file is handled, and only its
	    // first %%YEAR is replaced.
	    modifiedFile.replace(start, end + 2, newText);
	}

	return modifiedFile;
    }

    /**
     * replace bean name
     * 
     * @param stringBuilder
     */
    public void replaceComponentName(StringBuilder stringBuilder) {
	replaceComponentName(stringBuilder, component.getName());
    }

    /**
     * This method replaces modules name with one sent to method
     * 
     * @param stringBuilder
     * @param compName
     */
    public void replaceComponentName(StringBuilder stringBuilder,
	    String compName) {
	final String componentPrefix = HtmlFile.getIndexFile(component)
		.getComponentNamePrefix();

	// Updates the "Content"
	final Pattern pattern = Pattern.compile("(<div class=\"beanname\">)(.*?)(<#BEAN>)",
		Pattern.DOTALL);
	final Matcher matcher = pattern.matcher(stringBuilder.toString());
	if (matcher.find()) {
	    stringBuilder.replace(matcher.start(3), matcher.end(3),
		    componentPrefix + " " + compName);
	}

	// Replaces the remaining component tags
	int start = 0;
	// Each pass searches again from the start, so compName must not contain "<#BEAN>" or this loop
	// never ends.
	while ((start = stringBuilder.indexOf("<#BEAN>")) != -1) {
	    stringBuilder.replace(start, start
		    + "<#BEAN>".length(), compName);
	}
    }

    /**
     * Replace newlines with <br>
     * 
     * @param stringBuilder
     */
    public void replaceNewLinewithBR(StringBuilder stringBuilder) {
	int start = 0;
	while ((start = stringBuilder.indexOf("\n")) != -1) {
	    stringBuilder.replace(start, start + "\n".length(), "<br>");
	}
    }

    /**
     * This function looks in the given string for any occurrence of the INCLUDE
     * tag which gets replaced by the contents of the external file
     * 
     * @param stringBuilder
     */
    public void replaceIncludes(StringBuilder stringBuilder) {
	int start = 0;
	int end = 0;
	StringBuilder sbConfigFile = new StringBuilder();

	// Only the first INCLUDE tag is expanded.
	start = stringBuilder.indexOf("<#INCLUDE file=\"");
	if (start == -1) {
	    return;
	}

	start += "<#INCLUDE file=\"".length();
	String sConfigFileName = stringBuilder.substring(start, stringBuilder
		.indexOf("\">", start));

	if (sConfigFileName == null) {
	    return;
	}

	// Get the text from the file referenced by "file" attribute
	// This text will go in place of the INCLUDE tag

	try {
	    // The file name is appended directly to the config path with no separator added.
	    FileReader fr = new FileReader(Container.CDE_CONFIG_PATH
		    + sConfigFileName);

	    BufferedReader br = new BufferedReader(fr);
	    try {

	    String record = new String();

	    // Read from the input file
	    while ((record = br.readLine()) != null) {

		// Lines are rejoined with "\n", so the inserted text always ends with a newline and any
		// original line terminators become "\n".
		sbConfigFile.append(record).append("\n");
	    }

	    } finally {
	    fr.close();
	    br.close();
	    }
	} catch (IOException e) {
	    e.printStackTrace();
	    // On a read error the INCLUDE tag is left in the page.
	    return;
	}

	start = stringBuilder.indexOf("<#INCLUDE file=\"" + sConfigFileName
		+ "\">");

	if (start == -1) {
	    return;
	}

	end = start
		+ ("<#INCLUDE file=\"" + sConfigFileName + "\">").length();

	// Replace the INCLUDE tag
	stringBuilder.replace(start, end, sbConfigFile.toString());

    }

    public void replacePELinks(StringBuilder stringBuilder) {
	int start = 0;

	start = stringBuilder.indexOf("<#LINKS>");
	if (start == -1) {
	    return;
	}

	// Update links text
	final StringBuilder linksHTML = new StringBuilder();

	switch (HtmlFile.getIndexFile(component)) {
	// CPU_INIT and MCU_INIT pages get only the Embedded Components link.
	case CPU_INIT:
	case MCU_INIT:
	    break;
	case INIT:
	    linksHTML.append("<a href=\"../../DOCs/BeanInitUsage.html\">"
		    + "Init Code Usage</a><br>");
	    break;
	default:
	    linksHTML.append("<a href=\"../../DOCs/PredefSymbols.html\">"
		    + "Types &amp; definitions</a><br>");
	    break;
	}

	linksHTML
		.append("<a href=\"../../DOCs/EmbeddedBeans.html\">"
			+ "Embedded Components</a><br>");

	stringBuilder.replace(start, start + "<#LINKS>".length(), linksHTML
		.toString());
    }

    /**
     * This function inserts html links to all the other component docs just
     * after the short html list marker
     * 
     */
    public void replaceComponentLinks(StringBuilder stringBuilder) {

	int start = 0;

	// Find beginning tag
	start = stringBuilder
		.indexOf("<!---HTMLLISTBEG_SHORT DON'T CHANGE THIS LINE-->");
	if (start == -1) { // tag not found, do nothing
	    return;
	}

	// Seek just past the TAG
	start += "<!---HTMLLISTBEG_SHORT DON'T CHANGE THIS LINE-->".length() + 1;

	final StringBuilder listHTML = new StringBuilder();

	/* Generate the whole list */
	if (component.getDocumentationHandler() == null) { // Generate inherited
	    // component doc
	    final HtmlFile[] inheritanceFiles = { HtmlFile.GENERAL_INFO,
		    HtmlFile.EVENTS, HtmlFile.METHODS };

	    for (HtmlFile file : inheritanceFiles) {

		final String anchorText = !"".equals(file
			.getHelpFilePostfix()) ? file.getHelpFilePostfix() : file
			.getDescription();

		if (file == htmlFile) {
		    listHTML.append("<i>").append(anchorText).append("</i>")
			    .append("<br>");
		} else {
		    listHTML.append("<a href=\"").append(
			    fileName + file.getHelpFilePostfix()).append(
			    ".html\">" + anchorText + "</a><br>");
		}
	    }
	} else { // Generate regular component doc
	    // This sort reorders the handler's own document list in place.
	    Collections.sort(component.getDocumentationHandler()
		    .getDocuments());

	    Set<String> uniqueCheck = new HashSet<String>();

	    for (IHtmlDocument document : component.getDocumentationHandler()
		    .getDocuments()) {

		if (component.getComponentInfo().getDocsToGenerate().contains(
			document.getFileType())) {
		    final String anchorText = document.getFileType()
			    .getDescription();

		    // Documents are deduplicated by description, so the first one in sorted order wins.
		    if (uniqueCheck.contains(anchorText)) {
			continue;
		    }
		    uniqueCheck.add(anchorText);

		    if (!component.getComponentInfo().getDocsToGenerate()
			    .contains(document.getFileType())) {
			// Do not add information about files which were
			// not generated
			continue;
		    }

		    if (document.getFileType().equals(HtmlFile.CUSTOM)) {
			// skip CUSTOM docs here - they would be added at
			// the end of list
			continue;
		    }

		    // The page being generated appears as italic text rather than as a link to itself.
		    if (document.getFileType() == htmlFile) {
			listHTML.append("<i>").append(anchorText).append(
				"</i>").append("<br>");
		    } else {
			listHTML.append("<a href=\"").append(
				document.getFileName()).append(
				".html\">" + anchorText + "</a><br>");
		    }
		}
	    }

	    // Custom pages are appended at the end of the list
	    insertCustomPages(listHTML);
	}

	stringBuilder.insert(start, listHTML.toString());
    }

    /**
     * This function inserts custom pages to the generated list of component
     * documents
     * 
     */
    private void insertCustomPages(StringBuilder listHTML) {
	final Documents documents = (Documents) component.getChildren().get(
		EModelType.DOCUMENTS);

	if (!documents.getDocumentsMap().isEmpty()) {
	    StringBuilder customLinksBuffer = getCustomLinksBuffer(documents);
	    listHTML.append(customLinksBuffer);
	}
    }

    private static StringBuilder getCustomLinksBuffer(Documents documents) {
	StringBuilder customLinksBuffer = new StringBuilder();

	for (Document doc : documents.getDocumentsMap().values()) {
	    // Only documents with no HtmlFile are treated as custom pages.
	    if (doc.getHtmlFile() == null) {
		customLinksBuffer.append(Utils.createHtmlLink(doc.getName(),
			doc.getName())
			+ "<br>");
	    }
	}

	return customLinksBuffer;
    }

    public StringBuilder replaceImagesRefs(StringBuilder contentBuffer,
	    String imagePath) {
	int start = 0;

	start = contentBuffer.indexOf("<#GICON>");
	if (start == -1) {
	    return contentBuffer;
	}

	contentBuffer.replace(start, start + "<#GICON>".length(), imagePath);

	// <#PROCGIF> is replaced only when <#GICON> was found first.
	start = contentBuffer.indexOf("<#PROCGIF>");
	if (start == -1) {
	    return contentBuffer;
	}

	contentBuffer.replace(start, start + "<#PROCGIF>".length(), component
		.getName().concat(".gif"));
	return contentBuffer;
    }

    public String getPath(String stringPath) {
	int start = 0;
	int end = 0;
	StringBuilder modifiedString = new StringBuilder(stringPath);

	// Returns the text between "href=~!" and the next "~!". For example, "href=~!a/b.html~!" gives
	// "a/b.html". The result is null when the opening marker is absent.
	start = stringPath.indexOf("href=~!");
	if (start == -1) {
	    return null;
	}

	end = stringPath.indexOf("~!", start + "href=~!".length());

	start += "href=~!".length();

	return modifiedString.substring(start, end);
    }

    public void insertComponentCategory(StringBuilder stringBuilder) {
	int start = 0;
	StringBuilder categories = new StringBuilder();

	start = stringBuilder.indexOf("<#BEAN_CATEGORY>");
	if (start == -1) {
	    return;
	}

	// "SW-User" is used when there is no component or when it has no category.
	if ((component != null)
		&& (component.getComponentInfo().getCategory() != null)) {
	    categories.append(component.getComponentInfo().getCategory());
	} else {
	    categories.append("SW-User");
	}

	stringBuilder.replace(start, start + "<#BEAN_CATEGORY>".length(),
		categories.toString());
    }

    public void insertComponentLevel(StringBuilder stringBuilder) {
	int start = 0;
	String ComponentLevel = new String();

	start = stringBuilder.indexOf("<#BEAN_LEVEL>");
	if (start == -1) {
	    return;
	}

	if (component != null) {
	    ComponentLevel = component.getComponentInfo().getBeanLevel();
	} else {
	    ComponentLevel = "BASIC BEANS";
	}

	stringBuilder.replace(start, start + "<#BEAN_LEVEL>".length(),
		ComponentLevel.toString());
    }

    public void insertDescription(StringBuilder stringBuilder) {
	int start = 0;

	start = stringBuilder.indexOf("<#Description>");
	if (start == -1) {
	    return;
	}

	StringBuilder description = new StringBuilder();

	if (component != null) {
	    description.append(component.getComponentInfo().getDescription());
	} else {
	    description.append("Inherited Component");
	}

	stringBuilder.replace(start, start + "<#Description>".length(),
		description.toString());
    }
}
