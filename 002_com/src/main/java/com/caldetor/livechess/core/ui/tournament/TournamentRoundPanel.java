/*
 * Lays out the editing view for one tournament round in a two-column MigLayout. It shows a round
 * selector with add and remove buttons, the round's date, a scrollable game list across both
 * columns, and add, remove and edit buttons for games. Every component and action comes from the
 * three bindings passed in.
 */
package com.caldetor.livechess.core.ui.tournament;

import com.caldetor.livechess.core.ui.game.GameListBinding;
import com.caldetor.livechess.core.ui.round.RoundBinding;
import com.caldetor.livechess.ui.UICommon;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * The panel
 */
public class TournamentRoundPanel extends JPanel
{
    private static final long serialVersionUID = 1L;

    /**
     * Build the UI
     * 
     * @param binding the round's binding
     * @param games the game list binding
     * @param selection the selection view
     */
    public
    TournamentRoundPanel( RoundBinding binding, GameListBinding games, TournamentControllerBinding selection )
    {
        // Column one holds right-aligned labels and column two holds growing fields; "wrap 2"
        // starts a new row after every two cells.
        super( new MigLayout( "wrap 2", "[right] [left, grow]", "" ) );
        add( selection.currentRound$label );
        // "split" keeps the selector and the next two buttons in one cell, so the row ends at the
        // explicit "wrap".
        add( selection.currentRound, "split" );
        add( new JButton( selection.addRound ) );
        add( new JButton( selection.removeRound ), "wrap" );
        add( binding.date$label );
        add( binding.date );
        add( UICommon.scroll( games.data.component() ), "span 2, grow, push, wrap" );
        add( new JButton( games.add ), "span 2, split, left" );
        add( new JButton( games.remove ) );
        add( new JButton( games.edit ), "wrap" );
        setPreferredSize( new Dimension( 600, 400 ) );
    }
}
