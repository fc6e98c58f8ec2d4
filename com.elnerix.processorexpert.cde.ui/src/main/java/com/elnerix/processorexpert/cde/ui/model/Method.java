package com.elnerix.processorexpert.cde.ui.model;

import com.elnerix.processorexpert.cde.ui.Activator;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories.AFeatureFactory;
import com.elnerix.processorexpert.cde.ui.enums.EItemLevel;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.enums.ESelected;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureParameterized;
import com.processorexpert.core.inspector.TGrupPrev;
import com.processorexpert.core.inspector.TInspItem;
import com.processorexpert.core.inspector.items.TMthdItem;
import com.processorexpert.core.inspector.items.TMthdParam;
import com.processorexpert.core.shared.TXMLDOC_Storage;
import com.processorexpert.runtime.classes.ClassRegistration;
import com.processorexpert.runtime.contnrs.TObjectList;
import com.processorexpert.utils.NonNull;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.swt.graphics.Image;

/**
 * <p>
 * Class representing single Processor Expert Component <b>Method</b> presented
 * in Component File (PEupd)
 */
public class Method extends ItemizableFeature implements IFeatureParameterized {

    /** UI only attribute */
	private boolean visibleInUi = true;
	/** UI only attribute */
	private EItemLevel 	itemLevel = EItemLevel.BASIC;
	private boolean methodPublic = true;
	private boolean readOnly;
	private String returnHint = "";
	private String returnType = "void";
	private ESelected selected = ESelected.YES;
	private boolean value = false;
	private String scope = "";
	@NonNull
	private Map<String, Parameter> parameters = new LinkedHashMap<String, Parameter>();
	/** The group method this method is nested in, or null for a top level method. */
	private Method methodParent;
	
	/**
	 * Creates a method without parent, component and inspector item; the caller sets the symbol,
	 * the inspector item and the parent.
	 */
	public Method() {
		super(EModelType.METHOD);
	}
	
    public Method(IFeatureBase parent, TInspItem tObject) {
        super(parent, EModelType.METHOD, tObject);
    }
	
	/**
	 * Assumed that new clone method may be placed in different group
	 */
	@Override
	public IFeatureBase clone(IFeatureBase featureParent) {
	    // The copy is made by serializing the backing item and loading it into a fresh instance of
	    // the same class, so the clone shares no backing object with this method.
	    TXMLDOC_Storage s = AFeatureFactory.serializeTInspItem(getTObject());
	    TInspItem tObject = ClassRegistration.createNewInspItemClass(getTObject().getClass().getSimpleName(), getComponent().getMethodList());
	    AFeatureFactory.deserializeTInspItem(tObject, s);
	    // The symbol is made unique within the new parent, and the item name is kept equal to it.
	    tObject.setSymbol(featureParent.getUniqueKey(getSymbol()));
	    tObject.setItemName(tObject.getSymbol());
	    
	    // Groups copy their child items recursively. Leaf methods wrap the parameters that were
	    // copied with the backing item.
	    Method clone = new Method(featureParent, tObject);
	    clone.setName(tObject.getItemName());
	    if (isGroup()) {
	    	clone.setGroup(true);
	    	clone((TGrupPrev) tObject, clone);
	    } else {
	    	clone(clone);
	    }
		return clone;
	}
	
	/**
	 * Walks the children of the copied backing group, not of the source method. Each child symbol
	 * is renamed in place to be unique within dst before the child is wrapped.
	 */
	public void clone(TGrupPrev src, Method dst) {
		Method clone;
		for (TInspItem child : src.FChilds) {
		    child.setSymbol(dst.getUniqueKey(child.getSymbol()));
		    clone = new Method(dst, child);
			if (child instanceof TGrupPrev) {
				clone.setGroup(true);
				clone((TGrupPrev) child, clone);
			} else {
				clone(clone);
			}
			dst.add(clone);
		}
	}
	
	/**
	 * The parameters already sit in the copied FParamList. add() finds them by name and does not
	 * append them a second time. The copy is public when the copied item is.
	 */
	public void clone(Method dst) {
		TMthdItem tMthdItem = (TMthdItem)dst.getTObject();
		dst.setPublic(tMthdItem.FPublicMethod);
		Parameter param;
		
        TObjectList objList = tMthdItem.FParamList;
        for( int i  = 0; i < objList.getCount(); i++ ) {
            param = new Parameter(dst, (TMthdParam)objList.get(i));
            dst.add(param);
        }
	}
    
    @Override
    public boolean add(IFeatureBase iFeatureBase) {
    	// The child is put into the children map before the component type check, so it is
    	// recorded even when false is returned.
    	getChildren().put(iFeatureBase.getSymbol(), iFeatureBase);
        if (iFeatureBase instanceof Parameter) {
        	// For component type 5, parameters never reach the backing list or the parameter map,
        	// and super.add is skipped.
        	if (getComponent().getComponentType() == Component.VIRTUAL_COMPONENT) {
        		return false;
        	}
            // While loading, FParamList already holds the parameter, so only the map is filled and
            // nothing is marked modified.
            if (!getComponent().isLoading()) {
                // Presence is matched by parameter name against the symbol, so a name already in
                // FParamList is not appended again.
                if (Parameter.isPresent(((TMthdItem)getTObject()).FParamList, iFeatureBase) == false) {
                	((TMthdItem)getTObject()).FParamList.add(iFeatureBase.getTObject());
                	getParameters().put(iFeatureBase.getSymbol(), (Parameter)iFeatureBase);	
                } else {
                	getParameters().put(iFeatureBase.getSymbol(), (Parameter)iFeatureBase);
                }
                modify();
            } else {
            	getParameters().put(iFeatureBase.getSymbol(), (Parameter)iFeatureBase);
            }
        }
        return super.add(iFeatureBase);
    }
    
