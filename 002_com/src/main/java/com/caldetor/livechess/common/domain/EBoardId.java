package com.caldetor.livechess.common.domain;

/**
 * EBoard Identifier interface
 */
public abstract class EBoardId implements Comparable<EBoardId> 
{
    /**
     * @return the key used for sorting
     */
    protected abstract Object getSortKey();
    
    /**
     * @return a positive number if <i>this</i> goes after <i>that</i>
     */
    public int compareTo(EBoardId that) 
    {
    	Object thisKey = getSortKey(); 
    	Object thatKey = that.getSortKey();
		// Numeric keys sort before every other kind, so mixed kinds never tie; other keys compare
		// by toString and must not be null.
		if (thisKey instanceof Number)
		{
			if (thatKey instanceof Number)
			{
				// Signum of a double difference gives only -1, 0 or 1 and cannot overflow as int
				// subtraction could.
				return (int) Math.signum(((Number)thisKey).doubleValue() - ((Number)thatKey).doubleValue());
			} 
			else
			{
				return -1;
			}
		} 
		else if (thatKey instanceof Number) 
		{
			return 1;
		} 
		else 
		{
			return thisKey.toString().compareTo(thatKey.toString());
		}
    }
}
