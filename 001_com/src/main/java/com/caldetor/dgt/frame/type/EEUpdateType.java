/*
 * Names the EEUpdate frame type. All other behaviour is inherited from OpCodeType.
 */
package com.caldetor.dgt.frame.type;

public class EEUpdateType extends OpCodeType
{
	@Override
	public String getName()
	{
		return "EEUpdate";
	}
}
