/*
 * Builds one Path holding a closed square for each of the 32 squares of one colour on an 8x8 grid
 * of the given side.
 */
package be.priratix.ui.javafx.style;

import javafx.beans.property.ObjectProperty;
import javafx.collections.ObservableList;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.shape.ClosePath;
import javafx.scene.shape.LineTo;
import javafx.scene.shape.MoveTo;
import javafx.scene.shape.Path;
import javafx.scene.shape.PathElement;

public class Tile extends Path {

    /**
     * Black fill with no stroke, for use where only the shape counts, as in HatchedBoard's clip.
     */
    public Tile(double s, boolean light) {
        setFill(Color.BLACK);
        setStrokeWidth(0);
        createPaths(s, light);
    }

    public Tile(double s, ObjectProperty<Paint> color, boolean light) {
        fillProperty().bind(color);
        setStrokeWidth(0);
        createPaths(s, light);
    }

    private void createPaths(double size, boolean light) {
        double unit = size / 8;
        getElements().clear();
        for (int file = 0; file < 8; file++) {
            for (int rank = 0; rank < 8; rank++) {
                // Keeps the squares whose file and rank have equal parity when light is true, so
                // the top-left square (0, 0) is light and (1, 0) is dark.
                if (((file ^ rank) & 1) == 0 == light) {
                    square(file, rank, unit);
                }
            }
        }
    }

    private void square(int file, int rank, double unit) {
        ObservableList<PathElement> e = getElements();
        // With unit 50, square (1, 0) covers x 50 to 100 and y 0 to 50.
        e.add(new MoveTo(unit * file, unit * rank));
        e.add(new LineTo(unit * (file + 1), unit * rank));
        e.add(new LineTo(unit * (file + 1), unit * (rank + 1)));
        e.add(new LineTo(unit * file, unit * (rank + 1)));
        e.add(new ClosePath());
    }
}
