/*
 * Checked exception for frame bytes that a type cannot accept.
 */
package com.caldetor.dgt.frame;

public class FrameException extends Exception
{
	private static final long serialVersionUID = 1L;

	public FrameException(String message)
	{
		super(message);
	}
}
