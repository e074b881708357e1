package com.ti.et.smartview.jsemulator;

import com.teamdev.jxbrowser.chromium.Browser;

import java.util.List;
import java.util.logging.Logger;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;

/**
 * The emulator program: shows the window of the calculator model named by the first argument
 * (ti84pce when none) and loads that model's emulator code into the browser.
 */
public class EmulatorView extends Application {
	static Logger logger = Logger.getLogger(EmulatorView.class.getSimpleName());

	Emulator emulator;
	Browser browser;

	public static void main(String[] args) {
		launch(args);
	}

	@Override
	public void init() {
		List<String> args = getParameters().getRaw();
		emulator = new Emulator(args.isEmpty() ? "ti84pce" : args.get(0));
	}

	@Override
	public void start(Stage primaryStage) {
		primaryStage.setTitle(emulator.getCalculatorModelName());
		primaryStage.setScene(new Scene(new StackPane(), 320, 480));
		primaryStage.show();

		browser = new Browser();
		browser.addScriptContextListener(new EmulatorScriptContextListener(this));
		// The load creates the script context, in which the listener runs the emulator code.
		browser.loadHTML("<html><body></body></html>");
	}
}
