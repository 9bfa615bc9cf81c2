/*
 * Receives each byte sent and received, each timeout, and progress text from CaissaProgrammer.
 * FULL prints everything. MESSAGES prints all but sent bytes, and it is the programmer's default.
 * NULL discards everything and is used when a null listener is set.
 */
package com.caldetor.dgt.ddi.firmware;

public interface CaissaProgrammerListener
{
  void in (int value);
  void out (int value);
  void timeout ();
  void message (String message);
  public static final CaissaProgrammerListener FULL = new CaissaProgrammerListener ()
  {

    @Override
    public void timeout ()
    {
      System.out.println ("TIMEOUT");

    }

    @Override
    public void out (int value)
    {
      // %2X pads with a space, not a zero, so 5 prints as " 5".
      System.out.printf ("XMIT: %2X%n", value);

    }

    @Override
    public void in (int value)
    {
      System.out.printf ("RECV: %2X%n", value);
    }

    @Override
    public void message (String message)
    {
      System.out.println (message);
    }
  };
  
  public static final CaissaProgrammerListener MESSAGES = new CaissaProgrammerListener ()
  {

    @Override
    public void timeout ()
    {
      System.out.println ("TIMEOUT");

    }

    @Override
    public void out (int value)
    {
    }

    @Override
    public void in (int value)
    {
      System.out.printf ("RECV: %2X%n", value);
    }

    @Override
    public void message (String message)
    {
      System.out.println (message);
    }
  };

  public static final CaissaProgrammerListener NULL = new CaissaProgrammerListener ()
  {

    @Override
    public void timeout ()
    {
      

    }

    @Override
    public void out (int value)
    {
      

    }

    @Override
    public void in (int value)
    {
      
    }

    @Override
    public void message (String message)
    {
    }
  };
}
