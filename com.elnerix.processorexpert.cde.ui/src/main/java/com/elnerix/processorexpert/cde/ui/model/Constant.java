/*
 * Models a constant feature of a component: its value, type name, generation flags and the .cns
 * file it belongs to. Both constructors derive that file name from the component's base folder and
 * name, e.g. folder gen and name Timer give gen/Timer.cns where the separator is a slash. clone
 * copies the constant under a key obtained from the new parent.
 */
package com.elnerix.processorexpert.cde.ui.model;

import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.design.AFeature;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.processorexpert.runtime.system.TObject;
import com.processorexpert.utils.NonNull;

import java.io.File;

public class Constant extends AFeature {

	private String constantValue = "";
	private String oftype = "";
	private boolean generatetoDriver=true;
	private boolean generatetoDoc=true;
	private boolean uniqueName=true;
	/**
	 * Declared non-null, so it starts as an empty string until the constructor sets the real file
	 * name.
	 */
	@NonNull
	private String parentFileName="";
	
	public Constant(IFeatureBase parent){
		super(parent, EModelType.CONSTANT);
		this.setParentFileName(getComponent().getBaseFolderName() + File.separator + getComponent().getName() + ".cns");
	}
	
	protected Constant(IFeatureBase parent, EModelType type,TObject obj, String key, String name) {
		super(parent, type, parent.getComponent(), obj, key, name);
		this.setParentFileName(getComponent().getBaseFolderName() + File.separator + getComponent().getName() + ".cns");
	}
	
	public IFeatureBase clone(IFeatureBase parentFeature){
		// The key is asked of the new parent from this symbol and used as both the key and the
		// name of the copy.
		String key = parentFeature.getUniqueKey(this.getSymbol());
		// The copy's file name is computed by the constructor, not copied from this constant.
		Constant c = new Constant(parentFeature,EModelType.CONSTANT,this.getTObject(),key,key);
		c.setConstantValue(this.getConstantValue());
		c.setHint(this.getHint());
		c.setGenerateToDoc(this.getGenerateToDoc());
		c.setGenerateToDriver(this.getGenerateToDriver());
		c.setOfType(this.getOfType());
		c.setUniqueName(this.getUniqueName());
		// The copy also keeps this constant's new state, its hint and its TObject.
		c.setNew(this.isNew());
		return c;
	}
	
	public void setConstantValue(String value){
		this.constantValue=value;
	}

	public String getConstantValue(){
		return constantValue;
	}
	
	public void setGenerateToDriver(boolean b){
		this.generatetoDriver=b;
	}
	
	public boolean getGenerateToDriver(){
		return generatetoDriver;
	}
	
	public void setGenerateToDoc(boolean b){
		this.generatetoDoc=b;
	}
	
	public boolean getGenerateToDoc(){
		return generatetoDoc;
	}
	
	public void setUniqueName(boolean b){
		this.uniqueName=b;
	}
	
	public boolean getUniqueName(){
		return uniqueName;
	}
	
	public String getOfType(){
		return oftype;
	}
	
	public void setOfType(String s){
		this.oftype=s;
	}
	@NonNull
	public String getParentFileName() {
		return parentFileName;
	}
	
	public void setParentFileName(@NonNull String parentFileName) {
		this.parentFileName = parentFileName;
	}
	
}
