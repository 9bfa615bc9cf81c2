/*
 * Checks that a ChangeNodeCell first filled with a node that has a move and a clock, then reused
 * for a node without a move, hides the clock when it is selected. Nodes are ReconstructionNode
 * proxies that answer only the methods the cell reads.
 */
package com.caldetor.livechess.fx.chess;

import static org.junit.jupiter.api.Assertions.assertFalse;

import be.priratix.ChessSetup;
import be.priratix.Position;
import be.priratix.SAN;
import be.priratix.move.Move;

import com.caldetor.dgt.reconstruction.ReconstructionNode;
import com.caldetor.livechess.fx.controller.ReconstructionView;
import com.caldetor.ui.util.Fx;

import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

class ChangeNodeCellTest {

	/** A game node at depth 1 with the given move, positions and clock; without a move it reads "no move". */
	private static ReconstructionNode node(Move move, Position before, Integer seconds) {
		// Dispatches on the method name; among boolean methods only isGame answers true, and any
		// method not listed returns null.
		return (ReconstructionNode) Proxy.newProxyInstance(ChangeNodeCellTest.class.getClassLoader(), new Class<?>[] { ReconstructionNode.class },
				(p, m, a) -> m.getName().equals("getMove") ? move
						: m.getName().equals("getBoardBefore") ? before.getBoard()
						: m.getName().equals("getPosition") ? before.apply(move)
						: m.getName().equals("getSecondsRemaining") ? seconds
						: m.getName().equals("toString") ? "no move"
						: m.getName().equals("getDepth") ? 1
						: m.getReturnType() == boolean.class ? m.getName().equals("isGame") : null);
	}

	@Test
	void aCellReusedForANodeWithoutAMoveShowsNoClockWhenSelected() throws Exception {
		Fx.run(() -> {
			Position start = ChessSetup.STANDARD.getPosition();
			ChangeNodeCell cell = new ChangeNodeCell(new ReconstructionView());
			// The first node, 1.e4 with 300 seconds left, makes the cell show a clock; the second
			// updateItem must clear that state rather than keep it.
			cell.updateItem(node(SAN.parse(start, "e4").getMove(), start, 300), false);
			cell.updateItem(node(null, null, null), false);
			cell.updateSelected(true);
			// The clock node is found by its ply-clock style class inside the cell's graphic.
			assertFalse(cell.getGraphic().lookup(".ply-clock").isVisible());
		});
	}
}
