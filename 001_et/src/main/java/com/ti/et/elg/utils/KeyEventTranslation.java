package com.ti.et.elg.utils;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TreeMap;

import javafx.application.Application;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;

/**
 * Utility to experiment with and display the JavaFX keyboard event
 * translation of various key combinations.
 */
public class KeyEventTranslation extends Application {

	TextArea output;
	TextField input;
	private static String lineSeparator = System.getProperty("line.separator");

	/**
	 * keyMap is a TreeMap, so keys holds the bundle's key names in sorted order, and index walks
	 * that list one prompt at a time.
	 */
	private final static Map<String, String> keyMap = new TreeMap<String, String>();
	final static List<String> keys = new ArrayList<String>();

	int index = 0;
	private boolean keyDown = false;
	private String combo = "";

	public static void main(String[] args) {
		launch(args);
	}

	@Override
	public void start(Stage primaryStage) {
		primaryStage.setTitle("Key Translation");
		
		BorderPane pane = new BorderPane();
		Scene scene = new Scene(pane, 1000, 600);
		
		output = new TextArea();
		output.setEditable(false);
		
		input = new TextField();
		
		input.setOnKeyPressed(
				new EventHandler<KeyEvent>() {
					@Override
					public final void handle(KeyEvent event) {
						handleKeyEvent(event, "KEY PRESSED");
					}
				});
		
		input.setOnKeyTyped(
				new EventHandler<KeyEvent>() {
					@Override
					public final void handle(KeyEvent event) {
						handleKeyEvent(event, "KEY TYPED");
					}
				});
		
		input.setOnKeyReleased(
				new EventHandler<KeyEvent>() {
					@Override
					public final void handle(KeyEvent event) {
						handleKeyEvent(event, "KEY RELEASED");
					}
				});
		
		output.setStyle(
				"-fx-background-color: #EEE;-fx-text-fill: BLACK;-fx-font-size: 14pt;");
		input.setStyle(
				"-fx-background-color: #FFD;-fx-text-fill: BLACK;-fx-font-size: 14pt;");
		
		Button button = new Button();
		button.setText("Clear");
		button.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public final void handle(ActionEvent event) {
				input.setText("");
				output.setText("");
				// index is not reset, so Clear re-prints the prompt the user is currently on
				// rather than the first one; once all keys are done there is none to print.
				if (index < keys.size()) {
					output.appendText(keys.get(index));
				}
				input.requestFocus();
			}
		});
				
		pane.setTop(button);
		pane.setCenter(output);
		pane.setBottom(input);
		
		primaryStage.setScene(scene);
		primaryStage.sizeToScene();
		primaryStage.show();
		// loadKeys appends the first prompt to output, so it has to run after output has been
		// created.
		loadKeys();
		
		input.requestFocus();
	}

	private void loadKeys() {
		final ResourceBundle bundle = ResourceBundle.getBundle("com.ti.et.smartview.jsemulator.ti84pce.keymap");
		for (Enumeration<String> e = bundle.getKeys(); e.hasMoreElements();) {
			String keyName = e.nextElement();
			String dumpName = bundle.getString(keyName);
			keyMap.put(keyName, dumpName);
		}
		keys.addAll(keyMap.keySet());
		
		output.appendText(keys.get(index));
	}

	private void handleKeyEvent(KeyEvent event, String action) {
		KeyCode kc = event.getCode();
		switch (action) {
		case "KEY PRESSED":
			keyDown = true;
			String keyName = kc.getName();
			// KeyCode display names are mapped to their enum constant names so that
			// KeyCode.valueOf below can resolve them; for example the name "Ctrl" becomes CONTROL,
			// "1" becomes DIGIT1, and both Command and Windows become META.
			switch (keyName) {
			case "Ctrl":
				keyName = "CONTROL";
				break;
			case "Alt":
				keyName = "ALT";
				break;
			case "Shift":
				keyName = "SHIFT";
				break;
			case "Command":
			case "Windows":
				keyName = "META";
				break;
			default:
				keyName = kc.name();
			}
			// Each press appends its key and a trailing "+"; pressing Ctrl and then A leaves
			// "CONTROL+A+".
			combo += keyName + "+";
			break;
		case "KEY RELEASED":
			// Only the first release after a run of presses records a line; releasing the rest of
			// the chord does nothing until a new key is pressed, and once all keys are done no line
			// is recorded.
			if (keyDown && index < keys.size()) {
				keyDown = false;
				output.appendText("=");
				
				// Each output line reads promptKey=bundleValue,combo.
				String key = keys.get(index);
				output.appendText(keyMap.get(key));
				output.appendText(",");
				
				combo = combo.toUpperCase();

				// Non-modifier keys first, then modifiers
				String[] parts = combo.split("\\+");
				StringBuffer mods = new StringBuffer();
				StringBuffer nonMods = new StringBuffer();
				for(int i = 0; i < parts.length; i++) {
					KeyCode code = KeyCode.valueOf(parts[i]);
					if (code.isModifierKey()) {
						mods.append(parts[i] + "+");
					} else {
						nonMods.append(parts[i] + "+");
					}
				}
				// Worked example: "CONTROL+A+" gives nonMods "A+" and mods "CONTROL+", so combo
				// becomes "A+CONTROL+" and then "A+CONTROL" once the trailing "+" is cut.
				combo = nonMods.toString() + mods.toString();
				combo = combo.substring(0, combo.length()-1);
				
				output.appendText(combo + lineSeparator);
				
	
				index++;
				combo = "";
				// The next prompt is printed only while keys remain.
				if (index < keys.size()) {
					String nextKey = keys.get(index);
					output.appendText(nextKey);
				}
			}
			break;
		case "KEY TYPED":
			break;
		}
	}

}
