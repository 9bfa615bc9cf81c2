/*
 * Writes one timestamped line for each transmitted frame, received frame, frame parse error and
 * channel exception, both to standard output and to a writer taken from the "caissa" logging
 * configuration under the given name. The release version is written first, and close releases the
 * writer.
 */
package com.caldetor.livechess.dgt.caissa;

import com.caldetor.dgt.ddi.DDIChannelListener;
import com.caldetor.dgt.ddi.DDIFrame;
import com.caldetor.dgt.ddi.DDIFrameException;
import com.caldetor.dgt.ddi.frame.SendFrame;
import com.caldetor.livechess.common.config.ConfigService;
import com.caldetor.livechess.common.release.Release;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;

public class DDIChannelLogger implements DDIChannelListener
{
   /**
    * Every use clones this shared formatter, because SimpleDateFormat keeps mutable state and is
    * not thread-safe.
    */
   private static SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");

   private PrintWriter out;

   public DDIChannelLogger(String name) throws IOException
   {
      out = ConfigService.current().getLogging("caissa").log(name);
      out.println(Release.version());
   }

   public void close()
   {
      out.close();
   }

   @Override
   public void onTransmitFrame(DDIFrame frame)
   {
      // A SendFrame is unwrapped so the log shows the frame it carries.
      if (frame instanceof SendFrame)
         frame = ((SendFrame) frame).getFrame();
      String txt = String.format("XMIT %s %s", ((DateFormat) format.clone()).format(new Date()), frame);
      System.out.println(txt);
      out.println(txt);
   }

   @Override
   public void onReceiveFrame(DDIFrame frame)
   {
      String txt = String.format("RECV %s %s", ((DateFormat) format.clone()).format(new Date()), frame);
      System.out.println(txt);
      out.println(txt);
   }

   @Override
   public void onFrameException(DDIFrameException e, ByteBuffer in)
   {
      StringBuffer b = new StringBuffer();
      Formatter f = new Formatter(b);
      f.format("FRAME ERR %s %s: ", ((DateFormat) format.clone()).format(new Date()), e.getMessage());
      // A duplicate is dumped so the caller's buffer position and limit stay unchanged.
      DDIFrame.toString(b, in.duplicate());
      String txt = b.toString();
      System.out.println(txt);
      out.println(txt);
   }

   @Override
   public void onException(Exception e)
   {
      String txt = String.format("ERR %s %s", ((DateFormat) format.clone()).format(new Date()), e.getMessage());
      System.out.println(txt);
      out.println(txt);
   }
}
