/*
 * Tests GoIOCommManager against the simulated sensors. Before each test the simulated comm is
 * installed in the factory and the manager instance is replaced, so no session carries over
 * between tests. The last test clears the factory setting and expects the HID comm to be used.
 */
package com.ti.et.goioComm.goioCommManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ti.et.LoggedMessages;
import com.ti.et.goioComm.exports.GoIOSensor;
import com.ti.et.goioComm.factory.GoIOCommFactory;
import com.ti.et.goioComm.simulated.SimulatedGoIOComm;
import com.ti.et.goioComm.viaHID.Hid4JavaComm;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class GoIOCommManagerTest {
	private GoIOCommManager manager;

	@Before
	public void setUp() {
		GoIOCommFactory.configureFactory(new SimulatedGoIOComm());
		// Replaces the instance so each test begins without an open session.
		GoIOCommManager.releaseAndCreateNewInstance();
		manager = GoIOCommManager.getInstance();
	}

	@Test
	public void sessionCollectsUntilStoppedAndEnds() {
		// 0x0002 is the type of the first simulated sensor.
		assertEquals(0x0002, manager.startSession());
		assertTrue(manager.sendCommand("18"));
		assertTrue(manager.isCollectingData());
		// 0x50 is the response header 0x40 | 0x10, then the command byte 0x18, then zero padding.
		assertEquals("5018000000000000", manager.getResponse());
		// Two measurement packets in one string: header 01 with count 0, then header 01 with count
		// 1, low byte first.
		assertEquals("01000000000000000101000000000000", manager.getResponse());

		assertTrue(manager.sendCommand("19"));
		assertFalse(manager.isCollectingData());
		assertEquals("5019000000000000", manager.getResponse());
		// Nothing is pending once collection has stopped and its response was read.
		assertNull(manager.getResponse());

		assertTrue(manager.endSession());
		assertEquals("", manager.getResponse());
	}

	@Test
	public void sendCommandIsRefusedBeforeASession() {
		assertFalse(manager.sendCommand("18"));
	}

	@Test
	public void connectedSensorsIncludeTheOpenCurrentSensor() {
		manager.startSession();
		List<GoIOSensor> sensors = manager.getConnectedSensors();
		// Both simulated sensors are listed, the open current one among them.
		assertEquals(2, sensors.size());
		assertTrue(sensors.contains(manager.getCurrentSensor()));
	}

	@Test
	public void pickDifferentSensorSwitchesAfterItsDelay() throws InterruptedException {
		manager.startSession();
		GoIOSensor other = manager.getConnectedSensors().get(1);
		manager.pickDifferentSensor(other);
		// The current sensor is cleared at once and set again only after a delay, which the sleep
		// waits out.
		assertNull(manager.getCurrentSensor());
		Thread.sleep(1500);
		assertEquals(other, manager.getCurrentSensor());
	}

	@Test
	public void defaultFactoryInitialisesHid4JavaAndFindsNoSensor() {
		// With no comm configured, the factory gives a Hid4JavaComm; the test expects that no
		// sensor is attached.
		GoIOCommFactory.configureFactory(null);
		LoggedMessages logged = new LoggedMessages(GoIOCommManager.logger);
		assertEquals(0, manager.startSession());
		assertTrue(GoIOCommFactory.getGoIOComm() instanceof Hid4JavaComm);
		assertTrue(logged.messages.contains("Sensor not found!"));
	}
}
