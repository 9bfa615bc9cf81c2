/*
 * Common type for move comments; toPGN renders a comment as PGN text.
 */
package be.priratix.pgn;

public interface Comment {
    String toPGN();
}
