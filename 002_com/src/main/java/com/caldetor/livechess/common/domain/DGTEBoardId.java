/*
 * Identifies a board by an int address, which alone decides equality, hashing, its text form and
 * sort order.
 */
package com.caldetor.livechess.common.domain;

import java.io.Serializable;

public class DGTEBoardId extends EBoardId implements Serializable
{
	private static final long serialVersionUID = 1L;
	private int address;

	public DGTEBoardId(int address)
	{
		this.address = address;
	}

	public int getAddress()
	{
		return address;
	}

	@Override
	public int hashCode()
	{
		return address;
	}

	@Override
	public boolean equals(Object object)
	{
		if (object instanceof DGTEBoardId)
		{
			return ((DGTEBoardId)object).address == address;
		}
		return false;
	}
	
	@Override
	public String toString()
	{
		return Integer.toString(address);
	}
	
	/**
	 * Returning the address as a Number makes EBoardId.compareTo compare numerically, so address 3
	 * sorts before 12, and ahead of any non-numeric id.
	 */
	@Override
	protected Object getSortKey()
	{
		return address;
	}
}
