/*
 * Holds the help documents of a component and keeps several views of them in step. These are the
 * children keyed by symbol, a files map keyed by file name, a documents map keyed by HtmlFile type
 * or by name for untyped documents, and the doc handler's document list. update takes a set of
 * help file types and writes the resulting help style into the component information. It then asks
 * before removing documents whose type left the set and calls updateFiles to create documents for
 * new types. initDocuments fills the documents map from the children, and update relies on that
 * map.
 */
package com.elnerix.processorexpert.cde.ui.model;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.io.helpGen.IHtmlDocument;
import com.elnerix.processorexpert.cde.ui.CDEApplication;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories.AFeatureFactory;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.enums.HelpStyle;
import com.elnerix.processorexpert.cde.ui.enums.HtmlFile;
import com.elnerix.processorexpert.cde.ui.model.design.AFeatureContainer;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.elnerix.processorexpert.cde.ui.util.FileUtils;
import com.elnerix.processorexpert.cde.ui.util.Utils;
import com.processorexpert.utils.NonNull;
import com.processorexpert.utils.text.UtilsText;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.SWT;

public class Documents extends AFeatureContainer {
        
    /**
     * Shared with each Document, whose constructor adds its file under the file name; stays null
     * until setFiles is called.
     */
    private Map<String,IFile> files;
    private Set<HtmlFile> templates = new HashSet<HtmlFile>();
    /**
     * Keys are either an HtmlFile, for typed documents, or the document name as a String, for
     * untyped ones.
     */
    private Map<Object, Document> documentsMap = new HashMap<Object, Document>();
    
    protected Documents(Component parent) {
        super (parent, EModelType.DOCUMENTS);            
    }
    
    /**
     * Refuses to delete the index page, matched by display name, and shows a warning instead.
     * Otherwise it drops the document from the files map, the documents map, the doc handler and
     * the children, then deletes the workspace file. Returns true only after all of these. If the
     * delete throws, the document is already gone from the model and false is returned.
     */
    public boolean remove (IFeatureBase child) {
        if (child != null) {
            // The index page is recognised only by display name, so a document renamed to the
            // index description is protected as well.
            if (child.getName() == null || !child.getName().equals(HtmlFile.getIndexFile(getComponent()).getDescription())) {
                Document doc;
                try {
                    doc = (Document)child;
                    getFiles().remove(doc.getFile().getName());                    
                    if (doc.getHtmlFile() == null) {
                        // Untyped documents were stored under their name, so they are removed by
                        // name here.
                        getDocumentsMap().remove(doc.getName());                        
                    } else {
                        getDocumentsMap().remove(doc.getHtmlFile());
                    }
                    // Only the first handler document with a matching type is dropped, and the
                    // loop breaks at once so the list is not iterated after it changes.
                    List<IHtmlDocument> list = getComponent().getFilesController().getDocHandler().getDocuments();
                    for (IHtmlDocument docuemnt : list) {
                        if (docuemnt.getFileType().equals(doc.getHtmlFile())) {
                            list.remove(docuemnt);
                            break;
                        }
                    }                   
                    getChildren().remove(doc.getSymbol());
                    doc.getFile().delete(true, new NullProgressMonitor());
                    return true;
                } catch (CoreException e) {
                    e.printStackTrace();
                }
            } else {
                Utils.showMessage(SWT.ICON_WARNING, new String[] {Messages.CDE_WARNING, "Can not delete default page."});
            }
        }
        return false;
    }        
    
    /**
     * Adds entries without clearing the map first. Every child must be a Document, and a later
     * child with the same key replaces an earlier one.
     */
    public void initDocuments () {
        for (IFeatureBase child : getChildren().values()) {
            Document doc = (Document)child;
            if (doc.getHtmlFile() == null) {
                getDocumentsMap().put(doc.getName(), doc);
            } else {
                getDocumentsMap().put(doc.getHtmlFile(), doc);
            }
        }
    }
    
