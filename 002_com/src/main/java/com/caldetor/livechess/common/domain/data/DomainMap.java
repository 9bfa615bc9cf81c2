/*
 * Holds one shared DataMap, filled once in a static initializer. The initializer registers the
 * four domain object types, each tying a name to its interface and implementation class, and the
 * text converters for Date, EClock, UUID and Board. Callers either take the shared map from
 * getInstance() or call getInstance(drift), which builds a separate map whose EClock converter
 * subtracts that drift from every parsed timestamp.
 */
package com.caldetor.livechess.common.domain.data;

import com.teldador.chess.core.Board;
import com.caldetor.data.DataMap;
import com.caldetor.data.DataType;
import com.caldetor.livechess.common.domain.EClock;
import com.caldetor.livechess.common.domain.Game;
import com.caldetor.livechess.common.domain.Player;
import com.caldetor.livechess.common.domain.Round;
import com.caldetor.livechess.common.domain.Tournament;

import java.util.Date;
import java.util.UUID;

public class DomainMap
{
	private static DataMap map = new DataMap();
	
	static
	{
		map.register(new DataType("tournament", Tournament.class, TournamentImpl.class));
		map.register(new DataType("round"     , Round.class     , RoundImpl.class));
		map.register(new DataType("game"      , Game.class      , GameImpl.class));
		map.register(new DataType("player"    , Player.class    , PlayerImpl.class));

		map.register(new DatePrimitive(), Date.class);
		map.register(new EClockPrimitive(), EClock.class);
		map.register(new UUIDPrimitive(), UUID.class);
		map.register(new BoardPrimitive(), Board.class);
	}
	
	/**
	 * @return the singleton DataMap instance
	 */
	public static DataMap getInstance()
	{
		return map;
	}
	
	/**
	 * @return a private DataMap instance, with EClockPrimitive(drift)
	 */
	public static DataMap getInstance(long drift)
	{
		DataMap map = new DataMap(getInstance());
		// This is registered on the new map only, so the shared map keeps its EClockPrimitive with
		// drift 0.
		map.register(new EClockPrimitive(drift), EClock.class);
		return map;
	}
}
