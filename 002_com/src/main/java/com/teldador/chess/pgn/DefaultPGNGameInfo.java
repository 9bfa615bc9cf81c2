/*
 * Mutable holder for one game's header tags, start position and plies, filled through its setters
 * by the PGN visitor and read through PGNGameInfo. A new instance starts from the standard
 * position, with no plies, an empty attribute map and null header fields. The getters return the
 * stored map and array themselves.
 */
package com.teldador.chess.pgn;

import com.teldador.chess.core.Chess;
import com.teldador.chess.game.ChessPosition;
import com.teldador.chess.game.Ply;

import java.util.LinkedHashMap;
import java.util.Map;

public class DefaultPGNGameInfo implements PGNGameInfo {

    /**
     * Extra tags kept in insertion order; a repeated tag keeps its first place but takes the
     * latest value.
     */
    private Map<String, String> map;
    private String white;
    private String black;
    private String round;
    private String site;
    private String event;
    private PGNResult result;
    private PGNDate date;
    /**
     * Defaults to the standard start and is replaced when the game is set up from a FEN.
     */
    private ChessPosition beginPosition;
    private Ply[] plies;

    public DefaultPGNGameInfo() {
        map = new LinkedHashMap<String, String>();
        beginPosition = Chess.STANDARD_RULES.getPosition();
        plies = new Ply[0];
    }

    @Override
    public Map<String, String> getAttributes() {
        return map;
    }

    @Override
    public String getBlack() {
        return black;
    }

    @Override
    public PGNDate getDate() {
        return date;
    }

    @Override
    public String getEvent() {
        return event;
    }

    @Override
    public PGNResult getResult() {
        return result;
    }

    @Override
    public String getRound() {
        return round;
    }

    @Override
    public String getSite() {
        return site;
    }

    @Override
    public String getWhite() {
        return white;
    }

    public void setBlack(String black) {
        this.black = black;
    }

    public void setDate(PGNDate date) {
        this.date = date;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setResult(PGNResult result) {
        this.result = result;
    }

    public void setRound(String round) {
        this.round = round;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setWhite(String white) {
        this.white = white;
    }

    /**
     * Replaces the attribute map, so later setAttribute calls write into the given map.
     */
    public void setMap(Map<String, String> map) {
        this.map = map;
    }

    public void setAttribute(String symbol, String value) {
        map.put(symbol, value);
    }

    @Override
    public ChessPosition getBeginPosition() {
        return beginPosition;
    }

    public void setBeginPosition(ChessPosition beginPosition) {
        this.beginPosition = beginPosition;
    }

    public String getAttribute(String key) {
        return map.get(key);
    }

    @Override
    public Ply[] getPlies() {
        return this.plies;
    }

    public void setPlies(Ply[] plies) {
        this.plies = plies;
    }

    @Override
    public String getComment() {
        // No comment text is stored, so this always returns null.
        return null;
    }
}
