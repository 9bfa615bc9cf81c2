/*
 * Thrown only once the running Flasher has been replaced, to abandon its session.
 */
package com.caldetor.dgt.ddi.firmware;

public class CaissaProtocolException extends Exception
{
  private static final long serialVersionUID = 1L;
  
}
