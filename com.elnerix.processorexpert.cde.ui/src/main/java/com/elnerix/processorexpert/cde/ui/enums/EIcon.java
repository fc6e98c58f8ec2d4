/*
 * Names the icons for editor items and builds each icon's bitmap path under the component's
 * configuration folder. DEFAULT points to CDE/default_icon.bmp, and every other constant points to
 * Icons/<name>.bmp.
 */
package com.elnerix.processorexpert.cde.ui.enums;

import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.util.ComponentUtils;
import com.elnerix.processorexpert.cde.ui.util.FileUtils;

/**
 * The enumeration includes icons path of the ComponentEditor's items.
 */
public enum EIcon {

	DEFAULT,
	ADC_LDD,
	ANALOGCOMP_LDD,
	CAN_LDD,
	CLOCKS_LDD,
	CPU_CHIP,
	CPU_CHIP2,
	CRC_LDD,
	DAC_LDD,
	DMA_LDD,
	DMATransfer_LDD,
	Ethernet_LDD,
	FLASH_LDD,
	FSL_POWER,
	HAL4,
	HAND_LDD,
	I2C_LDD,
	irc,
	KEY_LDD,
	LCD_LDD,
	MMCAU_LDD,
	MONITOR,
	OS_LDD,
	PERIPHINSP,
	PHONE_LDD,
	PORT_LDD,
	RNG_LDD,
	SDHC_LDD,
	SHARED_LDD,
	SIGNAL_LDD,
	SOUND_LDD,
	SWITCH,
	TRIGGER,
	TSI_LDD,
	USB_LDD,
	USER_LDD,
	WATCHDOG_LDD;
	
	/**
	 * This caches the built path on the constant, which is a single shared instance.
	 */
	private String path;

	/**
	 * Provides the icon path, computed once and then cached.
	 * 
	 * @return icon file path.
	 */
	public String getSourcePath(Component component) {
		
		// The path is built only on the first call, from that call's component. Later calls return
		// it whatever component they pass, for example CAN_LDD resolves to Icons/CAN_LDD.bmp.
		if (path == null) {
			if (this.equals(DEFAULT)) {
				path = FileUtils.buildPath(ComponentUtils.getConfigPath(component), "CDE", "default_icon.bmp");
			} else {
				path = FileUtils.buildPath(ComponentUtils.getConfigPath(component), "Icons", name() + ".bmp");
			}
		}

		return path;
	}
	
	
}
