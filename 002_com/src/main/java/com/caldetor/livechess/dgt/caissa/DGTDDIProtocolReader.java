/*
 * Runs a network of Caissa board modules over a DDI channel. enable attaches a listener, starts
 * the channel and starts a daemon thread that repeatedly broadcasts World frames with Reset and
 * Nack entries. Received Caissa frames call back into hello, update and status, which create,
 * replace or forward to BoardModule entries keyed by DDI source address. Each module's boards are
 * also kept by board id, and every addition or removal is reported to the serial board source.
 * dispose stops the channel, ends the broadcast loop, removes all boards with events and clears
 * the modules.
 */
package com.caldetor.livechess.dgt.caissa;

import com.caldetor.dgt.ddi.DDIAddress;
import com.caldetor.dgt.ddi.DDIChannel;
import com.caldetor.dgt.ddi.DDIChannelListener;
import com.caldetor.dgt.ddi.DDIFrame;
import com.caldetor.dgt.ddi.DDIFrameException;
import com.caldetor.livechess.common.domain.DGTEBoardId;
import com.caldetor.livechess.common.domain.EBoardSource;
import com.caldetor.livechess.common.release.Release;
import com.caldetor.livechess.dgt.DGTEBoard;
import com.caldetor.livechess.dgt.ProtocolReader;
import com.caldetor.livechess.dgt.SerialBoardSource;
import com.caldetor.livechess.dgt.caissa.frame.Caissa;
import com.caldetor.livechess.dgt.caissa.frame.Hello;
import com.caldetor.livechess.dgt.caissa.frame.Status;
import com.caldetor.livechess.dgt.caissa.frame.Update;
import com.caldetor.livechess.dgt.caissa.frame.World;
import com.caldetor.util.exception.ExceptionReport;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DGTDDIProtocolReader implements ProtocolReader
{
   /**
    * Used both for the per-round delay passed to sendInfrastructure (times the frame count) and,
    * multiplied by 1000, as the sleep after each frame.
    */
   public static final int BROADCAST_DELAY = 33;

   protected Map<DDIAddress, BoardModule> modules = new ConcurrentHashMap<DDIAddress, BoardModule>();
   protected Map<DGTEBoardId, DGTEBoard>  boards = new ConcurrentHashMap<DGTEBoardId, DGTEBoard>();

   private SerialBoardSource     source;
   private int                   frequency;
   protected DDIChannel          channel;
   private DDIChannelLogger      logger;
   private volatile Thread       run;
   /**
    * Set once per enable to a nonzero random value and sent in every World frame of that run.
    */
   private short                 magic;

   public DGTDDIProtocolReader(DDIChannel channel, SerialBoardSource source, int frequency)
   {
      this.channel = channel;
      this.source = source;
      this.frequency = frequency;
      // The logger exists only in testing releases; if opening the log fails it stays null, which
      // dispose checks.
      if (Release.testing())
         try
         {
            logger = new DDIChannelLogger(channel.getName());
            channel.addDDIChannelListener(logger);
         }
         catch (IOException e)
         {}
   }

   public String getType()
   {
      return "DGT Ca\u00cfssa System (ch. " + frequency + ")";
   }

   public int getFrequency()
   {
      return frequency;
   }

   public void newBoard(DGTEBoard board)
   {
      // A different board already mapped to the same id is reported removed before the new one is
      // reported added; putting the same instance again fires no event.
      DGTEBoard old = boards.put(board.getId(), board);
      if (old != null && old != board)
         source.fireEBoardRemoved(old);
      if (old != board)
         source.fireEBoardAdded(board);
   }

   public void removeBoard(DGTEBoard board)
   {
      // Only the exact mapped instance is removed and reported; if another board holds the id, it
      // is put back and nothing is fired.
      DGTEBoard old = boards.remove(board.getId());
      if (old != null)
      {
         if (old != board)
            boards.put(board.getId(), old);
         else
            source.fireEBoardRemoved(old);
      }
   }

   public EBoardSource getEBoardSource()
   {
      return source;
   }

   public int getEBoardCount()
   {
      return boards.size();
   }

   public Collection<? extends DGTEBoard> getEBoards()
   {
      // Returns a snapshot, so callers can iterate while modules add or remove boards.
      return new ArrayList<DGTEBoard>(boards.values());
   }

   public DGTEBoard getEBoard(DGTEBoardId id)
   {
      return boards.get(id);
   }

   public void detect()
   {
      // board detection is not supported by this protocol
   }

   public void enable() throws IOException
   {
      // A second enable does nothing while a broadcast thread is installed.
      if (run != null)
         return;
      channel.addDDIChannelListener(listener);
      channel.start();
      // nextInt(0xffff) yields 0 to 65534, so the magic is 1 to 65535 and never 0; 65535 becomes
      // -1 as a short.
      magic = (short) (new SecureRandom().nextInt(0xffff) + 1);
      run = new Thread()
            {
               public void run()
               {
                  try
                  {
                     // The loop stops once run no longer points to this thread. RuntimeExceptions
                     // are reported and the loop continues, interruption returns quietly, and an
                     // IOException disposes the reader.
                     while (this == run)
                        try
                        {
                           try
                           {
                              broadcast();
                           }
                           catch (RuntimeException e)
                           {
                              ExceptionReport.caught(e);
                           }
                        }
                        catch (InterruptedException e)
                        {
                           return;
                        }
                  }
                  catch (IOException e)
                  {
                     ExceptionReport.caught(e);
                     dispose();
                  }
                  finally
                  {
                     // run is cleared only if it still refers to this thread, so a thread started
                     // by a later enable is not cleared.
                     if (this == run)
                        run = null;
                  }
               }
            };
      run.setDaemon(true);
      run.start();
   }

   public void dispose()
   {
      channel.stop();
      channel.removeDDIChannelListener(listener);
      run = null;
      // Boards are removed through the iterator before each removal event fires, so listeners see
      // the map without that board.
      Iterator<DGTEBoard> i = boards.values().iterator();
      while (i.hasNext())
      {
         DGTEBoard w = i.next();
         i.remove();
         source.fireEBoardRemoved(w);
      }
      modules.clear();
      if (logger != null)
         logger.close();
   }

   protected void broadcast() throws IOException, InterruptedException
   {
      // Each round always sends at least one World frame, even with no modules. NEW modules add a
      // Reset and OUTOFSYNC modules add a Nack; when a frame has no room left, the next entry
      // opens a new frame.
      long now = System.currentTimeMillis();
      List<World> msgs = new LinkedList<World>();
      World world = new World(DDIAddress.ENDPOINT_BROADCAST, magic);
      msgs.add(world);
      for (BoardModule module : modules.values())
      {
         // The DEAD check runs first, so a module that has just timed out gets no entry this
         // round.
         module.broadcast(now);
         switch (module.getState())
         {
         case NEW:
            if (world == null)
               msgs.add(world = new World(DDIAddress.ENDPOINT_BROADCAST, magic));
            world.addReset(module.getIndex(), module.getNackVersion(), (short) module.getKey());
            if (!world.remaining())
               world = null;
            break;
         case OUTOFSYNC:
            if (world == null)
               msgs.add(world = new World(DDIAddress.ENDPOINT_BROADCAST, magic));
            world.addNack(module.getIndex(), module.getNackVersion(), module.getOffset());
            if (!world.remaining())
               world = null;
            break;
         }
      }

      // With three frames, each send is given 3 * 33 = 99; after each frame the thread sleeps 33 *
      // 1000 ms.
      int delay = BROADCAST_DELAY * msgs.size();
      for (World w : msgs)
      {
         channel.sendInfrastructure(delay, w);
         Thread.sleep(BROADCAST_DELAY * 1000);
      }
   }

   private DDIChannelListener listener = new DDIChannelListener()
                       {
                          public void onTransmitFrame(DDIFrame frame)
                          {
                          }

                          public void onReceiveFrame(DDIFrame frame)
                          {
                             // Non-Caissa frames are ignored; a Caissa frame dispatches itself to
                             // hello, update or status on this reader.
                             if (frame instanceof Caissa)
                                ((Caissa) frame).process(DGTDDIProtocolReader.this);
                          }

                          public void onFrameException(DDIFrameException e, ByteBuffer in)
                          {
                          }

                          public void onException(Exception e)
                          {
                             e.printStackTrace();
                          }
                       };

   /**
    * A Hello with no addresses is ignored. A repeated Hello from a module still in NEW is also
    * ignored. In any other state the old module and its boards are removed and replaced by a new
    * NEW module that keeps the same index; an unknown sender gets index modules.size(), so the
    * first two modules get 0 and 1.
    */
   public void hello(Hello hello)
   {
      int[] addresses = hello.getBoardAddresses();
      if (addresses.length == 0)
         return;
      int index = modules.size();
      BoardModule module = modules.get(hello.getDDISourceAddress());
      if (module != null && module.getState() != BoardModuleState.NEW)
      {
         for (WirelessDGTEBoard board : module.getBoards())
            removeBoard(board);
         modules.remove(module.getAddress());
         index = module.getIndex();
         module = null;
      }
      if (module == null)
      {
         modules.put(hello.getDDISourceAddress(), module = new BoardModule(source, hello, index, addresses[0]));
         for (WirelessDGTEBoard board : module.getBoards())
            newBoard(board);
      }
   }

   public void update(Update update)
   {
      // Frames from addresses with no Hello-created module are dropped.
      BoardModule module = modules.get(update.getDDISourceAddress());
      if (module != null)
         module.update(update);
   }

   public void status(Status status)
   {
      BoardModule module = modules.get(status.getDDISourceAddress());
      if (module != null)
         module.status(status);
   }
}
