package com.elnerix.processorexpert.cde.ui.enums;

/**
 * The processor families offered for a new driver. The text of a constant is both the driver's
 * family and the driver folder under Drivers; sw is the folder of family independent drivers.
 */
public enum ENewCDEProjectFormFamily {
	sw, HC08, HCS08, RS08, HC12, HCS12, HCS12X, DSC56800, DSC56800E, Kinetis, ColdFireV1, ColdFireV2V4, MPC5500, MPC5600;
}
