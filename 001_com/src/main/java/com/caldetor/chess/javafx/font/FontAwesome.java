/*
 * Registers the bundled icon font with JavaFX when the class is first initialized, and maps icon
 * names to the glyph strings in its public constants. A load failure is printed, not rethrown.
 */
package com.caldetor.chess.javafx.font;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

import javafx.scene.control.Label;
import javafx.scene.text.Font;

public class FontAwesome {

    static {
        try (InputStream in = FontAwesome.class.getResource("fontawesome-webfont.ttf").openStream()) {
            Font.loadFont(in, 10);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Each constant name is the key icon looks up: dashes become underscores and letters are
     * upper-cased.
     */
    public static final String CIRCLE = "\uf111";
    public static final String CIRCLE_O = "\uf10c";
    public static final String FLAG = "\uf024";
    public static final String FLAG_O = "\uf11d";
    public static final String PAUSE = "\uf04c";
    public static final String PLAY = "\uf04b";
    public static final String BATTERY_1 = "\uf243";
    public static final String COG = "\uf013";
    public static final String PLUS = "\uf067";
    public static final String MINUS = "\uf068";
    public static final String TIMES = "\uf00d";
    public static final String ARROW_LEFT = "\uf060";
    public static final String ARROW_RIGHT = "\uf061";
    public static final String SEARCH = "\uf002";
    public static final String CHECK = "\uf00c";
    public static final String LINK = "\uf0c1";
    public static final String CHAIN_BROKEN = "\uf127";

    public static Font getSize(double size) {
        // Calling this initializes the class first, so the font load has already been attempted.
        return new Font("FontAwesome Regular", size);
    }

    public Label icon(String name) {
        try {
            // Example: icon("arrow-left") reads field ARROW_LEFT; getField sees only public
            // fields, so any name without a matching public constant falls back to the raw text.
            Field field = FontAwesome.class.getField(name.replace('-', '_').toUpperCase());
            name = (String) field.get(null);
        } catch (NoSuchFieldException | SecurityException | IllegalArgumentException | IllegalAccessException e) {
            // Not a known icon name: the name itself is used as the label text.
        }
        Label label = new Label(name);
        label.getStyleClass().add("fa");
        return label;
    }

}
