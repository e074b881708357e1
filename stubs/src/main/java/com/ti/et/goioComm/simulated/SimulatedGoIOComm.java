package com.ti.et.goioComm.simulated;

import com.ti.et.goioComm.exports.GoIOComm;
import com.ti.et.goioComm.exports.GoIOSensor;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;

/**
 * STAND-IN for the GoIO sensor devices, which are not attached to these machines: two simulated
 * sensors of different kinds, always attached. Install it with GoIOCommFactory.configureFactory.
 * Each command packet is answered by a response packet (header 0x40 command response | 0x10
 * complete, then the command id); after 0x18 every read yields a measurement packet holding a
 * running count, until 0x19 or 0x1A.
 */
public class SimulatedGoIOComm implements GoIOComm {
	private static final List<GoIOSensor> SENSORS = List.of(
			new GoIOSensor("simulated:1", 0x0002), new GoIOSensor("simulated:2", 0x0004));

	private final Set<GoIOSensor> open = new HashSet<GoIOSensor>();
	private final Queue<byte[]> responses = new ArrayDeque<byte[]>();
	private int next = 0;
	private boolean collecting = false;
	private int count = 0;

	@Override
	public boolean init() {
		return true;
	}

	@Override
	public GoIOSensor getFirstSensor() {
		next = 0;
		return getNextSensor();
	}

	@Override
	public GoIOSensor getNextSensor() {
		return next < SENSORS.size() ? SENSORS.get(next++) : null;
	}

	@Override
	public synchronized boolean openSensor(GoIOSensor sensor) {
		return SENSORS.contains(sensor) && open.add(sensor);
	}

	@Override
	public synchronized void closeSensor(GoIOSensor sensor) {
		if (open.remove(sensor)) {
			responses.clear();
			collecting = false;
		}
	}

	@Override
	public synchronized void clearIO(GoIOSensor sensor) {
		responses.clear();
	}

	@Override
	public synchronized boolean sendCommandPacket(GoIOSensor sensor, byte[] packet) {
		if (!open.contains(sensor)) {
			return false;
		}
		byte command = packet[0];
		if (command == 0x18) {
			collecting = true;
			count = 0;
		} else if (command == 0x19 || command == 0x1A) {
			collecting = false;
		}
		responses.add(new byte[] { 0x40 | 0x10, command, 0, 0, 0, 0, 0, 0 });
		return true;
	}

	@Override
	public synchronized int getCommandResponsePacket(GoIOSensor sensor, byte[] packet, int timeoutMs) {
		if (!open.contains(sensor)) {
			return -1;
		}
		if (responses.isEmpty()) {
			return 0;
		}
		System.arraycopy(responses.poll(), 0, packet, 0, 8);
		return 8;
	}

	@Override
	public synchronized int getMeasurementResponsePacket(GoIOSensor sensor, byte[] packet, int timeoutMs) {
		if (!open.contains(sensor)) {
			return -1;
		}
		if (!collecting) {
			return 0;
		}
		// one measurement a packet: the count, low byte first
		byte[] measurement = { 1, (byte) count, (byte) (count >> 8), 0, 0, 0, 0, 0 };
		count++;
		System.arraycopy(measurement, 0, packet, 0, 8);
		return 8;
	}

	@Override
	public boolean isStillConnected(GoIOSensor sensor) {
		return SENSORS.contains(sensor);
	}
}
