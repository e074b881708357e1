package com.ti.et.goioComm.example;

import com.ti.et.goioComm.factory.GoIOCommFactory;
import com.ti.et.goioComm.goioCommManager.GoIOCommManager;
import com.ti.et.goioComm.simulated.SimulatedGoIOComm;

/**
 * Does the link API's part of a sensor session on the simulated sensors: start, list, collect,
 * stop, end.
 */
public class SensorSessionExample {
	public static void main(String[] args) {
		GoIOCommFactory.configureFactory(new SimulatedGoIOComm());
		GoIOCommManager manager = GoIOCommManager.getInstance();

		System.out.println("Sensor type: " + manager.startSession());
		System.out.println("Sensors: " + manager.getConnectedSensors());

		manager.sendCommand("18");
		for (int i = 0; i < 4; i++) {
			System.out.println("Response: " + manager.getResponse());
		}
		manager.sendCommand("19");
		System.out.println("Response: " + manager.getResponse());
		System.out.println("Collecting: " + manager.isCollectingData());

		manager.endSession();
	}
}
