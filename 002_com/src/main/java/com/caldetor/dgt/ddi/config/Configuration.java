/*
 * Base for device configuration blocks that report their class, driver and byte size, and build
 * frames to read or write them.
 */
package com.caldetor.dgt.ddi.config;

import com.caldetor.dgt.ddi.DDIAddress;
import com.caldetor.dgt.ddi.frame.ConfigurationFrame;
import com.caldetor.dgt.ddi.frame.GetConfigurationRequest;
import com.caldetor.dgt.ddi.frame.SetConfigurationRequest;

import java.nio.ByteBuffer;

public abstract class Configuration {

	public abstract int getConfClass();

	public abstract int getConfDriver();

	public abstract int getConfSize();

	public abstract void toByteBuffer(ByteBuffer buffer);

	/**
	 * Both frames target the given address's value at level 1 in long form, whatever level the
	 * passed address had.
	 */
	public ConfigurationFrame createGetFrame(DDIAddress address) {
		return new GetConfigurationRequest(
				new DDIAddress(address.getAddress(), 1, false), this.getConfClass(), this.getConfDriver(), 0, getConfSize());
	}

	public ConfigurationFrame createSetFrame(DDIAddress address) {
		return new SetConfigurationRequest(
				new DDIAddress(address.getAddress(), 1, false), 
					this);
	}
}
