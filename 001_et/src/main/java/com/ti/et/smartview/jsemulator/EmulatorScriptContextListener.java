package com.ti.et.smartview.jsemulator;

import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.JSValue;
import com.teamdev.jxbrowser.chromium.events.ScriptContextAdapter;
import com.teamdev.jxbrowser.chromium.events.ScriptContextEvent;
import com.ti.et.smartview.exports.SDA.EmulatorMap;

import java.util.logging.Level;

import javafx.application.Platform;

/**
 * Loads the emulator code into the browser when its script context is created.
 *
 */
class EmulatorScriptContextListener extends ScriptContextAdapter {
    private EmulatorView view = null;

    /**
     * The view must be non-null; its emulator is read on each callback.
     */
    EmulatorScriptContextListener(EmulatorView view) {
	super();
	this.view = view;
    }

    /**
     * <p>
     * Runs the emulator code for the current calculator model in the newly
     * created script context.
     * </p>
     *
     * @param evt
     *            script context event
     */
    @Override
    public void onScriptContextCreated(ScriptContextEvent evt) {
	EmulatorView.logger.log(Level.INFO, "Load emulator code.");
	JSValue result;
	Browser browser = evt.getBrowser();

        // Read on each new script context, so every page load runs the code of the model current
        // at that moment.
        String emuModelName = view.emulator.getCalculatorModelName();
        String jsEmuCode = EmulatorMap.getInstance().getEmulatorCode(emuModelName);
        // With no emulator code for this model there is nothing to run, so the JavaFX application
        // exits; returning also keeps the length log below from dereferencing null.
        if (jsEmuCode == null) {
            EmulatorView.logger.log(Level.SEVERE, "Error while getting Emulator code.");
            Platform.exit();
            return;
        }
        EmulatorView.logger.log(Level.FINEST, "emuModelName=" + emuModelName + ",jsEmuCodeLen=" + jsEmuCode.length());
        
        // result shouldn't be null if emulator was loaded properly
        result = browser.executeJavaScriptAndReturnValue(jsEmuCode);
        if (result.isNull()) {
            EmulatorView.logger.log(Level.SEVERE, "Error while loading emulator");
            Platform.exit();
        }

	EmulatorView.logger.log(Level.INFO, "Emulator code is ready.");
    }
}
