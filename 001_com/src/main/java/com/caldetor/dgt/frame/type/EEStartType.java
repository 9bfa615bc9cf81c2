/*
 * Names the EEStart frame type. All other behaviour is inherited from OpCodeType.
 */
package com.caldetor.dgt.frame.type;

public class EEStartType extends OpCodeType
{
	@Override
	public String getName()
	{
		return "EEStart";
	}
}
