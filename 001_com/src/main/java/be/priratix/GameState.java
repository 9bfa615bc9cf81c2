package be.priratix;

/**
 * Extension of {@link BoardState} with color to play.
 */
public interface GameState extends BoardState,ColorState
{
}
