/*
 * Drives the tournament detail view. showDetail binds a chosen Tournament to the summary and
 * player bindings, and the round selector decides which round's date and games are edited. The
 * controller is itself the binding model for the round toolbar (round selector, add, remove, load
 * pairing, save pgn). TournamentModel, TournamentPlayerModel, RoundModel and a new
 * RoundGameController for each round serve the other bindings. currentRound and tournamentModel
 * are the shared state, and changes to them are followed by state(), which rebinds the round
 * panels, rebuilds the round option lists and sets whether remove is enabled. Rounds are changed
 * by setting a new list on the tournament rather than editing the returned one.
 */
package com.caldetor.livechess.core.ui.tournament;

import com.teldador.chess.pgn.PGN;
import com.caldetor.common.ui.binding.annotations.Action;
import com.caldetor.common.ui.binding.components.table.BindingTable;
import com.caldetor.common.ui.binding.list.ListBinding;
import com.caldetor.common.ui.binding.model.ControllerBindingModel;
import com.caldetor.livechess.common.domain.Game;
import com.caldetor.livechess.common.domain.Player;
import com.caldetor.livechess.common.domain.Round;
import com.caldetor.livechess.common.domain.Tournament;
import com.caldetor.livechess.common.domain.data.RoundImpl;
import com.caldetor.livechess.common.util.GameWrapper;
import com.caldetor.livechess.core.LiveChessController;
import com.caldetor.livechess.core.load.TournamentLoader;
import com.caldetor.livechess.core.ui.game.GameListBinding;
import com.caldetor.livechess.core.ui.game.GameTable;
import com.caldetor.livechess.core.ui.player.PlayerPanel;
import com.caldetor.livechess.core.ui.player.PlayerSorter;
import com.caldetor.livechess.core.ui.player.PlayerTable;
import com.caldetor.livechess.core.ui.round.RoundBinding;
import com.caldetor.livechess.core.ui.round.RoundGameController;
import com.caldetor.livechess.core.ui.round.RoundModel;
import com.caldetor.livechess.ui.UICommon;
import com.caldetor.util.exception.ExceptionReport;
import com.caldetor.util.exception.IssueException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class TournamentController extends ControllerBindingModel implements LiveChessController {
	private TournamentPanel panel;
	private TournamentBinding binding = new TournamentBinding();
	private RoundBinding rbinding = new RoundBinding();
	private TournamentControllerBinding tbinding = new TournamentControllerBinding();
	private ListBinding pbinding = new ListBinding(new BindingTable(PlayerTable.DEF, Player.class));
	
	/**
	 * The game table's player choices are a sorted copy of the players of whichever tournament
	 * tournamentModel holds at the moment of the call.
	 */
	private GameListBinding gbinding = new GameListBinding(new BindingTable(GameTable.DEF, new GameTable(){
		@Override
		protected List<? extends Player> players() {
			List<Player> players = new ArrayList<>(tournamentModel.getBean().getPlayers());
			Collections.sort(players, PlayerSorter.DEFAULT);
			return players;
		}
	}));

	private TournamentModel tournamentModel;
	private Round currentRound;

	public TournamentController() {
		// Every binding is initialised before the panels take its components and before any model
		// is attached.
		binding.init();
		rbinding.init();
		tbinding.init();
		pbinding.init();
		gbinding.init();
		
		PlayerPanel playerpanel = new PlayerPanel(pbinding);
		TournamentRoundPanel roundpanel = new TournamentRoundPanel(rbinding, gbinding, tbinding);
		
		// set common stuff first
		tbinding.setBindingModel(this);
		// The player binding starts without a model; showDetail supplies a TournamentPlayerModel
		// once a tournament is chosen.
		pbinding.setBindingModel(null);
		
		panel = new TournamentPanel(tbinding, binding, roundpanel, playerpanel);
		// With no tournament and no round yet, this leaves the round bindings unbound, offers an
		// empty round list and disables remove.
		state();
	}

	@Action ("addRound")
	public void addRound() {
		Tournament tournament = tournamentModel.getBean();
		// A copy is extended and set back, so the tournament receives a new list; the new round
		// then becomes current.
		List<Round> list = new ArrayList<Round>(tournament.getRounds());
		Round round = new RoundImpl();
		list.add(round);
		tournament.setRounds(list);
		setCurrentRound(round);
	}

	@Action ("removeRound")
	public void removeRound() {
		// A playing round is never removed, and a round that has games needs the user's
		// confirmation first.
		if (currentRound!=null && !currentRound.isPlaying()){
			if (currentRound.getGameCount()>0) {
				if (!UICommon.confirm(null, "Remove round", "This round has games. Really remove ?")) return;
			}
			Tournament tournament = tournamentModel.getBean();
			List<Round> list = new ArrayList<Round>(tournament.getRounds());
			list.remove(currentRound);
			tournament.setRounds(list);
			// Identity comparison: the active round is cleared only when it is the very round
			// being removed.
			if (tournament.getActiveRound()==currentRound){
				tournament.setActiveRound(null);
			}
			// The last remaining round becomes current; with rounds A, B and C, removing C selects
			// B.
			if (list.size()==0)
				setCurrentRound(null);
			else
				setCurrentRound(list.get(list.size()-1));
		}
	}

	public Round getCurrentRound() {
		return currentRound;
	}

	public void setCurrentRound(Round currentRound) {
		// Choosing the round that is already current returns early, so the round bindings are not
		// rebuilt.
		if (currentRound==this.currentRound) return;
		this.currentRound = currentRound;
		state();
	}

	protected void state(){
		// round bindings
		if (currentRound==null){
			rbinding.setBindingModel(null);
			gbinding.setBindingModel(null);
		}else{
			// Each round gets a new RoundModel and RoundGameController, the latter anchored to
			// panel for its edit popup; x.update() sets the edit action's initial state.
			rbinding.setBindingModel(new RoundModel(getCurrentRound()));
			RoundGameController x = new RoundGameController(getCurrentRound(), panel);
			gbinding.setBindingModel(x);
			x.update();
		}
		// update round lists
		List<Round> rounds = new ArrayList<Round>();
		boolean remove = false;
		if (tournamentModel!=null){
			rounds.addAll(tournamentModel.getBean().getRounds());
			int s = rounds.size();
			// Remove is offered only for the last round: with rounds A, B and C it is enabled
			// while C is current and disabled for A or B.
			remove = s>0 && rounds.get(s-1)==currentRound;
		}
		bindingPoint("currentRound").setOptions(rounds.toArray());
		if (tournamentModel!=null){
			// The active-round choice gets an extra null entry so it can be set to no round, while
			// the current-round selector offers only real rounds.
			rounds.add(null);
			tournamentModel.bindingPoint("activeRound").setOptions(rounds.toArray());
			// The roundCount field is re-read from the bean after each change to the rounds.
			tournamentModel.bindingPoint("roundCount").synchronize();
		}
		if (currentRound==null || currentRound.isPlaying()){
			bindingPoint("removeRound").setEnabled(false);
		}else{
			bindingPoint("removeRound").setEnabled(remove);
		}
	}

	@Override
	public JComponent view() {
		return panel;
	}

	@Override
	public void dispose() {
		binding.setBindingModel(null);
		rbinding.setBindingModel(null);
		pbinding.setBindingModel(null);
	}

	@Override
	public boolean showDetail(Object object) {
		if (object instanceof Tournament){
			// Checking the bound model lets a repeated request for the same tournament keep the
			// current round and bindings as they are.
			TournamentModel model = (TournamentModel)binding.getBindingModel();
			if (model==null || model.getBean()!=object){
				Tournament tournament = (Tournament)object;
				tournamentModel = new TournamentModel(tournament);
				binding.setBindingModel(tournamentModel);
				pbinding.setBindingModel(new TournamentPlayerModel(tournament));
				
				// select the active round, if there are any rounds
				List<? extends Round> rounds = tournament.getRounds();
				// With no rounds the current round is cleared; otherwise the active round is used,
				// which may itself be null.
				if (rounds.size()==0) {
					currentRound = null;
				} else {
					currentRound = tournament.getActiveRound();
				}
				// currentRound was assigned directly, so state() is called here to rebind for the
				// new tournament even when the round object is unchanged.
				state();
			}
			// Any Tournament is accepted, including the one already shown; other objects return
			// false.
			return true;
		}
		return false;
	}
	
	@Action("load")
	public void load(){
		try {
			// TournamentLoader fills the tournament in place; when it returns true, every binding
			// is re-read before the round is reselected.
			if (new TournamentLoader().load(tournamentModel.getBean())){
				pbinding.synchronize();
				rbinding.synchronize();
				tbinding.synchronize();
				binding.synchronize();
				
				// select the active round, if there are any rounds
				List<? extends Round> rounds = tournamentModel.getBean().getRounds();
				if (rounds.size()==0) {
					setCurrentRound(null);
				} else {
					setCurrentRound(tournamentModel.getBean().getActiveRound());
				}
				// setCurrentRound skips state() when the round is unchanged, so state() is called
				// again to pick up the loaded data.
				state();
			}
		} catch (IOException e) {
			// An I/O failure is reported and nothing after the load is refreshed.
			ExceptionReport.caught(e);
		}
	}
	
	@Action("pgn")
	public void pgn(){
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(new FileFilter() {
			@Override
			public String getDescription() {
				return "Portable Game Notation (PGN)";
			}
			
			@Override
			public boolean accept(File f) {
				String name = f.getName();
				// Directories stay listed so the user can browse; files are listed only when the
				// whole name ends in lower-case ".pgn".
				return f.isDirectory() || name.matches(".*\\.pgn");
			}
		});

		File file = null;
		// The dialog repeats until the user picks a new file or agrees to overwrite an existing
		// one; cancelling returns without writing.
		while (file==null) {
			chooser.setMultiSelectionEnabled(false);
			chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			if (chooser.showSaveDialog(UICommon.findActiveFrame()) != JFileChooser.APPROVE_OPTION) 
					return;
			file = chooser.getSelectedFile();

			// A missing extension is appended, so "games" becomes "games.pgn", while "games.PGN"
			// is kept as typed.
			if (!file.getName().toLowerCase().endsWith(".pgn")) {
				file = new File(file.getParentFile(), file.getName() + ".pgn");
			}
			if (file.exists() && !UICommon.confirm(UICommon.findActiveFrame(), "Overwrite file ?",
					"This file already exists. Overwrite ?"))
				file = null;
		}
		
        try {
			FileOutputStream fos = new FileOutputStream(file);
			try {
				PGN pgn = new PGN(fos);
				for (Round r:tournamentModel.getBean().getRounds()){
					for (Game g:r.getGames()){
						// Only games that have moves are written, each wrapped with its tournament
						// and round.
						if (g.getMoves()!=null){
							pgn.add(new GameWrapper(tournamentModel.getBean(), r, g));
						}
					}
				}
				pgn.flush();			
			}finally {
				// The stream is closed even when writing fails; the IOException then becomes an
				// IssueException naming the file.
				fos.close();
			}
		} catch (IOException e) {
			throw new IssueException(e,"Error saving to file '%s'", file);
		}
	}
}
