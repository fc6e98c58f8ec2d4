/*
 * Static helpers for the component editor's feature factories: they initialise a new feature,
 * attach it to a parent feature, copy an inspector item to and from XML storage, test whether an
 * interface component is registered, and produce HTML help files. The public createHtmlHandler
 * reuses a document of the requested type from the component's document handler, or builds one
 * with the private overload and registers it. It then fills an empty buffer from the template and
 * writes the buffer into the project file. serializeTInspItem and deserializeTInspItem mirror each
 * other: the reader steps into the item section and then the links section, in the order the
 * writer saved them.
 */
package com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories;

import com.elnerix.processorexpert.cde.io.helpGen.ComponentEventsHTML;
import com.elnerix.processorexpert.cde.io.helpGen.ComponentMethodsHTML;
import com.elnerix.processorexpert.cde.io.helpGen.ComponentPropertiesHTML;
import com.elnerix.processorexpert.cde.io.helpGen.ComponentUserTypesHTML;
import com.elnerix.processorexpert.cde.io.helpGen.HTMLDocumentCommon;
import com.elnerix.processorexpert.cde.io.helpGen.IHtmlDocument;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.providers.FeatureProvider;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.enums.HtmlFile;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.RegisteredOnInterface;
import com.elnerix.processorexpert.cde.ui.model.design.IFeature;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureContainer;
import com.processorexpert.core.inspector.TGrupPrev;
import com.processorexpert.core.inspector.TInspItem;
import com.processorexpert.core.shared.TXMLDOC_Storage;
import com.processorexpert.core.shared.Utils_StorageTxt;
import com.processorexpert.utils.NonNull;
import com.processorexpert.utils.files.UtilsFile;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.NullProgressMonitor;

public abstract class AFeatureFactory {

	/**
	 * General creation of the feature - all specific initialisation should be
	 * here
	 */
	protected static IFeatureBase create(IFeatureBase featureBase, IFeatureBase newFeatureBase) {
		// The parent feature is not consulted here; the result is whatever init returns for the
		// new feature.
		return newFeatureBase.init();
	}

	public static TXMLDOC_Storage serializeTInspItem(TInspItem tInspItem) {
		// The item's own data goes into an "item" section with a nested "links" section, and the
		// two are closed in reverse order so they nest.
		TXMLDOC_Storage xmlStorage = new TXMLDOC_Storage(Utils_StorageTxt.TStorageMode.lmWRITE);
		xmlStorage.saveSection("item", false);
		tInspItem.saveItem(xmlStorage);
		xmlStorage.saveSection("links", false);
		tInspItem.saveAllLinks(xmlStorage);
		xmlStorage.saveSectionEnd("links", "links", false);
		xmlStorage.saveSectionEnd("item", "item", false);
		return xmlStorage;
	}

	public static void deserializeTInspItem(TInspItem tInspItem, TXMLDOC_Storage xmlStorage) {
		// The storage is switched to read mode, so one returned by serializeTInspItem can be
		// passed straight back; the two loadSection calls enter "item" and then "links", matching
		// the write order.
		xmlStorage.switchMode(Utils_StorageTxt.TStorageMode.lmREAD);
		xmlStorage.loadSection();
		tInspItem.loadItem(xmlStorage);
		xmlStorage.loadSection();
		tInspItem.loadAllItemLinks(xmlStorage);
	}

	public static boolean interfaceCheck(Component component) {
		RegisteredOnInterface iFeature = (RegisteredOnInterface) component.getChildren().get(
				EModelType.REGISTERED_ON_INTERFACE);	
		// True only for an interface component that is not from a pack and is registered to at
		// least one interface; the null test guards the size call.
		if (
			component.getComponentType() == Component.INTERFACE_COMPONENT && 
			component.isBeanFromPack() == false &&
			iFeature.getRegisteredToInterface() != null && 
			iFeature.getRegisteredToInterface().size() > 0
			) {
			return true;
		}
	
		return false;
	}
	
