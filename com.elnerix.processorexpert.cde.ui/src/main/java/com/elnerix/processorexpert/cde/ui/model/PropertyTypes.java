/*
 * Holds a component's property type files as children keyed by name, in step with a core
 * types-files collection that is also passed to the component's property list. Adding a file can
 * register its core file in that collection. Removing one drops its name from the component info's
 * comma-separated types files list and deletes its .tps file from the project. Only after that are
 * the core file unregistered and the child removed. Call setTpsFilesCollection before add with
 * registration or remove, since both use the stored collection.
 */
package com.elnerix.processorexpert.cde.ui.model;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.design.AFeatureContainer;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.processorexpert.core.shared.Utils_Console;
import com.processorexpert.core.types.IInspectorTypesFilesCollection;
import com.processorexpert.runtime.system.TObject;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;

public class PropertyTypes extends AFeatureContainer {
	/** The label shown for this folder in the Component Explorer. */
	public String label = EModelType.PROPERTY_TYPES.getDescription();
	/** The number appended to the next default name of a new child; it only grows. */
	public int defaultCount = 1;
	private IInspectorTypesFilesCollection tpsFilesCollection_;
	
    public PropertyTypes(Component parent) {
        super(parent, EModelType.PROPERTY_TYPES);
    }
    
    public void setTpsFilesCollection(IInspectorTypesFilesCollection tpsFilesCollection, boolean dontReplaceInspectorEnumList) {
    	// If a collection is already held and dontReplaceInspectorEnumList is set, the new one is
    	// merged into it. Otherwise it replaces the held one. In both cases the property list
    	// receives the argument.
    	if (tpsFilesCollection_ != null && dontReplaceInspectorEnumList) {
    		tpsFilesCollection_.mergeTypesFilesCollection(tpsFilesCollection);
    	} else {
    		tpsFilesCollection_ = tpsFilesCollection;
    	}
    	
    	getComponent().getPropertyList().setTypesFiles(tpsFilesCollection);
    }
    
	public IInspectorTypesFilesCollection getTpsFilesCollection() {
		return tpsFilesCollection_;
	}
    
    //A property type file whose symbol is already present is not added again
    @Override
    public boolean add(IFeatureBase iFeatureBase) {
    	// The check uses the current symbol, and an accepted file is then keyed by its name.
    	if (!getChildren().containsKey(iFeatureBase.getSymbol())) {
    		iFeatureBase.setSymbol(iFeatureBase.getName());
            return super.add(iFeatureBase);
         } else {
             return false;
         }
    }
    
    public boolean add(IFeatureBase iFeatureBase, boolean addTTypSpecs) {
    	boolean added = add(iFeatureBase);
    	if(added && addTTypSpecs) { 
		  // The core file is registered only after add has accepted the file.
		  tpsFilesCollection_.addTypeInfo(((PropertyTypeFile)iFeatureBase).getCoreTypesFile());
    	}
    	
    	return added;
    }
    
    public List<PropertyType> getPropertyTypes(){
    	List<PropertyType> propertyTypes = new LinkedList<PropertyType>();
     	Collection<IFeatureBase> ptfs = getChildren().values();
    	for(IFeatureBase ptf:ptfs){
    		// Flattens the types of every file into one list, in the files' iteration order,
    		// through an unchecked cast.
    		propertyTypes.addAll((Collection<? extends PropertyType>) (Collection) ptf.getChildren().values());
    	}
    	
    	return propertyTypes;
    }
    
    /**
     * The property type files of the component.
     * @return a new collection of the files
     */
    public Collection<PropertyTypeFile> getPropertyTypeFiles() {
    	return getChildrenOfType(PropertyTypeFile.class);
    }
    
    @Override
    public boolean remove(IFeatureBase iFeatureBase) {
    	
    	// The file's name is dropped from the comma-separated list, so A,B,C without B gives A,C.
    	// A comma is written only between kept names.
    	String[] tps = component.getComponentInfo().getTypesFiles().split(",");
    	String newFiles = "";
    	String path = component.getBaseFolderName() + "/";
    	for(int i=0; i< tps.length; i++){
    		if(!(tps[i].equals(iFeatureBase.getName()))){
    			if(!newFiles.isEmpty()) newFiles+=",";
    			newFiles += tps[i];
    		}
    	}
    	
    	component.getComponentInfo().setTypesFiles(newFiles);
    	
    	// Local files sit in a folder named after the component, global ones directly under the
    	// base folder. With base B, component C and file T, that gives B/C/T.tps versus B/T.tps.
    	if(!(((PropertyTypeFile)iFeatureBase).isGlobal())){
    		path += component.getName() + "/";
    	}
    	path += iFeatureBase.getName() + ".tps";
    	
		try {
			component.getProject().getFile(path).delete(true, null);
		} catch (CoreException e) {
			// If the delete fails, a message is logged and false is returned before the core file
			// and the child are removed.
			Utils_Console.logConsole(MessageFormat.format(Messages.FileNotRemoved, iFeatureBase.getName() + ".tps"));
			return false;
		}
    	
    	tpsFilesCollection_.removeTypeInfo(((PropertyTypeFile)iFeatureBase).getCoreTypesFile());
        super.remove(iFeatureBase);
        return true;
    }
    
    @Deprecated
    @Override
    public void setTObject(TObject tObject){
    	//No TObject
    }
    
    @Deprecated
    @Override
    public TObject getTObject(){ 
    	 //No TObject
    	return null;	 
    }


}
