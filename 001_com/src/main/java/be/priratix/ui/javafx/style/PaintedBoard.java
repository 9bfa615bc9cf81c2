/*
 * Paints an 8x8 board as two tiles, one for the light and one for the dark squares, whose fills
 * are bound to this region's two paint properties.
 */
package be.priratix.ui.javafx.style;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;

public class PaintedBoard extends Region {

    /**
     * Defaults are plain colours; setWhite and setBlack repaint at once because the tiles bind to
     * these properties.
     */
    private ObjectProperty<Paint> white = new SimpleObjectProperty<>(Color.rgb(0xf2, 0xc8, 0x98));
    private ObjectProperty<Paint> black = new SimpleObjectProperty<>(Color.rgb(0xa8, 0x58, 0x21));

    @Override
    protected void layoutChildren() {
        // Uses the shorter side so the board stays square and anchored at the top-left; the tiles
        // are rebuilt on each layout.
        double s = Math.min(getWidth(), getHeight());
        getChildren().setAll(
                new Tile(s, white, true),
                new Tile(s, black, false)
        );
    }

    public final ObjectProperty<Paint> whiteProperty() {
        return white;
    }

    public final Paint getWhite() {
        return whiteProperty().get();
    }

    public final void setWhite(Paint white) {
        whiteProperty().set(white);
    }

    public final ObjectProperty<Paint> blackProperty() {
        return black;
    }

    public final Paint getBlack() {
        return blackProperty().get();
    }

    public final void setBlack(Paint black) {
        blackProperty().set(black);
    }
}
