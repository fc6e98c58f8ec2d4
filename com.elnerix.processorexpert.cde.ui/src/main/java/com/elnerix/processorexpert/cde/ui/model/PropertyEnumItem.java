/*
 * Models one entry of an enumerated property type: a name, a value and a hint. Each setter keeps
 * the parent PropertyType's core type in step. Unless the component is loading, it first finds the
 * entry in the core type through the parent's getChildIndex, using the current name, and changes
 * it there. Only then does it update the local state, because the lookup must still see the old
 * name.
 */
package com.elnerix.processorexpert.cde.ui.model;

import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.design.AFeature;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.processorexpert.utils.NonNull;
import com.processorexpert.utils.text.UtilsText;

public class PropertyEnumItem extends AFeature {

	private String value = "";
	
	public PropertyEnumItem(IFeatureBase parent) {
		super(parent, EModelType.PROPERTY_ENUM_ITEM);
	}
	
	public PropertyEnumItem(IFeatureBase parent, String symbol) {
		super(parent, EModelType.PROPERTY_ENUM_ITEM, symbol);
	}
	
	/**
	 * Each argument goes through UtilsText.safeString. super.setName and super.setHint are called
	 * directly, so construction skips the overrides below that write to the core type.
	 */
	public PropertyEnumItem(IFeatureBase parent, String name, String value, String hint) {
		this(parent);
		super.setName(UtilsText.safeString(name));
		this.value = UtilsText.safeString(value);
		super.setHint(UtilsText.safeString(hint));
	}
	
	@Override
	public IFeatureBase clone(IFeatureBase targetParentFeature) {
		// The copy is built under a symbol that getUniqueKey makes unique among the target
		// parent's keys.
		String proposedName = targetParentFeature.getUniqueKey(UtilsText.safeString(getSymbol()));
		return new PropertyEnumItem(targetParentFeature, proposedName);
	}
	
	@Override
	public void setName(String name) {
		if(!component.isLoading()){
			getParent().getCoreType().changeItem(getParent().getChildIndex(getName()), name);
		}
		super.setName(name);
	}
	
	@Override
	public void setHint(String hint) {
		if(!component.isLoading()){
			getParent().getCoreType().changeHint(getParent().getChildIndex(getName()), hint);
		}
		super.setHint(hint);
	}

	@Override
	public PropertyType getParent(){
		return (PropertyType)super.getParent();
	}
	
	public void setValue(@NonNull String value) {
		if(!component.isLoading()){
			getParent().getCoreType().changeDefine(getParent().getChildIndex(getName()), value);
		}
		this.value = value;
	}

	@NonNull
	public String getValue() {
		return UtilsText.safeString(value);
	}
	
	@Deprecated
	public String[] getRawValues() {
		return new String[]{ getName(), getValue(), getHint() };
	}
	
}
