/*
 * Talks to sensor devices over USB HID through hid4java, filling the GoIOComm contract. init must
 * succeed first, since it alone sets the HID services that enumeration, lookup and
 * isStillConnected read. Enumeration keeps the attached devices with the sensor vendor id and
 * wraps each as a GoIOSensor keyed by its device path. An opened sensor gets an entry with two
 * queues, and both packet reads go through readPacket, which sorts each incoming report into one
 * queue by its first byte. The entry map and the queues are guarded by the object's lock, which a
 * read keeps for the whole time it waits.
 */
package com.ti.et.goioComm.viaHID;

import com.ti.et.goioComm.exports.GoIOComm;
import com.ti.et.goioComm.exports.GoIOSensor;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.hid4java.HidDevice;
import org.hid4java.HidException;
import org.hid4java.HidManager;
import org.hid4java.HidServices;
import org.hid4java.HidServicesSpecification;

/**
 * GoIOComm on USB HID through hid4java. The product id of a sensor tells its kind and is used as
 * its sensor type.
 */
public class Hid4JavaComm implements GoIOComm {
	static Logger logger = Logger.getLogger(Hid4JavaComm.class.getSimpleName());

	/**
	 * Only attached HID devices with this vendor id are treated as sensors.
	 */
	private static final int VENDOR_ID = 0x08F7;
	/**
	 * Every report buffer, write and copied packet is this length, matching the 8-byte packets of
	 * GoIOComm.
	 */
	private static final int PACKET_SIZE = 8;

	/**
	 * Command responses and measurement packets share one stream of input reports, so a read for
	 * one kind keeps the other kind here for its own later read.
	 */
	private static class OpenSensor {
		HidDevice device;
		Queue<byte[]> responses = new ArrayDeque<byte[]>();
		Queue<byte[]> measurements = new ArrayDeque<byte[]>();
	}

	/**
	 * Set only by a successful init; until then it is null.
	 */
	private HidServices hidServices = null;
	/**
	 * Iterator over the list made by the last getFirstSensor; while it is null, getNextSensor
	 * returns null.
	 */
	private Iterator<GoIOSensor> enumeration = null;
	/**
	 * Keyed by GoIOSensor, whose equality is the device path, so a sensor object from a later
	 * enumeration finds the same entry.
	 */
	private final Map<GoIOSensor, OpenSensor> openSensors = new HashMap<GoIOSensor, OpenSensor>();

	@Override
	public boolean init() {
		HidServicesSpecification spec = new HidServicesSpecification();
		spec.setAutoStart(false);
		try {
			hidServices = HidManager.getHidServices(spec);
		} catch (HidException ex) {
			logger.log(Level.SEVERE, "Can't start HID services", ex);
			return false;
		}
		return true;
	}

	private List<HidDevice> attachedSensorDevices() {
		List<HidDevice> rc = new ArrayList<HidDevice>();
		for (HidDevice device : hidServices.getAttachedHidDevices()) {
			if (device.getVendorId() == VENDOR_ID) {
				rc.add(device);
			}
		}
		return rc;
	}

	private HidDevice findDevice(GoIOSensor sensor) {
		for (HidDevice device : attachedSensorDevices()) {
			// Matched by path, the same key that GoIOSensor equality uses; null when no attached
			// device has that path.
			if (device.getPath().equals(sensor.getDevicePath())) {
				return device;
			}
		}
		return null;
	}

	@Override
	public GoIOSensor getFirstSensor() {
		List<GoIOSensor> sensors = new ArrayList<GoIOSensor>();
		for (HidDevice device : attachedSensorDevices()) {
			sensors.add(new GoIOSensor(device.getPath(), device.getProductId()));
		}
		// A snapshot: a device attached later shows up only after the next getFirstSensor.
		enumeration = sensors.iterator();
		return getNextSensor();
	}

	@Override
	public GoIOSensor getNextSensor() {
		return (enumeration != null && enumeration.hasNext()) ? enumeration.next() : null;
	}

	@Override
	public synchronized boolean openSensor(GoIOSensor sensor) {
		if (openSensors.containsKey(sensor)) {
			return false;
		}
		HidDevice device = findDevice(sensor);
		// A device that fails to open gets no entry, so later calls treat the sensor as not open.
		if (device == null || !device.open()) {
			return false;
		}
		OpenSensor open = new OpenSensor();
		open.device = device;
		openSensors.put(sensor, open);
		return true;
	}

	@Override
	public synchronized void closeSensor(GoIOSensor sensor) {
		OpenSensor open = openSensors.remove(sensor);
		if (open != null) {
			// The entry is removed before the close, so later calls on this sensor see it as not
			// open.
			open.device.close();
		}
	}

	@Override
	public synchronized void clearIO(GoIOSensor sensor) {
		OpenSensor open = openSensors.get(sensor);
		if (open != null) {
			open.responses.clear();
			open.measurements.clear();
			byte[] report = new byte[PACKET_SIZE];
			// The loop stops at the first read that returns 0 or less.
			while (open.device.read(report, 0) > 0) {
				// drop the reports the device has sent already
			}
		}
	}

	@Override
	public synchronized boolean sendCommandPacket(GoIOSensor sensor, byte[] packet) {
		OpenSensor open = openSensors.get(sensor);
		// padded to a whole packet: the Link API's commands can be shorter
		return open != null && open.device.write(packet, PACKET_SIZE, (byte) 0, true) >= 0;
	}

	@Override
	public int getCommandResponsePacket(GoIOSensor sensor, byte[] packet, int timeoutMs) {
		return readPacket(sensor, packet, timeoutMs, false);
	}

	@Override
	public int getMeasurementResponsePacket(GoIOSensor sensor, byte[] packet, int timeoutMs) {
		return readPacket(sensor, packet, timeoutMs, true);
	}

	/**
	 * Waits up to timeoutMs for a packet of the wanted kind, queueing reports of the other kind
	 * for their own later read. Example: while waiting for a command response, a report whose
	 * first byte is 0x01 (0x01 & 0xC0 = 0) goes to the measurement queue and the wait goes on; one
	 * starting 0x50 (0x50 & 0xC0 = 0x40) ends it. The result is -1 when the sensor is not open, 0
	 * at the deadline, and a negative read result is passed on.
	 */
	private synchronized int readPacket(GoIOSensor sensor, byte[] packet, int timeoutMs, boolean measurement) {
		OpenSensor open = openSensors.get(sensor);
		if (open == null) {
			return -1;
		}
		Queue<byte[]> wanted = measurement ? open.measurements : open.responses;
		// The time left is worked out again before each read, so several reads together wait no
		// longer than timeoutMs.
		long deadline = System.currentTimeMillis() + timeoutMs;
		while (wanted.isEmpty()) {
			long left = deadline - System.currentTimeMillis();
			if (left <= 0) {
				return 0;
			}
			// A new array for each report, because a queued report must not be overwritten by the
			// next read.
			byte[] report = new byte[PACKET_SIZE];
			// left is at most timeoutMs, an int, so the cast cannot overflow.
			int rlen = open.device.read(report, (int) left);
			if (rlen < 0) {
				return rlen;
			}
			if (rlen > 0) {
				// A first byte with neither of the two top bits set marks a measurement packet.
				((report[0] & 0xC0) == 0 ? open.measurements : open.responses).add(report);
			}
		}
		// packet must hold at least PACKET_SIZE bytes.
		System.arraycopy(wanted.poll(), 0, packet, 0, PACKET_SIZE);
		return PACKET_SIZE;
	}

	@Override
	public boolean isStillConnected(GoIOSensor sensor) {
		return findDevice(sensor) != null;
	}
}
