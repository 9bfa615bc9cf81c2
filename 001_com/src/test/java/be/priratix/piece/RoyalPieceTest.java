/*
 * Tests king and queen moves built from FEN positions. The moves helper runs one piece's generator
 * from a chosen square and collects what it produces, while SAN.parse and GamePosition.apply play
 * moves by notation to check castling, mate and whether two positions count as the same.
 */
package be.priratix.piece;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.priratix.CheckState;
import be.priratix.FEN;
import be.priratix.GamePosition;
import be.priratix.SAN;
import be.priratix.Square;
import be.priratix.move.CaptureMove;
import be.priratix.move.Move;
import be.priratix.move.generator.CollectionReceiver;

import java.util.List;

import org.junit.jupiter.api.Test;

class RoyalPieceTest {

	/**
	 * The piece is passed in rather than read from the board, so the list holds only that piece's
	 * moves from the square, gathered by a receiver tied to the position.
	 */
	private static List<Move> moves(String fen, Piece piece, String from) {
		GamePosition position = FEN.parsePosition(fen);
		CollectionReceiver receiver = new CollectionReceiver(position);
		piece.generate(position.getBoard(), Square.parse(from), receiver);
		return receiver.getList();
	}

	@Test
	void kingStepsOneSquareEveryWay() {
		assertEquals(8, moves("7k/8/8/8/3K4/8/8/8 w - - 0 1", Piece.WHITEKING, "d4").size());
		GamePosition position = FEN.parsePosition("7k/8/8/8/3K4/8/8/8 w - - 0 1");
		assertEquals("Ke5", SAN.parse(position, "Ke5").toString());
		// Kd6 is two ranks from d4, beyond a king's step, so parsing it throws.
		assertThrows(IllegalArgumentException.class, () -> SAN.parse(position, "Kd6"));
	}

	@Test
	void queenSlidesUntilBlockedAndCapturesTheOpponent() {
		// empty board from d4: 7 + 7 + 6 + 7 squares on the lines through d4
		assertEquals(27, moves("8/7k/8/8/3Q4/8/7K/8 w - - 0 1", Piece.WHITEQUEEN, "d4").size());
		// own pawn on d6 stops the file at d5; black pawn on f6 is taken, g7 is not reached
		List<Move> moves = moves("8/7k/3P1p2/8/3Q4/8/7K/8 w - - 0 1", Piece.WHITEQUEEN, "d4");
		assertTrue(moves.stream().noneMatch(m -> m.getTo() == Square.parse("d6") || m.getTo() == Square.parse("g7")));
		assertTrue(moves.stream().anyMatch(m -> m.getTo() == Square.parse("f6") && m instanceof CaptureMove));
		assertTrue(moves.stream().anyMatch(m -> m.getTo() == Square.parse("d5")));
	}

	@Test
	void kingCastlesWhenTheWayIsFree() {
		GamePosition position = FEN.parsePosition("r3k2r/8/8/8/8/8/8/R3K2R w KQkq - 0 1");
		// five steps plus both castlings
		assertEquals(7, moves("r3k2r/8/8/8/8/8/8/R3K2R w KQkq - 0 1", Piece.WHITEKING, "e1").size());
		// After O-O the white king stands on g1, two files right of e1.
		assertEquals(Piece.WHITEKING, position.apply(SAN.parse(position, "O-O").getMove()).getBoard().getPiece(Square.parse("g1")));
	}

	/**
	 * Traced: the rook on h1 checks along the h-file, h7 stays on that file, and g8 and g7 both
	 * touch the black king on f8, so the white king on h8 has no square left.
	 */
	@Test
	void aKingOnTheRankOfTheOtherKingIsMated() {
		// the black king on f8 stands on a lower file of the white king's rank
		assertEquals(CheckState.CHECKMATE, CheckState.getState(FEN.parsePosition("5k1K/8/8/8/8/8/8/7r w - - 0 1")));
	}

	@Test
	void kingsThatWentAndCameBackLostCastlingSoThePositionIsNotRepeated() {
		GamePosition start = FEN.parsePosition("r3k2r/8/8/8/8/8/8/R3K2R w KQkq - 0 1");
		GamePosition position = start;
		for (String san : new String[] { "Ke2", "Ke7", "Ke1", "Ke8" })
			position = position.apply(SAN.parse(position, san).getMove());
		// Each king stepped out and back, so the board matches the start but the castling rights
		// are gone, and isSamePosition must tell the two apart.
		assertTrue(start.getBoard().equalsBoard(position.getBoard()));
		assertFalse(start.isSamePosition(position));
	}
}
