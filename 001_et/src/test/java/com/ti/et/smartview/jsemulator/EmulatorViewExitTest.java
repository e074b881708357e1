package com.ti.et.smartview.jsemulator;

import static org.junit.Assert.assertTrue;

import com.ti.et.LoggedMessages;

import org.junit.Test;

/**
 * Runs in a JVM of its own (see the surefire settings), since the exit ends the JavaFX toolkit.
 */
public class EmulatorViewExitTest {
	@Test(timeout = 30000)
	public void modelWithoutEmulatorCodeLogsTheErrorAndExits() {
		LoggedMessages logged = new LoggedMessages(EmulatorView.logger);
		// returns only once the application has exited
		EmulatorView.main(new String[] { "nosuchmodel" });
		assertTrue(logged.messages.contains("Error while getting Emulator code."));
	}
}
