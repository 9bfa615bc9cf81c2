/*
 * Draws an arrow markup as one filled polygon whose shaft and head are computed from the square
 * delta and grown by an eased animation moment each time layout runs.
 */
package be.priratix.ui.javafx.markup;

import javafx.scene.shape.ClosePath;
import javafx.scene.shape.LineTo;
import javafx.scene.shape.MoveTo;
import javafx.scene.shape.Path;

public class DefaultArrowMarkup extends MarkupShape {

    public DefaultArrowMarkup(int deltaX, int deltaY) {
        super(deltaX, deltaY);
    }

    @Override
    public int getLayer() {
        return 4;
    }

    @Override
    protected void createLayout(double unit) {
        setTranslateX(0.5 * unit);
        setTranslateY(0.5 * unit);
        double m = getMoment();
        if (m > 1) {
            m = 1;
        } else if (m < 0) {
            m = 0;
        }
        // Smoothstep easing of the animation moment
        m = m * m * m * (m * (m * 6 - 15) + 10);

        double dx = getDeltaX() * m * unit;
        double dy = getDeltaY() * m * unit;
        double w = unit / 4;
        double h = unit / 2;
        double l = Math.sqrt(dx * dx + dy * dy);

        double d = Math.hypot(getDeltaX(), getDeltaY());
        // Direction comes from the current vector, else from the full delta, else points right, so
        // a zero length or a zero delta never divides by zero.
        double cos = l > 0 ? dx / l : d > 0 ? getDeltaX() / d : 1;
        double sin = l > 0 ? dy / l : d > 0 ? getDeltaY() / d : 0;

        // Stops the tip half a head short of the target centre; the minimum of 1.3 heads keeps the
        // shaft length b positive even at moment 0.
        l -= h / 2;
        if (l < 1.3 * h) {
            l = 1.3 * h;
        }

        double a = w / 2;
        double b = l - h;
        double c = 1.5 * a;

        double cx = sin * a;
        double cy = -cos * a;

        // For unit 100 and delta (2, 0) the outline runs (0,-12.5), (125,-12.5), (125,-31.25), tip
        // (175,0), then mirrors back through (125,31.25) to (0,12.5).
        Path path = new Path( //
                new MoveTo(cx, cy), //
                new LineTo(cx += cos * b, cy += sin * b), //
                new LineTo(cx += sin * c, cy -= cos * c), //
                new LineTo(cx = cx + cos * h - sin * (a + c), cy = cy + sin * h + cos * (a + c)), //
                new LineTo(cx = cx - cos * h - sin * (a + c), cy = cy - sin * h + cos * (a + c)), //
                new LineTo(cx += sin * c, cy -= cos * c), //
                new LineTo(cx -= cos * b, cy -= sin * b), //
                new ClosePath());
        path.setStrokeWidth(unit * getStrokeWidthFraction());
        path.fillProperty().bind(fillProperty());
        path.strokeProperty().bind(strokeProperty());
        path.strokeLineCapProperty().bind(strokeLineCapProperty());
        path.strokeLineJoinProperty().bind(strokeLineJoinProperty());
        getChildren().setAll(path);
    }

}
