/*
 * Turns a stream of PCR records into a reconstructed game. Each record is decoded event by event
 * through an updatable eboard, wrapped as a PCREvent subtype, appended to a log and visited by a
 * DefaultPCREventVisitor that holds the current game node. add also tracks the clock in the
 * board's orientation, remembers where the clock stopped or was lost, and reads king placements on
 * the centre squares as a result while the clock is not running. reconstruct and impose replay the
 * log from a chosen node to rebuild the game. Records must be added in frame order, as add rejects
 * any frame id other than the expected one.
 */
package com.caldetor.livechess.api.type;

import be.priratix.Board;
import be.priratix.ESAN;
import be.priratix.Square;
import be.priratix.piece.Piece;

import com.caldetor.chess.eboard.FlipableBoard;
import com.caldetor.chess.eboard.UpdatableEBoard;
import com.caldetor.chess.eboard.UpdateState;
import com.caldetor.chess.eboard.event.EBoardEvent;
import com.caldetor.chess.eboard.pcr.PCRBoardEvent;
import com.caldetor.chess.eboard.pcr.PCRClockActionEvent;
import com.caldetor.chess.eboard.pcr.PCRClockEvent;
import com.caldetor.chess.eboard.pcr.PCREvent;
import com.caldetor.dgt.ChessClock;
import com.caldetor.dgt.pcr.PCRRecord;
import com.caldetor.dgt.reconstruction.ChangeNode;
import com.caldetor.dgt.reconstruction.GameNode;
import com.caldetor.dgt.reconstruction.MoveNode;
import com.caldetor.dgt.reconstruction.OperatorAction;
import com.caldetor.dgt.reconstruction.OperatorActions;
import com.caldetor.dgt.reconstruction.PCREventVisitor;
import com.caldetor.livechess.api.constants.Result;
import com.caldetor.livechess.api.services.Reconstruction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Reconstruction of a recording
 * <p>
 * A reconstruction can take in frames to build and contain moves from initial position
 * to last frame
 */
public class PCRReconstruction implements Reconstruction {
	/**
	 * Centre squares on which the kings are placed to signal a result; see addBoardEvent.
	 */
	private static Square D4 = Square.parse("d4");
	private static Square E4 = Square.parse("e4");
	private static Square D5 = Square.parse("d5");
	private static Square E5 = Square.parse("e5");
	
	private UpdatableEBoard board;
	private List<PCREvent> log;
	/**
	 * Frame id the next call to add must pass; advanced by each record's pcrSize.
	 */
	private int frameId;
	/**
	 * Byte offset in the current frame where decoding resumes; set to zero after each record, so
	 * only the first record can start mid-frame.
	 */
	private int offset;
	/**
	 * Holds the current game node; reconstruct swaps in a new visitor rather than changing this
	 * one.
	 */
	private PCREventVisitor reconstruction;
	/**
	 * Node that was current when the clock was first seen stopped, illegal or missing; cleared
	 * when a running clock arrives.
	 */
	private ChangeNode<PCREvent> clockStoppedOrLost;
	/**
	 * Last non-null clock in board orientation; kept when the clock later becomes null, and read
	 * by the visitor during board searches.
	 */
	private ChessClock lastKnownClock;
	private ChessClock clock;
	private Result result;
	/**
	 * Depth passed to toESANList and used by getEnd; null makes getEnd return null.
	 */
	private Integer end;
	private ChangeNode<PCREvent> endNode;
	private boolean changed;
	/**
	 * Cached first-move node for getStartTimestamp, dropped by add when a move starts a line
	 * unrelated to the previous one.
	 */
	private ChangeNode<PCREvent> startNode;
	/**
	 * Creation time at first, then the timestamp of the last record added.
	 */
	private long timestamp;
	
	protected PCRReconstruction(int frameId, int offset, List<OperatorAction> operatorMoves, Integer end) {
		setup(frameId, offset, operatorMoves, end);
		this.timestamp = System.currentTimeMillis();
	}
	
	/**
	 * Reuse the reconstruction
	 * <p>
	 * Resets and reuse the current reconstruction instance
	 * @param frameId The frame id it starts from
	 * @param offset the byte offset in the frame
	 * @param operatorMoves list of operator actions that are forced upon the virtual board
	 * @param end the depth at which to stop in the virtual board
	 */
	public void reset(int frameId, int offset, List<OperatorAction> operatorMoves, Integer end) {
		// Besides what setup clears, reset also forgets the stopped-clock position and the result;
		// clock, lastKnownClock, changed, startNode and timestamp are kept.
		setup(frameId, offset, operatorMoves, end);
		this.clockStoppedOrLost = null;
		this.result = null;
	}
	
