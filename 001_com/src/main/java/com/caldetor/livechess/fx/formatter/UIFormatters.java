/*
 * Keeps one process-wide registry from value class to formatter, seeded in a static block with
 * this package's formatters and a few library ones. Lookups use the exact class as key. On a miss,
 * enums and Constant subtypes get a formatter that is created and cached on first request. get
 * throws for a class it cannot format, while find returns null, and define can replace any entry
 * at any time.
 */
package com.caldetor.livechess.fx.formatter;

import com.caldetor.chess.eboard.EBoardSource;
import com.caldetor.chess.util.Constant;
import com.caldetor.dgt.Battery;
import com.caldetor.livechess.api.model.EBoardInfo;
import com.caldetor.livechess.api.model.GameInfo;
import com.caldetor.livechess.api.model.Pairing;
import com.caldetor.livechess.api.model.Player;
import com.caldetor.livechess.api.model.Round;
import com.caldetor.livechess.api.model.SerialPortInfo;
import com.caldetor.livechess.api.model.Tournament;
import com.caldetor.ui.core.factory.EnumFormatter;
import com.caldetor.ui.core.factory.ZonedDateTimeFormatter;
import com.caldetor.ui.util.format.IntegerFormatter;
import com.caldetor.ui.util.format.ObjectFormatter;

import java.time.ZonedDateTime;
import java.util.HashMap;
import java.util.Map;

public class UIFormatters
{

	/**
	 * Keyed by exact class, so a subclass of a registered type is not found directly and falls
	 * through to create.
	 */
	private static Map<Class<?>, ObjectFormatter<?>> formatters;

	static
	{
		formatters = new HashMap<>();

		define(String.class, ObjectFormatter.STRING);
		define(Integer.class, new IntegerFormatter());
		define(Player.class, PlayerFormatter.DEFAULT);
		// The game entry uses "game" as its fallback and an empty prefix, so a game with no
		// description, round or table shows "game" rather than the null that
		// GameInfoFormatter.DEFAULT would give.
		define(GameInfo.class, new GameInfoFormatter("game", ""));
		define(Tournament.class, TournamentFormatter.DEFAULT);
		define(Round.class, RoundFormatter.DEFAULT);
		define(Pairing.class, PairingFormatter.DEFAULT);
		define(EBoardInfo.class, EBoardInfoFormatter.DEFAULT);
		define(ZonedDateTime.class, new ZonedDateTimeFormatter());
		define(SerialPortInfo.class, SerialPortInfoFormatter.DEFAULT);
		define(EBoardSource.class, EBoardSourceFormatter.DEFAULT);
		define(Battery.class, ObjectFormatter.defaultObjectFormatter());
	}

	private static ObjectFormatter<?> create(Class<?> key)
	{
		// Enums are checked before Constant, so an enum that also implements Constant gets an
		// EnumFormatter.
		if (key.isEnum())
			return new EnumFormatter<>(key);
		else if (Constant.class.isAssignableFrom(key))
			return new ConstantsFormatter<>((Class<Constant>) key);

		return null;
	}

	public static void define(Class<?> type, ObjectFormatter<?> formatter)
	{
		formatters.put(type, formatter);
	}

	public static <C> ObjectFormatter<C> get(Class<C> type)
	{
		ObjectFormatter<C> retv = (ObjectFormatter<C>) formatters.get(type);

		if (retv == null)
		{
			retv = (ObjectFormatter<C>) create(type);

			if (retv != null)
				formatters.put(type, retv);
			else
				throw new RuntimeException(String.format("Cannot format %s", type.getName()));
		}

		return retv;
	}

	public static <C> ObjectFormatter<C> find(Class<C> type)
	{
		ObjectFormatter<C> retv = (ObjectFormatter<C>) formatters.get(type);

		if (retv == null)
		{
			retv = (ObjectFormatter<C>) create(type);

			if (retv != null)
				formatters.put(type, retv);
		}

		return retv;
	}

}
