/*
 * Path element whose visit only calls closePath on the visitor and ignores the scale.
 */
package be.priratix.ui.font;

class CloseElement implements Element {

    @Override
    public void visit(PathVisitor builder, double scale) {
        builder.closePath();
    }
}
