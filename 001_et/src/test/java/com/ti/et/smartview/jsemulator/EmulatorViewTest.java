/*
 * Runs EmulatorView.start on the JavaFX thread with the model set directly. It checks that the
 * browser's script context defines the global emulator and that the ready message was logged.
 */
package com.ti.et.smartview.jsemulator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ti.et.LoggedMessages;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.stage.Stage;

import org.junit.Test;

public class EmulatorViewTest {
	@Test
	public void emulatorCodeRunsInTheNewScriptContext() throws Exception {
		// Attached before start, so the message logged during the load is caught.
		LoggedMessages logged = new LoggedMessages(EmulatorView.logger);
		Platform.startup(() -> {});
		FutureTask<Boolean> run = new FutureTask<Boolean>(() -> {
			EmulatorView view = new EmulatorView();
			// Set directly, because init, which reads the launch arguments, is not called here.
			view.emulator = new Emulator("ti84pce");
			view.start(new Stage());
			// the emulator code's global is there for the scripts that follow
			return view.browser.executeJavaScriptAndReturnValue("emulator").isNull();
		});
		Platform.runLater(run);
		assertFalse(run.get(20, TimeUnit.SECONDS));
		assertTrue(logged.messages.contains("Emulator code is ready."));
	}
}