    public Set<HtmlFile> getFileSet () {
        Set<HtmlFile> fileSet;
        // With style NONE the set is parsed from the stored help files string. Any other style
        // supplies its own predefined set.
        if (getComponent().getComponentInfo().getHelpStyle().equals(HelpStyle.NONE)) {
            String helpFilesStr = getComponent().getComponentInfo().getBW_HelpFiles();
            fileSet = HelpStyle.getHelpFilesFromString(UtilsText.safeString(helpFilesStr));
        } else {
            fileSet = getComponent().getComponentInfo().getHelpStyle().getFilesSet();            
        }
        return fileSet;
    }
    
    /**
     * The selection must be the key of an existing Document child. A typed document is described
     * by its type, an untyped one by its name without extension.
     */
    public String getDocumentDescription(String selection) {
        Document document = (Document)get(selection);
        if (document.getHtmlFile() == null) {
            return FileUtils.getFileNameWithoutExt(document.getName());
        } else {
            return document.getHtmlFile().getDescription();
        }
    }

    /**
     * Only typed documents are candidates. For example, with documents for types A and B and a
     * current set {A}, the result maps B to its document; untyped documents never appear.
     */
    public Map<HtmlFile, Document> getFilesToDelete (Set<HtmlFile> currentFileSet) {
        Map<HtmlFile,Document> filesForDeletion = new HashMap<HtmlFile,Document>();
        for (Map.Entry<Object,Document> documentType: getDocumentsMap().entrySet()) {
                if (documentType.getKey() instanceof HtmlFile) {
                    if (!currentFileSet.contains(documentType.getKey())) {
                        filesForDeletion.put((HtmlFile)documentType.getKey(), documentType.getValue());
                    }
                }
        }                    
        return filesForDeletion;
    }          
        
    /**
     * fileSetAcronymsString must not be null. An empty string sets the style to NONE at once and
     * continues with an empty set. Otherwise the acronyms are parsed, and a null parse result
     * becomes an empty set before update(Set) stores the style it derives.
     */
    public int update(String fileSetAcronymsString) {
         // construct the new help style given by the selected files
         HelpStyle newStyle = HelpStyle.NONE;
         Set<HtmlFile> files = new HashSet<HtmlFile>();
         if (fileSetAcronymsString.isEmpty()) {            
            getComponent().getComponentInfo().setHelpStyle(newStyle);
         } else {    
            files = HelpStyle.getHelpFilesFromString(UtilsText.safeString(fileSetAcronymsString));
            if (getComponent()!=null && files!=null) {
                newStyle = HelpStyle.getStyleFromFileSet(getComponent(),files);
            }
         }
         if (files == null) {
             files = new HashSet<HtmlFile>();
         }
         return update(files);        
    }
                
