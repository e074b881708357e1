package com.ti.et.goioComm.goioCommManager;

import com.ti.et.elg.utils.ByteHexStringUtils;
import com.ti.et.goioComm.exports.GoIOComm;
import com.ti.et.goioComm.exports.GoIOSensor;
import com.ti.et.goioComm.factory.GoIOCommFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;

/** Singleton class that converts Link API commands into calls to
 * a GoIOComm.
 */
public class GoIOCommManager {
	/**
	 * releaseAndCreateNewInstance replaces this instance; references obtained earlier keep the old
	 * state.
	 */
	static private GoIOCommManager INSTANCE = new GoIOCommManager();
	
	static Logger logger = Logger.getLogger(GoIOCommManager.class.getSimpleName());
	
	GoIOComm goIOComm = null;
	GoIOSensor currentSensor = null;
	private String commandBuffer = null;
	private byte[] commandBytes = null;
	private boolean collecting = false;
	private boolean awaitingResponse = false;
	
	private GoIOCommManager() {
	}
	
	/**
	 * Clears only command and collection state; goIOComm and currentSensor are kept.
	 */
	private void resetState() {
		commandBuffer = null;
		commandBytes = null;
		collecting = false;
		awaitingResponse = false;
		
	}

	/**
	 * @return the singleton instance
	 */
	public static GoIOCommManager getInstance() {
		// return the singleton:
		return INSTANCE;
	}
	
	/**
	 * Replaces the singleton with a new instance.
	 */
	public static void releaseAndCreateNewInstance() {
		INSTANCE = new GoIOCommManager();
	}
	
	/**
	 * Returns null when the sensor is gone, but currentSensor itself is not cleared.
	 */
	public GoIOSensor getCurrentSensor() {
		GoIOSensor res = null;
		
		if (isCurrentSensorStillConnected()) {
			res = currentSensor;
		}
		
		return res;
	}
	
	public boolean isCollectingData() {
		return collecting;
	}
	
	/**
	 * @return type of sensor if the current sensor is opened successfully; otherwise 0
	 */
	public int startSession() {
		// The comm layer is fetched and initialised only on the first call for this manager.
		if (goIOComm == null) {
			goIOComm = GoIOCommFactory.getGoIOComm();
			if (goIOComm.init() == false) {
				logger.log(Level.SEVERE, "goIOComm.init() failed");
				return 0;
			}
		}
		
		// A sensor that is already current is closed and reopened; otherwise the first enumerated
		// sensor is taken.
		if (currentSensor != null) {
			goIOComm.closeSensor(currentSensor);
		}
		else {
			currentSensor = goIOComm.getFirstSensor();
		}
		
		if (currentSensor != null) {
			boolean rc = goIOComm.openSensor(currentSensor);
			if (rc) {
				logger.log(Level.INFO, "Found goio sensor: " + currentSensor);
				resetState();
				return currentSensor.getSensorType();
			}
			else {
				logger.log(Level.INFO, "Can't open sensor, so indicate failure");
				currentSensor = null;
			}
		}
		else {
			logger.log(Level.WARNING, "Sensor not found!");
	   	}
		
		return 0;
	}
	
	public List<GoIOSensor> getConnectedSensors() {
		List<GoIOSensor> rc = new ArrayList<GoIOSensor>();
		
		// Here an init failure is only logged, and enumeration still goes ahead.
		if (goIOComm == null) {
			goIOComm = GoIOCommFactory.getGoIOComm();
			if (goIOComm.init() == false) {
				logger.log(Level.SEVERE, "goIOComm.init() failed");
			}
		}
		
		GoIOSensor s = goIOComm.getFirstSensor();
		while (s != null) {
			// Sensors are probed by opening and then closing them. The current sensor is listed
			// even when the probe cannot open it, since this manager keeps it open.
			if (goIOComm.openSensor(s)) {
				rc.add(s);
				goIOComm.closeSensor(s);
			}
			else {
				if (currentSensor != null && currentSensor.equals(s)) {
					rc.add(currentSensor);
				}		
			}
			s = goIOComm.getNextSensor();
		}
		
		return rc;
	}
	
	public void pickDifferentSensor(final GoIOSensor newSensor) {
		if (newSensor != null && !newSensor.equals(currentSensor)) {
			if (currentSensor != null) {
				goIOComm.closeSensor(currentSensor);
				currentSensor = null;
			}
			
			// This is captured before the worker starts, because inside that thread
			// isFxApplicationThread is always false.
			final boolean fxApplicationThread = Platform.isFxApplicationThread();
			
			// Open the new sensor after a short delay
			Thread t = new Thread("PickSensor Thread") {
				@Override
				public final void run() {
					// The new sensor is opened one second later; an interrupt only shortens the
					// wait.
					try {Thread.sleep(1000);} catch (InterruptedException ex) {}
					runOnFxThreadIf(fxApplicationThread,
							new Runnable() {
								@Override
								public final void run() {
									// currentSensor is assigned before the open and cleared again
									// if the open fails.
									currentSensor = newSensor;
									boolean rc = goIOComm.openSensor(currentSensor);
									if (rc) {
										logger.log(Level.INFO, "User switched to new goio sensor: " + currentSensor);
									}
									else {
										logger.log(Level.INFO, "Can't open sensor, so indicate that no sensor is currently active");
										currentSensor = null;
									}
								}
							});
				}
			};
			t.start();
		}
	}

