/*
 * Turns the header tags of a PGN file into pairings. The tags of each game fill a fresh white and
 * black PGNPlayer. When the game's result arrives, each side is resolved to a tournament Player or
 * a newly created one, a Pairing joins them, and the per-game state is reset. Moves, comments and
 * variations are ignored. Players created here are indexed as they are made, so the same person in
 * a later game of the file resolves to the same Player.
 */
package com.caldetor.livechess.operations.games;

import be.priratix.pgn.Comment;
import be.priratix.pgn.PGNVisitor;

import com.caldetor.livechess.api.constants.FIDETitle;
import com.caldetor.livechess.api.model.Pairing;
import com.caldetor.livechess.api.model.Player;
import com.caldetor.livechess.api.model.Tournament;
import com.caldetor.livechess.api.pgn.PGNModelWriter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PGNPairingBuilder implements PGNVisitor
    {

    /**
     * Lookup table from keys to players: "fideid:" plus the FIDE id, "name:" plus the name
     * formatted by PGNModelWriter, that formatted name alone, and each of the player's import
     * keys.
     */
    private Map<String,Player> keys = new HashMap<>();

    private PGNPlayer white;
    private PGNPlayer black;
    
    /**
     * Only players created during this import; existing tournament players never appear here.
     */
    private List<Player> players = new ArrayList<>();
    private List<Pairing> pairings = new ArrayList<>();

    public PGNPairingBuilder(Tournament tournament)
        {
        for (Player player:tournament.getPlayers())
            key(player);
        // Sets up the first game's white and black holders before any tag arrives.
        clear();
        }

    /**
     * A player sharing a key with one indexed earlier replaces that entry in the map.
     */
    private void key(Player player)
        {
        Integer id = player.getFideId();
        if (id != null)
            keys.put("fideid:"+id, player);
        String name = PGNModelWriter.player(player);
        if (name != null)
            keys.put("name:"+name, player);
        keys.put(PGNModelWriter.player(player), player);
        for (String key:player.getImportKeys())
            keys.put(key, player);
        }

    private void clear()
        {
        white = new PGNPlayer();
        black = new PGNPlayer();
        }

    /**
     * Raw tag values for one side of one game, held until result resolves them.
     */
    private class PGNPlayer
        {
        private String name;
        private Integer rating;
        private FIDETitle title;
        private Integer fideid;

        /**
         * "?" is PGN's unknown marker and leaves the field null. Other non-numeric text also
         * leaves the field null.
         */
        public void rating(String value)
            {
            if ("?".equals(value)) return;
            try
                {
                this.rating = Integer.parseInt(value);
                }
            catch (NumberFormatException e)
                {
                // Unreadable rating is ignored.
                }
            }

        public void title(String value)
            {
            if ("?".equals(value)) return;
            // Anything but "?" must be the exact name of a FIDETitle constant, otherwise the
            // title is ignored.
            try
                {
                this.title = FIDETitle.valueOf(value);
                }
            catch (IllegalArgumentException e)
                {
                // Unknown title is ignored.
                }
            }

        /**
         * "?" leaves the id null; any other non-numeric value throws NumberFormatException out of
         * tag.
         */
        public void fideid(String value)
            {
            if ("?".equals(value)) return;
            this.fideid = Integer.parseInt(value);
            }

        /**
         * Resolution order is FIDE id, then the "name:" key, then a "pgn:" import key, and only
         * then creation. Lookups use the name exactly as tagged; only a new player gets the
         * trimmed form.
         */
        public Player player()
            {
            Player retv = null;
            
            if (fideid != null)
                {
                retv = keys.get("fideid:"+fideid);
                if (retv != null) return retv;
                }
            
            retv = keys.get("name:"+name);
            if (retv != null) return retv;

            retv = keys.get("pgn:"+name);
            if (retv != null) return retv;

            // With no name and no match, this side stays null in the pairing; a blank or "?" name
            // likewise yields null rather than a new player.
            if (name == null) return null;

            this.name = this.name.trim();            
            if (this.name.length() == 0) return null;
            if ("?".equals(this.name)) return null;
            
            // Example: White "Alpha" with WhiteFideId "123" and no match creates a player keyed
            // "fideid:123" and "pgn:Alpha", so a later game tagging either value resolves to it.
            retv = Player.newInstance();
            
            PGNModelWriter.player(retv, name);
            retv.setFideId(fideid);
            retv.setRating(rating);
            retv.setFideTitle(title);        
            retv.getImportKeys().add("pgn:"+name);
            players.add(retv);
            key(retv);
            
            return retv;
            }

        }

    /**
     * Tag names are matched case-sensitively, and tags such as Event or Date are ignored. Values
     * go to the current game's holders, so the order of tags within a game does not matter.
     */
    @Override
    public void tag(String key, String value)
        {
        switch (key)
            {
            case "White":
                white.name = value;
                break;
            case "WhiteElo":
                white.rating(value);
                break;
            case "WhiteTitle":
                white.title(value);
                break;
            case "WhiteFideId":
                white.fideid(value);
                break;
                
            case "Black":
                black.name = value;
                break;
            case "BlackElo":
                black.rating(value);
                break;
            case "BlackTitle":
                black.title(value);
                break;
            case "BlackFideId":
                black.fideid(value);
                break;
                
            default:
                break;
            }
        }

    @Override
    public void movetext()
        {
        
        }

    @Override
    public void result(String result)
        {
        // Players are resolved only here, so all of the game's tags must have arrived; the result
        // string itself is not stored in the pairing.
        Player w = white.player();
        Player b = black.player();
        Pairing p = new Pairing();
        p.setWhite(w);
        p.setBlack(b);
        pairings.add(p);
        // Resetting here keeps one game's tags from leaking into the next.
        clear();
        }

    @Override
    public void movenr(int nr, boolean white)
        {
        
        }

    @Override
    public void move(String text, String annotation)
        {
        
        }

    @Override
    public void comment(Comment text)
        {
        
        }

    @Override
    public void lineComment(String text)
        {
        
        }

    @Override
    public void escape(String text)
        {
        
        }

    @Override
    public boolean beginVariation()
        {
        return false;
        }

    @Override
    public void endVariation()
        {
        
        }

    /**
     * A live list that keeps growing if more games are parsed after it is fetched.
     */
    public Collection<Player> getPlayers()
        {
        return players;
        }

    public Collection<Pairing> getPairings()
        {
        return pairings;
        }


    }
