/*
 * Keeps one HTML page object for each documentation file of a component, and creates templates for
 * those pages, saves them or edits their text. The constructor builds five dedicated page handlers
 * plus shared pages, keeps them all in one ordered list, and registers itself on the component.
 * Template creation and saving act only on pages whose file type is in the component's set of docs
 * to generate. Saving also deletes the files of pages left out of that set, then copies the
 * component's icon. GetSection and SetSection map SectionTypes codes to page buffers. Each
 * IOException is printed to standard error, and the int-returning methods always return 0.
 */
package com.elnerix.processorexpert.cde.io.DocHandler;

import com.elnerix.processorexpert.cde.core.inheritance.InheritanceList;
import com.elnerix.processorexpert.cde.io.helpGen.ComponentEventsHTML;
import com.elnerix.processorexpert.cde.io.helpGen.ComponentMethodsHTML;
import com.elnerix.processorexpert.cde.io.helpGen.ComponentPropertiesHTML;
import com.elnerix.processorexpert.cde.io.helpGen.ComponentUserTypesHTML;
import com.elnerix.processorexpert.cde.io.helpGen.HTMLDocumentCommon;
import com.elnerix.processorexpert.cde.io.helpGen.IHtmlDocument;
import com.elnerix.processorexpert.cde.io.FileLibs.SectionTypes;
import com.elnerix.processorexpert.cde.ui.enums.EIcon;
import com.elnerix.processorexpert.cde.ui.enums.HtmlFile;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.util.FileUtils;
import com.processorexpert.utils.text.UtilsText;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.swt.SWT;

public class DocumentationHandler {
	private String componentName;
	
	// HTML 
	private IHtmlDocument componentHtmlHandler;
	/**
	 * These pages are also in the documents list; they are kept as fields so that
	 * createTemplate(boolean) and getSectionDocument can reach them directly.
	 */
	private IHtmlDocument eventsHtmlHandler, methodsHtmlHandler, propertiesHtmlHandler,usertypesHtmlHandler;
	/**
	 * The order of insertion is the order in which pages get templates and are saved.
	 */
	private List<IHtmlDocument> documents;
	private Component component;
	/**
	 * Only stored and returned here; it is set by the second constructor or by setInhList.
	 */
	private InheritanceList inhList;
	private static final String EXTENSION_BMP = ".bmp";
	/**
	 * The copied icon is named after the component, so a component "Foo" gets "Foo_b.gif".
	 */
	private static final String EXTENSION_B_GIF = "_b.gif";
	
	public DocumentationHandler(Component component) {
		super();
		componentName=component.getName();
		this.component=component;
		documents = new LinkedList<IHtmlDocument>();
		componentHtmlHandler = new HTMLDocumentCommon(component, HtmlFile.getIndexFile(component));
		propertiesHtmlHandler = new ComponentPropertiesHTML(component);
		eventsHtmlHandler = new ComponentEventsHTML(component);
		methodsHtmlHandler = new ComponentMethodsHTML(component);
		usertypesHtmlHandler = new ComponentUserTypesHTML(component);
		
		
		documents.add(componentHtmlHandler);
		documents.add(propertiesHtmlHandler);
		documents.add(methodsHtmlHandler);
		documents.add(eventsHtmlHandler);
		documents.add(usertypesHtmlHandler);
		documents.add(new HTMLDocumentCommon(component, HtmlFile.INIT));
		documents.add(new HTMLDocumentCommon(component, HtmlFile.CPU));
		documents.add(new HTMLDocumentCommon(component, HtmlFile.CPU_INIT));
		documents.add(new HTMLDocumentCommon(component, HtmlFile.COMPILER));
		documents.add(new HTMLDocumentCommon(component, HtmlFile.COMPILER_MCF));
		documents.add(new HTMLDocumentCommon(component, HtmlFile.MCU_INIT));
		documents.add(new HTMLDocumentCommon(component, HtmlFile.MCU_ENCAPSULATION));
		documents.add(new HTMLDocumentCommon(component, HtmlFile.SETTINGS));
		documents.add(new HTMLDocumentCommon(component, HtmlFile.USED));
		documents.add(new HTMLDocumentCommon(component, HtmlFile.TYPICAL_USAGE));
		// The handler registers itself before the second constructor assigns inhList, so inhList
		// is still null at this call.
		component.setDocumentationHandler(this);
		
	}

	public DocumentationHandler(Component component, InheritanceList inhlist) {
		this(component);
		this.inhList=inhlist;
		
	}

	public int createTemplate() {
		for (IHtmlDocument document : documents) {
			// Pages whose file type is not selected for this component are skipped.
			if(component.getComponentInfo().getDocsToGenerate().contains(document.getFileType())){
				try {
					document.createTemplate();
				} catch (IOException e) {
					// The try sits inside the loop, so a failure on one page does not stop the
					// remaining pages.
					System.err.println(e.getMessage());
				}
			}
		}
		return 0;
	}
	public int createTemplate(boolean overWrite) {
		// Writes only the index, events and methods templates, without checking the docs set. They
		// share one try, so if an earlier page fails, the later ones are skipped.
		try {
			componentHtmlHandler.createTemplate();
			eventsHtmlHandler.createTemplate();
			methodsHtmlHandler.createTemplate();
		} catch (IOException e) {
			System.err.println(e.getMessage());
		}
		return 0;
	}

