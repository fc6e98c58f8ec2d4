package com.elnerix.processorexpert.cde.ui.model;

import com.elnerix.processorexpert.cde.ui.Activator;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories.AFeatureFactory;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.processorexpert.core.inspector.TGrupPrev;
import com.processorexpert.core.inspector.TInspItem;
import com.processorexpert.core.shared.TXMLDOC_Storage;
import com.processorexpert.runtime.classes.ClassRegistration;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.swt.graphics.Image;

/**
 * A property feature that wraps a core inspector item. When that item is a TGrupPrev, the property
 * is a group and its child items are wrapped recursively.
 */
public class Property extends ItemizableFeature {

	/**
	 * Comma-separated type spec names that were found already present in another component during
	 * a cross-component clone. It is static, so it is shared by every instance. A top-level clone
	 * into a different component resets it, and cloneTypeSpec appends to it.
	 */
	public static StringBuilder foundPropertyTypes = new StringBuilder();

	/** The group property this property is nested in, or null for a top level property. */
	private Property propertyParent;

	/**
	 * Creates a property without parent, component and inspector item; the caller sets the
	 * symbol, the inspector item and the parent.
	 */
	public Property() {
		super(EModelType.PROPERTY);
	}

	public Property(IFeatureBase parent, TInspItem tObject) {
		super(parent, EModelType.PROPERTY, tObject);
		if (tObject.getDropDownListType() != null) {
			setTypeSpec( tObject.getTypeSpecName());
		}
	}
	
	@Override
	public IFeatureBase clone(IFeatureBase featureParent) {
	
		// The item is serialized and then deserialized into a new item of the same runtime class,
		// so the clone gets its own core item.
		TXMLDOC_Storage xs = AFeatureFactory.serializeTInspItem(getTObject());
		TInspItem clonedTObject = ClassRegistration.createNewInspItemClass(getTObject().getClass().getSimpleName(), getComponent().getPropertyList());
		AFeatureFactory.deserializeTInspItem(clonedTObject, xs);
		// The symbol is made unique under the new parent before the Property is built around the
		// item.
		clonedTObject.setSymbol(featureParent.getUniqueKey(getSymbol()));
		Property result = new Property(featureParent, clonedTObject);    
		// Within the same component the type spec name can be kept as it is. Across components it
		// must be found in, or copied into, the target component.
		if(getComponent().equals( featureParent.getComponent())){
			result.setTypeSpec(clonedTObject.getTypeSpecName());
		} else {
			foundPropertyTypes = new StringBuilder();
			cloneTypeSpec(featureParent, clonedTObject, result);
		}

		// clone group hierarchy
		if(getTObject() instanceof TGrupPrev){
			result.setGroup(true);
			// The child items are taken from the copied item, so the group copy carries its own
			// children.
			clone((TGrupPrev)clonedTObject, result);
		}
				
		return result;
	}
	
	/**
	 * Wraps each child of an already copied group in a Property under childParent, recursing into
	 * nested groups. Each child item's symbol is renamed in place.
	 */
	public void clone(TGrupPrev tGrupPrev, Property childParent){
		
		for(TInspItem tInspItem:tGrupPrev.FChilds){
			tInspItem.setSymbol(childParent.getUniqueKey(tInspItem.getSymbol()));
			Property result = new Property(childParent, tInspItem);     
			if(getComponent().equals( childParent.getComponent())){
				result.setTypeSpec(tInspItem.getTypeSpecName());
			} else {
				cloneTypeSpec(childParent, tInspItem, result);
			}
			childParent.add(result);

			if(tInspItem instanceof TGrupPrev){
				result.setGroup(true);
				clone((TGrupPrev)tInspItem, result);
			}
		}
	}
	
