package com.caldetor.livechess.core.ui.tournament;

import com.caldetor.livechess.common.domain.Tournament;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * An implementation of the {@code DefaultMutableTreeNode} for tournaments.
 * The {@code userObject} is the corresponding Tournament.
 */
public class TournamentTreeNode extends DefaultMutableTreeNode
{
	private static final long serialVersionUID = 1L;

	/**
	 *  Constructs a tournament 
	 *  @param userObject the {@link Tournament}
	 */
	public TournamentTreeNode( Tournament userObject )
	{
		// false: a tournament node never accepts children, so it is always a leaf in the tree.
		super( userObject, false );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString()
	{
		// The tree label is the tournament name. The constructor makes the user object a
		// Tournament, and this cast depends on that.
		return ((Tournament)getUserObject()).getName();
	}
}
