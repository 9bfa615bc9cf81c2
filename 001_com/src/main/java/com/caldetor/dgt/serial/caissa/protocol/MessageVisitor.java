package com.caldetor.dgt.serial.caissa.protocol;

/**
 * One callback per message type, chosen by Message.visit to route parsed frames.
 */
public interface MessageVisitor {
	
	public void hello(Hello hello);
	
	public void update(Update update);
	
	public void status(Status status);
	
}
