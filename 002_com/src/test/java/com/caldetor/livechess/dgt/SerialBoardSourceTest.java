package com.caldetor.livechess.dgt;

import static com.caldetor.livechess.dgt.EBoardStandIn.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

import com.caldetor.livechess.common.domain.DGTEBoardId;
import com.caldetor.livechess.common.domain.EBoard;
import com.caldetor.livechess.common.domain.EBoardSource;
import com.caldetor.livechess.core.manager.eboard.DefaultEBoardManager;
import com.caldetor.livechess.core.manager.eboard.EBoardSourceFactory;
import com.teldador.chess.core.Chess;
import com.teldador.chess.core.Piece;
import com.teldador.chess.core.Square;

/**
 * The serial e-board jobs of the old program against the e-board stand-in: the port scan lists
 * it, enabling the port finds the board on the bus and reads position, clock and moves.
 */
class SerialBoardSourceTest {

    @Test
    void scanEnableReadsBoardClockAndMoves() throws Exception {
        try (EBoardStandIn standIn = new EBoardStandIn("--address", "77", "--clock", "0:05:00")) {
            DefaultEBoardManager manager = new DefaultEBoardManager();
            new EBoardSourceFactory(manager);
            EBoardSource source = await(() -> manager.getEBoardSources().stream()
                    .filter(s -> s.getName().equals(standIn.name())).findFirst().orElse(null), 15000);

            source.setEnabled(true);
            EBoard eboard = await(() -> manager.getEBoard(new DGTEBoardId(77)), 20000);
            await(() -> Chess.BOARD_DEFAULT.equals(eboard.getBoard()), 5000);
            await(() -> eboard.getEClock(), 5000);
            assertEquals(300, eboard.getEClock().getWhite());
            assertFalse(eboard.getEClock().isRunning());

            standIn.send("e2e4");
            await(() -> eboard.getBoard().getPiece(Square.E4) == Piece.WhitePawn, 5000);
            standIn.send("clock start");
            await(() -> eboard.getEClock().isRunning() && eboard.getEClock().isBlackTurn(), 5000);
            source.setEnabled(false);
        }
    }
}
