/*
 * Zero-inset, single-column layout: the tournament table sits in a scroll pane that takes all
 * spare space, and one row below holds the name and description labels and fields plus the add and
 * remove buttons.
 */
package com.caldetor.livechess.core.ui.tournamentmanager;

import com.caldetor.livechess.ui.UICommon;

import javax.swing.JButton;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * The panel
 */
public class TournamentManagerPanel extends JPanel
{
    private static final long serialVersionUID = 1L;

    /**
     * Constructor
     * @param binding the binding
     */
    public TournamentManagerPanel( TournamentManagerBinding binding )
    {
        super( new MigLayout( "ins 0", "[left, grow]", "" ) );
        add( UICommon.scroll( binding.data.component() ), "grow, push, wrap" );
        // "split" puts this and every later component into the same cell, forming one row.
        add( binding.name$label, "split" );
        add( binding.name );
        add( binding.description$label );
        add( binding.description );
        add( new JButton( binding.add ) );
        add( new JButton( binding.remove ) );
    }
}
