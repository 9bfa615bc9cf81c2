/*
 * Adapts a game to the PGN writer model. Header data comes from its GameInfo, and the play itself
 * comes from the recorded game: the start position is built from the recording's Chess960 value
 * and the plies are its moves. Clock and time control are not available here and are reported as
 * null.
 */
package com.caldetor.livechess.operations.games;

import be.priratix.ChessSetup;
import be.priratix.ESAN;
import be.priratix.GamePosition;

import com.caldetor.dgt.ChessClock;
import com.caldetor.livechess.api.RecordedGame;
import com.caldetor.livechess.api.constants.Country;
import com.caldetor.livechess.api.constants.Result;
import com.caldetor.livechess.api.model.GameInfo;
import com.caldetor.livechess.api.model.PGNModel;
import com.caldetor.livechess.api.model.Player;

import java.time.LocalDate;
import java.util.List;

public class GameInfoPGNModel implements PGNModel
    {
    /**
     * Source of every header value; the recorded game supplies only the position and the moves.
     */
    private GameInfo info;
    private RecordedGame game;
    
    public GameInfoPGNModel(GameInfo info,RecordedGame game)
        {
        this.info = info;
        this.game = game;
        }
    
    @Override
    public ChessClock getClock()
        {
        // Always null, since this model has no clock to offer.
        return null;
        }

    @Override
    public String getSerialNr()
        {
        return info.getSerialNr();
        }

    @Override
    public String getDescription()
        {
        return info.getDescription();
        }

    @Override
    public Country getCountry()
        {
        return info.getCountry();
        }

    @Override
    public String getLocation()
        {
        return info.getLocation();
        }

    @Override
    public LocalDate getDate()
        {
        return info.getDate();
        }

    @Override
    public Player getWhite()
        {
        return info.getWhite();
        }

    @Override
    public Player getBlack()
        {
        return info.getBlack();
        }

    @Override
    public Result getResult()
        {
        return info.getResult();
        }

    @Override
    public Integer getRound()
        {
        return info.getRound();
        }

    @Override
    public Integer getTable()
        {
        return info.getTable();
        }

    @Override
    public GamePosition getPosition()
        {
        // The start position comes from the recorded game, not from GameInfo.
        return ChessSetup.newChess960(game.getChess960()).getPosition();
        }

    @Override
    public List<ESAN> getPlies()
        {
        return game.getMoves();
        }

    @Override
    public String getComment()
        {
        return info.getComment();
        }

    @Override
    public String getTimeControl()
        {
        return null;
        }

    }
