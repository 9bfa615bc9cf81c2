/*
 * Lays out a GameBinding's components in a two-column MigLayout, with right-aligned labels beside
 * left-aligned inputs, and shows the result in a dialog through popup. On rows that hold two
 * inputs, split packs the second label and field into the input column, and wrap starts the next
 * row.
 */
package com.caldetor.livechess.core.ui.game;

import com.caldetor.common.ui.binding.model.BindingModel;
import com.caldetor.livechess.ui.UICommon;

import java.awt.Component;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class GamePanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	public GamePanel(GameBinding binding)
	{
		super( new MigLayout("ins 0, hidemode 3, wrap 2", "[right] [left]", "") );
		
		add(binding.tournament$label);
		add(binding.tournament, "pushx");
		
		add(binding.round$label);
		// split keeps round, the board label and nr in one cell; wrap on nr ends the row.
		add(binding.round, "split");
		add(binding.nr$label);
		add(binding.nr, "wrap");
		
		add(binding.white$label);
		add(binding.white, "split, pushx");
		add(binding.whiteElo$label);
		add(binding.whiteElo, "wrap");

		add(binding.black$label);
		add(binding.black, "split, pushx");
		add(binding.blackElo$label);
		add(binding.blackElo, "wrap");
		
		add(binding.result$label);
		add(binding.result);

		add(binding.comment$label);
		add(binding.comment);
		
		// The move editor spans both columns and grows in both directions to take the remaining
		// space.
		add(binding.moves, "span 2, grow, push");
	}
	
	/**
	 * Builds a fresh binding and panel for each call, binds the given model, and returns what
	 * UICommon.apply reports for the padded panel.
	 */
	public static boolean popup(String title, BindingModel model, Component parent)
	{
		GameBinding binding = new GameBinding();
		GamePanel panel = new GamePanel(binding);
		binding.setBindingModel(model);
		return UICommon.apply(title, UICommon.pad(panel), parent);
	}
}
