/*
 * Stores a tournament's properties as data-layer values, each held in a DataValue or DataList
 * field and read or written through it, with the UUID taken from the object's DataOwner. Rounds
 * are numbered from 1 in list order: setRounds renumbers them and links each one back to this
 * tournament, and getRound, getGame and getRoundCount rely on that numbering.
 */
package com.caldetor.livechess.common.domain.data;

import com.caldetor.data.DataList;
import com.caldetor.data.DataLock;
import com.caldetor.data.DataObject;
import com.caldetor.data.DataOwner;
import com.caldetor.data.DataValue;
import com.caldetor.livechess.common.domain.BoardSetup;
import com.caldetor.livechess.common.domain.Game;
import com.caldetor.livechess.common.domain.Player;
import com.caldetor.livechess.common.domain.Round;
import com.caldetor.livechess.common.domain.Tournament;

import java.util.List;
import java.util.UUID;

public class TournamentImpl extends DataObject implements Tournament {

	private DataValue<String> description;

	private DataValue<String> name;

	private DataValue<String> location;

	private DataList<Player> players;

	private DataValue<Round> activeRound;

	private DataList<Round> rounds;

	private DataValue<BoardSetup> boardSetup;

	private DataValue<Integer> clockAtBegin;

	private DataValue<Boolean> cloud;

	public TournamentImpl() {
		// isCloud unboxes cloud.get() to a primitive boolean, so a null value would throw
		// NullPointerException; the whenNull(false) call here is set up for that case.
		cloud.whenNull(false);
	}

	@Override
	public UUID getUuid() {
		// No UUID field is kept here; the id comes from whatever DataOwner.get returns for this
		// object.
		return DataOwner.get(this).getUuid();
	}

	@Override
	public String getDescription() {
		return description.get();
	}

	@Override
	public void setDescription(String name) {
		this.description.set(name);
	}

	@Override
	public String getName() {
		return name.get();
	}

	@Override
	public void setName(String name) {
		this.name.set(name);
	}

	@Override
	public String getLocation() {
		return location.get();
	}

	@Override
	public void setLocation(String location) {
		this.location.set(location);
	}

	@Override
	public List<? extends Player> getPlayers() {
		return players.get();
	}

	@Override
	public void setPlayers(List<? extends Player> players) {
		this.players.set((List<Player>) players);
	}

	@Override
	public Round getActiveRound() {
		return activeRound.get();
	}

	@Override
	public void setActiveRound(Round round) {
		activeRound.set(round);
	}

	@Override
	public List<? extends Round> getRounds() {
		return rounds.get();
	}

	@Override
	public Round getRound(int nr) {
		// Round numbers are 1-based: with three rounds, nr 3 reads index 2, while nr 0 or 4 gives
		// null rather than an exception.
		int l = rounds.get().size();
		if (nr < 1 || nr > l)
			return null;
		return rounds.get().get(nr - 1);
	}

	@Override
	public void setRounds(List<? extends Round> rounds) {
		// The shared lock is held across renumbering and storing, and finally releases it even if
		// a round setter throws.
		DataLock lock = DataLock.shared(this);
		try {
			int i = 1;
			for (Round round : rounds) {
				// Each round gets this tournament and its position, so the first list element
				// becomes round 1, which is what getRound expects.
				round.setTournament(this);
				round.setNr(i++);
			}
			this.rounds.set((List<Round>) rounds);
		} finally {
			lock.release();
		}
	}

	@Override
	public Game getGame(int round, int game) {
		// A missing round yields null; how the game number is read is left to Round.getGame.
		Round r = getRound(round);
		if (r == null)
			return null;
		return r.getGame(game);
	}

	@Override
	public int getRoundCount() {
		return rounds.get().size();
	}

	@Override
	public Integer getClockAtBegin() {
		return clockAtBegin.get();
	}

	@Override
	public void setClockAtBegin(Integer value) {
		clockAtBegin.set(value);
	}

	@Override
	public BoardSetup getBoardSetup() {
		return boardSetup.get();
	}

	@Override
	public void setBoardSetup(BoardSetup setup) {
		boardSetup.set(setup);
	}

	@Override
	public boolean isCloud() {
		return cloud.get();
	}

	@Override
	public void setCloud(boolean cloud) {
		this.cloud.set(cloud);
	}

	@Override
	public String toString() {
		// Shows the description, which may be null.
		return getDescription();
	}

}
