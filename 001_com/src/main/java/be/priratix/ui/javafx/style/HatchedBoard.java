/*
 * Draws diagonal hatching over a square board area, clipped so that it shows only on the dark
 * squares.
 */
package be.priratix.ui.javafx.style;

import java.util.LinkedList;
import java.util.List;

import javafx.scene.layout.Region;
import javafx.scene.paint.Color;
import javafx.scene.shape.LineTo;
import javafx.scene.shape.MoveTo;
import javafx.scene.shape.Path;
import javafx.scene.shape.PathElement;

public class HatchedBoard extends Region {
    @Override
    protected void layoutChildren() {
        double s = Math.min(getWidth(), getHeight());
        // Lines are spaced a sixtieth of the board side apart; a 480-pixel board gives 8-pixel
        // spacing and 0.8-pixel strokes.
        double u = s / 60;
        List<PathElement> e = new LinkedList<>();
        e.add(new MoveTo(s, 0));
        e.add(new LineTo(0, s));
        // Each step adds one line on each side of the main diagonal, on x + y = s - i*u and x + y
        // = s + i*u.
        for (int i = 1; i < 64; i++) {
            e.add(new MoveTo(s - i * u, 0));
            e.add(new LineTo(0, s - i * u));
            e.add(new MoveTo(s, i * u));
            e.add(new LineTo(i * u, s));
        }
        Path path = new Path(e);
        path.setStroke(Color.BLACK);
        path.setStrokeWidth(0.1 * u);
        // Only show the hatching on the dark squares
        setClip(new Tile(s, false));
        getChildren().setAll(path);
    }
}
