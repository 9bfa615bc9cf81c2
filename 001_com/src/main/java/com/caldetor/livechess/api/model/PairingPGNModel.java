/*
 * Adapts a Pairing and its optional EBoardGame to the PGNModel view. Tournament-level values are
 * reached through pairing.getRound().getTournament(): description, country, location and time
 * control. The pairing must therefore have its round set, and that round its tournament, or those
 * getters throw NullPointerException. Values that come from the game fall back when game is null:
 * no clock, a NOTPLAYED result, an empty ply list, the standard start position and no comment.
 */
package com.caldetor.livechess.api.model;

import be.priratix.ChessSetup;
import be.priratix.ESAN;
import be.priratix.GamePosition;

import com.caldetor.dgt.ChessClock;
import com.caldetor.livechess.api.EBoardGame;
import com.caldetor.livechess.api.constants.Country;
import com.caldetor.livechess.api.constants.Result;

import java.time.LocalDate;
import java.util.Collections;
import java.util.List;

public class PairingPGNModel implements PGNModel {
    private Pairing pairing;
    private EBoardGame game;

    public PairingPGNModel(Pairing pairing, EBoardGame game) {
        this.pairing = pairing;
        this.game = game;
    }

    @Override
    public String getSerialNr() {
        // A pairing has no serial number, so this is always null.
        return null;
    }

    @Override
    public ChessClock getClock() {
        if (game == null) {
            return null;
        }
        return game.getClock();
    }

    @Override
    public String getDescription() {
        return pairing.getRound().getTournament().getDescription();
    }

    @Override
    public Country getCountry() {
        return pairing.getRound().getTournament().getCountry();
    }

    @Override
    public String getLocation() {
        return pairing.getRound().getTournament().getLocation();
    }

    @Override
    public LocalDate getDate() {
        // The game date is the round's date, not one kept on the pairing.
        return pairing.getRound().getDate();
    }

    @Override
    public Player getWhite() {
        return pairing.getWhite();
    }

    @Override
    public Player getBlack() {
        return pairing.getBlack();
    }

    @Override
    public Result getResult() {
        if (game == null) {
            return Result.NOTPLAYED;
        }
        return game.getResult();
    }

    @Override
    public Integer getRound() {
        return pairing.getRound().getNr();
    }

    /**
     * The pairing's board number within its round is reported as the table.
     */
    @Override
    public Integer getTable() {
        return pairing.getNr();
    }

    @Override
    public List<ESAN> getPlies() {
        if (game == null) {
            return Collections.emptyList();
        }
        // Returns the game's move list as given, with no copy made here.
        return game.getMoves();
    }

    @Override
    public GamePosition getPosition() {
        if (game == null) {
            // Without a game, the standard chess start is used even if the tournament is set up
            // for Chess960.
            return ChessSetup.STANDARD.getPosition();
        }
        // The starting position comes from the game's own Chess960 value through
        // ChessSetup.newChess960; this path is used even for a standard game.
        return ChessSetup.newChess960(game.getChess960()).getPosition();
    }

    @Override
    public String getComment() {
        if (game == null) {
            return null;
        }
        return game.getComment();
    }

    @Override
    public String getTimeControl() {
        return pairing.getRound().getTournament().getTimeControl();
    }
}
