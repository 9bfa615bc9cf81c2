/*
 * Unchecked exception wrapping a cause; the varargs constructor formats its message with
 * String.format.
 */
package com.caldetor.livechess.dgt;

public class DGTException extends RuntimeException
{
  private static final long serialVersionUID = 1L;

  public DGTException(String message, Exception e)
  {
    super(message, e);
  }

  public DGTException(Exception e, String message, Object... args)
  {
    super(String.format(message, args), e);
  }
}
