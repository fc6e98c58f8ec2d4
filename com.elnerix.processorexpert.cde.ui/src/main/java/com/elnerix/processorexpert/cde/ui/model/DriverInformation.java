/*
 * Holds a driver's settings as plain properties: processor producer and family, language,
 * compilers, folders, name, version, eligibility, key and an inheritance list. The defaults are
 * ANSIC for the language, 01.000 for the version, eligible set to true, an empty base folder and
 * sw as the software folder. getDriverPath converts the stored key into the operating system's
 * path format.
 */
package com.elnerix.processorexpert.cde.ui.model;

import com.elnerix.processorexpert.cde.core.inheritance.InheritanceList;
import com.elnerix.processorexpert.cde.io.FileLibs.DrvWriter;
import com.processorexpert.utils.files.UtilsFile;

import java.util.ArrayList;

public class DriverInformation {

	private String CPUproducer = new String();
	private String CPUFamily = new String();
	private String Language = "ANSIC"; 
	private ArrayList<String> compilers = new ArrayList<String>(); 
	private String inFolder = new String();				
	/**
	 * Null until setDriverName is called, unlike the string fields that start empty.
	 */
	private String driverName ;							
	private String DriverVersion = "01.000";   
	private boolean driverElegible = true;
	/**
	 * Public and not assigned in this class, so callers set and read it directly.
	 */
	public DrvWriter driverHandler;
	private String driverKey;
	
	private InheritanceList inhList = null;

    private String baseFolder = "";
    private String swFolder = "sw";
	
//	getters & setteres
	
	public String getCPUproducer() {
		return CPUproducer;
	}
	public void setCPUproducer(String pROCESSORproducer) {
		CPUproducer = pROCESSORproducer;
	}
	public String getCPUFamily() {
		return CPUFamily;
	}
	public void setCPUFamily(String pROCESSORFamily) {
		CPUFamily = pROCESSORFamily;
	}
	public String getLanguage() {
		return Language;
	}
	public void setLanguage(String language) {
		Language = language;
	}
	/**
	 * Returns the live list, so a caller's changes show up here; setCompiler replaces the list as
	 * a whole.
	 */
	public ArrayList<String> getCompiler() {
		return compilers;
	}
	public void setCompiler(ArrayList<String> compilers) {
		this.compilers = compilers;
	}
	public String getDriverVersion() {
		return DriverVersion;
	}
	public void setDriverVersion(String driverVersion) {
		DriverVersion = driverVersion;
	}
	public String getInFolder() {
		return inFolder;
	}
	public void setInFolder(String inFolder) {
		this.inFolder = inFolder;
	}
	public void setInhList(InheritanceList inhList) {
		this.inhList = inhList;
	}
	public InheritanceList getInhList() {
		return inhList;
	}
	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}
	public String getDriverName() {
		return driverName;
	}
	public void setDriverElegible(boolean driverEligible) {
		this.driverElegible = driverEligible;
	}
	public boolean isDriverElegible() {
		return driverElegible;
	}
	
	public void setDriverKey(String driverKey) {
		this.driverKey = driverKey;
	}
	
	public String getDriverKey() {
		return driverKey;
	}
	
	/**
	 * Converts the key to the platform path format, so the key must be set first.
	 */
	public String getDriverPath() {
		return UtilsFile.convertToOSPathFormat(getDriverKey());
	}
	
    public String getBaseDriverFolder() {
        return baseFolder;
    }

    public void setBaseDriverFolder(String baseFolder) {
        this.baseFolder = baseFolder;
    }

    /**
     * There is no setter, so the software folder stays sw.
     */
    public String getSwFolder() {
        return swFolder;
    }

}
