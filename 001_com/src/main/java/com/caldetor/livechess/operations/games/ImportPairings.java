/*
 * Imports pairings for one round from a PGN file. check asks for the file with an open dialog. run
 * feeds the file through the PGN parser into a PGNPairingBuilder seeded with the round's
 * tournament players. It then adds newly found players to the tournament and the built pairings to
 * the round.
 */
package com.caldetor.livechess.operations.games;

import be.priratix.pgn.parser.PGNException;
import be.priratix.pgn.parser.PGNParser;

import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.livechess.api.APIOperation;
import com.caldetor.livechess.api.model.Round;
import com.caldetor.livechess.api.services.TournamentService;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

import javafx.scene.Scene;
import javafx.stage.FileChooser;

@APIOperation.Description("Export games to PGN")
public class ImportPairings extends APIOperation
    {

    private Round round;

    private File file;

    public ImportPairings(Round round)
        {
        this.round = round;
        }

    @Override
    public Report check()
        {
        if (file == null)
            {
            return prompt((Scene scene) -> {
                
                FileChooser fileChooser = new FileChooser();
                fileChooser.setTitle(getSummary());
                fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("Portable Game Notation (pgn)","*.pgn"));
                file = fileChooser.showOpenDialog(scene.getWindow());
                if (file == null) return cancel();
                
                return ok();
                });
            }
        else
            return ok();
        }

    @Override
    protected Report run() throws IOException
        {
        // The builder is created from the tournament, so players already in it are matched instead
        // of duplicated.
        PGNPairingBuilder builder = new PGNPairingBuilder(round.getTournament());
            
        try (Reader reader = new FileReader(file))
            {
            // parse is called repeatedly until it returns false, with the builder collecting tags
            // into pairings as it goes.
            PGNParser parser = new PGNParser(reader);
            while (parser.parse(builder));
            }
        catch (PGNException e)
            {
            // A parse error returns before anything is added, so a bad file leaves the tournament
            // and round unchanged.
            return notPossible("Error reading PGN");
            }
        
        
        TournamentService service = ServiceAccess.get(TournamentService.class);
        // New players are added to the tournament before the pairings that refer to them are
        // handed to the service.
        round.getTournament().getPlayers().addAll(builder.getPlayers());
        service.addPairings(round, builder.getPairings());
        return ok();
        }
    
    }
