package com.ti.et.elg.utils;

import java.util.HexFormat;

/**
 * Converts the Link API's hex strings to and from the bytes of sensor packets.
 */
public class ByteHexStringUtils {
	private static final HexFormat HEX = HexFormat.of().withUpperCase();

	private ByteHexStringUtils() {
	}

	public static byte[] hexStringToByteArray(String hex) {
		return HEX.parseHex(hex);
	}

	public static String byteArrayToHexString(byte[] bytes) {
		return HEX.formatHex(bytes);
	}
}
