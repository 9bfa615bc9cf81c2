package com.caldetor.common.ui.animation;

/**
 * Animation utility.
 * <p>
 * Providing animation specific features.
 * */
public class AnimationUtil {

	/**
	 * Linear blend clamped at both ends: 0 to 10 at 0.25 gives 2.5.
	 */
	public static float interpolate(float start, float end, float fraction) {
		if (fraction <= 0.0f) {
			return start;
		}
		if (fraction >= 1.0f) {
			return end;
		}
		return (end - start) * fraction + start;
	}

}
