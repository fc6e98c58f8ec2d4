/*
 * Lists component levels; toString gives each a display label, and NONE gives an empty string.
 */
package com.elnerix.processorexpert.cde.ui.enums;

public enum EComponentLevel {
	NONE,
	HIGH,
	LOW,
	PERIPHERAL_INITIALIZATION,
	LOGICAL_DEVICE_DRIVER,
	OPERATING_SYSTEM,
	PLATFORM_SDK,
	HAL,
	DEVICE_CONFIGURATION;

	@Override
	public String toString() {

		switch (this) {

		case NONE:
			return "";

		case HIGH:
			return "High";

		case LOW:
			return "Low";

		case PERIPHERAL_INITIALIZATION:
			return "Peripheral Initialization";

		case LOGICAL_DEVICE_DRIVER:
			return "Logical Device Driver";

		case OPERATING_SYSTEM:
			return "Operating System";

		case PLATFORM_SDK:
			return "Platform SDK";

		case HAL:
			return "HAL";

		case DEVICE_CONFIGURATION:
			return "Device Configuration";
			
		// This branch is unreachable with the current constants; a later-added constant would
		// print its name.
		default:
			return super.toString();
		}
	}
};
