/*
 * Read-only getters for a game's header data, players, result, moves as ESAN plies, current
 * position, clock and time control. GameInfo declares many of the same getters with matching
 * signatures.
 */
package com.caldetor.livechess.api.model;

import be.priratix.ESAN;
import be.priratix.GamePosition;

import com.caldetor.dgt.ChessClock;
import com.caldetor.livechess.api.constants.Country;
import com.caldetor.livechess.api.constants.Result;

import java.time.LocalDate;
import java.util.List;

public interface PGNModel {

    String getDescription();

    Country getCountry();

    String getLocation();

    LocalDate getDate();

    Player getWhite();

    Player getBlack();

    Result getResult();

    Integer getRound();

    Integer getTable();

    List<ESAN> getPlies();

    GamePosition getPosition();

    String getComment();

    String getSerialNr();

    ChessClock getClock();

    String getTimeControl();

}
