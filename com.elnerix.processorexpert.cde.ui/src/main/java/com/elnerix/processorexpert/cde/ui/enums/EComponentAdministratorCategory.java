/*
 * Lists component categories; toCDEString maps each one to the category label that CDE uses.
 */
package com.elnerix.processorexpert.cde.ui.enums;

public enum EComponentAdministratorCategory {

	NONE,
	CPU,
	COMMUNICATIONS,
	TIMERS_MEASUREMENTS_SIGNAL_AND_PULSE_GENERATION,
	CONVERTERS_SENSORS,
	MEMORIES,
	SW_ALGORITHMS_ENCODING_DECODING,
	DISPLAYS_GRAPHICS_PICTURES,
	AUDIO,
	IO_KEYBOARD_LED_INTERRUPTS,
	PESL,
	DEMO,
	SDK,
	SW_MOTOR_CONTROL,
	INIT_BEAN;

	public String toCDEString() {
		// toString is not overridden here, so it equals name(), and each test simply checks which
		// constant this is. NONE maps to an empty label.
		if (NONE.toString().equals(name())) {
			return "";
		} else if (CPU.toString().equals(name())) {
			return "CPUs";
		} else if (COMMUNICATIONS.toString().equals(name())) {
			return "Communications";
		} else if (TIMERS_MEASUREMENTS_SIGNAL_AND_PULSE_GENERATION.toString().equals(name())) {
			return "Timers, measurement, signal and pulse generation, motor controll, real-time-clock"; // this is category name used in CDE
		} else if (CONVERTERS_SENSORS.toString().equals(name())) {
			return "Converters, sensors";
		} else if (MEMORIES.toString().equals(name())) {
			return "Memories";
		} else if (SW_ALGORITHMS_ENCODING_DECODING.toString().equals(name())) {
			return "SW algorithms, encoding/decoding"; // this is category name used in CDE
		} else if (DISPLAYS_GRAPHICS_PICTURES.toString().equals(name())) {
			return "Displays, graphics, pictures";
		} else if (AUDIO.toString().equals(name())) {
			return "Audio";
		} else if (IO_KEYBOARD_LED_INTERRUPTS.toString().equals(name())) {
			return "I/O, keyboards, LED, interrupts"; // this is category name used in CDE
		} else if (PESL.toString().equals(name())) {
			return "PESL";
		} else if (DEMO.toString().equals(name())) {
			return "DEMO";
		} else if (SDK.toString().equals(name())) {
			return "SDK";
		} else if (SW_MOTOR_CONTROL.toString().equals(name())) {
			return "SW Motor Control";
		} else if (INIT_BEAN.toString().equals(name())) {
			return "Init component";
		}

		// This line is reached only by a constant without a branch above. Every current constant
		// has one, but a newly added constant would get null here.
		return null;
	}
}
