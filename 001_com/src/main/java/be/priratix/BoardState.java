/*
 * Combines castling and en passant state; standard-setup detection defers to getCastling.
 */
package be.priratix;

public interface BoardState extends CastlingState, EnpassantState {

    CastlingState getCastling();

    @Override
    default boolean isStandardChessSetup() {
        return getCastling().isStandardChessSetup();
    }

}
