package com.caldetor.livechess.api.services;

import com.caldetor.livechess.api.RecordedGame;
import com.caldetor.livechess.api.model.GameInfo;

import java.util.List;
import java.util.UUID;

/**
 * The service for managing games. Games are mainly changed from within the
 * GameServerService, so no update process is supported in the API.
 */

public interface GameService {

	/**
	 * @return a modifiable list of game info's
	 */

	List<GameInfo> list();

	void remove(GameInfo value);

	/**
	 * Looks up the game info by game UUID.
	 */
	GameInfo get(UUID gameUUID);

	/**
	 * Returns the recorded game that belongs to the given game info.
	 */
	RecordedGame getGame(GameInfo gameInfo);

	/**
	 * Save the game to the game directory.
	 */
	void saveGame(GameInfo gameInfo, RecordedGame recordedGame);

	/**
	 * Add a game from the game directory to the directory.
	 */
	void addGame(String name, RecordedGame recordedGame);

}
