/*
 * A board edit expressed as calls on a BoardUpdate visitor.
 */
package be.priratix;

public interface Change {

    void visit(BoardUpdate update);

}
