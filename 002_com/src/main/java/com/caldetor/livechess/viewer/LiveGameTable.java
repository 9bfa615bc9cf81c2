/*
 * Defines the columns of a table of game views and getters, named after each column, that return
 * one GameView's value. The static block builds the column set once and hands it to a
 * JsonTablePreferenceManager under the key "liveGameTable". Tournament, Round and Result start
 * hidden, Board Nr and Round have fixed widths, and only Visible is editable.
 */
package com.caldetor.livechess.viewer;

import com.caldetor.common.ui.binding.components.table.TablePreference;
import com.caldetor.common.ui.binding.components.table.TablePreferenceBuilder;
import com.caldetor.livechess.common.util.NameUtil;
import com.caldetor.livechess.ui.JsonTablePreferenceManager;

public class LiveGameTable {
	public static final TablePreference PREF;
	
	static {
				
		final TablePreferenceBuilder b = new TablePreferenceBuilder();
		
		b.column("name").title("Name").width(70);
		b.column("description").title("Tournament").width(100).hidden();
		b.column("nr").title("Board Nr").fixed(70).center();
		b.column("roundnr").title("Round").fixed(50).center().hidden();
		b.column("white").title("White").width(120);
		b.column("black").title("Black").width(120);

		b.column("result").title("Result").width(50).center().hidden();

		b.column("visible").title("Visible").width(30).center().editable();
		
		PREF = b.getTablePreference(); 
		PREF.setManager(new JsonTablePreferenceManager(PREF, "liveGameTable"));
	}
	
	private ViewerStatus status;
	
	public LiveGameTable(ViewerStatus status) {
		this.status = status;
	}
	public String getName(GameView v) {
		// Despite the column title "Name", this returns the tournament's name; the Tournament
		// column gets its description.
		return v.getLiveGame().getRound().getTournament().getName();
	}

	public String getDescription(GameView v) {
		return v.getLiveGame().getRound().getTournament().getDescription();
	}

	public Integer getNr(GameView v) {
		return v.getLiveGame().getNr();
	}

	public Integer getRoundnr(GameView v) {
		return v.getLiveGame().getRound().getNr();
	}

	public String getWhite(GameView v) {
		return NameUtil.getName(v.getLiveGame().getWhite());
	}

	public String getBlack(GameView v) {
		return NameUtil.getName(v.getLiveGame().getBlack());
	}
	
	public String getResult(GameView v) {
		return v.getLiveGame().getResult();
	}
	
	public boolean isVisible(GameView v) {
		return v.isVisible();
	}
	
	/**
	 * Records the choice in ViewerStatus, keyed by the game, as well as showing or hiding the view
	 * itself.
	 */
	public void setVisible(GameView v, boolean visible) {
		status.setVisible(new ViewerKey(v.getLiveGame()), visible);
		v.setVisible(visible);
	}
}
