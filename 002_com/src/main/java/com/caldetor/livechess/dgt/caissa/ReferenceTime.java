/*
 * Estimates the wall-clock moment a module started by subtracting its uptime in seconds from the
 * reception time, keeping the earliest estimate seen. For example, 10000 ms with uptime 5 gives
 * 5000; a later 12500 ms with uptime 7 gives 5500, so 5000 is kept. time converts an uptime back
 * to wall-clock milliseconds, and lastUpdate feeds the module's DEAD check.
 */
package com.caldetor.livechess.dgt.caissa;

import java.util.Date;

public class ReferenceTime
{
   private long epoch;
   private long update;

   public ReferenceTime(short uptime)
   {
      this.epoch = (this.update = System.currentTimeMillis()) - uptime * 1000L;
   }

   public void update(short uptime)
   {
      long epoch = (update = System.currentTimeMillis()) - uptime * 1000;
      if (this.epoch > epoch)
         this.epoch = epoch;
   }

   public long time(short uptime)
   {
      return epoch + uptime * 1000L;
   }

   public long lastUpdate()
   {
      return update;
   }

   public String toString()
   {
      return String.format("epoch=%s", new Date(epoch));
   }
}
