/*
 * Names the EEMoves frame type. All other behaviour is inherited from OpCodeType.
 */
package com.caldetor.dgt.frame.type;

public class EEMovesType extends OpCodeType
{
	@Override
	public String getName()
	{
		return "EEMoves";
	}
}
