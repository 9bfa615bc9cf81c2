/*
 * Label that shows a named glyph from FontAwesome: setting the name resolves it to the glyph text
 * and hides the label when the name is unknown. The static helpers serve other labeled controls
 * too.
 */
package com.caldetor.chess.javafx.font;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.geometry.Pos;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.Labeled;

public class FontAwesomeIcon extends Label {

    private StringProperty name = new SimpleStringProperty();

    public StringProperty nameProperty() {
        return name;
    }

    public void setName(String name) {
        nameProperty().set(name);
    }

    public String getName() {
        return nameProperty().get();
    }

    public FontAwesomeIcon() {
        setup(this);

        // Unknown, null or empty names give null text, and the label is then both hidden and
        // excluded from layout.
        nameProperty().addListener((l) -> {
            String icon = text(getName());
            setVisible(icon != null);
            setManaged(icon != null);
            setText(icon);
        });
    }

    public static String text(String name) {
        if (name == null || name.length() == 0) {
            return null;
        }

        name = name.replace('-', '_').toUpperCase();

        try {
            // Reading the static field initializes FontAwesome, so the font is loaded by the first
            // successful lookup.
            return (String) FontAwesome.class.getField(name).get(null);
        } catch (IllegalArgumentException | IllegalAccessException | NoSuchFieldException | SecurityException e) {
            return null;
        }
    }

    public static void setup(Labeled labeled) {
        labeled.getStyleClass().add("fa");
        labeled.setContentDisplay(ContentDisplay.TEXT_ONLY);
        labeled.setAlignment(Pos.BASELINE_CENTER);
    }

}
