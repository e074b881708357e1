package com.ti.et.goioComm.simulated;

import com.ti.et.goioComm.exports.GoIOComm;
import com.ti.et.goioComm.exports.GoIOSensor;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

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

	/** the open sensors, each with its pending command responses */
	private final Map<GoIOSensor, Queue<byte[]>> open = new HashMap<GoIOSensor, Queue<byte[]>>();
	private int next = 0;
	private GoIOSensor collecting = null;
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
		return SENSORS.contains(sensor) && open.putIfAbsent(sensor, new ArrayDeque<byte[]>()) == null;
	}

	@Override
	public synchronized void closeSensor(GoIOSensor sensor) {
		open.remove(sensor);
		if (sensor.equals(collecting)) {
			collecting = null;
		}
	}

	@Override
	public synchronized void clearIO(GoIOSensor sensor) {
		Queue<byte[]> responses = open.get(sensor);
		if (responses != null) {
			responses.clear();
		}
	}

	@Override
	public synchronized boolean sendCommandPacket(GoIOSensor sensor, byte[] packet) {
		Queue<byte[]> responses = open.get(sensor);
		if (responses == null) {
			return false;
		}
		byte command = packet[0];
		if (command == 0x18) {
			collecting = sensor;
			count = 0;
		} else if (command == 0x19 || command == 0x1A) {
			collecting = null;
		}
		responses.add(new byte[] { 0x40 | 0x10, command, 0, 0, 0, 0, 0, 0 });
		return true;
	}

	@Override
	public synchronized int getCommandResponsePacket(GoIOSensor sensor, byte[] packet, int timeoutMs) {
		Queue<byte[]> responses = open.get(sensor);
		if (responses == null) {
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
		if (!open.containsKey(sensor)) {
			return -1;
		}
		if (!sensor.equals(collecting)) {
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