	public static IFeatureContainer getContainer(IFeatureBase featureBase, IFeatureBase newFeatureBase) {		
		// The container is looked up among the owning component's children by the new feature's
		// model type, not among the parent feature's children.
		return (IFeatureContainer) featureBase.getComponent().getChildren().get(newFeatureBase.getModelType());
	}

	public static void add(IFeatureBase featureBase, IFeatureBase newFeatureBase, String groupName, String relativePath) {
		// Only an IFeature parent gets the new feature bound to an inspector group and stored
		// under its symbol; any other parent goes to the overload below.
		if (featureBase instanceof IFeature) {
			TGrupPrev tGrupPrev = FeatureProvider.getGroup(newFeatureBase, groupName, relativePath);
			newFeatureBase.setTObject(tGrupPrev);
			featureBase.getChildren().put(newFeatureBase.getSymbol(), newFeatureBase);
		} else {
			add(featureBase, newFeatureBase);
		}
	}
	
	// Intentionally does nothing for features that are not IFeature instances.
	protected static void add(IFeatureBase featureBase, IFeatureBase newFeatureBase) {
		
	}
	
	/*
	 * Retrieves an empty HTML handler and base the created handler on the given parameters
	 * 
	 *  This function also creates the file representing the HTML document and stores it in the project. 
	 */
	public static IHtmlDocument createHtmlHandler(@NonNull Component component, @NonNull HtmlFile htmlFile, @NonNull IFile outputFile) {

		IHtmlDocument newHtmlDocument = null;

		try {
			
			// Search for an existing document of this type. Create one unless it exists.
			List<IHtmlDocument> htmlDocuments = component.getFilesController().getDocHandler().getDocuments();
			// Only the first document with a matching file type is reused, so this method adds at
			// most one handler per HtmlFile.
			for (IHtmlDocument htmlDocument : htmlDocuments) {
				if (htmlDocument.getFileType() == htmlFile) {
					newHtmlDocument = htmlDocument;
					break;
				}
			}
			if (newHtmlDocument == null) {
				newHtmlDocument = createHtmlHandler(component, htmlFile);
				// The new handler is registered before anything is written, so it stays in the
				// list even if a later step fails.
				htmlDocuments.add(newHtmlDocument);
			}

			// Fill an empty buffer with the template
			if (newHtmlDocument.getFileBuffer().toString().isEmpty()) {
				newHtmlDocument.createTemplate();
			}
			
			// If the template still leaves the buffer empty, null is returned and no file is
			// written.
			if (newHtmlDocument.getFileBuffer().toString().isEmpty() ) {
				return null;
			}

			// Create input stream for the file data itself
			InputStream inputStream = new ByteArrayInputStream(newHtmlDocument.getFileBuffer().toString().getBytes("UTF-8"));

			// Write the output
			if (outputFile.exists()) {
				outputFile.setContents(inputStream, IResource.FORCE, new NullProgressMonitor());
			} else {
				if (outputFile.getParent() instanceof IFolder) {
					UtilsFile.forceDirectories((IFolder) outputFile.getParent(), component.getProject());
				}
				outputFile.create(inputStream, IResource.FORCE, new NullProgressMonitor());
			}
			
			return newHtmlDocument;
			
		} catch (Exception e) {
			// Any failure is printed and falls through to null, the same result as an empty
			// template.
			e.printStackTrace();
		}
		
		return null;
	}

	private static IHtmlDocument createHtmlHandler(@NonNull Component component, @NonNull HtmlFile htmlFile) {
		IHtmlDocument newHtmlDocument = null;
		// Four file types get dedicated document classes; any other HtmlFile value uses the common
		// document, which is given the type.
		switch (htmlFile) {
		case PROPERTIES:
			newHtmlDocument = new ComponentPropertiesHTML(component);
			break;
		case METHODS:
			newHtmlDocument = new ComponentMethodsHTML(component);
			break;
		case EVENTS:
			newHtmlDocument = new ComponentEventsHTML(component);
			break;
		case TYPES_AND_CONSTANTS:
			newHtmlDocument = new ComponentUserTypesHTML(component);
			break;
		default:
			newHtmlDocument = new HTMLDocumentCommon(component, htmlFile);	
			break;			
		}
		return newHtmlDocument;
	}	
}
