/*
 * Writes an OperatorAction as a four-element array of frame id, offset, depth and action text, and
 * reads it back in that same order. It returns null when the input holds null, so the field order
 * in writeValue and readValue must stay in step.
 */
package com.caldetor.livechess.service.eboard;

import com.caldetor.dgt.reconstruction.OperatorAction;
import com.caldetor.entity.io.TypeInput;
import com.caldetor.entity.io.TypeOutput;
import com.caldetor.entity.io.marshaller.ValueMarshaller;

import java.io.IOException;

public class OperatorMoveMarshaller implements ValueMarshaller<OperatorAction> {
	@Override
	public void writeValue(TypeOutput output, OperatorAction value)
			throws IOException {
		output.startArray();
		output.writeNumber(value.getFrameId());
		output.writeNumber(value.getOffset());	
		output.writeNumber(value.getDepth());
		output.writeString(value.getAction());
		output.endArray();
	}
	@Override
	public OperatorAction readValue(TypeInput input) throws IOException {
		if (input.isNull(false))
			return null;
		input.isStartArray(true);
		int frameId = input.getInteger(false);
		int offset = input.getInteger(false);	
		int depth = input.getInteger(false);
		String action = input.getString(false);
		input.isEndArray(true);
		return new OperatorAction(frameId, offset, depth, action);
	}
}
