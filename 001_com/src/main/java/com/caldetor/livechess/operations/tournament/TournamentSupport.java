/*
 * Shared helpers for tournament operations. One pair edits players, removing them or swapping them
 * in every pairing's WHITE and BLACK slot. last finds the last round in use. The pairingCheck and
 * busyCheck methods build on a given report and add warnings so the checks of several operations
 * can reuse them.
 */
package com.caldetor.livechess.operations.tournament;

import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.entity.Attribute;
import com.caldetor.livechess.api.APIOperation;
import com.caldetor.livechess.api.model.EBoardInfo;
import com.caldetor.livechess.api.model.Pairing;
import com.caldetor.livechess.api.model.Player;
import com.caldetor.livechess.api.model.Round;
import com.caldetor.livechess.api.model.Tournament;
import com.caldetor.livechess.api.services.EBoardService;

import java.util.Collection;
import java.util.List;

import javafx.beans.property.ListProperty;

public class TournamentSupport {

	/**
	 * A callback that takes a message and returns the user's yes or no.
	 */
	@FunctionalInterface
	public static interface Confirmation {
		
		boolean confirm(String message);
		
	}

	/**
	 * The player is removed from the player list, then replace with null clears it from every
	 * WHITE and BLACK slot in every round.
	 */
	public static void delete(Tournament tournament, Player value) {
		tournament.getPlayers().remove(value);
		replace(tournament,value,null);
	}
	
	public static void replace(Tournament tournament, Player oldValue, Player newValue) {
		for(Round round : tournament.getRounds()) {
			for(Pairing pairing : round.getPairings()) {
				replace(pairing,Pairing.WHITE,oldValue,newValue);
				replace(pairing,Pairing.BLACK,oldValue,newValue);
			}			
		}		
	}
	

	public static void replace(Pairing pairing, Attribute<Player> attr, Player oldValue, Player newValue) {
		// oldValue is the receiver of equals, so it must not be null; a slot holding null is left
		// alone.
		if(oldValue.equals(attr.get(pairing))) attr.set(pairing,newValue);
	}
	
	/**
	 * Returns the index of the last round with pairings: for four rounds where only indexes 0 and
	 * 2 have pairings, the result is 2. With no pairings at all it is 0, the same as when only the
	 * first round has them.
	 */
	public static int last(ListProperty<Round> rounds) {
		int retv = 0;
		int i = 0;
		for(Round round : rounds) {
			if(!round.getPairings().isEmpty()) retv = i;
			i++;
		}
		return retv;
	}
	
	public static APIOperation.Report pairingCheck(APIOperation.Report retv, Collection<Pairing> pairings) {
		boolean recording = false;
		// The flag is ORed over all pairings, so the warning is added once, however many pairings
		// have a live game or are recorded.
		for(Pairing pairing : pairings) recording |= pairing.getLiveGame() != null || pairing.isRecorded();
		if(recording) retv = retv.warning("Some pairings have games.\nAre you sure you want to clear them ?");
		return retv;
	}
	
	public static APIOperation.Report busyCheck(APIOperation.Report retv, Collection<Pairing> pairings) {
		boolean busy = false;
		boolean recording = false;
		EBoardService eBoardService = ServiceAccess.get(EBoardService.class);
		for(Pairing pairing : pairings) {
			List<String> boards = pairing.getRound().getTournament().getEBoards();
			// pairing numbers start at 1, the board list at 0
			if(boards.size() < pairing.getNr()) continue;
			String serialNr = boards.get(pairing.getNr()-1);
			EBoardInfo eboard = eBoardService.get(serialNr);
			if(eboard == null) continue;
			// This counts only when the e-Board's live game belongs to this very pairing object,
			// compared by identity; a board recording another pairing does not count.
			recording |= eboard.getLiveGame() != null && pairing == eboard.getLiveGame().getPairing();
			busy |= pairing.getResult() != null || pairing.getLiveGame() != null;
		}
		// busy is set by a result or a live game, but only for pairings with a known e-Board. Both
		// warnings may be chained onto the same report.
		if(busy) retv = retv.warning("Some games have already have results and games.\nAre you sure you want to erase them ?");
		if(recording) retv = retv.warning("Some e-Boards are recording games.\nAre you sure you want to cancel them ?");
		return retv;		
	}
	
}
