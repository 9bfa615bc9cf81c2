/*
 * A board fed by a BoardModule: the module's receive buffer delivers change bytes to add, and the
 * board names its source by the module's MAC address. It reports the module's battery and combines
 * its own liveness with the module's DEAD and ALIVE states.
 */
package com.caldetor.livechess.dgt.caissa;

import com.caldetor.dgt.protocol.EEMovesIterator;
import com.caldetor.livechess.common.domain.DGTEBoardId;
import com.caldetor.livechess.common.domain.EBoardSource;
import com.caldetor.livechess.common.release.Release;
import com.caldetor.livechess.dgt.DGTEBoard;

public class WirelessDGTEBoard extends DGTEBoard
{
   private BoardModule module;

   public WirelessDGTEBoard(EBoardSource source, DGTEBoardId id, BoardModule module)
   {
      super(source, id);
      this.module = module;
   }

   @Override
   public String getSource()
   {
      // the MAC address of the connected board module
      return "caïssa " + module.getAddress().toMACString();
   }

   @Override
   public void add(byte[] changes)
   {
      EEMovesIterator e = new EEMovesIterator(changes);
      // Moves are printed only in testing releases, using a separate iterator; super.add still
      // receives the unchanged array.
      if (Release.testing())
      {
         System.out.printf("UPDATE %s", getId());
         while (e.hasNext())
            System.out.printf(", %s", e.next());
         System.out.println();
      }
      super.add(changes);
   }

   public String getCaissaBattery()
   {
      // The voltage is shown with three decimals, so 3.7 becomes "3.700V".
      return String.format("%.3fV", module.getBattery());
   }

   /**
    * Clears the board state by setting an empty change array.
    */
   public void reset()
   {
      // clear the board state
      set(new byte[0]);
   }

   @Override
   public boolean isAlive()
   {
      // A board counts as alive only if the base class says so and its module has not timed out.
      return super.isAlive() && module.getState() != BoardModuleState.DEAD;
   }

   public boolean isHealthy()
   {
      // Only ALIVE counts as healthy; NEW, OUTOFSYNC, SYNCHRONISING and DEAD modules make their
      // boards unhealthy.
      return module.getState() == BoardModuleState.ALIVE;
   }
}
