package com.teamdev.jxbrowser.chromium;

/**
 * STAND-IN for the embedded browser's script value (see Browser).
 */
public class JSValue {
	private final Object value;

	JSValue(Object value) {
		this.value = value;
	}

	public boolean isNull() {
		return value == null;
	}
}
