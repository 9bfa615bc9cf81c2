/*
 * Labels a serial port by its device string only. The NAME and PRESENT keys passed to the base
 * class do not appear in the text.
 */
package com.caldetor.livechess.fx.formatter;

import com.caldetor.chess.javafx.entity.EntityFormatter;
import com.caldetor.livechess.api.model.SerialPortInfo;

public class SerialPortInfoFormatter extends EntityFormatter<SerialPortInfo>
{

	public static final SerialPortInfoFormatter DEFAULT = new SerialPortInfoFormatter();

	private SerialPortInfoFormatter()
	{
		super(SerialPortInfo.DEVICE, SerialPortInfo.NAME, SerialPortInfo.PRESENT);
	}

	@Override
	public String toString(SerialPortInfo entity)
	{
		if (entity == null)
			return null;
		
		return entity.getDevice();
	}
}
