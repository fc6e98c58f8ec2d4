/*
 * A struct feature that records a type name and a flag for a pointer to this type.
 */
package com.elnerix.processorexpert.cde.ui.model;

import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.design.AFeature;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;

public class Struct extends AFeature {
	
	private String	typeDefined = "";
	private boolean	ispointertothistype=false;
	
	public Struct(IFeatureBase parParent) {
		super(parParent,EModelType.STRUCT);
	}
	public Struct(IFeatureBase parParent, String parName) {
		// Passes the name to the inherited constructor; clone uses this form to set the unique
		// key.
		super(parParent,EModelType.STRUCT,parName);
	}

	@Override
	public IFeatureBase clone(IFeatureBase parTargetParentFeature) {
		// The unique name, the type and the pointer flag are copied.
		String tUniqueKey = parTargetParentFeature.getUniqueKey(getSymbol());
		Struct tClone = new Struct(parTargetParentFeature,tUniqueKey);
		tClone.typeDefined = typeDefined;
		tClone.ispointertothistype = ispointertothistype;
		return tClone;
	}

	@Override
	public void renameKey(String parNewKey) {
		super.renameKey(parNewKey);
		// The name follows the new key, so both stay equal after a rename.
		setName(parNewKey);
	}

	@Override
	public void modify() {
		// Modification is passed on to the parent rather than recorded on this feature.
		getParent().modify();
	}
	
	public boolean getIsPointerToThisType() {
		return	ispointertothistype;
	}
	
	public void setIsPointerToThisType(boolean parIsPointerToThisType) {
		ispointertothistype = parIsPointerToThisType;
	}

	public String getType() { return typeDefined; }
	
	public void setType(String parTypeDefined) {
		typeDefined = parTypeDefined;
	}
}
