package com.caldetor.livechess.dgt.caissa;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * A receive buffer for all updates received from a Caïssa module.  Segments that arrive
 * out of order are kept until they can be processed in sequence.
 */
public abstract class TransmitBuffer
{
   /**
    * Fixed at 20000 bytes. A segment whose new data does not fit is rejected.
    */
   private ByteBuffer             buffer;
   private List<TransmitSegment>  segments;
   private short                  offset;
   /**
    * Bytes after the last delimiter that were already scanned, so the next scan resumes past them.
    */
   private int                    last;

   /*
    * Construct an empty transmit buffer.
    */
   public TransmitBuffer()
   {
      buffer = ByteBuffer.allocate(20000);
      segments = new LinkedList<TransmitSegment>();
   }

   /*
    *  Whether no out-of-order segments are pending.
    */
   public boolean isSync()
   {
      return segments.size() == 0;
   }

   /*
    * Add a segment to the buffer.  The segment is added to a list of segments to
    * be processed if it does not directly fit.  Processing a segment can trigger
    * processing of segments in the list if they fit.  After a segment was added
    * and successfully processed, all segments in the list are iterated even if
    * the offset actually has not been updated because a retransmission can
    * contain data from a smaller offset.
    *
    * The return indicates whether the segment was successfully processed.
    */
   public boolean add(TransmitSegment segment)
   {
      // The 16-bit difference handles wraparound; e.g. offset -6 and segment offset 4 give delta
      // 10, so the segment is queued as ahead.
      short delta = (short) (segment.getOffset() - offset);
      boolean retv = false;
      if (delta > 0)
         segments.add(segment);
      else
      {
         // The return value reflects only the segment passed in, not queued ones processed after
         // it.
         retv = process(segment);
         boolean processed;
         do
         {
            processed = false;
            ListIterator<TransmitSegment> i = segments.listIterator();
            while (i.hasNext())
            {
               segment = i.next();
               delta = (short) (segment.getOffset() - offset);
               // A queued segment is removed whether or not it yields new data. Overlap is
               // trimmed, and fully old data is dropped.
               if (delta <= 0)
               {
                  i.remove();
                  process(segment);
                  processed = true;
               }
            }
         }
         while (processed);
      }
      return retv;
   }

   /*
    * Attempt to add the segment, trimming it dependent on the offset of this
    * buffer.
    *
    * The return indicates whether data was added.
    */
   private boolean process(TransmitSegment segment)
   {
      byte[] data = segment.getData();
      // sequence numbers wrap around, so the difference is taken as a short
      int ignore = (short) (offset - segment.getOffset());
      int use = data.length - ignore;
      // Negative ignore means a gap before the segment.
      if (ignore < 0 || use > buffer.remaining())
         return false;
      if (use > 0)
      {
         buffer.put(data, ignore, use);
         // Scans all stored bytes from the start. Compacting afterwards moves the undelivered tail
         // to the front, ready for the next put. E.g. 10 stored bytes with a delimiter at byte 6:
         // 6 are delivered and 4 stay, with position 4 and last 4.
         ByteBuffer scan = buffer.duplicate();
         scan.flip();
         process(scan);
         scan.compact();
         buffer = scan;
         // Wraps at 16 bits like the segment offsets.
         offset += use;
         return true;
      }
      return false;
   }

   /*
    * Process the current buffer until exhausted, scanning for a delimitation marker, where the
    * MSB in the passed data in the buffer equals 1.
    */
   private void process(ByteBuffer scan)
   {
      int begin = 0;                         // set the first byte in the buffer
      scan.position(last);
      while (scan.hasRemaining())
      {
         byte b = scan.get();
         if (b < 0)                          // if the end of a packet had been reached, strip MSB and set in buffer
         {
            b &= 0x7f;
            scan.put(scan.position() - 1, b);
            // The chunk includes the delimiter byte with its MSB stripped. Its first byte, masked
            // to 7 bits, is the board index.
            ByteBuffer chunk = ByteBuffer.wrap(scan.array(), begin, scan.position() - begin);
            System.out.printf("Delivering %d bytes%n", chunk.remaining());
            if (chunk.remaining() >= 1)
               deliver((chunk.get() & 0x7f), chunk);
            begin = scan.position();         // set the first byte yet-to-be-processed
         }
      }
      last = scan.position() - begin;        // number of bytes already scanned without a delimiter
      scan.position(begin);                  // the first byte in the buffer
   }

   /*
    * A callback method requesting the processing of the given data.
    */
   public abstract void deliver(int index, ByteBuffer data);

   /**
    * Reset the buffer to empty state.  All data is erased.
    */
   public void reset()
   {
      offset = 0;
      last = 0;
      buffer.clear();
      segments.clear();
   }

   /*
    * Return the offset up to which data has been processed, i.e. the sequence number
    * expected for the next segment.
    */
   public short getOffset()
   {
      return offset;
   }
}
