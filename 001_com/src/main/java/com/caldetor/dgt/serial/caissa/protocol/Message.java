package com.caldetor.dgt.serial.caissa.protocol;

/**
 * A parsed protocol frame that dispatches itself to the matching visitor method.
 */
public interface Message {
	
	public void visit(MessageVisitor visitor);
	
}
