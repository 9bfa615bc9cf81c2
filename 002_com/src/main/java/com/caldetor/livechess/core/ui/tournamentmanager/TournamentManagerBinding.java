package com.caldetor.livechess.core.ui.tournamentmanager;

import com.caldetor.common.ui.binding.components.table.BindingTable;
import com.caldetor.common.ui.binding.list.ListBinding;
import com.caldetor.livechess.ui.components.JInputField;

import javax.swing.JLabel;

/**
 * The binding
 */
public class
TournamentManagerBinding extends ListBinding
{
    /**
     * Constructor
     * @param table the backing table
     */
    public
    TournamentManagerBinding( BindingTable table )
    {
        // The fields below are set up after this call. Their names match the model's "name" and
        // "description" properties.
        super( table );
    }

    /** the label */
    public JLabel name$label = new JLabel( "name" );

    /** the value */
    public JInputField name = new JInputField( 6 );

    /** the label */
    public JLabel description$label = new JLabel( "description" );

    /** the value */
    public JInputField description = new JInputField( 15 );
}
