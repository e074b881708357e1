/*
 * Supplies one shared GoIOComm: configureFactory installs a chosen instance, and otherwise
 * getGoIOComm creates a Hid4JavaComm on first request and returns that same object afterwards.
 */
package com.ti.et.goioComm.factory;

import com.ti.et.goioComm.exports.GoIOComm;
import com.ti.et.goioComm.viaHID.Hid4JavaComm;

public class GoIOCommFactory {
	private static GoIOComm instance;
	
	private GoIOCommFactory() {

	}
	
	public static void configureFactory(final GoIOComm goIOComm) {
		instance = goIOComm;
	}
	
	public static GoIOComm getGoIOComm() {
		// Passing null to configureFactory makes the next call here create a new Hid4JavaComm.
		if (instance == null) {
			instance = new Hid4JavaComm();
		}
		return instance;
	}

}
