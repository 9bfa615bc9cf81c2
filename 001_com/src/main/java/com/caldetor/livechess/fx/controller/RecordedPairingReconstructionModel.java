package com.caldetor.livechess.fx.controller;

import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.livechess.api.RecordedGame;
import com.caldetor.livechess.api.constants.Result;
import com.caldetor.livechess.api.model.Pairing;
import com.caldetor.livechess.api.services.TournamentService;

public class RecordedPairingReconstructionModel extends PairingReconstructionModel
{
  // the game to change in the database on dispose
  private RecordedGame game;
  
  // constructor
  public RecordedPairingReconstructionModel(Pairing pairing, RecordedGame game, RecordedGameReconstruction rec)
  {
    // game must not be null: its comment and result seed the editable properties before the
    // reference is kept.
    super(pairing, rec, false);
    
    // set initial state
    comment().set(game.getComment());
    result().set(game.getResult());
    
    // keep the game
    this.game = game;
  }

  @Override
  public void dispose()
  {
    // change the game in database
    game.setAll(getReconstruction());
    // Result and comment are set after setAll, so the values edited in this model are the ones
    // stored.
    game.setResult(result().get());
    game.setComment(comment().get());
    // Changes reach the database only here, so edits are kept only if dispose is called.
    ServiceAccess.get(TournamentService.class).setRecordedGame(getPairing(), game);
  }
}
