/*
 * Maps each license constant to the exact string the CDE uses for it, through toCDEString. The
 * constants carry no fields, and each string lives only in the if-else chain below. That makes the
 * order of the constants and the order of the branches independent of each other. Adding a
 * constant therefore also means adding a matching branch.
 */
package com.elnerix.processorexpert.cde.ui.enums;

public enum ELicense {
    /**
     * NONE maps to an empty string, which is distinct from the null returned when no branch
     * matches.
     */
    NONE, 
	FREE_BEANS, 
	BASIC_BEANS, 
	ADVANCED_BEANS, 
	FLEXCAN, 
	G_729A_B,
	VRLITE1, 
	CID1, 
	CID2,
	GEN_ECHO_CANCELLER, 
	FDSPK, 
	CID12, 
	CIDPARSER, 
	DES, 
	DES_3,
	RSA, 
	G_723,
	MSCAN,
	FREESCALECAN,
	ASYNCHRO_MASTER,
	ASYNCHRO_SLAVE,
	EXTERNAL_FILE,
	INTERNAL_2C, 
	KBI,
	STRINGLIST,
	TERM,
	TIMEDATE,
	BDLC,
	DDC1,
	FREESCALEANALOGMODULE,
	FREESCALEBEMF,
	FREESCALEPWM,  
	FREESCALEUHFTRANSMITTER,
	LCD,
	OSD,
	PWMMC, 
	RTC,
	SYNCPROC,
	USB,
	USBHUB,
	ELNERIX_ANALOG_COMP, 
	ELNERIX_CMT,
	INTFLASH,
	EXT1610,
	EXT3210,
	EXT810,
	EXTBIT10,
	EXTBYTE10,
	OSEK_OS,
	BYTE_FLIGHT,
	LDD_COMPONENTS;
	
	/**
	 * Walks the chain until a branch's constant has the same name as this one. toString is not
	 * overridden here, so each test is a plain name equality and one branch matches per constant.
	 * The returned spelling does not follow the constant name: DES_3 gives "3DES", BYTE_FLIGHT
	 * gives "Byteflight" and LDD_COMPONENTS gives "LDD_components".
	 */
	public String toCDEString(){
		// Case and spacing in the results matter and vary: FREE_BEANS gives "Free_Beans", while
		// BASIC_BEANS gives "Basic beans" with a space and a lowercase b. Callers must compare
		// results exactly.
		if (NONE.toString().equals(this.name()))
			return "";		
		else if (FREE_BEANS.toString().equals(this.name()))
			return "Free_Beans";
		else if (BASIC_BEANS.toString().equals(this.name()))
			return "Basic beans";
		else if (ADVANCED_BEANS.toString().equals(this.name()))
			return "Advanced Beans";
		else if (FLEXCAN.toString().equals(this.name()))
			return "FlexCAN";
		else if (G_729A_B.toString().equals(this.name()))
			return "G_729A_B";
		else if (VRLITE1.toString().equals(this.name()))
			return "VRLite1";
		else if (CID1.toString().equals(this.name()))
			return "CID1";
		else if (CID2.toString().equals(this.name()))
			return "CID2";
		else if (GEN_ECHO_CANCELLER.toString().equals(this.name()))
			return "GenEchoCanceller";
		else if (FDSPK.toString().equals(this.name()))
			return "FDSPK";
		else if (CID12.toString().equals(this.name()))
			return "CID12";
		else if (CIDPARSER.toString().equals(this.name()))
			return "CIDParser";
		else if (DES.toString().equals(this.name()))
			return "DES";
		else if (DES_3.toString().equals(this.name()))
			return "3DES";
		else if (RSA.toString().equals(this.name()))
			return "RSA";
		else if (G_723.toString().equals(this.name()))
			return "G_723";
		else if (MSCAN.toString().equals(this.name()))
			return "MSCAN";
		else if (FREESCALECAN.toString().equals(this.name()))
			return "ElnerixCAN";
		else if (ASYNCHRO_MASTER.toString().equals(this.name()))
			return "AsynchroMaster";
		else if (ASYNCHRO_SLAVE.toString().equals(this.name()))
			return "AsynchroSlave";
		else if (EXTERNAL_FILE.toString().equals(this.name()))
			return "ExternalFile"; 
		else if (INTERNAL_2C.toString().equals(this.name()))
			return "InternalI2C";
		else if (KBI.toString().equals(this.name()))
			return "KBI";
		else if (STRINGLIST.toString().equals(this.name()))
			return "StringList";
		else if (TERM.toString().equals(this.name()))
			return "Term";
		else if (TIMEDATE.toString().equals(this.name()))
			return "TimeDate";
		else if (BDLC.toString().equals(this.name()))
			return "BDLC";
		else if (DDC1.toString().equals(this.name()))
			return "DDC1";
		else if (FREESCALEANALOGMODULE.toString().equals(this.name()))
			return "ElnerixAnalogModule";
		else if (FREESCALEBEMF.toString().equals(this.name()))
			return "ElnerixBEMF";
		else if (FREESCALEPWM.toString().equals(this.name()))
			return "ElnerixPWM";
		else if (FREESCALEUHFTRANSMITTER.toString().equals(this.name()))
			return "ElnerixUHFTransmitter";
		else if (LCD.toString().equals(this.name()))
			return "LCD";
		else if (OSD.toString().equals(this.name()))
			return "OSD";
		else if (PWMMC.toString().equals(this.name()))
			return "PWMMC";
		else if (RTC.toString().equals(this.name()))
			return "RTC";
		else if (SYNCPROC.toString().equals(this.name()))
			return "SyncProc";
		else if (USB.toString().equals(this.name()))
			return "USB";
		else if (USBHUB.toString().equals(this.name()))
			return "USBHUB";
		else if (ELNERIX_ANALOG_COMP.toString().equals(this.name()))
			return "ElnerixAnalogComp";
		else if (ELNERIX_CMT.toString().equals(this.name()))
			return "ElnerixCMT";
		else if (INTFLASH.toString().equals(this.name()))
			return "ElnerixCMT";
		else if (EXT1610.toString().equals(this.name()))
			return "Ext16IO";
		else if (EXT3210.toString().equals(this.name()))
			return "Ext32IO";
		else if (EXT810.toString().equals(this.name()))
			return "Ext8IO";
		else if (EXTBIT10.toString().equals(this.name()))
			return "ExtBitIO";
		else if (EXTBYTE10.toString().equals(this.name()))
			return "ExtByteIO";
		else if (OSEK_OS.toString().equals(this.name()))
			return "OSEK_OS";
		else if (BYTE_FLIGHT.toString().equals(this.name()))
			return "Byteflight";	
		else if (LDD_COMPONENTS.toString().equals(this.name()))
			return "LDD_components";
		// Reached only by a constant with no branch above. Every constant declared here has one,
		// so a new constant added without a branch makes this method return null.
		return null;

	}
}
