/*
 * A DDI channel on a serial port that passes the four Caissa frame classes to register in a static
 * initializer. That runs once when the class is initialized, before any channel of this type is
 * built.
 */
package com.caldetor.livechess.dgt.caissa;

import com.caldetor.dgt.ddi.DDIChannel;
import com.caldetor.livechess.dgt.caissa.frame.Hello;
import com.caldetor.livechess.dgt.caissa.frame.Status;
import com.caldetor.livechess.dgt.caissa.frame.Update;
import com.caldetor.livechess.dgt.caissa.frame.World;
import com.caldetor.serio.SerialPort;

import java.io.IOException;

public class DGTDDIChannel extends DDIChannel
{
   static
   {
      register(Hello.class);
      register(World.class);
      register(Update.class);
      register(Status.class);
   }

   public DGTDDIChannel(SerialPort port, boolean v2) throws IOException
   {
      super(port, v2);
   }
}
