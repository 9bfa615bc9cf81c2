/*
 * Abstract base for one device configuration block, identified by a class number, a driver number
 * and a byte size, whose subclasses write their fields into a ByteBuffer. createGetFrame and
 * createSetFrame build request frames aimed at the source's six address bytes.
 */
package com.caldetor.ambient.config;

import com.caldetor.ambient.ddi.DDIAddress;
import com.caldetor.ambient.protocol.AbstractConfigurationFrame;
import com.caldetor.ambient.protocol.GetConfigurationRequest;
import com.caldetor.ambient.protocol.SetConfigurationRequest;

import java.nio.ByteBuffer;

public abstract class Configuration
{
	public abstract int getConfClass();
	public abstract int getConfDriver();
	public abstract int getConfSize();
	
	public abstract void toByteBuffer(ByteBuffer bb);
	
	public AbstractConfigurationFrame createGetFrame(final DDIAddress src)
	{
		// The target keeps the caller's address bytes but always uses level 1 and the full
		// (non-short) form, so a src at level 0 or in short form still yields a level-1 full
		// address.
		return new GetConfigurationRequest(new DDIAddress(
			src.getAddress(), 1, false),
			getConfClass(), getConfDriver(), 0, getConfSize()
		);
	}

	public AbstractConfigurationFrame createSetFrame(final DDIAddress src)
	{
		return new SetConfigurationRequest(new DDIAddress(
			src.getAddress(), 1, false),
			this
		);
	}
}
