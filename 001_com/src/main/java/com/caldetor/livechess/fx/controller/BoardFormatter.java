/*
 * Formats a Board as the text of the Chess960 setup it finds, or null when the board or its setup
 * is missing; compare treats every pair as equal.
 */
package com.caldetor.livechess.fx.controller;

import be.priratix.Board;
import be.priratix.Chess960Setup;

import com.caldetor.ui.util.format.ObjectFormatter;

public class BoardFormatter implements ObjectFormatter<Board> {

	public static final BoardFormatter DEFAULT = new BoardFormatter();
	
	@Override
	public int compare(Board o1, Board o2) {
		return 0;
	}

	@Override
	public String toString(Board object) {
		if(object == null) return null;
		Chess960Setup setup = object.findSetup();
		if(setup == null) return null;
		return setup.toString();
	}

}