    /**
     * Returns SWT.CANCEL when the user declines the deletion. Otherwise it returns the result of
     * updateFiles, which is SWT.OK.
     */
    public int update (@NonNull Set<HtmlFile> fileSet) {      

        // The component information is written before the user is asked, so it holds the new set
        // even when the deletion is cancelled.
        updateComponentInformation(fileSet);

        Map <HtmlFile, Document> filesForDeletion = getFilesToDelete (fileSet);
        

        
        // remove the unwanted html files and documents from filesController

        if (!filesForDeletion.isEmpty()) { 
        
            int userResponse = SWT.YES;
            // The index type for the new set is never deleted here, even when it appears in the
            // deletion map.
            HtmlFile dynIndexFile = HtmlFile.getIndexFile(fileSet);
            
            // The dialog is skipped only when the application is not started and the index file is
            // the single file to delete. Even then the question is asked only if a non-index file
            // is listed; otherwise the answer stays YES.
            if (CDEApplication.isStarted() || filesForDeletion.size() != 1 || !filesForDeletion.keySet().contains(dynIndexFile)) {

                StringBuffer messageText = new StringBuffer ("This action will remove the following files:\n\n");
                boolean onlyIndex = true;
                for (Map.Entry<HtmlFile,Document> file:filesForDeletion.entrySet()) {
                    if (! HtmlFile.isIndexFile(file.getKey()) ) {
                        messageText.append(file.getValue().getFile().getName()+"\n");
                        onlyIndex = false;
                    }
                }
                if (!onlyIndex) {
                    messageText.append("\nDo you want to proceed with the action?");
                    userResponse = Utils.showMessage(SWT.YES|SWT.NO|SWT.ICON_QUESTION, new String[]{Messages.CDE_CONFIRM,messageText.toString()});
                }
            }
            if (userResponse!=SWT.YES) {
                return SWT.CANCEL;
            }
            
            // A snapshot is iterated because remove changes the documents map during the loop.
            Map<Object, Document> tempMap = new HashMap<Object, Document> (getDocumentsMap());
            for (HtmlFile fileToDelete : filesForDeletion.keySet()) {
                if (!fileToDelete.equals(dynIndexFile)) {        
                    Document doc = tempMap.get(fileToDelete);
                    // remove may refuse or fail, and its result is ignored here.
                    remove(doc);
                }                
            }
        }

        return updateFiles(fileSet);

    }
    
    
    /**
     * For each type without a document, builds the path base/component/component plus postfix
     * .html and links it first for linked components. It then creates the document, adds it to the
     * DOCUMENTS container, types it and makes its HTML handler. Finally every handler document is
     * saved, and SWT.OK is always returned.
     */
    public int updateFiles (Set<HtmlFile> fileSet) {
        String helpFilePath = getComponent().getBaseFolderName() + File.separator + getComponent().getName();
        for (HtmlFile htmlFile : fileSet) {
            Document doc = getDocumentsMap().get(htmlFile);
            if (doc == null) {
                //no document of this type in map, create one   
                String htmlFileName = getComponent().getName()+htmlFile.getHelpFilePostfix()+".html";
                String linkedFilePath = helpFilePath+File.separator+htmlFileName;
                if (getComponent().isLinkedComponent()) {
                    Utils.createFileLink(getComponent().getProject(), getComponent().getLinkedBasePath()+File.separator+linkedFilePath, linkedFilePath);
                }
                IFile newHelpFile = getComponent().getProject().getFile(linkedFilePath);
                doc = getComponent().createDocument(newHelpFile, false); 
                getComponent().getChildren().get(EModelType.DOCUMENTS).add(doc);
                // Setting the type also renames the document to the type's description.
                doc.setHtmlFile(htmlFile);
                getDocumentsMap().put(htmlFile, doc);
                
                IHtmlDocument htmlDoc = AFeatureFactory.createHtmlHandler(getComponent(), htmlFile, newHelpFile);
                // Without a handler the new document is taken out of this container's maps and
                // children, and its file is deleted.
                if (htmlDoc == null) {
                    getDocumentsMap().remove(htmlFile);
                    getFiles().remove(newHelpFile.getName());
                    getChildren().remove(doc.getSymbol());
                    try {
                        newHelpFile.delete(true, new NullProgressMonitor());
                    } catch (CoreException e) {
                        e.printStackTrace();
                    }
                }                
            }          
        }
        
        getComponent().getFilesController().getDocHandler().saveAll();
        
        return SWT.OK;
        
    }
    
    

    /**
     * fileSet must not be null, because it is copied below. The style derived from the set is
     * stored with its description. The set is stored both as the help files string and as the
     * documents to generate.
     */
    public void updateComponentInformation(Set<HtmlFile> fileSet) {
        // construct the new help style given by the selected files
        HelpStyle newStyle = HelpStyle.NONE;
        if (getComponent()!=null && fileSet!=null) {
            newStyle = HelpStyle.getStyleFromFileSet(getComponent(),fileSet);
        }
        Set<HtmlFile> bundledFiles = new HashSet<HtmlFile>(fileSet);
        String helpFilesStr = HelpStyle.getHelpFilesAsString(bundledFiles);
        
        getComponent().getComponentInfo().setBW_HelpFiles(helpFilesStr);
        getComponent().getComponentInfo().setHelpStyle(newStyle);
        getComponent().getComponentInfo().setBW_HelpType(newStyle.getDescription());
        
        getComponent().getComponentInfo().setDocsToGenerate(bundledFiles);  
    }    
    
    public Map<Object, Document> getDocumentsMap() {
        return documentsMap;
    }
    
    public Map<String, IFile> getFiles() {
        return files;
    }

    public void setFiles(Map<String, IFile> files) {
        this.files = files;
    }

    public Set<HtmlFile> getTemplates() {
        return templates;
    }

}