	private void setup(int frameId, int offset, List<OperatorAction> operatorMoves, Integer end) {
		this.board = new UpdatableEBoard();
		this.log = new ArrayList<>();
		this.frameId = frameId;
		this.offset = offset;
		// A fresh visitor starts from an empty node, so the previous game state is discarded.
		this.reconstruction = new DefaultPCREventVisitor(this, operatorMoves);
		this.end = end;
		this.endNode = null;
	}
	
	public int getFrameId() {
		return frameId;
	}
	
	public FlipableBoard getBoard() {
		return board.immutable();
	}
	
	@Override
	public ChessClock getClock() {
		return clock;
	}
	
	@Override
	public Result getResult() {
		return result;
	}
	
	/**
	 * @return true if a move has been performed or if an end position is set or a move is undone
	 */
	public boolean isChanged() {
		return changed;
	}
	
	/**
	 * Sets changed flag
	 * @param changed true if changed
	 */
	public void setChanged(boolean changed) {
		this.changed = changed;
	}
	
	public ChessClock getLastKnownClock() {
		return lastKnownClock;
	}
	
	/**
	 * @return true if the current move node lies deeper than the first move
	 */
	public final boolean hasGame() {
		ChangeNode<PCREvent> node = getChangeNode().getMoveNode();
		if(node == null) {
			return false;
		}
		// Depth 1 is the first move, as in getFirstMoveTime, so this needs a move node past it.
		return node.getDepth() > 1;
	}
	
	@Override
	public Long getStartTimestamp() {
		// Computed once and cached; with no move yet the root is used, and a root without a
		// reference event gives null.
		if(this.startNode == null) {
			ChangeNode<PCREvent> change = getChangeNode();
			MoveNode<PCREvent> move = change.getMoveNode();
			if(move == null) {
				this.startNode = change.getRootNode();
			} else {
				this.startNode = move.depth(1);
			}
		}
		PCREvent event = startNode.getReference();
		if(event == null) {
			return null;
		}
		return event.getTimestamp();
	}
	
	@Override
	public long getTimestamp() {
		return timestamp;
	}
	
	public final ChangeNode<PCREvent> getClockStoppedOrLostPosition() {
		return clockStoppedOrLost;
	}
	
	public final ChangeNode<PCREvent> getChangeNode() {
		return reconstruction.getChangeNode();
	}
	
	public final List<PCREvent> getLog(int index) {
		List<PCREvent> list = log;
		// An index equal to the size still yields an empty sublist; a negative index throws from
		// subList.
		if(index > list.size()) {
			return Collections.emptyList();
		}
		// The result is a view of the live log, so later adds show through and structural changes
		// to the log invalidate it.
		return list.subList(index, list.size());
	}
	
	/**
	 * Replay the log from a certain node on, forcing operator actions
	 * @param operatorActions stack of operator actions that will be forced during the replay
	 * @param node reference node containing a PCREvent reference
	 */
	public final void reconstruct(OperatorActions operatorActions, ChangeNode<PCREvent> node) {
		int index = log.indexOf(node.getReference());
		// If the node's event is not in the log, nothing is replayed and the current visitor
		// stays.
		if(index < 0) {
			return;
		}
		PCREventVisitor tmp = new DefaultPCREventVisitor(this, operatorActions, node);
		// Replay starts after the node's own event, because the node already includes it.
		Iterator<PCREvent> iterator = log.listIterator(index + 1);
		while(iterator.hasNext()) {
			iterator.next().reconstruct(tmp);
		}
		// Swapped in only after the whole replay has run.
		reconstruction = tmp;
	}
	
	/**
	 * Rebuilds the moves of a node on top of its common parent with the current node, replays the
	 * log from there without operator actions, and returns the rebuilt node.
	 */
	public final ChangeNode<PCREvent> impose(ChangeNode<PCREvent> node) {
		if(node == null) {
			return null;
		}
		GameNode<PCREvent> base;
		if(node.getDepth() == 0) {
			// A root node is its own base, so the depth difference is 0 and no moves are replayed.
			base = (GameNode<PCREvent>) node;
		} else {
			base = node.getMoveNode();
			if(base == null) {
				return null;
			}
			base = base.commonParent(getChangeNode());
			// The node already lies on the current line, so it is returned without replaying.
			if(base == node) {
				return node;
			}
		}
		// Replays each change between base and node as a move; e.g. node depth 5 and base depth 3
		// gives 2 moves, and each change is cast to MoveNode.
		for(ChangeNode<PCREvent> change : node.changes(node.getDepth() - base.getDepth())) {
			MoveNode<PCREvent> move = (MoveNode<PCREvent>) change;
			base = base.move(move.getMove());
		}
		reconstruct(OperatorActions.NOACTIONS, base);
		return base;
	}
	