	/**
	 * Searches every type file of the target component for a type whose symbol equals the item's
	 * type spec name. Only if none matches is the item's type copied from the source
	 * component into the target's own type file.
	 */
	public void cloneTypeSpec(IFeatureBase featureParent, TInspItem clonedTObject, Property result){
		boolean presentTypeSpec = false;
				
		// if the type spec already exists in the target component, it is not copied
		PropertyTypes sourcePropertyTypes = (PropertyTypes)getComponent().getChildren().get(EModelType.PROPERTY_TYPES);
		PropertyTypes targetPropertyTypes = (PropertyTypes)featureParent.getComponent().getChildren().get(EModelType.PROPERTY_TYPES);

		Iterator<IFeatureBase> itTypeFile = targetPropertyTypes.getChildren().values().iterator();
		while(itTypeFile.hasNext()){
			IFeatureBase ipt = itTypeFile.next(); 
			Iterator<IFeatureBase> itType = ipt.getChildren().values().iterator();
			boolean finishSearchTypeSpec = false;
			while(itType.hasNext() && !finishSearchTypeSpec){
				IFeatureBase ty = itType.next();
				if(ty.getSymbol().equals(clonedTObject.getTypeSpecName())){ 
					// types found in the PropertyTypeFile named PE are not recorded
					finishSearchTypeSpec = true;
					result.setTypeSpec(clonedTObject.getTypeSpecName());
					// The type file name is compared case-insensitively.
					if(!ipt.getSymbol().equalsIgnoreCase("PE"))
					 foundPropertyTypes.append(clonedTObject.getTypeSpecName()+",");
					presentTypeSpec = true;
				}
			}			
		}
		// A null or empty type spec is never copied.
		if(!presentTypeSpec && clonedTObject.getTypeSpecName()!=null && !clonedTObject.getTypeSpecName().equals("")){
			// copy the type spec into the target component's own type file
			PropertyTypeFile ptf = (PropertyTypeFile)((PropertyTypes)featureParent.getComponent().getChildren().get(EModelType.PROPERTY_TYPES)).get(featureParent.getComponent().getName());
			
			IFeatureBase ty = null;
			for(IFeatureBase typeFile : sourcePropertyTypes.getChildren().values()){
				if(ty == null)
					ty = typeFile.getChildren().get(clonedTObject.getTypeSpecName());
			}
			if(ty != null){
				// The copied type may get a new unique symbol, so the result takes the copy's
				// symbol rather than the original name.
				IFeatureBase newType  = ty.clone(ptf);
				ptf.add(newType);
				result.setTypeSpec(newType.getSymbol());
			}		
		}
	}
	
	@Override
	public boolean add(IFeatureBase iFeatureBase) {
		getChildren().put(iFeatureBase.getSymbol(), iFeatureBase);
			
		// For component types 5 and 6 the child is stored in the map only, and false is returned.
		if( getComponent().getComponentType() == Component.VIRTUAL_COMPONENT  || 
			getComponent().getComponentType() == Component.INTERFACE_COMPONENT)
			{
			return false;
		}
		
		return super.add(iFeatureBase);
	}
	
	@Override
	public Image getImage() {
		if(isGroup()) {
			return Activator.getDefault().getImage("groupPropertiesTree");
		}			
		else{
		 // Both capitalisations get the gray icon.
		 if (getName().equals("Component Name") || getName().equals("Component name"))
			return Activator.getDefault().getImage("grayPropertiesTree");
		 else 
			 return Activator.getDefault().getImage("namePropertiesTree");
		}
	}

	/**
	 * Puts the property into the children of this group; the inspector items are left to the caller.
	 * @param child the child property
	 */
	public void addProperty(Property child) {
		putChild(child);
	}

	/**
	 * The child properties of this group.
	 * @return a new collection of the child properties
	 */
	public Collection<Property> getProperties() {
		return getChildrenOfType(Property.class);
	}

	/**
	 * Whether a child with the symbol exists.
	 * @param symbol the symbol
	 * @return true when it exists
	 */
	public boolean contains(String symbol) {
		return getChildren().containsKey(symbol);
	}

	/**
	 * Moves the child property source to the place of the child property target.
	 * @param source the moved property
	 * @param target the property whose place the source takes
	 */
	public void reOrderProperty(Property source, Property target) {
		reOrderChild(source, target);
	}

	/**
	 * The group property this property is nested in.
	 * @return the group, or null for a top level property
	 */
	public Property getPropertyParent() {
		return propertyParent;
	}

	/**
	 * Sets the group property this property is nested in (null for a top level property).
	 * @param propertyParent the group
	 */
	public void setPropertyParent(Property propertyParent) {
		this.propertyParent = propertyParent;
	}
}
