/*
 * Wraps one drop-down type spec of the core inspector model for the editor tree. Entries are held
 * twice: as PropertyEnumItem children keyed by symbol, and as core type entries found by their
 * text through getChildIndex. add writes to both stores, except that it skips the core while the
 * component is loading. remove also writes to both stores. getEnumList reads the core while
 * loading and reads the children otherwise. A type is keyed by its core type's name, and clone
 * copies the core type under a name made unique in the new parent.
 */
package com.elnerix.processorexpert.cde.ui.model;

import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.enums.EPropertyType;
import com.elnerix.processorexpert.cde.ui.model.design.AFeature;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.processorexpert.core.types.IInspectorDropDownItemTypeSpecForCDE;
import com.processorexpert.core.types.IInspectorDropDownValueForCDE;
import com.processorexpert.runtime.system.TObject;
import com.processorexpert.utils.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PropertyType extends AFeature {
    /**
     * The core type spec that every entry lookup and change in this class goes through.
     */
    private IInspectorDropDownItemTypeSpecForCDE coreType;
    /** The kind of the type spec (enumeration or boolean). */
    private EPropertyType type = EPropertyType.TEnumSpec;

    /**
     * Creates a property type without parent, component and core type. Its symbol is empty until
     * a type file takes it (PropertyTypeFile.addPropertyType), which keys it by its name and
     * creates its core type.
     */
    public PropertyType() {
        super(EModelType.PROPERTY_TYPE);
        setSymbol(""); //$NON-NLS-1$
    }

    /**
     * The key, name and hint all come from the core type's name, so a core type named Speed gives
     * a type keyed Speed.
     */
    public PropertyType(@NonNull IFeatureBase parent, @NonNull IInspectorDropDownItemTypeSpecForCDE coreType) {
        super(parent, EModelType.PROPERTY_TYPE);
        this.coreType = coreType;
        this.renameKey(coreType.getName());
        setName(coreType.getName());
        setHint(coreType.getName());
    }

    public PropertyType(@NonNull IFeatureBase parent, @NonNull String newName) {
        // The parent must be a PropertyTypeFile, because its core types file creates the new core
        // type of this name. The key, name and hint are then set again from newName.
        this(parent, ((PropertyTypeFile) parent).getCoreTypesFile().createNewType(newName));
        this.renameKey(newName);
        setName(newName);
        setHint(newName);
    }

    @Override
    public IFeatureBase clone(IFeatureBase newParent) {
        // The cloned core type is renamed to this unique symbol, so the constructor keys the clone
        // by it. The isNew flag is carried over too.
        String proposedName = newParent.getUniqueKey(getSymbol());
        PropertyType propertyType = null;
        
        IInspectorDropDownItemTypeSpecForCDE clonedCoreType = null;
        try {
			clonedCoreType = (IInspectorDropDownItemTypeSpecForCDE) getCoreType().clone();
			clonedCoreType.setName(proposedName);
		} catch (CloneNotSupportedException e) {
			assert false : "Cannot clone PropertyType";
		}
        propertyType = new PropertyType(newParent, clonedCoreType);
        propertyType.setNew(isNew());
        return propertyType;
    }

    @Override
    public boolean add(IFeatureBase iFeatureBase) {
        // The child is keyed by its symbol before super.add runs. Only PropertyEnumItem children
        // get a core type entry.
        getChildren().put(iFeatureBase.getSymbol(), iFeatureBase);
        
        //The core type entry is not added while the component is loading
        if (component.isLoading() == false && iFeatureBase instanceof PropertyEnumItem )
        	getCoreType().addTypeEntry(iFeatureBase.getName(),((PropertyEnumItem)iFeatureBase).getValue(), iFeatureBase.getHint());
       	return super.add(iFeatureBase);
    }
    
    @Override
    public boolean remove(IFeatureBase iFeatureBase) {  
        // The core entry is removed by the child's name before the child leaves the tree.
        getCoreType().removeTypeEntry(iFeatureBase.getName());
        return super.remove(iFeatureBase);
    }
    
    /**
     * Scans the core type's editable drop-down values in order and returns the position of the
     * first one whose text equals name. It returns -1 when none matches. For example, with entries
     * Low and High, getChildIndex("High") returns 1.
     */
    public int getChildIndex(String name) {
    	for (int i = 0; i < getCoreType().getEditableDropDownValues().size(); i++) {
    		IInspectorDropDownValueForCDE drop = (IInspectorDropDownValueForCDE) getCoreType().getEditableDropDownValues().get(i);
    		if (drop.getText().equals(name)) {
    			return i;
    		}
    	}
    	
    	return -1;
    }  
    
    @Deprecated
    public void removeEnumEntry(String name){
		IFeatureBase feature = getChildren().get(name);
	
        if (feature != null) {
            remove(feature);
        }
	}
    
    public void changeItem(@NonNull String name, @NonNull String newName) {
    	getCoreType().changeItem(getChildIndex(name) , newName);
    }

    public boolean existItem(String name) {
		for (Object entry : getCoreType().getEditableDropDownValues()) {
			IInspectorDropDownValueForCDE item = (IInspectorDropDownValueForCDE) entry;
			if (item.getText().equals(name)) 
				return true;
		}
		return false;
    }
    
    public List<String[]> getEnumList(){
    	List<String[]> result = new ArrayList<String[]>();
    	// While loading, each row is built from the core entry at that index. Otherwise each
    	// child's name, value and hint are used. The returned list cannot be modified.
    	if(component.isLoading()){
        	for (int i = 0; i < getCoreType().getEditableDropDownValues().size(); i++) {
        		List<String> item = getItem( i);
        		result.add(item.toArray(new String[3]));
    		}
    	} else {
    		for(IFeatureBase f:getChildren().values()){
    			result.add(((PropertyEnumItem)f).getRawValues());
    		}
    	}
    	return Collections.unmodifiableList(result);
    }
    
    /**
     * Gives the text, identification and description of the core entry at index, as a
     * three-element list that cannot be modified. The index must lie within the editable values.
     */
    public List<String> getItem(int index){
    	List<String> lst = new ArrayList<String>();
    	lst.add(((IInspectorDropDownValueForCDE)getCoreType().getEditableDropDownValues().get(index)).getText()); 
    	lst.add(((IInspectorDropDownValueForCDE)getCoreType().getEditableDropDownValues().get(index)).getIdentification()); 
    	lst.add(((IInspectorDropDownValueForCDE)getCoreType().getEditableDropDownValues().get(index)).getDescription());
        return Collections.unmodifiableList(lst);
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
    
	/**
	 * Adds an entry to this type, to the children and to the core type.
	 * @param name the entry text
	 * @param value the entry value
	 * @param hint the entry hint
	 */
	public void addItem(String name, String value, String hint) {
		add(new PropertyEnumItem(this, name, value, hint));
	}

	/**
	 * The kind of the type spec.
	 * @return the kind
	 */
	public EPropertyType getType() {
		return type;
	}

	/**
	 * Sets the kind of the type spec.
	 * @param type the kind
	 */
	public void setType(EPropertyType type) {
		this.type = type;
	}

	public IInspectorDropDownItemTypeSpecForCDE getCoreType() {
		return coreType;
	}
	
	public void setCoreType(IInspectorDropDownItemTypeSpecForCDE coreType) {
		this.coreType = coreType;
	}

    @NonNull
    public static String getDefaultName(IFeatureBase parent) {
        return parent.getUniqueKey("propertyType");
    }
}
