/*
 * Declares the labelled inputs for editing one game: tournament, round, board number, both players
 * with ratings, result, comment and a move editor. Each label field shares its input's name plus a
 * $label suffix, and GamePanel reads these protected fields directly to lay them out.
 */
package com.caldetor.livechess.core.ui.game;

import com.caldetor.common.ui.binding.DefaultBinding;
import com.caldetor.livechess.ui.components.JInputField;

import javax.swing.JComboBox;
import javax.swing.JLabel;

public class GameBinding extends DefaultBinding
{
	protected JLabel tournament$label = new JLabel("tournament");
	protected JInputField tournament = new JInputField(20);

	protected JLabel round$label = new JLabel("round");
	protected JInputField round = new JInputField(2);
	
	protected JLabel nr$label = new JLabel("board");
	protected JInputField nr = new JInputField(3);
	
	protected JLabel white$label = new JLabel("white");
	protected JInputField white = new JInputField(30);

	protected JLabel black$label = new JLabel("black");
	protected JInputField black = new JInputField(30);
	
	protected JLabel whiteElo$label = new JLabel("rating");
	protected JInputField whiteElo = new JInputField(4);

	protected JLabel blackElo$label = new JLabel("rating");
	protected JInputField blackElo = new JInputField(4);
	
	protected JLabel result$label = new JLabel("result");
	/**
	 * GameModel supplies the choices for this field by setting GameTable.RESULTS on the result
	 * binding point.
	 */
	protected JComboBox result = new JComboBox();

	/**
	 * Bound like the other inputs, through the adapter that MoveEditor registers when its class
	 * loads.
	 */
	protected MoveEditor moves = new MoveEditor();
	
	protected JLabel comment$label = new JLabel("comment");
	protected JInputField comment = new JInputField(30);
	
	public GameBinding()
	{
	}
}
