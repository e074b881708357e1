/*
 * Holds the name of the emulated calculator model, fixed at construction.
 */
package com.ti.et.smartview.jsemulator;

/**
 * The emulated calculator.
 */
class Emulator {
	private final String calculatorModelName;

	Emulator(String calculatorModelName) {
		this.calculatorModelName = calculatorModelName;
	}

	String getCalculatorModelName() {
		return calculatorModelName;
	}
}
