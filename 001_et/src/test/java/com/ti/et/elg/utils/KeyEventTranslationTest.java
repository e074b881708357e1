/*
 * Drives KeyEventTranslation on the JavaFX thread: starts it on a new stage, fires key press and
 * release events into its input field and reads the output. The text is read once after the keys
 * and again after the top button of the layout is fired.
 */
package com.ti.et.elg.utils;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.event.EventType;
import javafx.scene.control.Button;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;

import org.junit.Test;

public class KeyEventTranslationTest {
	private static void key(KeyEventTranslation tool, EventType<KeyEvent> type, KeyCode code) {
		tool.input.fireEvent(new KeyEvent(type, "", "", code, false, false, false, false));
	}

	@Test
	public void combinationsAreRecordedAndClearReprintsTheCurrentKey() throws Exception {
		// Starts the JavaFX toolkit; starting it again in the same JVM would throw.
		Platform.startup(() -> {});
		// The work runs on the JavaFX thread, where stages must be made and used.
		FutureTask<String[]> run = new FutureTask<String[]>(() -> {
			KeyEventTranslation tool = new KeyEventTranslation();
			Stage stage = new Stage();
			tool.start(stage);
			key(tool, KeyEvent.KEY_PRESSED, KeyCode.CONTROL);
			key(tool, KeyEvent.KEY_PRESSED, KeyCode.A);
			key(tool, KeyEvent.KEY_RELEASED, KeyCode.A);
			key(tool, KeyEvent.KEY_RELEASED, KeyCode.CONTROL);
			key(tool, KeyEvent.KEY_PRESSED, KeyCode.DIGIT1);
			key(tool, KeyEvent.KEY_RELEASED, KeyCode.DIGIT1);
			// Read before the button fires, so both states can be compared.
			String pressed = tool.output.getText();
			((Button) ((BorderPane) stage.getScene().getRoot()).getTop()).fire();
			return new String[] { pressed, tool.output.getText() };
		});
		Platform.runLater(run);
		// Waits at most 20 seconds and rethrows any failure from the JavaFX thread.
		String[] output = run.get(20, TimeUnit.SECONDS);

		String sep = System.lineSeparator();
		assertEquals("0=0,A+CONTROL" + sep + "1=1,DIGIT1" + sep + "2", output[0]);
		assertEquals("2", output[1]);
	}
}