	/** Runs the supplied Runnable with Platform.runLater(...) if onFxThread
	 * is set, otherwise runs it directly on the current thread.
	 * 
	 * @param onFxThread - should be called with the result of executing
	 * 		Platform.isFxApplicationThread() before changing to some other thread
	 * @param r - the Runnable to be executed
	 */
	static void runOnFxThreadIf(boolean onFxThread, Runnable r) {
		if (onFxThread) {
			Platform.runLater(r);
		}
		else {
			r.run();
		}
	}

	public boolean endSession() {
		
		if (currentSensor != null) {
			goIOComm.closeSensor(currentSensor);
			currentSensor = null;
		}
		
		resetState();
	
		return true;
	}
	
	public boolean startInputStream() {
		resetState();
		return true;
	}
	
	public boolean stopInputStream() {
		resetState();
		return true;
	}
	
	/**
	 * @param buffer
	 * @return true if successful; otherwise false
	 */
	public boolean sendCommand(String buffer) {
		if (goIOComm ==  null) {
			GoIOCommManager.logger.log(Level.WARNING, "sendCommand but goIOComm is null (perhaps emu state was restored from previous EasyData session).");
			return false;
		}
		
		if (currentSensor == null) {
			GoIOCommManager.logger.log(Level.WARNING, "sendCommand called and sensor is null");
			return false;
		}

	    commandBuffer = buffer;
		commandBytes = ByteHexStringUtils.hexStringToByteArray(commandBuffer);
		// The first byte selects the command. 0x18 sets collecting and clears pending IO first;
		// 0x19 and 0x1A clear collecting.
		byte command = commandBytes[0];
		
		// Special handling for the start & stop data collection commands
		if (command == 0x18 || command == 0x19 || command == 0x1A) {
			collecting = (command == 0x18);
			if (command == 0x18) {
				goIOComm.clearIO(currentSensor);
			}
		}
		
		boolean sendCommandPacket =  goIOComm.sendCommandPacket(currentSensor, commandBytes);
		
		if (sendCommandPacket) {
			// Only a sent command makes getResponse read command responses, which take priority
			// over measurements.
			awaitingResponse = true;
		}
		
		return sendCommandPacket;
	}
	
	protected String processSingleResponse() {
		String res = null;

		// Responses are read as fixed 8-byte packets.
		byte[] responseBytes = { 0, 0, 0, 0, 0, 0, 0, 0 };
		if (commandBuffer != null) {
			int rlen = goIOComm.getCommandResponsePacket(currentSensor, responseBytes, /* time_out= */2000);
			
			// On a timeout or failure the flag is dropped, so later polls go back to measurements.
			if (rlen == 0) {
				// TIMED OUT
				logger.log(Level.WARNING, "getCommandResponsePacket TIMED OUT");
				awaitingResponse = false;
				return res; // null
			}
			else if (rlen < 0) {
				// FAILURE
				logger.log(Level.WARNING, "getCommandResponsePacket FAILURE");
				awaitingResponse = false;
				return res; // null
			}
			
			// Clear awaitingResponse flag if COMPLETE bit is set
			if ((responseBytes[0] & 0x10) == 0x10) {
				awaitingResponse = false;
			}
			
			res = ByteHexStringUtils.byteArrayToHexString(responseBytes);
		}
		else {
			awaitingResponse = false;
		}
		
		return res;
	}
	
	protected String processMeasurementResponse() {
		String res = null;
		
		byte[] responseBytes = { 0, 0, 0, 0, 0, 0, 0, 0 };
		
		// The very short timeout keeps polling from blocking. A timeout or failure both yield
		// null.
		int rcv = goIOComm.getMeasurementResponsePacket(currentSensor, responseBytes, /* time_out= */1);
		if (rcv == 0) {
			// TIMED OUT -- continue
		}
		else if (rcv < 0) {
			// FAILURE -- continue
		}
		else {
			// Another packet could be available
			byte[] responseBytes1 = { 0, 0, 0, 0, 0, 0, 0, 0 };
			// At most two packets are concatenated per call.
			int rcv1 = goIOComm.getMeasurementResponsePacket(currentSensor, responseBytes1, /* time_out= */1);
			if (rcv1 > 0) {
				res = ByteHexStringUtils.byteArrayToHexString(responseBytes) + ByteHexStringUtils.byteArrayToHexString(responseBytes1);
			}
			else {
				res = ByteHexStringUtils.byteArrayToHexString(responseBytes);
			}
		}
		
		return res;
	}
	
	/**
	 * @return the pending command response or measurement data; "" if there is no
	 * connected sensor; otherwise null
	 */
	public String getResponse() {
		String res = null;

		if (currentSensor == null) {
			res = "";
		}
		else if (awaitingResponse) {
			res = processSingleResponse();
		}
		else if (collecting) {
			res = processMeasurementResponse();
		}
		
		// Null turns into "" once the sensor has disconnected, so callers can tell a lost sensor
		// ("") apart from no data yet (null).
		if (res == null) {
			if (!isCurrentSensorStillConnected()) {
				res = "";
			}
		}

		return res;
	}
	
	/**
	 * @return true if the current sensor is still connected, otherwise false
	 */
	public boolean isCurrentSensorStillConnected() {
		if (currentSensor == null) {
			return false;
		}
		
		return goIOComm.isStillConnected(currentSensor);
	}
}
