/*
 * Gives access to castling moves per option and flags standard setups.
 */
package be.priratix;

import be.priratix.move.CastlingMove;

public interface CastlingState {

    CastlingMove getCastlingMove(Castling.Option option);
    boolean isStandardChessSetup();

}
