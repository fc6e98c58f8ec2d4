/*
 * Models one help page of a component as a feature that wraps a workspace file. The constructor
 * registers the file in the parent's files map under the file name, uses that name as the symbol
 * and derives the display name by stripping the extension. Cloning copies the file's contents into
 * a new, uniquely named .html file in the component's folder and wraps it in a new Document.
 * Giving the document an HtmlFile type renames it to the type's description and fixes its UI
 * position.
 */
package com.elnerix.processorexpert.cde.ui.model;

import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.enums.HtmlFile;
import com.elnerix.processorexpert.cde.ui.model.design.AFeature;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.elnerix.processorexpert.cde.ui.util.FileUtils;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;

public class Document extends AFeature {
   
	private IFile file;
    private StringBuffer content;
    private HtmlFile htmlFile = null;
   
    /**
     * The parent must be a Documents container, because the constructor casts it to register the
     * file; any other parent throws ClassCastException.
     */
    public Document (IFeatureBase parentFeature, IFile file) {               
        super (parentFeature, EModelType.DOCUMENT);
        this.file = file; 
        this.setSymbol (file.getName());
        ((Documents)parentFeature).getFiles().put(getSymbol(), file);
        this.setName (FileUtils.getFileNameWithoutExt(file.getName()));                
    }
    
    public IFeatureBase clone(IFeatureBase parentFeature) {
    	
    	// copy document
    	
    	String uniqueKey = parentFeature.getUniqueKey(FileUtils.getFileNameWithoutExt(getSymbol()));
		// The new key comes from the current symbol without its extension and is made unique under
		// the target parent. The copy is always written as .html, whatever the source extension.
		String extension = ".html";
		Component comp = parentFeature.getComponent();
		// The folder path ends with a separator, so the key and the extension are appended
		// directly to its string form.
		Path path = new Path(comp.getBaseFolderName()+File.separator+comp.getName()+File.separator);
		IFile newHelpFile = comp.getProject().getFile(path+uniqueKey+extension);
    	
		try {
			// An existing target file is overwritten. Otherwise the missing folders are created
			// first, because IFile.create fails when the parent folder does not exist.
			if (newHelpFile.exists()) {
				newHelpFile.setContents(getFile().getContents(), true, true, new NullProgressMonitor());
			} else {
				FileUtils.mkdirs(newHelpFile);
				newHelpFile.create(getFile().getContents(), true, new NullProgressMonitor());
			}
		} catch (CoreException e) {
			// Any workspace failure makes clone return null, so callers must check the result.
			return null;
		}
    	
        Document clonedDocument = new Document(parentFeature, newHelpFile);
        clonedDocument.setSymbol (newHelpFile.getName());
        
        return clonedDocument;        
    }
    
    public IFile getFile() {
        return file;
    }

    public void setFile(IFile file) {
        this.file = file;
    }

    public StringBuffer getContent() {
        return content;
    }

    public void setContent(StringBuffer content) {
        this.content = content;
    }
    
    public HtmlFile getHtmlFile() {
        return htmlFile;
    }

    public void setHtmlFile(HtmlFile htmlFile) {
        this.htmlFile = htmlFile;
        // The type's description replaces the file-based name set by the constructor; htmlFile
        // must not be null.
        this.setName(htmlFile.getDescription());
    }
    
    @Override
    public int getUiPosition() {
   	 // Untyped documents report position 0, the same as the first HtmlFile constant.
   	 if (htmlFile != null) {
   		 return htmlFile.ordinal();
   	 } else {
   		 return 0;
   	 }
    }

}
