/*
 * Mutable event record holding a controller id, event and item types, a request status, and the
 * item's name and description; toString names the status.
 */
package com.elnerix.processorexpert.cde.core.controller;

import com.elnerix.processorexpert.cde.core.interfaces.InterfaceSuperController;

public class TControllerEvent {
	public int ControllerId;
	public int eventType;
	public int itemType;
	public int status;
	public String itemName;
	public String itemDescription;

	/**
	 * Only the controller id is set and status starts at UNDEF_STATUS; the other ints stay 0 and
	 * the strings stay null.
	 */
	public TControllerEvent(int ctrlID) {
		ControllerId = ctrlID;
		status = InterfaceSuperController.UNDEF_STATUS;
	}

	public TControllerEvent(int ctrlID, int eType, int iType,  int status,  String iName,  String iDescription) {
		ControllerId = ctrlID;
		eventType = eType;
		itemType = iType;
		itemName = iName;
		this.status = status;
		itemDescription = iDescription;
	}
	
	/**
	 * Example: name "X", itemType 2, eventType 1 and REQ_OK give "X, itemType=2, eventType=1,
	 * status=REQ_OK".
	 */
	public String toString(){
		String toStr = itemName +  ", itemType=" + String.valueOf(itemType) + ", eventType=" + String.valueOf(eventType) + ", status=";
		// Any status but the three below, including the default UNDEF_STATUS, prints UNDEF_STATUS.
		switch(status){
			case InterfaceSuperController.REQ_START:
				toStr += "REQ_START";
			break;
			case InterfaceSuperController.REQ_OK:
				toStr += "REQ_OK";
			break;
			case InterfaceSuperController.REQ_FAILED:
				toStr += "REQ_FAILED";
			break;
			default:
				toStr += "UNDEF_STATUS";
		}
		return toStr;
	}
}
