package com.teamdev.jxbrowser.chromium.events;

import com.teamdev.jxbrowser.chromium.Browser;

/**
 * STAND-IN for the embedded browser's script context event (see Browser).
 */
public class ScriptContextEvent {
	private final Browser browser;

	public ScriptContextEvent(Browser browser) {
		this.browser = browser;
	}

	public Browser getBrowser() {
		return browser;
	}
}
