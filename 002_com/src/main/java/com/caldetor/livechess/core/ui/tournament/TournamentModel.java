/*
 * Binding model over a Tournament. It also offers a link action that opens the network config's
 * tournament URI, built from the tournament's UUID, in the desktop browser, and it reports I/O
 * failures. On construction it fills the active-round options from the tournament's rounds and
 * shows the link only while the tournament's cloud flag is set. The method marked
 * @Trigger("cloud") applies that visibility again.
 */
package com.caldetor.livechess.core.ui.tournament;

import com.caldetor.common.ui.binding.annotations.Action;
import com.caldetor.common.ui.binding.annotations.Trigger;
import com.caldetor.common.ui.binding.model.BeanBindingModel;
import com.caldetor.livechess.common.domain.Round;
import com.caldetor.livechess.common.domain.Tournament;
import com.caldetor.livechess.network.LiveChessNetwork;
import com.caldetor.util.exception.ExceptionReport;

import java.awt.Desktop;
import java.io.IOException;

public class TournamentModel extends BeanBindingModel<Tournament>{
	private Round showRound;

	public TournamentModel(Tournament bean) {
		super(bean);
		init();
	}

	public Round getShowRound() {
		return showRound;
	}

	public void setShowRound(Round showRound) {
		this.showRound = showRound;
	}
	
	@Action("link")
	public void link(){
		try {
			Desktop.getDesktop().browse(LiveChessNetwork.getInstance().getConfig().uri("/tournament/"+getBean().getUuid().toString()));
		} catch (IOException e) {
			ExceptionReport.caught(e);
		}
	}
	
	@Trigger("cloud")
	public void state(String name){
		bindingPoint("link").setVisible(getBean().isCloud());
	}

	public void init(){
		bindingPoint("activeRound").setOptions(getBean().getRounds().toArray());
		state(null);
	}
}
