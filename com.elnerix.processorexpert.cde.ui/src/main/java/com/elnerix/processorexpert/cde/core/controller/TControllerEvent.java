package com.elnerix.processorexpert.cde.core.controller;

/**
 * Plain event record with public mutable fields.
 */
public class TControllerEvent {
	public int ControllerId;
	public int eventType;
	public int itemType;
	public int status;
	public String itemName;
	public String itemDescription;

	/**
	 * eventType and itemType stay 0 and the names stay null, so toString starts with "null,
	 * itemType=0".
	 */
	public TControllerEvent(int ctrlID) {
		ControllerId = ctrlID;
		status = 0;
	}

	public TControllerEvent(int ctrlID, int eType, int iType,  int status,  String iName,  String iDescription) {
		ControllerId = ctrlID;
		eventType = eType;
		itemType = iType;
		itemName = iName;
		this.status = status;
		itemDescription = iDescription;
	}
	
	public String toString(){
		String toStr = itemName +  ", itemType=" + String.valueOf(itemType) + ", eventType=" + String.valueOf(eventType) + ", status=";
		// Status codes: 1 is start, 2 is ok, -1 is failed. Anything else, including the default 0,
		// prints UNDEF_STATUS.
		switch(status){
			case 1:
				toStr += "REQ_START";
			break;
			case 2:
				toStr += "REQ_OK";
			break;
			case -1:
				toStr += "REQ_FAILED";
			break;
			default:
				toStr += "UNDEF_STATUS";
		}
		return toStr;
	}
}
