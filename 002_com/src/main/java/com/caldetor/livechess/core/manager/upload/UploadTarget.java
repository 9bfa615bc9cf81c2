/*
 * Declares what an upload destination receives: tournament added or removed, and updates for a
 * single game or a whole tournament.
 */
package com.caldetor.livechess.core.manager.upload;

import com.caldetor.livechess.common.domain.Game;
import com.caldetor.livechess.common.domain.Tournament;

public abstract class UploadTarget {
	public abstract void add(Tournament t);
	public abstract void remove(Tournament t);
	public abstract void update(Game g);
	public abstract void update(Tournament t);
	
}
