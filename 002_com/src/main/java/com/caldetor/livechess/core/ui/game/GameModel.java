/*
 * Wraps one game for an edit dialog. Tournament, round, board, player names and ratings are read
 * live from the game, while result, moves and comment are copied into fields at construction.
 * Edits to those three stay in the model until apply writes them back, so a dialog that never
 * calls apply leaves the game unchanged. The result binding point gets its options from
 * GameTable.RESULTS.
 */
package com.caldetor.livechess.core.ui.game;

import com.caldetor.common.ui.binding.model.ControllerBindingModel;
import com.caldetor.livechess.common.domain.Game;
import com.caldetor.livechess.common.domain.Player;
import com.caldetor.livechess.common.domain.Round;
import com.caldetor.livechess.common.domain.Tournament;
import com.caldetor.livechess.common.util.NameUtil;

public class GameModel extends ControllerBindingModel
{
	private Game game;
	private String result;
	private String moves;
	private String comment;
	
	public GameModel(Game game)
	{
		this.game = game;
		
		result = game.getResult();
		moves = game.getMoves();
		comment = game.getComment();
	
		bindingPoint("result").setOptions(GameTable.RESULTS);
	}
	
	public String getTournament()
	{
		// Returns null when the game has no round or the round has no tournament, rather than
		// failing.
		Round r = game.getRound();
		if (r == null) return null;
		Tournament t = r.getTournament();
		if (t == null) return null;
		return t.getName();
	}
	
	public Integer getRound()
	{
		Round r = game.getRound();
		if (r == null) return null;
		return r.getNr();
	}
	
	public Integer getNr()
	{
		return game.getNr();
	}
	
	public String getWhite()
	{
		return NameUtil.getName(game.getWhite());
	}
	
	public String getBlack()
	{
		return NameUtil.getName(game.getBlack());
	}
	
	/**
	 * A null player gives a null rating instead of a NullPointerException; both Elo getters rely
	 * on this.
	 */
	private Integer rating(Player player)
	{
		if (player == null) return null;
		return player.getRating();
	}
	
	public String getResult()
	{
		return result;
	}
	
	public void setResult(String result)
	{
		this.result = result;
	}
	
	public String getMoves()
	{
		return moves;
	}
	
	public void setMoves(String moves)
	{
		this.moves = moves;
	}
	
	public Integer getWhiteElo()
	{
		return rating(game.getWhite());
	}
	
	public Integer getBlackElo()
	{
		return rating(game.getBlack());
	}
	
	public String getComment()
	{
		return comment;
	}
	
	public void setComment(String comment)
	{
		this.comment = comment;
	}
	
	public void apply()
	{
		// All three copied values are written back together, including any left unedited.
		game.setResult(result);
		game.setMoves(moves);
		game.setComment(comment);
	}
}
