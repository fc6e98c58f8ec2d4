/*
 * Represents one types file of a component as a group node whose children are PropertyType objects
 * keyed by name. Changes are mirrored into the owned core IInspectorTypesFile: adding a child
 * registers its core type spec. Removing a child unregisters that spec and also clears the child's
 * key from the component. The display name is derived from the core file's relative path, and
 * setName keeps the symbol equal to the name. The global flag picks the icon, and clone copies
 * both the global and user flags.
 */
package com.elnerix.processorexpert.cde.ui.model;

import com.elnerix.processorexpert.cde.ui.Activator;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories.APExFactory;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.design.AFeature;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.elnerix.processorexpert.cde.ui.util.FileUtils;
import com.processorexpert.core.inspector.TInspItem;
import com.processorexpert.core.types.IInspectorTypesFile;
import com.processorexpert.runtime.system.TObject;
import com.processorexpert.utils.Nullable;
import com.processorexpert.utils.files.UtilsFile;
import com.processorexpert.utils.text.UtilsText;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class PropertyTypeFile extends AFeature {

	private boolean isGlobal;

    private boolean isUser;
    
    public PropertyTypeFile(IFeatureBase parent, String fileName) {
    	// APExFactory creates the core types file for the parent's component from the file name,
    	// after safeString.
    	this(parent, APExFactory.createIInspectorTypesFile(parent.getComponent(), UtilsText.safeString(fileName)));
    }
    
    private IInspectorTypesFile typesFile;

    public PropertyTypeFile(IFeatureBase parent, IInspectorTypesFile inspectorTypesFile) {
		super(parent, EModelType.PROPERTY_TYPE_FILE);
		this.typesFile = inspectorTypesFile;
		
		// Allocate symbol and name, with backslashes on every platform as in the TypesFiles list
		String mname = UtilsFile.convertToWinPathFormat(inspectorTypesFile.getRelFileName());
		// One leading Beans or CPUs folder plus its backslash is removed, so Beans\X\T.tps becomes
		// X\T.tps.
		mname = mname.replaceFirst("^(Beans|CPUs)(\\\\)", ""); 
		
		mname = FileUtils.getFileNameWithoutExt(mname);
		// If the name starts with the base folder name, that many characters plus one separator are
		// cut from the start. With base "B", the name "B/Foo" becomes "Foo".
		if (mname.startsWith(component.getBaseFolderName())) {
			mname = mname.substring(component.getBaseFolderName().length() + 1);
		}
		// The setName override also sets the symbol, so the file is keyed by this derived name.
		setName(UtilsText.safeString(mname));
		setGroup(true);
	}
    
    protected PropertyTypeFile(IFeatureBase parent, EModelType modelType, IInspectorTypesFile inspectorTypesFile, String proposedSymbol, String proposedName){
		// Used by clone: the symbol and name are given directly instead of being derived from the
		// core file's path.
		super(parent, modelType, parent.getComponent(), null, proposedSymbol, proposedName);
		setName(UtilsText.safeString(proposedName));
		typesFile = inspectorTypesFile;
		setGroup(true);
    }

	@Override
	@Nullable
    public IFeatureBase clone(IFeatureBase newParent) {
		
    	IInspectorTypesFile typesFileClone = null;
    	PropertyTypeFile clonedTypeFile = null;
    	
    	// The core file is cloned and renamed to a symbol that is unique in the new parent, and
    	// that symbol also serves as the copy's name. If cloning throws, the assertion fires only
    	// when assertions are enabled, and the method returns null.
    	String proposedName = newParent.getUniqueKey(getSymbol());
    	try {
			typesFileClone = (IInspectorTypesFile) getCoreTypesFile().clone();
		} catch (CloneNotSupportedException e) {
			assert false : "Cannot clone PropertyTypeFile";
		}
		if (typesFileClone != null){
			typesFileClone.setName(proposedName);
	    	clonedTypeFile = new PropertyTypeFile(newParent, EModelType.PROPERTY_TYPE_FILE, typesFileClone, proposedName, proposedName);
			clonedTypeFile.setGlobal(isGlobal);
			clonedTypeFile.setUser(isUser);
		}
        return clonedTypeFile;
    }

    @Override
    public boolean add(IFeatureBase iFeatureBase) {
    	// The child's symbol is reset to its name before it is keyed. The child must be a
    	// PropertyType, and super.add is not called.
    	iFeatureBase.setSymbol(iFeatureBase.getName());
        getChildren().put(iFeatureBase.getSymbol(), iFeatureBase);
        getCoreTypesFile().addTypeSpec(((PropertyType)iFeatureBase).getCoreType());
        return true;
    }
    
    /**
     * Adds the property type to this file (children and core types file).
     * @param propertyType the property type
     */
    public void addPropertyType(PropertyType propertyType) {
    	// A type made without a parent gets the component of this file and a core type of its name.
    	if (propertyType.getCoreType() == null) {
    		propertyType.setComponent(getComponent());
    		propertyType.setCoreType(getCoreTypesFile().createNewType(propertyType.getName()));
    	}
    	propertyType.setParent(this);
    	add(propertyType);
    }
    
    /**
     * Whether a property type of the given name exists in this file.
     * @param name the type name
     * @return true when it exists
     */
    public boolean contains(String name) {
    	return getChildren().containsKey(name);
    }
    
    @Override
    public boolean remove(IFeatureBase iFeatureBase) {
    	
    	// Clears the component's key first, then the core type spec, then the child entry. The
    	// result tells whether a child was stored under the symbol.
    	getComponent().removeKey(iFeatureBase);
        getCoreTypesFile().removeTypeSpec(((PropertyType)iFeatureBase).getCoreType());
        return getChildren().remove(iFeatureBase.getSymbol()) != null;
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
    
    @Deprecated
    @Override
    public void destroyTObject(){
    	if(getTObject() != null){
    		((TInspItem)getTObject()).do_destroy();
    	}
    }
    
    /**
     * Copies the children into a new list through an unchecked cast, which relies on every child
     * being a PropertyType, as add requires.
     */
    public Collection<PropertyType> getPropertyTypes(){
    	Collection<IFeatureBase> ptf = getChildren().values();    	
    	List<PropertyType> lst =new ArrayList<PropertyType>();;
    	lst.addAll((Collection<? extends PropertyType>) (Collection<?>) ptf);
    	return lst;
    }

	@Override
	public void setName(String name) {
		// Each rename also sets the symbol to the same value.
		super.setName(name);
		super.setSymbol(name);
	}
	
	public boolean isGlobal() {
		return isGlobal;
	}

	public void setGlobal(boolean isGlobal) {
		this.isGlobal = isGlobal;
	}

	@Override
	public Image getImage() {
		if (isGlobal()) {
			return Activator.getDefault().getImage("namePTGlobal");			
		} else {
			return Activator.getDefault().getImage("namePTLocal");
		}
	}

	public boolean isUser() {
		return isUser;
	}

	public void setUser(boolean isUser) {
		this.isUser = isUser;
	}

	public IInspectorTypesFile getCoreTypesFile() {
		return typesFile;
	}

	public void setCoreTypesFile(IInspectorTypesFile typesFile) {
		this.typesFile = typesFile;
	}
}
