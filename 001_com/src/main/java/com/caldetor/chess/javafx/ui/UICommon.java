package com.caldetor.chess.javafx.ui;

import java.io.PrintWriter;
import java.io.StringWriter;

import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.TextArea;

/**
 * Modal message dialogs owned by the window of a scene.
 */
public class UICommon {

	public static void info(Scene scene, String title, String message) {
		alert(scene, AlertType.INFORMATION, title, message).showAndWait();
	}

	/**
	 * The stack trace of a given throwable is shown in the dialog's expandable area.
	 */
	public static void error(Scene scene, String title, String message, Throwable e) {
		Alert alert = alert(scene, AlertType.ERROR, title, message);
		if (e != null) {
			StringWriter trace = new StringWriter();
			e.printStackTrace(new PrintWriter(trace));
			TextArea area = new TextArea(trace.toString());
			area.setEditable(false);
			alert.getDialogPane().setExpandableContent(area);
		}
		alert.showAndWait();
	}

	/**
	 * True when OK is chosen; defaultYes makes OK the default button, else Cancel.
	 */
	public static boolean confirm(Scene scene, String title, String message, boolean defaultYes) {
		Alert alert = alert(scene, AlertType.CONFIRMATION, title, message);
		((Button) alert.getDialogPane().lookupButton(ButtonType.OK)).setDefaultButton(defaultYes);
		((Button) alert.getDialogPane().lookupButton(ButtonType.CANCEL)).setDefaultButton(!defaultYes);
		return alert.showAndWait().filter(ButtonType.OK::equals).isPresent();
	}

	private static Alert alert(Scene scene, AlertType type, String title, String message) {
		Alert alert = new Alert(type, message);
		alert.setTitle(title);
		alert.setHeaderText(null);
		alert.initOwner(scene == null ? null : scene.getWindow());
		return alert;
	}
}
