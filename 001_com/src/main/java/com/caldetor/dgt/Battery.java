/*
 * Reports two battery conditions: low charge, and whether it is charging.
 */
package com.caldetor.dgt;

public interface Battery {
	
	public boolean isLow();
	
	public boolean isCharging();
}
