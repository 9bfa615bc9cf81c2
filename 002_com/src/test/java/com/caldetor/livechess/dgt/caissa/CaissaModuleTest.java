package com.caldetor.livechess.dgt.caissa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.caldetor.livechess.common.domain.EBoard;
import com.caldetor.livechess.dgt.DGTEBoard;
import com.caldetor.livechess.dgt.SerialBoardSource;
import com.caldetor.serio.SerialPort;
import com.teldador.chess.core.Board;

import org.junit.jupiter.api.Test;

import java.util.Map;
import java.util.TreeMap;

class CaissaModuleTest
{
   /** Enabling the gateway's port selects DDI, the module's boards appear and play their moves. */
   @Test
   void scanFindsModuleBoardsAndMoves() throws Exception
   {
      try (CaissaGatewayProcess gateway = new CaissaGatewayProcess("--boards", "101,102", "--interval", "0.5",
            "--moves", "e2e4 e7e5", "--moves", "d2d4"))
      {
         SerialBoardSource source = new SerialBoardSource(SerialPort.find(gateway.getPort()));
         source.setEnabled(true);
         Map<Integer, DGTEBoard> boards = new TreeMap<>();
         Board e4e5 = new Board("rnbqkbnr/pppp1ppp/8/4p3/4P3/8/PPPP1PPP/RNBQKBNR");
         Board d4 = new Board("rnbqkbnr/pppppppp/8/8/3P4/8/PPP1PPPP/RNBQKBNR");
         for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(200))
         {
            for (EBoard b : source.getEBoards())
               boards.put(((DGTEBoard) b).getId().getAddress(), (DGTEBoard) b);
            if (boards.size() == 2 && e4e5.equals(boards.get(101).getBoard()) && d4.equals(boards.get(102).getBoard()))
               break;
         }
         String type = source.getType();
         source.setEnabled(false);
         assertEquals("DGT Ca\u00cfssa System (ch. 15)", type);
         assertEquals("[101, 102]", boards.keySet().toString());
         assertEquals(e4e5, boards.get(101).getBoard());
         assertEquals(d4, boards.get(102).getBoard());
         assertNotNull(boards.get(101).getEClock());
      }
   }
}
