/*
 * Tracks one remote module announced by a Hello frame. It creates one wireless board per announced
 * address, keeps a reference clock built from the module's uptime, and feeds Update segments into
 * a receive buffer. That buffer hands each complete chunk to the board at the chunk's leading
 * index. Update and Status frames raise the highest end sequence number the module reported (tail)
 * and recompute the state from buffer sync, tail and acknowledged version. broadcast marks the
 * module DEAD after 180 seconds without an uptime refresh; the protocol reader reads state, index,
 * key, nack version and offset to build Reset and Nack entries.
 */
package com.caldetor.livechess.dgt.caissa;

import com.caldetor.dgt.ddi.DDIAddress;
import com.caldetor.livechess.common.domain.DGTEBoardId;
import com.caldetor.livechess.common.domain.EBoardSource;
import com.caldetor.livechess.dgt.caissa.frame.Hello;
import com.caldetor.livechess.dgt.caissa.frame.Status;
import com.caldetor.livechess.dgt.caissa.frame.Update;

import java.nio.ByteBuffer;
import java.util.UUID;

public class BoardModule
{
   /**
    * Created from the Hello uptime and refreshed by every Update and Status; its last update time
    * drives the DEAD check in broadcast.
    */
   private ReferenceTime      time;
   private DDIAddress         address;
   private UUID               uuid;
   private float              battery;
   private int                index;
   private BoardModuleState   state;
   /**
    * Starts at 1 and only grows in updateStatus, once the module's acknowledgement has reached it;
    * it is sent with Reset and Nack entries.
    */
   private int                version = 1;
   private WirelessDGTEBoard[] boards;
   /**
    * Highest end sequence number reported by the module; it only moves forward under 16-bit
    * wrap-around comparison in tail(short).
    */
   private short              tail;
   /**
    * Chunks whose index has no board are dropped. The remaining bytes are copied because the chunk
    * wraps the buffer's own array, which is compacted and reused after delivery.
    */
   private TransmitBuffer     buffer = new TransmitBuffer()
                                     {
                                        @Override
                                        public void deliver(int index, ByteBuffer buffer)
                                        {
                                           if (index < 0 || index >= boards.length)
                                              return;
                                           byte[] array = new byte[buffer.remaining()];
                                           buffer.get(array);
                                           boards[index].add(array);
                                        }
                                     };

   /**
    * Boards are created in Hello address order, so board i receives data chunks with index i and
    * clock updates for slot i. The state starts as NEW, which makes the reader broadcast a Reset
    * for this module.
    */
   public BoardModule(EBoardSource source, Hello hello, int index, int key)
   {
      int[] addresses = hello.getBoardAddresses();
      this.time = new ReferenceTime(hello.getUptime());
      this.address = hello.getDDISourceAddress();
      this.uuid = hello.getUUID();
      this.battery = hello.getBattery();
      this.index = index;
      boards = new WirelessDGTEBoard[addresses.length];
      for (int i = 0; i < boards.length; i++)
         boards[i] = new WirelessDGTEBoard(source, new DGTEBoardId(addresses[i]), this);
      this.state = BoardModuleState.NEW;
   }

   public int getIndex()
   {
      return index;
   }

   /**
    * Uses the first board's address; the reader only builds modules for Hello frames with at least
    * one address, so boards[0] exists.
    */
   public int getKey()
   {
      return boards[0].getId().getAddress();
   }

   public DDIAddress getAddress()
   {
      return address;
   }

   public UUID getUuid()
   {
      return uuid;
   }

   public int getNackVersion()
   {
      return version;
   }

   public ReferenceTime getTime()
   {
      return time;
   }

   public float getBattery()
   {
      return battery;
   }

   /**
    * Sequence number the receive buffer expects next; it is sent as the Nack offset when the
    * module is out of sync.
    */
   public short getOffset()
   {
      return buffer.getOffset();
   }

   public WirelessDGTEBoard[] getBoards()
   {
      return boards;
   }

   private void tail(short newTail)
   {
      // The short difference handles wrap-around: with tail -6 (65530 unsigned) and newTail 4,
      // (short)(4 - -6) = 10 > 0, so the tail advances; the reverse gives -10 and is ignored.
      if ((short) (newTail - tail) > 0)
         tail = newTail;
   }

   public void update(Update update)
   {
      time.update(update.getUptime());
      for (int i = 0; i < boards.length; i++)
         if (update.hasClockUpdate(i))
         {
            WirelessDGTClock clock = update.getClock(i);
            // Linking the clock to this module makes its retrieval time come from the module's
            // reference time instead of the stored value.
            if (clock != null)
               clock.setModule(this);
            boards[i].clock(clock);
         }
      // The segment's end (offset plus length) is taken as a tail candidate before the segment is
      // buffered.
      tail((short) (update.getOffset() + update.getLength()));
      updateStatus(update.getAck(), buffer.add(update.getSegment()));
   }

   /*
    * Maintain the updateStatus upon receiving an status frame.
    */
   public void status(Status status)
   {
      time.update(status.getUptime());
      battery = status.getBattery();
      tail(status.getTail());
      // A Status frame carries no data, so unless the buffer has already caught up with the tail
      // the module becomes OUTOFSYNC.
      updateStatus(status.getAck(), false);
   }

   /**
    * Determine the state of the module from the state of the TransmitBuffer.  processed
    * indicates whether the current frame added data to the buffer.
    */
   private void updateStatus(byte ack, boolean processed)
   {
      // ALIVE needs both no pending out-of-order segments and a processed offset equal to the
      // reported tail.
      if (buffer.isSync() &&                  // if the buffer is synchronised and
          buffer.getOffset() == tail)
         state = BoardModuleState.ALIVE;      // the receive buffer matches the tail,
      else
      {
         // advance the nack version once the acknowledged version has caught up
         state = processed ? BoardModuleState.SYNCHRONISING : BoardModuleState.OUTOFSYNC;
         // The byte difference wraps: with version 1 an ack of 1 gives 0 and advances version to
         // 2, while an ack of 0 gives -1 and leaves it.
         if ((byte) (ack - version) >= 0)
            version++;
      }
   }

   public BoardModuleState getState()
   {
      return state;
   }

   public void broadcast(long now)
   {
      // 180 * 1000 ms is three minutes since the last Update or Status refreshed the reference
      // time.
      if (now - time.lastUpdate() > 180 * 1000)
         state = BoardModuleState.DEAD;
   }
}
