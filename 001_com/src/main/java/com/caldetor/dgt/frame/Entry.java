/*
 * One decoded piece of a frame, exposing its byte size and a type label.
 */
package com.caldetor.dgt.frame;

public interface Entry
{
	public int size();

	public String getType();
}
