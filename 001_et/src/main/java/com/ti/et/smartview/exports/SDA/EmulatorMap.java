package com.ti.et.smartview.exports.SDA;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Holds the emulator code of each calculator model, as the resource named after the model
 * (for example ti84pce.js) beside this class.
 */
public class EmulatorMap {
	private static final EmulatorMap INSTANCE = new EmulatorMap();

	private EmulatorMap() {
	}

	public static EmulatorMap getInstance() {
		return INSTANCE;
	}

	/**
	 * @return the model's emulator code; null when there is none
	 */
	public String getEmulatorCode(String modelName) {
		try (InputStream in = EmulatorMap.class.getResourceAsStream(modelName + ".js")) {
			return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException ex) {
			return null;
		}
	}
}