	public boolean add(int frameId, PCRRecord record) {
		// A record whose frame id is not the expected one throws.
		if(this.frameId != frameId) {
			throw new IllegalArgumentException();
		}
		// Every event in the record gets the record's timestamp, which also becomes this
		// reconstruction's timestamp.
		long timestamp = this.timestamp = record.getTimestamp();
		int l = record.size();
		boolean change = false;
		boolean move = false;
		ChessClock clock = null;
		boolean clockChange = false;
		ChangeNode<PCREvent> oldChange = getChangeNode();
		while(offset < l) {
			record.visit(this.board, offset);
			EBoardEvent event = board.getEvent();
			UpdateState state = board.getState();
			// UNCHANGED events are logged and visited too; a state not listed is skipped and only
			// the offset advances.
			switch(state) {
				case BOARDCHANGE:
					move |= addBoardEvent(new PCRBoardEvent(board.getEvent(), timestamp, frameId, offset, board.immutable()));
					break;
				case CLOCKACTION:
					change |= addClockActionEvent(new PCRClockActionEvent(board.getEvent(), timestamp, frameId, offset, board.immutable(), board.isWhite(), board.getSeconds()));
					break;
				case CLOCK:
					clock = addClockEvent(new PCRClockEvent(board.getEvent(), timestamp, frameId, board.immutable()));
					clockChange = true;
					break;
				case UNCHANGED:
					addEvent(new PCREvent(board.getEvent(), timestamp, frameId, offset, board.immutable()));
					break;
				default:
			}
			// The event was read before the switch, so this advances past the event just decoded.
			offset += event.size();
		}
		// The next call must pass this frame id plus the record's pcrSize and starts at byte 0.
		this.frameId += record.pcrSize();
		offset = 0;
		ChangeNode<PCREvent> node = getChangeNode();
		if(move) {
			node = node.getMoveNode();
		} else {
			node = node.getRootNode();
		}
		// Only the last clock event of the record counts; a null clock, missing or illegal, clears
		// the current clock but keeps lastKnownClock.
		if(clockChange) {
			// Compared by reference, so a new but equal clock object still counts as a change.
			if(clock != this.clock) {
				change = true;
				if(clock != null) {
					if(clock.isFlipped() != this.board.isFlipped()) {
						this.clock = clock.flip();
					} else {
						this.clock = clock;
					}
					this.lastKnownClock = this.clock;
				} else {
					this.clock = null;
				}
			}
		} else if(this.clock != null && this.clock.isFlipped() != this.board.isFlipped()) {
			change = true;
			this.clock = this.lastKnownClock = this.clock.flip();
		}
		// Drops the cached start node when a move occurred and the new line shares no parent
		// deeper than the root with the line before the record, so getStartTimestamp recomputes
		// it.
		if(startNode != null && move && !(getChangeNode().commonParent(oldChange) != null && getChangeNode().commonParent(oldChange).getDepth() > 0)) {
			this.startNode = null;
		}
		
		// changed is sticky and is raised only by moves here; clock-only changes are returned but
		// leave it unset.
		change |= move;
		changed |= move;
		return change;
	}
	
	/**
	 * Reads kings before the event is visited: white d4 with black d5, or white e4 with black e5,
	 * is a draw; white d4 with black e5 is a black win; white e4 with black d5 is a white win.
	 * Other placements keep the result; with a running clock and a move node the result is
	 * cleared.
	 */
	private boolean addBoardEvent(PCRBoardEvent event) {
		FlipableBoard board = event.getBoard();
		if(recordResult()) {
			if(board.getPiece(D4) == Piece.WHITEKING) {
				if(board.getPiece(D5) == Piece.BLACKKING) {
					this.result = Result.DRAW;
				} else if(board.getPiece(E5) == Piece.BLACKKING) {
					this.result = Result.BLACKWIN;
				}
			} else if(board.getPiece(E4) == Piece.WHITEKING) {
				if(board.getPiece(D5) == Piece.BLACKKING) {
					this.result = Result.WHITEWIN;
				} else if(board.getPiece(E5) == Piece.BLACKKING) {
					this.result = Result.DRAW;
				}
			}
		} else if(getChangeNode() instanceof MoveNode) {
			this.result = null;
		}
		return add(event);
	}
	
	/**
	 * Results are read only after a stop or loss was recorded, or while the clock is absent or not
	 * running.
	 */
	private boolean recordResult() {
		if(clockStoppedOrLost != null) {
			return true;
		}
		return clock == null || !clock.isRunning();
	}

