package com.ti.et.goioComm.exports;

/**
 * One attached sensor device. Sensors from separate enumerations are equal when they are the same
 * device.
 */
public class GoIOSensor {
	private final String devicePath;
	private final int sensorType;

	public GoIOSensor(String devicePath, int sensorType) {
		this.devicePath = devicePath;
		this.sensorType = sensorType;
	}

	public String getDevicePath() {
		return devicePath;
	}

	public int getSensorType() {
		return sensorType;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof GoIOSensor && ((GoIOSensor) o).devicePath.equals(devicePath);
	}

	@Override
	public int hashCode() {
		return devicePath.hashCode();
	}

	@Override
	public String toString() {
		return "GoIOSensor[type=" + sensorType + ", path=" + devicePath + "]";
	}
}
