/*
 * Holds one update's 16-bit starting sequence number and its data; ordering tests use short
 * differences so they still work across the 65535-to-0 wrap.
 */
package com.caldetor.livechess.dgt.caissa;

/**
 * The data segment of an update.
 */
public class TransmitSegment
{
   private short seqnr;
   private byte[] data;
   private int useqnr;

   public TransmitSegment(short seqnr, byte[] data)
   {
      this.seqnr = seqnr;
      this.data = data;
      // Unsigned copy of the start for display: a seqnr of -1 becomes 65535.
      useqnr = seqnr & 0xffff;
   }

   public short getOffset()
   {
      return seqnr;
   }

   public short nextSeqnr()
   {
      return (short) (seqnr + data.length);
   }

   public byte[] getData()
   {
      return data;
   }

   public void adjust(int delta)
   {
      seqnr += delta;
      useqnr = seqnr & 0xffff;
   }

   public int getSize()
   {
      return data.length;
   }

   public boolean preceeds(short seqnr)
   {
      // True when the segment ends at or before seqnr: start 10 and length 5 end at 15, so
      // preceeds(15) is true and preceeds(14) false.
      return (short) (nextSeqnr() - seqnr) <= 0;
   }

   public boolean follows(short seqnr)
   {
      // True only when the segment starts strictly after seqnr, under wrap-around.
      return (short) (getOffset() - seqnr) > 0;
   }

   public String toString()
   {
      StringBuffer b = new StringBuffer();
      b.append("segment=[");
      b.append(useqnr);
      b.append('-');
      // The last byte's number is taken modulo 65536: start 65534 with length 4 prints
      // "segment=[65534-1]".
      b.append((useqnr + data.length - 1) & 0xffff);
      b.append("], length=");
      b.append(data.length);
      return b.toString();
   }
}
