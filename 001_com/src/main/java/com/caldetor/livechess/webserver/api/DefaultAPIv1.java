/*
 * Answers each APIv1 call by building the matching response object and passing the request's
 * serial number, UUID or round number straight through, so the service lookups happen in the
 * response constructors. The session, subscribe and liveviewer calls return null here.
 */
package com.caldetor.livechess.webserver.api;

import java.util.UUID;

public class DefaultAPIv1 implements APIv1 {
	
	@Override public EBoardsResponse eboards() {
		return new EBoardsResponse();
	}

	@Override public EBoardResponse eboard(String serialnr) {
		return new EBoardResponse(serialnr);
	}

	@Override public SessionResponse session(UUID key) {
		return null;
	}

	@Override public SourcesResponse sources() {
		return new SourcesResponse();
	}

	@Override public TournamentsResponse tournaments() {
		return new TournamentsResponse();
	}

	@Override public TournamentResponse tournament(UUID tournamentId) {
		return new TournamentResponse(tournamentId);
	}

	/**
	 * The round number is passed on unchecked, and RoundResponse leaves its round null when the
	 * number falls outside the tournament's round list.
	 */
	@Override public RoundResponse round(UUID tournamentKey, int roundNr) {
		return new RoundResponse(tournamentKey, roundNr);
	}

	@Override public PairingResponse pairing(UUID pairingKey) {
		return new PairingResponse(pairingKey);
	}

	@Override public GameResponse game(UUID pairingKey) {
		return new GameResponse(pairingKey);
	}

	@Override public PGNResponse pgn(UUID pairingKey) {
		return new PGNResponse(pairingKey);
	}

	@Override
	public SubscribeResponse subscribe(String type, int clientId, Object param)
			throws APIException {
		return null;
	}
	
	@Override public LiveviewerResponse liveviewer(UUID[] uuids) throws APIException {
		return null;
	}
}