    @Override
    public boolean remove(IFeatureBase iFeatureBase) {
        // this need to be done only if child is Paramater instance 
        if (iFeatureBase instanceof Parameter) {
            removeParameter(iFeatureBase);
        }
        return super.remove(iFeatureBase);
    }
    
    /**
     * Does nothing for component type 5. Otherwise it drops the parameter from the backing list,
     * the parameter map and the children map, and marks the files modified.
     */
    public void removeParameter(IFeatureBase iFeatureBase) {
        if (getComponent().getComponentType() == Component.VIRTUAL_COMPONENT)
            return;
        ((TMthdItem)getTObject()).FParamList.remove(iFeatureBase.getTObject());
        getParameters().remove(iFeatureBase.getSymbol());
        getChildren().remove(iFeatureBase.getSymbol());
        getComponent().getFilesController().modify(this);
    }

    public void setVisibleInUi(boolean visibleInUi) {
    	this.visibleInUi = visibleInUi;
	}

	public boolean getVisibleInUi() {
		return visibleInUi;
	}

	public String getItemLevel() {
		return itemLevel.toString();
	}
	
	/**
	 * A string that matches no EItemLevel leaves the current level unchanged.
	 */
	public void setItemLevel(String itemLevel) {
		for (EItemLevel aLevel : EItemLevel.values()) {
			if (aLevel.toString().equals(itemLevel))
				this.itemLevel = aLevel;
		}
	}
	
	/**
	 * Method name and user method name both read and write the same symbol.
	 */
	public String getMethodName() {
		return getSymbol();
	}

	public void setMethodName(String methodName) {
	    setSymbol(methodName);
	}
	
	public void setPublic(boolean methodPublic) {
		this.methodPublic = methodPublic;
	}
	
	public boolean getPublic() {
		return methodPublic;
	}
	
	
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}
	
	public boolean getReadOnly() {
		return readOnly;
	}
	
	public String getReturnHint() {
		return returnHint;
	}

	public void setReturnHint(String returnHint) {
		this.returnHint = returnHint;
	}

	/**
	 * The raw value is stored as set; the getter returns it mapped through Component.getBasicType.
	 */
	public String getReturnType() {
	    return Component.getBasicType(this.returnType);
	}

	public void setReturnType(String returnType) {
	    this.returnType = returnType;
	}
	
	public String getSelected() {
		return selected.toString();
	}
	
	/**
	 * A string that matches no ESelected leaves the current value unchanged.
	 */
	public void setSelected(String selected) {
		for (ESelected select : ESelected.values()) {
			if (select.toString().equals(selected))
				this.selected = select;
		}
	}
	
	public String getUserMethodName() {
		return getSymbol();
	}
	
	public void setUserMethodName(String userMethodName) {
        setSymbol(userMethodName);
	}
	
	public void setValue(boolean value) {
		this.value = value;
	}

	public boolean getValue() {
		return value;
	}
	
	public void setScope(String scope) {
    	this.scope = scope;
	}
	
	public String getScope() {
		return scope;
	}

	@Override
	public Image getImage() {
		if (isGroup()) {
			return Activator.getDefault().getImage("groupPropertiesTree");
		}
		return super.getImage();
	}
    
	@Override
	@NonNull
	public Map<String, Parameter> getParameters() {
		return parameters;
	}
	
	/**
	 * Order comes from Parameter's natural ordering. Parameters that compare equal keep only one
	 * entry.
	 */
	public Set<Parameter> getSortedParams() {
		Set<Parameter> sortedParams = new TreeSet<Parameter>(); 
		sortedParams.addAll(getParameters().values());
		return sortedParams;
	}

	/**
	 * Puts the method into the children of this group; the inspector items are left to the caller.
	 * @param child the child method
	 */
	public void addMethodChild(Method child) {
		putChild(child);
	}

	/**
	 * Removes the child of the symbol from the children of this group; the inspector items are
	 * left to the caller.
	 * @param symbol the symbol of the child
	 */
	public void removeMethodChild(String symbol) {
		getChildren().remove(symbol);
	}

	/**
	 * Moves the child method source to the place of the child method target.
	 * @param source the moved method
	 * @param target the method whose place the source takes
	 */
	public void reOrderMethod(Method source, Method target) {
		reOrderChild(source, target);
	}

	/**
	 * The child methods of this group.
	 * @return a new collection of the child methods
	 */
	public Collection<Method> getMethodsChildren() {
		return getChildrenOfType(Method.class);
	}

	/**
	 * The group method this method is nested in.
	 * @return the group, or null for a top level method
	 */
	public Method getMethodParent() {
		return methodParent;
	}

	/**
	 * Sets the group method this method is nested in (null for a top level method).
	 * @param methodParent the group
	 */
	public void setMethodParent(Method methodParent) {
		this.methodParent = methodParent;
	}
}
