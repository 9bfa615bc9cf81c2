/*
 * Keeps a list of game-rule events for one pairing and mirrors every change to it into the
 * EventService. The events cover checkmate, stalemate, repetition, fifty- and seventy-five-move
 * draws and illegal moves. analyse takes the end node of a reconstruction, or its change node when
 * there is no end, and finds where that line splits from the node kept in `last`. It drops the
 * events recorded past that point and scans the newer plies for fresh ones. Removed and added
 * events are published, wrapped with the pairing, only when something changed. reset withdraws
 * every held event from the service and empties the list.
 */
package com.caldetor.livechess.service.recording;

import be.priratix.CheckState;
import be.priratix.LawsOfChess;

import com.caldetor.chess.eboard.pcr.PCREvent;
import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.dgt.reconstruction.ChangeNode;
import com.caldetor.dgt.reconstruction.GameNode;
import com.caldetor.dgt.reconstruction.MoveNode;
import com.caldetor.livechess.api.LiveChessEvent;
import com.caldetor.livechess.api.event.GameEvent;
import com.caldetor.livechess.api.event.GameRuleEvent;
import com.caldetor.livechess.api.event.LiveChessEventWrapper;
import com.caldetor.livechess.api.model.Pairing;
import com.caldetor.livechess.api.services.EventService;
import com.caldetor.livechess.api.type.PCRReconstruction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class GameEventHistory
{
	/**
	 * Events in the order they were added; find scans this list from the end, treating later
	 * entries as later in the game.
	 */
	private List<GameEvent> events = new ArrayList<>();

	/**
	 * Node analysed by the previous call to analyse, or null before the first call; a new line is
	 * compared against it to find where the two diverge.
	 */
	private ChangeNode<PCREvent> last;
	
	public boolean analyse(Pairing pairing, PCRReconstruction reconstruction, boolean closed)
	{
		ChangeNode<PCREvent> node = reconstruction.getEnd();
		// The end node is preferred; the change node is the fallback when the reconstruction has
		// no end.
		if ( node == null )
		{	node = reconstruction.getChangeNode(); }
			
		PCREvent event = node.getReference();
		// Without a PCR event or a move there is nothing to analyse: false is returned and `last`
		// keeps its old value.
		if ( event == null )
		{	return false; }
	
		MoveNode<PCREvent> move = node.getMoveNode();
		if ( move == null )
		{	return false; }
		
		Set<GameEvent> remove = new HashSet<>();
		Set<GameEvent> add = new HashSet<>();
			
		updateMove(move,remove,add);
		
		// The list and the service are only touched when at least one event is to be removed or
		// added.
		boolean changed = add.size() > 0 || remove.size() > 0; 
		if ( changed )
		{
			// Removal runs before addition, so an event that lands in both sets stays in the list.
			events.removeAll(remove);		
			events.addAll(add);
			
			EventService service = ServiceAccess.get(EventService.class);
			service.remove(wrap(pairing,remove));
			service.add(wrap(pairing,add));
		}
		
		// Set last node for further calculation
		last = node;
		// `last` is updated even when nothing changed, so the next call diverges from this node.
		return changed;
	}
	
	private Collection<LiveChessEvent> wrap(Pairing pairing, Collection<GameEvent> set)
	{
		// Each event is paired with the pairing and gathered into a set for the service call.
		return set.stream().map(e-> new LiveChessEventWrapper(e,pairing)).collect(Collectors.toSet());
	}

	/**
	 * Fills `remove` with the events past the common node and `add` with the events found on the
	 * plies after it; nothing here touches the list itself.
	 */
	private void updateMove(GameNode<PCREvent> node, Set<GameEvent>remove, Set<GameEvent> add) 
	{
		GameNode<PCREvent> common;
		// With no previous node, or no shared parent, the scan starts at the root and no held
		// event is queued for removal.
		if ( last == null )
		{	common = node.getRootNode(); }		
		else
		{
			common = node.commonParent(last);
			if ( common == null )
			{	common = node.getRootNode();}
			else
			{
				int index = find(common);
				// A -1 from find, meaning the common node has no PCR event, becomes 0, so every
				// held event is removed. For example, with 4 events and find returning 2, events 2
				// and 3 are queued for removal.
				if ( index < 0 )
				{	index = 0; }
				if ( index != events.size() )
				{	remove.addAll(events.subList(index,events.size()) ); }
			}
		}
		
		List<GameEvent> list = new LinkedList<>();
		// The number of plies scanned is the depth difference: a node at depth 12 and a common
		// node at depth 9 give 3 plies.
		for( MoveNode<PCREvent> move : node.plies(node.getDepth()-common.getDepth()) )
		{
			// The state is taken from the position before the move, so the move is played after
			// mate or stalemate; only that event is recorded and the scan stops there.
			CheckState state = move.getPrevious().getState();
			if ( state == CheckState.CHECKMATE )
			{
				list.add(new GameRuleEvent(move,LawsOfChess.CONTINUE_MATE));
				break;
			}
				
			if ( state == CheckState.STALEMATE )
			{ 
				list.add(new GameRuleEvent(move,LawsOfChess.CONTINUE_STALEMATE));
				break;
			}
			
			// Exact equality reports the repetition only on the move that reaches the count, not
			// on later repeats.
			if ( move.getRepetitionCount() == 3 )
			{	list.add(new GameRuleEvent(move,LawsOfChess.REPETION_OF_POSITION));}
					
			if ( move.getAlternateRepetionCount() == 5 )
			{	list.add(new GameRuleEvent(move,LawsOfChess.CONSECUTIVE_REPETION_OF_POSITION));}
	
			// The half-move count is in plies, so 100 marks fifty moves and 150 marks seventy-five
			// moves, each reported only at that exact value.
			int count = move.getPosition().getHalfMoveNr();
			if ( count == 100 )
			{	list.add(new GameRuleEvent(move,LawsOfChess.FIFTY_MOVES_DRAW));}
			else
			if ( count == 150 )
			{	list.add(new GameRuleEvent(move,LawsOfChess.SEVENTYFIVE_MOVES_DRAW));}
	
			// An illegal move is recorded alongside any other event found on the same ply.
			if ( ! move.isLegal() )
			{	list.add(new GameRuleEvent(move,LawsOfChess.ILLEGAL_MOVE));}
		}
		add.addAll(list);
	}
	
	/**
	 * Returns the list index just after the last event that is not after the common node's frame,
	 * offset and depth. It returns 0 when every event is after it, and -1 when the node has no PCR
	 * event.
	 */
	private int find(ChangeNode<PCREvent> common)
	{
		PCREvent event = common.getReference();
		if ( event == null )
		{	return -1; }
		
		int frameId = event.getFrameId();
		int offset = event.getOffset();
		
		int depth = common.getDepth();
		
		// Index just after the last event that is not past the common node
		for(int i = events.size()-1; i>=0; --i)
		{
			GameEvent entry = events.get(i);					
			if (! entry.isAfter(frameId,offset,depth))
			{	return i+1; }
		}
		
		return 0;
	}

	/**
	 * Withdraws all held events for the pairing; `last` is left as it was, so the next analyse
	 * still compares against the previous node.
	 */
	public void reset(Pairing pairing)
	{	
		EventService service = ServiceAccess.get(EventService.class);
		service.remove(wrap(pairing,events));
		
		events.clear();
	}
}
