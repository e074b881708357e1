package com.teamdev.jxbrowser.chromium;

import com.teamdev.jxbrowser.chromium.events.ScriptContextAdapter;
import com.teamdev.jxbrowser.chromium.events.ScriptContextEvent;

import java.util.ArrayList;
import java.util.List;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;

/**
 * STAND-IN for the embedded browser, which no registry here serves. It renders nothing: a load
 * makes a new script context and tells the listeners; scripts run on Rhino in that context.
 */
public class Browser {
	private final List<ScriptContextAdapter> scriptContextListeners = new ArrayList<ScriptContextAdapter>();
	private Scriptable scriptContext;

	public void addScriptContextListener(ScriptContextAdapter listener) {
		scriptContextListeners.add(listener);
	}

	/**
	 * The page itself is not parsed nor rendered.
	 */
	public void loadHTML(String html) {
		try (Context cx = Context.enter()) {
			scriptContext = cx.initStandardObjects();
		}
		for (ScriptContextAdapter listener : scriptContextListeners) {
			listener.onScriptContextCreated(new ScriptContextEvent(this));
		}
	}

	/**
	 * @return the script's result; a null JSValue when the script fails
	 */
	public JSValue executeJavaScriptAndReturnValue(String javaScript) {
		try (Context cx = Context.enter()) {
			return new JSValue(cx.evaluateString(scriptContext, javaScript, "script", 1, null));
		} catch (RhinoException ex) {
			return new JSValue(null);
		}
	}
}
