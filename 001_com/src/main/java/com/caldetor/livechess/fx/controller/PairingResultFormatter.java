/*
 * Turns a pairing into a short status text. A null pairing gives an empty string. A live game
 * gives "recording". A recorded game gives its localised result, or "no result" when there is
 * none. Otherwise the text is "no game".
 */
package com.caldetor.livechess.fx.controller;

import com.caldetor.chess.javafx.entity.EntityFormatter;
import com.caldetor.livechess.api.constants.Result;
import com.caldetor.livechess.api.model.Pairing;
import com.caldetor.livechess.api.services.LiveGame;
import com.caldetor.ui.util.i18n.I18NUtil;

public class PairingResultFormatter extends EntityFormatter<Pairing> {
	public PairingResultFormatter()  {
		 // The three attributes handed to the superclass match the values that toString reads.
		 super(Pairing.RESULT,Pairing.GAME,Pairing.RECORDED);
	 }
	@Override
	public String toString(Pairing pairing) {
		 if(pairing==null){
			 return "";
		 }
		 else {
			// The live game is checked first, so a pairing that is recorded and still live shows
			// "recording" rather than its result.
			LiveGame recording = pairing.getLiveGame();
			if (recording != null) {
				return "recording";
			}
			boolean hasGame = pairing.isRecorded();
			if(hasGame) {
				Result result = pairing.getResult();
				if (result == null) {
					return "no result";
				}
				return I18NUtil.toString(result, null);
			}
			else {
				return "no game";
			}
		 }	
	}

}
