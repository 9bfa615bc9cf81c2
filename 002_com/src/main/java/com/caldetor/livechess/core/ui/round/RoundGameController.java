/*
 * List controller over one round's games. It reads and writes the list through the round itself
 * and creates new entries as GameImpl. Its edit action opens the single selected game in a popup
 * against a GameModel and applies the changes only when the popup returns true. A game that is
 * playing can be neither edited nor removed, and update keeps the edit action's enabled state in
 * step with the selection.
 */
package com.caldetor.livechess.core.ui.round;

import com.caldetor.common.ui.binding.annotations.Action;
import com.caldetor.common.ui.binding.list.ListController;
import com.caldetor.common.ui.binding.model.BindingPoint;
import com.caldetor.livechess.common.domain.Game;
import com.caldetor.livechess.common.domain.Round;
import com.caldetor.livechess.common.domain.data.GameImpl;
import com.caldetor.livechess.core.ui.game.GameModel;
import com.caldetor.livechess.core.ui.game.GamePanel;

import java.awt.Component;
import java.util.List;

public class RoundGameController extends ListController<Game>{
	private Component reference;
	private Round round;
	private BindingPoint edit = bindingPoint("edit");
	
	public RoundGameController(Round round, Component reference) {
		this.round = round;
		this.reference = reference;
	}

	@Override
	public List<? extends Game> getData() {
		return round.getGames();
	}

	@Override
	public void setData(List<? extends Game> data) {
		round.setGames(data);
	}

	@Override
	public Game newInstance() {
		return new GameImpl();
	}

	@Action("edit")
	public void edit(){
		// Guard for direct calls: editing needs exactly one selected game that is not playing.
		if (!mayEdit()) return;
		Object[] selected = selected();
		Game game = (Game) selected[0];
		GameModel model = new GameModel(game);
		if (GamePanel.popup("Edit game", model, reference)){
			model.apply();
			update();
		}
		synchronize();
	}
	
	public boolean mayEdit(){
		Object[] selected = selected();
		return selected!=null && selected.length==1 && !((Game)selected[0]).isPlaying();
	}
	
	@Override
	public boolean mayRemove(List<?> data) {
		// An empty selection is never removable; otherwise every selected game must be idle.
		if (data.size()==0) return false;
		for (Object o:data){
			if (((Game)o).isPlaying()) return false;
		}
		return true; 
	}

	@Override
	public void update() {
		super.update();
		edit.setEnabled(mayEdit());
	}
}