	private boolean addEvent(PCREvent event) {
		return add(event);
	}

	private boolean addClockActionEvent(PCRClockActionEvent entry) {
		return add(entry);
	}

	/**
	 * Illegal clocks count as no clock. When a clock starts running after being absent or stopped
	 * and the game is still at its root, the root board event's effective timestamp becomes this
	 * clock event's time. A running clock clears the stopped position; otherwise only the first
	 * stop records the current node.
	 */
	private ChessClock addClockEvent(PCRClockEvent entry) {
		ChessClock clock = entry.getClock();
		if(clock != null && clock.isIllegal()) {
			clock = null;
		}
		if(clock != null && clock.isRunning()) {
			if(this.clock == null || !this.clock.isRunning()) {
				ChangeNode<PCREvent> change = getChangeNode();
				if(change.getDepth() == 0) {
					PCREvent ref = change.getReference();
					if(ref instanceof PCRBoardEvent) {
						((PCRBoardEvent) ref).setEffectiveTimestamp(entry.getTimestamp());
					}
				}
			}
			this.clockStoppedOrLost = null;
		} else if((clock == null || !clock.isRunning()) && clockStoppedOrLost == null) {
			this.clockStoppedOrLost = reconstruction.getChangeNode();
		}
		add(entry);
		return clock;
	}
	
	/**
	 * Logs the event first, then visits it, and returns true when the move node changed by
	 * reference.
	 */
	private boolean add(@SuppressWarnings("rawtypes") PCREvent entry) {
		log(entry);
		MoveNode<PCREvent> oldMoveNode = reconstruction.getChangeNode().getMoveNode();
		entry.reconstruct(reconstruction);
		return oldMoveNode != reconstruction.getChangeNode().getMoveNode();
	}
	
	private void log(PCREvent entry) {
		log.add(entry);
	}
	
	public List<ESAN> getMoves() {
		return getChangeNode().toESANList(end);
	}

	public int getChess960Nr() {
		return getChangeNode().getRootNode().getChess960Nr();
	}
	
	public List<OperatorAction> getActions() {
		return OperatorAction.asList(getChangeNode());
	}
	
	public ChangeNode<PCREvent> getEnd() {
		if(end == null) {
			return null;
		}
		if(endNode == null) {
			// Cached until setEnd or reset replaces it.
			endNode = getChangeNode().depth(end);
		}
		return endNode;
	}
	
	public void setEnd(ChangeNode<PCREvent> node) {
		this.endNode = node;
		Integer newEnd;
		if(node == null) {
			newEnd = null;
		} else {
			newEnd = node.getDepth();
		}
		// changed is raised only when the depth really differs, so moving the end from 12 to 12
		// leaves it untouched.
		if(newEnd != end) {
			if(newEnd == null || end == null) {
				changed = true;
			} else if(!newEnd.equals(end)) {
				changed = true;
			}
		}
		end = newEnd;
	}
	
	/**
	 * True when not at the root and there is no move node or the node is more than 6 changes past
	 * its move node, e.g. a move at depth 10 and a node at depth 17 gives 7, which is more than 6.
	 */
	public boolean isErrorReconstructing() {
		ChangeNode<PCREvent> node = getChangeNode();
		if(node.getDepth() == 0) {
			return false;
		}
		MoveNode<PCREvent> move = node.getMoveNode();
		return move == null || node.getDepth() - move.getDepth() > 6;
	}
	
	public boolean isFinished() {
		ChangeNode<PCREvent> node = getChangeNode();
		PCREvent reference = node.getReference();
		if(reference == null) {
			return false;
		}
		MoveNode<PCREvent> move = node.getMoveNode();
		if(move == null) {
			return false;
		}
		// True when at least two pieces vanished since the last move, e.g. 32 on the move's board
		// and 30 now gives 2, which is more than 1.
		return count(move.getBoard()) - count(reference.getBoard()) > 1;
	}
	
	private int count(Board board) {
		int n = 0;
		for(Square s:Square.ALL) {
			if(board.getPiece(s) != null) {
				n++;
			}
		}
		return n;
	}

	/**
	 * Walks back to the node at depth 1 and returns its event time; null when the line never
	 * reaches depth 1.
	 */
	public Long getFirstMoveTime() {
		ChangeNode<PCREvent> node = reconstruction.getChangeNode();
		while(node != null) {
			if(node.getDepth() == 1) {
				return node.getReference().getTimestamp();
			}
			node = node.getPrevious();
		}
		return null;
	}
}
