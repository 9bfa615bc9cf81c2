/*
 * Builds an undecorated splash window: a full-size image with one label pinned to its top edge and
 * one to its bottom edge, both changeable while shown. showOnStage must run before close, which
 * closes the hosting stage. A static helper swaps a failed splash for a modal error alert carrying
 * the stack trace.
 */
package com.caldetor.livechess.ui.splash;

import java.io.PrintWriter;
import java.io.StringWriter;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.effect.DropShadow;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class SplashScreen extends AnchorPane {
	private Label loadText;
	private Label infoText;

	public static void showExceptionAlert(Stage stage, String details, Throwable cause) {
		// Drops always-on-top first so the alert can appear above this stage.
		stage.setAlwaysOnTop(false);

		Alert alert = new Alert(Alert.AlertType.ERROR);
		alert.setTitle("Fatal Startup Error");
		alert.setHeaderText("An error was raised");
		alert.setContentText(details);

		// Create expandable Exception.
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		// The full trace, causes included, goes into the buffer that fills the expandable text
		// area below.
		cause.printStackTrace(pw);
		pw.flush();
		Label label = new Label("Stack trace: ");

		TextArea textArea = new TextArea(sw.toString());
		textArea.setEditable(false);
		textArea.setWrapText(true);

		textArea.setMinWidth(700);
		textArea.setMaxWidth(Double.MAX_VALUE);
		textArea.setMaxHeight(Double.MAX_VALUE);
		GridPane.setVgrow(textArea, Priority.ALWAYS);
		GridPane.setHgrow(textArea, Priority.ALWAYS);

		GridPane expContent = new GridPane();
		expContent.setMaxWidth(Double.MAX_VALUE);
		expContent.add(label, 0, 0);
		expContent.add(textArea, 0, 1);

		// Set expandable Exception into the dialog pane.
		alert.getDialogPane().setExpandableContent(expContent);
		// Blocks until the user dismisses the alert; only then is the passed stage closed.
		alert.showAndWait();
		alert.close();

		stage.close();
	}

	public SplashScreen() {
		Image img = new Image(SplashScreen.class.getClassLoader().getResourceAsStream("com/caldetor/livechess/splash.png"));
		ImageView splash = new ImageView(img);

		loadText = new Label();
		loadText.setMaxWidth(Double.MAX_VALUE);
		loadText.setAlignment(Pos.BASELINE_LEFT);
		loadText.setPadding(new Insets(5));
		loadText.setBackground(null);
		loadText.setText("\u00a9 2018 Example Vendor");

		infoText = new Label();
		infoText.setMaxWidth(Double.MAX_VALUE);
		infoText.setAlignment(Pos.BASELINE_LEFT);
		infoText.setPadding(new Insets(5));
		infoText.setBackground(null);

		// Labels are added after the image so they are drawn on top of it.
		getChildren().addAll(splash, loadText, infoText);
		setEffect(new DropShadow());

		setTopAnchor(splash, 0.0);
		setLeftAnchor(splash, 0.0);
		setRightAnchor(splash, 0.0);
		setBottomAnchor(splash, 0.0);

		setTopAnchor(loadText, 0.0);
		setLeftAnchor(loadText, 0.0);
		setRightAnchor(loadText, 0.0);

		setLeftAnchor(infoText, 0.0);
		setRightAnchor(infoText, 0.0);
		setBottomAnchor(infoText, 0.0);
	}

	public void showOnStage(Stage stage) {
		Scene scene = new Scene(this);
		// initStyle is accepted only before a stage is first shown, so this needs a stage that has
		// never been shown.
		stage.initStyle(StageStyle.UNDECORATED);
		stage.setScene(scene);
		stage.centerOnScreen();
		stage.setAlwaysOnTop(true);
		// User close requests are swallowed; close() below calls Stage.close directly, which does
		// not go through this handler.
		scene.getWindow().setOnCloseRequest((event) -> event.consume());
		stage.show();
	}

	public void setTitle(String title) {
		loadText.setText(title);
	}

	public void setInfo(String value) {
		infoText.setText(value);
	}

	public void close() {
		((Stage) getScene().getWindow()).close();
	}
}
