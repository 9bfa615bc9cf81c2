/*
 * Exports tournament pairings to PGN in the same two steps. check prompts for a save location. run
 * then resolves each pairing's recorded game through the tournament service and writes it together
 * with its pairing data. Pairings without a recorded game are left out of the file.
 */
package com.caldetor.livechess.operations.games;

import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.livechess.api.APIOperation;
import com.caldetor.livechess.api.RecordedGame;
import com.caldetor.livechess.api.model.Pairing;
import com.caldetor.livechess.api.model.PairingPGNModel;
import com.caldetor.livechess.api.pgn.EPGNModelWriter;
import com.caldetor.livechess.api.pgn.PGNModelWriter;
import com.caldetor.livechess.api.services.TournamentService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import javafx.scene.Scene;
import javafx.stage.FileChooser;

@APIOperation.Description("Export pairings to PGN")
public class ExportPairings  extends APIOperation
    {

    private Collection<Pairing> games;

    /**
     * Set by the dialog in check and still null if the user dismisses it; run needs it set.
     */
    private File file;

    public ExportPairings(Collection<Pairing> games)
        {
        this.games = new ArrayList<Pairing>(games);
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
                file = fileChooser.showSaveDialog(scene.getWindow());
                // A dismissed dialog yields cancel and leaves file null.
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
        // The file is truncated and rewritten, and it is closed once all pairings are written or
        // an exception escapes.
        try (FileOutputStream os = new FileOutputStream(file))
            {
            PGNModelWriter exporter = new EPGNModelWriter(os);
            TournamentService service = ServiceAccess.get(TournamentService.class);
            for (Pairing pairing:games)
                {
                RecordedGame game = service.getRecordedGame(pairing);
                if (game == null) continue;
                exporter.write(new PairingPGNModel(pairing,game));
                }
            }
        return ok();
        }
    }
