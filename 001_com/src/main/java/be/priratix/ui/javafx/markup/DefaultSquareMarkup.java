/*
 * Draws a rectangular outline around the squares spanned by the delta, revealed clockwise from the
 * top-left corner in proportion to the animation moment.
 */
package be.priratix.ui.javafx.markup;

import java.util.LinkedList;
import java.util.List;

import javafx.scene.shape.ClosePath;
import javafx.scene.shape.LineTo;
import javafx.scene.shape.MoveTo;
import javafx.scene.shape.Path;
import javafx.scene.shape.PathElement;

public class DefaultSquareMarkup extends MarkupShape {

    public DefaultSquareMarkup(int deltaX, int deltaY) {
        super(deltaX, deltaY);
    }

    @Override
    public int getLayer() {
        return 0;
    }

    @Override
    protected void createLayout(double u) {
        double m = getMoment();

        double x = 0;
        double y = 0;
        double w = getDeltaX();
        double h = getDeltaY();
        // A negative delta moves the corner left or up so that width and height stay positive.
        if (w < 0) {
            x += w;
            w = -w;
        }
        if (h < 0) {
            y += h;
            h = -h;
        }
        // Adding 1 makes the box cover both end squares, so delta (0, 0) still frames one square.
        w += 1;
        h += 1;
        x *= u;
        y *= u;
        w *= u;
        h *= u;

        // Draw the outline up to the fraction of the perimeter given by the moment
        List<PathElement> e = new LinkedList<>();
        // Length of outline to draw; unit 100 and delta (0, 0) give perimeter 400, so moment 0.6
        // gives 240: the top and right edges, then 40 along the bottom.
        double d = m * 2 * (w + h);
        // Moment 0 or below gives an empty path; a moment of 1 or more reaches ClosePath and
        // closes the full rectangle.
        if (d > 0) {
            e.add(new MoveTo(x, y));
            if (d < w) {
                e.add(new LineTo(x + d, y));
            } else {
                e.add(new LineTo(x + w, y));
                d -= w;
                if (d < h) {
                    e.add(new LineTo(x + w, y + d));
                } else {
                    e.add(new LineTo(x + w, y + h));
                    d -= h;
                    if (d < w) {
                        e.add(new LineTo(x + w - d, y + h));
                    } else {
                        e.add(new LineTo(x, y + h));
                        d -= w;
                        if (d < h) {
                            e.add(new LineTo(x, y + h - d));
                        } else {
                            e.add(new ClosePath());
                        }
                    }
                }
            }
        }

        Path path = new Path(e);
        path.setStrokeWidth(getStrokeWidthFraction() * u);
        // Paint and line style are bound, so later changes on the markup need no new layout.
        path.fillProperty().bind(fillProperty());
        path.strokeProperty().bind(strokeProperty());
        path.strokeLineCapProperty().bind(strokeLineCapProperty());
        path.strokeLineJoinProperty().bind(strokeLineJoinProperty());

        getChildren().setAll(path);
    }
}