	public int saveAll() {
		saveAllDocuments();
		// Documents are saved before the icon is copied.
		saveAllIcons();
		return 0;
	}

	private void saveAllDocuments() {
		for (IHtmlDocument document : documents) {
			// The project-relative path is the base folder, then the component name, then the page
			// file name plus ".html".
			String path = FileUtils.buildPath(component.getBaseFolderName(),componentName, document.getFileName()+".html");
			if(component.getComponentInfo().getDocsToGenerate().contains(document.getFileType())){
				try {
					if (component.isLinkedComponent()) {
						// For a linked component, the link target is the linked base path, a
						// separator and the same relative path. The link is created before the
						// page is written.
						FileUtils.createFileLink(component.getLinkedBasePath()+File.separator+path, component.getProjectName(), path);
					}
					document.save();
					// The file is refreshed after saving so the project sees the new content.
					FileUtils.refreshFile(component, path);
				} catch (IOException e) {
					System.err.println(e.getMessage());
				}
			}else{
				// A page that is not selected has its file deleted, except for the index page type
				// and a page whose file name equals the component name.
				if(!document.getFileType().equals(HtmlFile.getIndexFile(component)) && !component.getName().equals(document.getFileName()))
					Container.delete(component.getProject().getFile(path));
			}
		}
	}

	private void saveAllIcons() {
		if(component!=null){
			Component c=component;
			String icon=c.getComponentInfo().getIcon();
			for (EIcon eIcon : EIcon.values()) {
				// The icon is matched by the enum constant's text. Only the first match is
				// handled. If nothing matches, nothing is copied and the old icon stays unchanged.
				if(eIcon.toString().equals(icon)){
					InputStream in = null;
					try {
						//Copy icon
						String iconSrc=UtilsText.safeString(eIcon.getSourcePath(c));
						// The image file name is set before the source is opened, so it stays set
						// even if the copy fails.
						c.getComponentInfo().setImageFileName(c.getName()+EXTENSION_B_GIF);
						in = new FileInputStream(new File(iconSrc));
						FileUtils.convertImageInProject(c,in, c.getName()+EXTENSION_B_GIF, SWT.IMAGE_GIF);
					} catch (Exception e) {
						// Every exception in the copy, including conversion errors, is reported as
						// a missing source.
						System.err.println(eIcon.getSourcePath(c)+" was not found.");
					} finally {
						if (in != null)
							FileUtils.closeStreams(in);
					}
					// Runs whether or not the copy succeeded.
					component.getComponentInfo().setOldIcon(icon);
					break;
				}
			}
		}
	}

	public int saveInherited() {
		// Unlike saveAllDocuments, this only saves pages: it creates no links, refreshes no files
		// and deletes nothing.
		for (IHtmlDocument document : documents) {
			if(component!=null){
				if(component.getComponentInfo().getDocsToGenerate().contains(document.getFileType())){
					try {
						document.save();
					} catch (IOException e) {
						System.err.println(e.getMessage());
					}
				}
			}else{
				try {
					document.save();
				} catch (IOException e) {
					System.err.println(e.getMessage());
				}
			}
		}
		return 0;
	}

	/**
	 * Returns the page for one of the HTML codes of SectionTypes, or null for other codes.
	 */
	private IHtmlDocument getSectionDocument(int itemType) {
		switch (itemType) {
		case SectionTypes.HTML_COMP:
			return componentHtmlHandler;
		case SectionTypes.HTML_METHODS:
			return methodsHtmlHandler;
		case SectionTypes.HTML_EVENTS:
			return eventsHtmlHandler;
		case SectionTypes.HTML_PROPERTIES:
			return propertiesHtmlHandler;
		case SectionTypes.HTML_USERTYPES:
			return usertypesHtmlHandler;
		case SectionTypes.HTML_TYPICALUSAGE:
			// Returns the first page of the typical-usage type. If there is none, control falls
			// through to null.
			for (IHtmlDocument document : documents) {
				if (document.getFileType() == HtmlFile.TYPICAL_USAGE)
					return document;
			}
		}
		return null;
	}

	/**
	 * Returns the current text of the page for the given HTML code of SectionTypes, or null.
	 */
	public String GetSection(int itemType) {
		IHtmlDocument document = getSectionDocument(itemType);
		return (document == null) ? null : document.getFileBuffer().toString();
	}

	/**
	 * Replaces the current text of the page for the given HTML code of SectionTypes.
	 */
	public void SetSection(int itemType, String text) {
		IHtmlDocument document = getSectionDocument(itemType);
		if (document != null)
			document.getFileBuffer().replace(0, document.getFileBuffer().length(), text);
	}

	public List<IHtmlDocument> getDocuments() {
		// Returns the live list, so changes to it affect which pages are processed.
		return documents;
	}
	/**
	 * @param inhList the inhList to set
	 */
	public void setInhList(InheritanceList inhList) {
		this.inhList = inhList;
	}

	/**
	 * @return the inhList
	 */
	public InheritanceList getInhList() {
		return inhList;
	}
	
}
