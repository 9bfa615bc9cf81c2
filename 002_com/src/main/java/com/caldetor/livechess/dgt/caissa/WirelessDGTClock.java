package com.caldetor.livechess.dgt.caissa;

import com.caldetor.dgt.DGTClock;
import com.caldetor.dgt.DGTTime;

import java.nio.ByteBuffer;

public class WirelessDGTClock extends DGTClock
{
   private static final long serialVersionUID = 1L;

   private BoardModule      module;
   private long             timeRetrieved;
   private short            uptime;

   /**
    * Clock fields are parsed by the DGTClock factory. Each instance also keeps the given retrieval
    * time and module uptime.
    */
   public static WirelessDGTClock parse(final ByteBuffer in, final long timeRetrieved, final short uptime)
   {
      return new Factory<WirelessDGTClock>()
            {
               protected WirelessDGTClock newInstance(DGTTime left, DGTTime right, boolean running, boolean battery)
               {
                  return new WirelessDGTClock(left, right, running, battery, timeRetrieved, uptime);
               }
            }.parse(in);
   }

   protected WirelessDGTClock(DGTTime left, DGTTime right, boolean running, boolean battery, long timeRetrieved, short uptime)
   {
      super(left, right, running, battery);
      this.timeRetrieved = timeRetrieved;
      this.uptime = uptime;
   }

   public BoardModule getModule()
   {
      return module;
   }

   public void setModule(BoardModule module)
   {
      this.module = module;
   }

   /*
    * Return the time at which the clock was retrieved.  When the clock belongs to a board module,
    * the time is derived from the module uptime and the module's reference time.
    */
   public long getTimeRetrieved()
   {
      // Without a module, the time given at parse is returned. With one, the time is recomputed
      // from the module's epoch on every call, so later epoch corrections apply. E.g. epoch E and
      // uptime 300 give E + 300000.
      if (module == null)
         return timeRetrieved;
      return module.getTime().time(uptime);
   }
}
