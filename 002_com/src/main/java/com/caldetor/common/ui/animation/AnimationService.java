/*
 * Runs every registered animation from one shared Swing timer that fires every 40 ms. add calls
 * animate with the duration and starts the timer when the queue goes from empty to one entry. Each
 * tick calls tick on every animation, drops those that return false or throw, and stops the timer
 * once the queue is empty.
 */
package com.caldetor.common.ui.animation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Timer;

/**
 * Animation service.
 * <p>
 * Controls animation sequence.
 * */
public class AnimationService {

	private static Queue<Animation> animations = new ConcurrentLinkedQueue<Animation>();

	private static int ms = 40;
	private static Timer timer;

	public static void add(Animation animation, long duration) {
		synchronized (animations) {
			animations.add(animation);
			animation.animate(duration);
			if (animations.size() == 1) {
				timer.start();
			}
		}
	}

	public static void remove(Animation animation) {
		if (animation == null) {
			return;
		}
		synchronized (animations) {
			animations.remove(animation);
			if (animations.size() == 0) {
				timer.stop();
			}
		}
	}

	private AnimationService() {
	}

	private static ActionListener animator = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {
			synchronized (animations) {
				boolean remove;
				for (Iterator<Animation> iterator = animations.iterator(); iterator.hasNext();) {
					remove = false;
					Animation animation = iterator.next();
					try {
						remove = !animation.tick();
					} catch (Exception ex) {
						Logger.getLogger(AnimationService.class.getName()).log(Level.SEVERE, "Animation exception", ex);
						// Dropped so a failing animation is logged once rather than on every tick.
						remove = true;
					}
					if (remove) {
						iterator.remove();
					}
				}
				if (animations.size() == 0) {
					timer.stop();
				}
			}
		}
	};

	static {
		// Static initializers run in source order, so animator is already assigned here.
		timer = new Timer(ms, animator);
		timer.setRepeats(true);
	}

}
