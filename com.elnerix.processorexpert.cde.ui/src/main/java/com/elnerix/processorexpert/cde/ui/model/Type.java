/*
 * A user-defined type feature holding generation flags, enums for what it defines and for its base
 * type, hint texts, index bounds and CPU family filters, with Struct features as children. clone
 * builds a copy under a new parent with a unique key and clones every child into it. Renaming
 * updates key and name together and marks the parent modified.
 */
package com.elnerix.processorexpert.cde.ui.model;

import com.elnerix.processorexpert.cde.ui.enums.EIsOfType;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.enums.EThisDefines;
import com.elnerix.processorexpert.cde.ui.model.design.AFeature;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.processorexpert.runtime.system.TObject;

import java.util.ArrayList;
import java.util.List;

public class Type extends AFeature {
	
	private String thisdefines = "";
	private boolean generatetoDriver = true;
	private boolean generatetoDoc = true;
	private boolean uniqueName = true;
	/**
	 * Both enums are set from strings by matching toString values, so a string that matches no
	 * constant leaves these defaults.
	 */
	private EThisDefines isType = EThisDefines.TRetypeType;
	private EIsOfType typedefined = EIsOfType.Char;

	private String preparedHint = "";
	private String hwTestType = ""; // used for HW Test
	private String userdefinition = "";
	/**
	 * Index bounds start at 0 and 1.
	 */
	private int lowIndex = 0;
	private int highIndex = 1;
	private List<String> cpuCondFamilies;
	private List<String> cpuCondSubFamilies;
	
	private boolean readOnly = true;
	
	public Type(IFeatureBase parParentFeature) {
		super(parParentFeature,EModelType.TYPE);
		// Each constructor creates empty lists, so the getters return non-null lists until a
		// setter passes null.
		this.cpuCondFamilies = new ArrayList<>();
		this.cpuCondSubFamilies = new ArrayList<>();
	}
	
	protected Type(IFeatureBase parParentFeature, EModelType parModelType,
			TObject parTObject, String parContractPosition, String parFileName) {

		super(parParentFeature,parModelType,parParentFeature.getComponent(),parTObject,parContractPosition,parFileName);
		this.cpuCondFamilies = new ArrayList<>();
		this.cpuCondSubFamilies = new ArrayList<>();
	}

	@Override
	public IFeatureBase clone(IFeatureBase parFeatureParent) {
		String tUniqueKey = parFeatureParent.getUniqueKey(getSymbol());
		// The copy gets no TObject; the key unique within the new parent is used for both the
		// position and the file name arguments.
		Type tType = new Type(parFeatureParent,EModelType.TYPE,null,tUniqueKey,tUniqueKey);
		tType.setGenerateToDoc(getGenerateToDoc());
		tType.setGenerateToDriver(getGenerateToDriver());
		tType.setHint(getHint());
		tType.setHwTestType(getHwTestType());
		// isType goes through its string form, which setIsType maps back to the same constant.
		String tDefines = String.valueOf(getIsType());
		tType.setIsType(tDefines);
		tType.setPreparedHint(getPreparedHint());
		tType.setthisdefines(getthisdefines());
		tType.setTypeDefined(getTypeDefined());
		tType.setUniqueName(getUniqueName());
		// The low and high index, user definition, read-only flag and CPU family lists are left at
		// the new instance's defaults.
		tType.setNew(isNew());
		// Each child is cloned with the copy as its parent, so the whole Struct tree is
		// duplicated.
		for (IFeatureBase tIFeature:getChildren().values())
			tType.add(tIFeature.clone(tType));
		
		return tType;
	}
	
	@Override
	public void renameKey(String parNewKey) {
		super.renameKey(parNewKey);
		setName(parNewKey);
		// The parent is marked modified so that it records the rename.
		getParent().modify();
	}
	
	@Override
	public boolean add(IFeatureBase iFeatureBase) {
		// The child is put under its symbol before the inherited add runs, so a child with the
		// same symbol replaces the older entry in the map.
		getChildren().put(iFeatureBase.getSymbol(),iFeatureBase);
		return super.add(iFeatureBase);
	}	

	public void setthisdefines(String parthisdefines) { this.thisdefines = parthisdefines; }
	public String getthisdefines() { return this.thisdefines; }

	public void setGenerateToDriver(boolean parGenerateToDriver) {
		this.generatetoDriver = parGenerateToDriver;
	}
	public boolean getGenerateToDriver() { return this.generatetoDriver; }
	
	public void setGenerateToDoc(boolean parGenerateToDoc) {
		this.generatetoDoc = parGenerateToDoc;
	}
	public boolean getGenerateToDoc() { return this.generatetoDoc; }	
	
	public void setUniqueName(boolean parUniquename) {
		this.uniqueName = parUniquename;
	}
	public boolean getUniqueName() { return this.uniqueName; }

	public EThisDefines getIsType() { return this.isType; }

	public void setIsType(String parIsType) {
		// Scans every constant; with no match isType keeps its value, so an empty string changes
		// nothing.
		for (EThisDefines tEthisDefines : EThisDefines.values() )
			if (tEthisDefines.toString().equals(parIsType))
				isType = tEthisDefines;
	}

	public String getTypeDefined() { return this.typedefined.toString(); }
	
	public void setTypeDefined(String parTypeDefined) {
		for (EIsOfType tIsOfType : EIsOfType.values() )
			if (tIsOfType.toString().equals(parTypeDefined))
				typedefined = tIsOfType;
	}
	
	public void setPreparedHint(String parPreparedHint) {
		this.preparedHint = parPreparedHint;
	}
	
	public String getPreparedHint() { return this.preparedHint; }

	public void setHwTestType(String parHwTestType) {
		this.hwTestType = parHwTestType;
	}

	public String getHwTestType() { return this.hwTestType; }

	public Struct[] getStructs() {
		// The children are copied into a Struct array; a child of another class would make toArray
		// throw ArrayStoreException.
		return getChildren().values().toArray(new Struct[0]);
	}

	public boolean isReadOnly() { return this.readOnly; }
	public void setReadOnly(boolean parReadOnly) { this.readOnly = parReadOnly; }
	public void setLowIndex(int parLowIndex) { this.lowIndex = parLowIndex; }
	public int getLowIndex() { return lowIndex; }
	public void setHighIndex(int parHighIndex) { this.highIndex = parHighIndex; }
	public int getHighIndex() { return highIndex; }

	public void setUserDefinition(String parUserDefinition) { this.userdefinition = parUserDefinition; }
	public String getUserDefinition() { return this.userdefinition; }

	/**
	 * The live list is returned, and the setter stores the given reference, so callers share the
	 * list with this object.
	 */
	public List<String> getCpuCondFamilies() { return cpuCondFamilies; }
	public void setCpuCondFamilies(List<String> cpuCondFamilies) { this.cpuCondFamilies = cpuCondFamilies; }
	
	public List<String> getCpuCondSubFamilies() { return cpuCondSubFamilies; }
	public void setCpuCondSubFamilies(List<String> cpuCondSubFamilies) { this.cpuCondSubFamilies = cpuCondSubFamilies; }
}
