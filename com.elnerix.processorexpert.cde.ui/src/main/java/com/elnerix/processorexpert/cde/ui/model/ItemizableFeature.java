package com.elnerix.processorexpert.cde.ui.model;

import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.design.AFeature;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureContainer;
import com.processorexpert.core.inspector.TInspItem;
import com.processorexpert.core.inspector.items.TMthdParam;
import com.processorexpert.runtime.system.TObject;
import com.processorexpert.utils.Nullable;

public abstract class ItemizableFeature extends AFeature {
	public enum ParentType {bean, item};
	
	private String typeSpecName;
	
	public ItemizableFeature(IFeatureBase parent, EModelType eModelType, Component component, TObject tObject, String key, String name) {
		super(parent, eModelType, component, tObject, key, name);
	}

	public ItemizableFeature(IFeatureBase parent, EModelType eModelType, TInspItem tObject) {
		super(parent, eModelType, tObject);
	}

	public ItemizableFeature(IFeatureBase parent, EModelType eModelType, TMthdParam tObject) {
		super(parent, eModelType, tObject);
	}

	public ItemizableFeature(IFeatureBase parent, EModelType eModelType) {
		super(parent, eModelType);
	}

	/**
	 * Creates the feature without parent, component and inspector item; the caller sets them.
	 * @param eModelType the model type
	 */
	protected ItemizableFeature(EModelType eModelType) {
		super(eModelType);
	}
	
	/**
	 * Features directly inside an ItemDefinition belong to an item file. All others belong to the
	 * bean.
	 */
	public ParentType getParentFileType(){
		if (getContainer() instanceof ItemDefinition)
			return ParentType.item;
		else
			return ParentType.bean;
	}
	
	/**
	 * All bean features share the key "bean". Item features use their definition's file name.
	 */
	public String getParentKey() {
		if(getParentFileType().equals(ParentType.bean))
			return ParentType.bean.name();
		
		else {
			IFeatureContainer container = getContainer();
			if (container != null){
				ItemDefinition itemDef = (ItemDefinition) container;
				return itemDef.getFileName();
			}
			
			return getName();
		}
	}
	
	public String getTypeSpec() {
		return typeSpecName == null ? null : typeSpecName;
	}

	public void setTypeSpec(String propertyType) {
		this.typeSpecName = propertyType;
	}
	
	@Nullable
	public static ItemDefinition getParentItemDefinition(IFeatureBase iFeatureBase) {
		if (iFeatureBase.getModelType().equals(EModelType.ITEM_DEFINITION))
			return (ItemDefinition) iFeatureBase;
		
		if (iFeatureBase instanceof IFeatureContainer || iFeatureBase.getParent() instanceof IFeatureContainer)
			return null;

		return getParentItemDefinition((IFeatureBase) iFeatureBase.getParent());
	}

	/**
	 * Set a hint for this feature, which will be displayed on editors
	 * 
	 * @param hint
	 *            the hint text
	 */
	@Override
	public void setHint(String hint) {
		super.getHint();
		// The hint is stored on both the feature and its inspector item. The feature is marked
		// modified unless the component is loading: its files already hold it, and an inherited
		// method's driver blocks are not of the form the driver writer rewrites.
		super.setHint(hint);
		getTObject().setHint(hint);
		if (!getComponent().isLoading())
			modify();
	}
	
	@Override
	public void destroyTObject(){
		this.getTObject().do_destroy();
	}
	
	@Override
	public TInspItem getTObject(){
		return (TInspItem) super.getTObject();
	}
}
