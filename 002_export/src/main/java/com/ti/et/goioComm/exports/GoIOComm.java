package com.ti.et.goioComm.exports;

/**
 * Access to the GoIO sensors, as GoIOCommManager uses it. Every packet is 8 bytes.
 */
public interface GoIOComm {
	public boolean init();

	/**
	 * Enumerates the attached sensors anew; getNextSensor walks that list.
	 * @return the first sensor, or null when none is attached
	 */
	public GoIOSensor getFirstSensor();

	public GoIOSensor getNextSensor();

	/**
	 * @return false when the sensor can't be opened, also when it is open already
	 */
	public boolean openSensor(GoIOSensor sensor);

	public void closeSensor(GoIOSensor sensor);

	/**
	 * Drops the packets that are pending.
	 */
	public void clearIO(GoIOSensor sensor);

	public boolean sendCommandPacket(GoIOSensor sensor, byte[] packet);

	/**
	 * @return the bytes read into packet; 0 on time-out; negative on failure
	 */
	public int getCommandResponsePacket(GoIOSensor sensor, byte[] packet, int timeoutMs);

	/**
	 * @return the bytes read into packet; 0 on time-out; negative on failure
	 */
	public int getMeasurementResponsePacket(GoIOSensor sensor, byte[] packet, int timeoutMs);

	public boolean isStillConnected(GoIOSensor sensor);
}
