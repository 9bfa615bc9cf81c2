/*
 * Entity for one electronic board, keyed by serial number. It holds the board's source, state,
 * clock, position, live game, battery, orientation, type, version and a comment. Accessors go
 * through static Attribute keys: serial number, comment, type and version are persisted, and the
 * rest are notPersisted values held only in memory. compareTo orders boards with the serial number
 * attribute's STRINGNUMBER comparator instead of plain String order.
 */
package com.caldetor.livechess.api.model;

import be.priratix.Board;

import com.caldetor.chess.eboard.EBoardSource;
import com.caldetor.chess.eboard.EBoardState;
import com.caldetor.dgt.Battery;
import com.caldetor.dgt.ChessClock;
import com.caldetor.entity.Attribute;
import com.caldetor.entity.Entity;
import com.caldetor.entity.Name;
import com.caldetor.livechess.api.Comparators;
import com.caldetor.livechess.api.services.LiveGame;

@Name("eboard")
public interface EBoardInfo extends Entity, Comparable<EBoardInfo> {

    Attribute<EBoardSource> SOURCE = Attribute.define("source").notPersisted();
    /**
     * The comparator set here is the one compareTo uses below.
     */
    Attribute<String> SERIALNR = Attribute.define("serialnr").comparator(Comparators.STRINGNUMBER);
    Attribute<EBoardState> STATE = Attribute.define("state").notPersisted();
    Attribute<ChessClock> CLOCK = Attribute.define("clock").notPersisted();
    Attribute<Board> BOARD = Attribute.define("board").notPersisted();
    /**
     * The comment is given the same STRINGNUMBER comparator, for anything that compares boards by
     * COMMENT.
     */
    Attribute<String> COMMENT = Attribute.define("comment").comparator(Comparators.STRINGNUMBER);
    Attribute<LiveGame> GAME = Attribute.define("game").notPersisted();
    Attribute<Battery> BATTERY = Attribute.define("battery").notPersisted();
    Attribute<Boolean> FLIPPED = Attribute.define("flipped").notPersisted();
    Attribute<String> TYPE = Attribute.define("type");
    Attribute<String> VERSION = Attribute.define("version");
    
    /**
     * Sets the serial number right after creation, so compareTo has its key.
     */
    static EBoardInfo newInstance(String serialNr) {
        EBoardInfo info = Entity.newInstance(EBoardInfo.class);
        info.setSerialNr(serialNr);
        return info;
    }
    
    default EBoardState getState() {
        return STATE.get(this);
    }
    
    default void setState(EBoardState state) {
        STATE.set(this, state);
    }
    
    default String getSerialNr() {
        return SERIALNR.get(this);
    }
    
    default void setSerialNr(String serialNr) {
        SERIALNR.set(this, serialNr);
    }
    
    default ChessClock getClock() {
        return CLOCK.get(this);
    }
    
    default void setClock(ChessClock clock) {
        CLOCK.set(this, clock);
    }
    
    default String getComment() {
        return COMMENT.get(this);
    }
    
    default void setComment(String comment) {
        COMMENT.set(this, comment);
    }
    
    @Override
    default int compareTo(EBoardInfo o) {
        // Delegates to SERIALNR.compare, so how ties and missing serial numbers are ordered
        // follows that attribute's comparator.
        return SERIALNR.compare(this, o);
    }
    
    default Board getBoard() {
        return BOARD.get(this);
    }
    
    default void setBoard(Board board) {
        BOARD.set(this, board);
    }
    
    default LiveGame getLiveGame() {
        return GAME.get(this);
    }
    
    default void setLiveGame(LiveGame game) {
        GAME.set(this, game);
    }
    
    default EBoardSource getSource() {
        return SOURCE.get(this);
    }
    
    default void setSource(EBoardSource name) {
        SOURCE.set(this, name);
    }
    
    default Battery getBattery() {
        return BATTERY.get(this);
    }
    
    default void setBattery(Battery battery) {
        BATTERY.set(this, battery);
    }
    
    /**
     * Returns a Boolean object, so null means unset rather than false, and unboxing it throws.
     */
    default Boolean isFlipped() {
        return FLIPPED.get(this);
    }
    
    default void setFlipped(Boolean value) {
        FLIPPED.set(this, value);
    }
    
    default void setType(String value) {
        TYPE.set(this, value);
    }
    
    default String getType() {
        return TYPE.get(this);
    }
    
    default void setVersion(String value) {
        VERSION.set(this, value);
    }
    
    default String getVersion() {
        return VERSION.get(this);
    }
}
