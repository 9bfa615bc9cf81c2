/*
 * Read-only game data consumed by TomaFlashDisplay: id and version, begin board and plies, result,
 * and clocks in seconds, where null is shown as "--:--". Player names may be null; a null name is
 * written as a space.
 */
package com.caldetor.livechess.dgt.tfd;

import com.teldador.chess.core.Board;
import com.teldador.chess.game.Ply;

public interface TomaGame {
	
	public int getVersion();
	
	public String getId();

	public Board getBeginBoard();

	public Ply[] getPlies();

	public String getResult();
	
	public Integer getSecondsWhite();
	
	public Integer getSecondsBlack();
	
	/** Player name of white */
	public String getWhite();

	/** Player name of black */
	public String getBlack();

}
