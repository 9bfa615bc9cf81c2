package com.caldetor.common.ui.animation;

/**
 * Animation.
 * */
public abstract class Animation {

	/**
	 * Advances one step; returning false makes the service drop this animation.
	 */
	public abstract boolean tick();

	public abstract boolean isstopped();

	public abstract void animate(long duration);

	/**
	 * Repaint specific to initiate action for the moment.
	 * 
	 * @param control
	 *            - animation control value
	 * */
	public abstract void repaintMoment(float control);

}
