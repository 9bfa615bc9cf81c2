/*
 * List controller over a tournament's players that reads and replaces the tournament's player
 * list. A new player is named by position, so one added to three existing players becomes "player
 * 4". Removing players who sit as white or black in any round's game asks for confirmation first.
 * Once removal goes ahead, those seats are cleared before the players leave the list.
 */
package com.caldetor.livechess.core.ui.tournament;

import com.caldetor.common.ui.binding.list.ListController;
import com.caldetor.livechess.common.domain.Game;
import com.caldetor.livechess.common.domain.Player;
import com.caldetor.livechess.common.domain.Round;
import com.caldetor.livechess.common.domain.Tournament;
import com.caldetor.livechess.common.domain.data.PlayerImpl;
import com.caldetor.livechess.ui.UICommon;

import java.util.ArrayList;
import java.util.List;

public class TournamentPlayerModel extends ListController<Player>{
	private Tournament tournament;
	
	public TournamentPlayerModel(Tournament tournament){
		this.tournament = tournament;
	}

	@Override
	public List<? extends Player> getData() {
		return tournament.getPlayers();
	}

	@Override
	public void setData(List<? extends Player> data) {
		tournament.setPlayers(data);
	}

	@Override
	public Player newInstance() {
		Player retv = new PlayerImpl(); 
		retv.setLastName("player "+(tournament.getPlayers().size()+1));
		return retv;
	}

	@Override
	public boolean remove(List<Player> selected) {
		// The flag stays true only if no selected player appears in any game.
		boolean safe = true;
		for (Object o:selected){
			safe &= isRemoveable(tournament.getRounds(), (Player)o);
		}
		// Declining the prompt leaves both players and games unchanged.
		if (!safe && !UICommon.confirm(null, "Players have games", "The selected players have games, really remove")){
			return false;
		}else{
			for (Object o:selected){
				for (Round r:tournament.getRounds()){
					for (Game g:r.getGames()){
						if (o.equals(g.getWhite())){
							g.setWhite(null);
						}
						if (o.equals(g.getBlack())){
							g.setBlack(null);
						}
					}
				}
			}
		}
		List<Player> players = new ArrayList<Player>(tournament.getPlayers());
		// removeAll compares with equals, the same test used to clear the seats; if no selected
		// player is in the list, nothing is set and false is returned.
		if (players.removeAll(selected)){
			tournament.setPlayers(players);
			return true;
		}
		return false;
	}
	
	private boolean isRemoveable(List<? extends Round> rounds, Player o){
		for (Round r:rounds){
			for (Game g:r.getGames()){
				if (o.equals(g.getWhite()) || o.equals(g.getBlack()))
					return false;
			}
		}
		return true;
	}
	
}
