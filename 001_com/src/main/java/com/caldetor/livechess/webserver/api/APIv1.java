/*
 * Declares the commands of version 1 of the API. Each method name is a command name, and each @Arg
 * gives the name of one parameter.
 */
package com.caldetor.livechess.webserver.api;

import java.util.UUID;

public interface APIv1 {
    /**
     * Built once when the interface is initialised; the servlet resolves commands here by name.
     */
    APIDecoder<APIv1Response> API = new APIDecoder<APIv1Response>(APIv1.class);

    LiveviewerResponse liveviewer(@Arg("uuids") UUID[] uuids) throws APIException;
    SessionResponse session(@Arg("uuid") UUID uuid);
    RoundResponse round(@Arg("uuid") UUID uuid, @Arg("nr") int nr);
    TournamentResponse tournament(@Arg("uuid") UUID uuid);
    TournamentsResponse tournaments();
    SourcesResponse sources();
    EBoardsResponse eboards();
    EBoardResponse eboard(@Arg("serialnr") String serialnr);
    PairingResponse pairing(@Arg("uuid") UUID uuid);
    GameResponse game(@Arg("uuid") UUID uuid);
    PGNResponse pgn(@Arg("uuid") UUID uuid);

    SubscribeResponse subscribe(@Arg("feed") String feed, @Arg("id") int id, @Arg("param") Object param) throws APIException;
    
    /**
     * Operations available only over the websocket. Its decoder also sees the inherited methods,
     * because getMethods includes them.
     */
    public static interface Feed extends APIv1 {
        APIDecoder<APIv1Response> API = new APIDecoder<APIv1Response>(APIv1.Feed.class);

        UnsubscribeResponse unsubscribe(@Arg("id") int id);
        SubscriptionsResponse subscriptions();
        APIv1Response call(@Arg("id") int id, @Arg("method") String method, @Arg("param") Object param) throws APIException;
    }
}
