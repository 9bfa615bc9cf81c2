/*
 * Loads the bundled TrueType font at class initialization, printing rather than throwing on
 * failure, and builds Font instances of it at any requested size.
 */
package com.caldetor.chess.javafx.font;

import java.io.IOException;
import java.io.InputStream;

import javafx.scene.text.Font;

public class LEDFont {

    static {
        try (InputStream in = LEDFont.class.getResource("LCDM2B__.TTF").openStream()) {
            Font.loadFont(in, 10);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static Font getSize(double size) {
        return new Font("LCDMono2 Bold", size);
    }


}
