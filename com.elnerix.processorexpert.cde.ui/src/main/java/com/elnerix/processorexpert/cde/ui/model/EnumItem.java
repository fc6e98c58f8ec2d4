/*
 * Models one item of an enumeration feature. Cloning creates an item under the target parent with
 * a symbol made unique there. Renaming the key also sets the display name to that key, so the
 * symbol and the name stay equal.
 */
package com.elnerix.processorexpert.cde.ui.model;

import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.design.AFeature;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;

public class EnumItem extends AFeature {    
    
    public EnumItem (IFeatureBase parentFeature) {       
        super (parentFeature, EModelType.ENUM_ITEM);           
    }    
    
	public EnumItem(IFeatureBase parentFeature, String symbol) {
		super (parentFeature, EModelType.ENUM_ITEM, symbol);
	}

	@Override
    public IFeatureBase clone(IFeatureBase targetParentFeature) {
    	String uniqueKey = targetParentFeature.getUniqueKey(getSymbol());
    	return new EnumItem(targetParentFeature, uniqueKey);
    }
       
    public void renameKey (String newKey) {
    	super.renameKey(newKey);
    	this.setName(newKey);
    }

}
