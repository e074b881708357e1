package com.teamdev.jxbrowser.chromium.events;

/**
 * STAND-IN for the embedded browser's script context listener (see Browser).
 */
public abstract class ScriptContextAdapter {
	public void onScriptContextCreated(ScriptContextEvent event) {
	}
}
