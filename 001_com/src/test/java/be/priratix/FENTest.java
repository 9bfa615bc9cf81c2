/*
 * Checks that a castling-free FEN position parses and writes back to the identical string.
 */
package be.priratix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class FENTest {

	@Test
	void positionWithoutCastlingReadsBackWhatIsWritten() {
		String fen = "7k/8/8/8/3K4/8/8/8 w - - 0 1";
		assertEquals(fen, FEN.toString(FEN.parsePosition(fen)));
	}
}
