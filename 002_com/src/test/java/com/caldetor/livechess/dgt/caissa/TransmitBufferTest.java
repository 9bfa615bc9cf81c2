package com.caldetor.livechess.dgt.caissa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class TransmitBufferTest
{
   private final List<String> delivered = new ArrayList<>();
   private final TransmitBuffer buffer = new TransmitBuffer()
   {
      @Override
      public void deliver(int index, ByteBuffer data)
      {
         StringBuilder b = new StringBuilder().append(index).append(':');
         while (data.hasRemaining())
            b.append(String.format("%02X", data.get()));
         delivered.add(b.toString());
      }
   };

   /** A segment after a gap waits; the retransmission that fills the gap is trimmed and both records follow in order. */
   @Test
   void deliversRecordsInStreamOrderAcrossGapsAndRetransmissions()
   {
      // records: board 0 "7B 6F", board 1 "40 34 41 24"; the last byte of each carries the end bit
      byte[] stream = { 0, 0x7B, (byte) 0xEF, 1, 0x40, 0x34, 0x41, (byte) 0xA4 };
      assertFalse(buffer.add(new TransmitSegment((short) 5, new byte[] { 0x34, 0x41, (byte) 0xA4 })));
      assertTrue(delivered.isEmpty());
      assertFalse(buffer.isSync());
      assertTrue(buffer.add(new TransmitSegment((short) 0, Arrays.copyOf(stream, 6))));
      assertEquals(List.of("0:7B6F", "1:40344124"), delivered);
      assertTrue(buffer.isSync());
      assertEquals(8, buffer.getOffset());
      assertFalse(buffer.add(new TransmitSegment((short) 2, new byte[] { (byte) 0xEF, 1 })));
      assertEquals(2, delivered.size());
   }
}
