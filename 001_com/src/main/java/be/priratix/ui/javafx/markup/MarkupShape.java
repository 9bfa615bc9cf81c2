/*
 * Base class for board markups that span a fixed block of squares given by a delta: it sizes
 * itself in whole squares, derives a pixel unit per square at layout time and hands it to the
 * subclass's createLayout. Changes to the animation moment or the stroke-width fraction request a
 * new layout, so the drawing follows them; paint and line style are exposed as properties that
 * subclasses bind their shapes to.
 */
package be.priratix.ui.javafx.markup;

import be.priratix.ui.javafx.Animatable;
import be.priratix.ui.javafx.BoardShape;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.paint.Paint;
import javafx.scene.shape.StrokeLineCap;
import javafx.scene.shape.StrokeLineJoin;

public abstract class MarkupShape extends BoardShape implements Animatable {

    /**
     * Stroke width as a fraction of one square's size, multiplied by the unit at layout time.
     */
    private DoubleProperty strokeWidthFraction = new SimpleDoubleProperty(0.1);

    /**
     * Defaults to 1, so a markup is fully drawn until an animation sets a lower value.
     */
    private DoubleProperty moment = new SimpleDoubleProperty(1);
    private ObjectProperty<Paint> fill = new SimpleObjectProperty<>();
    private ObjectProperty<Paint> stroke = new SimpleObjectProperty<>();
    private ObjectProperty<StrokeLineCap> strokeLineCap = new SimpleObjectProperty<>(StrokeLineCap.ROUND);
    private ObjectProperty<StrokeLineJoin> strokeLineJoin = new SimpleObjectProperty<>(StrokeLineJoin.ROUND);

    /**
     * Signed offset in squares from the start square to the far square; fixed after construction.
     */
    private int deltaX, deltaY;

    protected MarkupShape(int deltaX, int deltaY) {
        this.deltaX = deltaX;
        this.deltaY = deltaY;
        // Only these two properties trigger a relayout; fill, stroke, cap and join take effect
        // through the bindings made in the subclasses' createLayout.
        moment.addListener(e -> requestLayout());
        strokeWidthFraction.addListener(e -> requestLayout());
    }

    public abstract int getLayer();

    protected abstract void createLayout(double u);

    @Override
    public void resizeShape(double unit) {
        // Size spans |delta| + 1 squares in each direction, so delta (2, -1) at unit 50 gives 150
        // by 100 pixels.
        setWidth(getSquareWidth() * unit);
        setHeight(getSquareHeight() * unit);
    }

    @Override
    protected final void layoutChildren() {
        // Takes the smaller per-square size so a non-square region still gets square cells; final,
        // so every subclass draws only through createLayout.
        double unit = Math.min(getWidth() / getSquareWidth(), getHeight() / getSquareHeight());
        createLayout(unit);
    }

    public int getDeltaX() {
        return deltaX;
    }

    public int getDeltaY() {
        return deltaY;
    }

    @Override
    public int getSquareHeight() {
        return Math.abs(deltaY) + 1;
    }

    @Override
    public int getSquareWidth() {
        return Math.abs(deltaX) + 1;
    }

    @Override
    public double getMoment() {
        return moment.get();
    }

    @Override
    public void setMoment(double value) {
        moment.set(value);
    }

    @Override
    public DoubleProperty momentProperty() {
        return moment;
    }

    public final DoubleProperty strokeWidthFractionProperty() {
        return strokeWidthFraction;
    }

    public final double getStrokeWidthFraction() {
        return strokeWidthFractionProperty().get();
    }

    public final void setStrokeWidthFraction(double strokeWithFraction) {
        strokeWidthFractionProperty().set(strokeWithFraction);
    }

    public ObjectProperty<Paint> fillProperty() {
        return fill;
    }

    public Paint getFill() {
        return fillProperty().get();
    }

    public void setFill(Paint fill) {
        fillProperty().set(fill);
    }

    public ObjectProperty<Paint> strokeProperty() {
        return stroke;
    }

    public Paint getStroke() {
        return strokeProperty().get();
    }

    public void setStroke(Paint stroke) {
        strokeProperty().set(stroke);
    }

    public ObjectProperty<StrokeLineCap> strokeLineCapProperty() {
        return strokeLineCap;
    }

    public StrokeLineCap getStrokeLineCap() {
        return strokeLineCapProperty().get();
    }

    public void setStrokeLineCap(StrokeLineCap strokeLineCap) {
        strokeLineCapProperty().set(strokeLineCap);
    }

    public ObjectProperty<StrokeLineJoin> strokeLineJoinProperty() {
        return strokeLineJoin;
    }

    public StrokeLineJoin getStrokeLineJoin() {
        return strokeLineJoinProperty().get();
    }

    public void setStrokeLineJoin(StrokeLineJoin strokeLineJoin) {
        strokeLineJoinProperty().set(strokeLineJoin);
    }

}
