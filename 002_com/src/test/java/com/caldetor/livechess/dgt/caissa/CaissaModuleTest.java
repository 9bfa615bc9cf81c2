package com.caldetor.livechess.dgt.caissa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.caldetor.livechess.common.domain.EBoard;
import com.caldetor.livechess.dgt.DGTEBoard;
import com.caldetor.livechess.dgt.SerialBoardSource;
import com.caldetor.livechess.dgt.caissa.frame.Hello;
import com.caldetor.livechess.dgt.caissa.frame.Update;
import com.caldetor.serio.SerialPort;
import com.teldador.chess.core.Board;

import org.junit.jupiter.api.Test;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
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
         // A TreeMap keyed by board address keeps its keys sorted, which the [101, 102] check
         // relies on. Each pass re-puts the latest objects.
         Map<Integer, DGTEBoard> boards = new TreeMap<>();
         Board e4e5 = new Board("rnbqkbnr/pppp1ppp/8/4p3/4P3/8/PPPP1PPP/RNBQKBNR");
         Board d4 = new Board("rnbqkbnr/pppppppp/8/8/3P4/8/PPP1PPPP/RNBQKBNR");
         // Polls every 200 ms for up to 20 s and stops early once both boards show their final
         // positions. The assertions below report whatever state was reached.
         for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(200))
         {
            for (EBoard b : source.getEBoards())
               boards.put(((DGTEBoard) b).getId().getAddress(), (DGTEBoard) b);
            if (boards.size() == 2 && e4e5.equals(boards.get(101).getBoard()) && d4.equals(boards.get(102).getBoard()))
               break;
         }
         // The type is read while the source is still enabled.
         String type = source.getType();
         source.setEnabled(false);
         assertEquals("DGT Ca\u00cfssa System (ch. 15)", type);
         assertEquals("[101, 102]", boards.keySet().toString());
         assertEquals(e4e5, boards.get(101).getBoard());
         assertEquals(d4, boards.get(102).getBoard());
         assertNotNull(boards.get(101).getEClock());
      }
   }

   /** A PUSH frame from the module (class 2, driver 2) as the gateway passes it on. */
   private static ByteBuffer push(int function, ByteBuffer payload)
   {
      // 300 bytes leave room for the 18 header bytes written here plus a payload of up to 282.
      ByteBuffer frame = ByteBuffer.allocate(300).order(ByteOrder.LITTLE_ENDIAN);
      frame.put((byte) 2).put((byte) 0).put(new byte[] { 0, 0x1b, (byte) 0xc5, 0x0c, (byte) 0xa1, 0x55 }).put(new byte[6]);
      // payload must arrive in write mode, because the flip here makes its written bytes readable.
      // The final flip returns the frame ready to read from its start.
      frame.put((byte) 0).put((byte) 2).put((byte) 2).put((byte) (function << 4)).put(payload.flip());
      return frame.flip();
   }

   /** The module's stream runs on past 32767 bytes, where its 16-bit offsets wrap: the module stays ALIVE. */
   @Test
   void aModuleStaysAliveWhenItsStreamPassesTheSixteenBitWrap()
   {
      ByteBuffer hello = ByteBuffer.allocate(40).order(ByteOrder.LITTLE_ENDIAN).putShort((short) 100).put(new byte[16])
            .put((byte) 1).putShort((short) 0).putShort((short) 3900).putShort((short) 101).putShort((short) 0)
            .putShort((short) 0).putShort((short) 0);
      BoardModule module = new BoardModule(null, new Hello(push(0, hello)), 0, 101);
      // one record an update, for no board of this module
      byte[] data = new byte[180];
      Arrays.fill(data, (byte) 0x7F);
      data[179] = (byte) 0xFF;
      // sent steps 0, 180, …, 32940, which makes 184 updates. As a short, 32760 stays positive,
      // but 32940 becomes 32940 − 65536 = −32596, so the last update crosses the wrap.
      for (int sent = 0; sent < 33000; sent += data.length)
      {
         ByteBuffer update = ByteBuffer.allocate(200).order(ByteOrder.LITTLE_ENDIAN).putShort((short) 100).put((byte) 0)
               .putShort((short) sent).put((byte) 0).put(data);
         module.update(new Update(push(2, update)));
         // The message names the offset, so a failure shows which update changed the state.
         assertEquals(BoardModuleState.ALIVE, module.getState(), "after " + sent);
      }
   }
}
