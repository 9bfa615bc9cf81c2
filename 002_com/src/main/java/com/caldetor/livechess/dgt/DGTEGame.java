/*
 * Rebuilds a chess game from the change log of an electronic board held in DGTMemory. Each change
 * is replayed through MoveReconstruction to advance a SearchNode, and the node's chain of
 * confirmed GameNodes forms the plies. New changes arrive through add. flip, correctMove,
 * firstPosition and lastPosition drop the current node and replay the log from a chosen start,
 * each stopping at the lastPosition cap. After each replay, status recomputes the state by
 * comparing the board of the last confirmed ply with the board now seen. Clock entries are kept
 * separately and are attached to plies only when getPlies runs.
 */
package com.caldetor.livechess.dgt;

import com.teldador.chess.core.Board;
import com.teldador.chess.core.Chess;
import com.teldador.chess.core.Piece;
import com.teldador.chess.core.Square;
import com.teldador.chess.game.ChessRules;
import com.teldador.chess.game.Move;
import com.teldador.chess.notation.SAN;
import com.caldetor.chess.search.GameNode;
import com.caldetor.chess.search.MoveReconstruction;
import com.caldetor.chess.search.SearchNode;
import com.caldetor.livechess.common.domain.EGame;
import com.caldetor.livechess.common.domain.ReconstructionState;
import com.caldetor.livechess.dgt.memory.DGTChange;
import com.caldetor.livechess.dgt.memory.DGTChangeIterator;
import com.caldetor.livechess.dgt.memory.DGTMemory;
import com.caldetor.livechess.dgt.memory.DGTTimeChangeEntry;

import java.util.ArrayList;
import java.util.List;

public class DGTEGame implements EGame
{
  private ChessRules rules = Chess.STANDARD_RULES;
  private MoveReconstruction reconstruction = new MoveReconstruction(rules);
  /**
   * Current head of the search; its lastGameNode is the last confirmed ply, while its own board
   * may still hold a move in progress.
   */
  private SearchNode node = SearchNode.NULL;
  private ReconstructionState state = ReconstructionState.READY;
  private DGTMemory memory = new DGTMemory();
  /**
   * Every clock reading passed to add, in arrival order, including readings past the cap; fixTimes
   * walks this list from the start on each call.
   */
  private List<Time> clockTimes = new ArrayList<Time>();
  /**
   * Highest log position that replays apply; MAX_VALUE means no cap, so every change is used.
   */
  private int lastPosition = Integer.MAX_VALUE;

  protected DGTEGame(DGTMemory memory)
  {
    this.memory = memory;
    // Starts at position 0 without reading the log; changes reach this node only through add or a
    // later replay.
    this.node = SearchNode.begin(this.rules, 0);
    status();
  }

  public ReconstructionState getEBoardReconstructionState()
  {
    return this.state;
  }

  public Board getBoard()
  {
    GameNode game = node.lastGameNode();
    if (game == null) return rules.getBoard();
    return game.getBoard();
  }

  public synchronized boolean flip()
  {
    // The memory is flipped before the replay so that the changes below are read from the flipped
    // memory.
    memory.flip();
    SearchNode node = SearchNode.begin(rules, 0);
    DGTChangeIterator i = memory.iterator(memory.getBoard(), 0);
    for (;;)
    {
      DGTChange change = i.next();
      // A change whose position is above lastPosition ends the replay, so the cap holds here as in
      // every other replay loop.
      if (change == null || change.position() > lastPosition) break;
      node = reconstruction.reconstruct(node, change.position(), change);
    }
    this.node = node;
    status();
    return true;
  }

  public synchronized boolean correctMove(int depth, Move move)
  {
    // depth selects a node on the current chain; if there is none, the game is left as it was and
    // false is returned.
    SearchNode newnode = node.depth(depth);
    if (newnode == null) return false;
    DGTChangeIterator i;
    if (move == null)
    {
      // With no move, a confirmed node is undone by stepping back to its previous node and
      // replaying from there, so the search can settle on another move.
      if (!newnode.isConfirmed()) return false;
      newnode = newnode.previous();
      i = memory.iterator(newnode.getBoard(), newnode.position());
    }
    else
    {
      if (!(newnode instanceof GameNode)) return false;
      // The iterator is taken from the board and position before confirm, so the replay resumes
      // right after this node with the given move forced.
      i = memory.iterator(newnode.getBoard(), newnode.position());
      newnode = ((GameNode)newnode).confirm(move);
    }
    for (;;)
    {
      DGTChange change = i.next();
      if (change == null || change.position() > lastPosition) break;
      newnode = reconstruction.reconstruct(newnode, change.position(), change);
    }
    this.node = newnode;
    status();
    return true;
  }

  public synchronized boolean firstPosition(int position)
  {
    // A new search begins at the given log position, so any plies before it are dropped.
    SearchNode node = SearchNode.begin(this.rules, position);
    DGTChangeIterator i = memory.iterator(node.getBoard(), node.position());
    for (;;)
    {
      DGTChange change = i.next();
      if (change == null || change.position() > lastPosition) break;
      node = reconstruction.reconstruct(node, change.position(), change);
    }
    this.node = node;
    status();
    return true;
  }

  public synchronized boolean lastPosition(int position)
  {
    // Nothing is done when the cap is unchanged or negative.
    if (lastPosition == position) return false;
    if (position < 0) return false;
    SearchNode newnode = node.lastGameNode();
    // The cap is stored before the early exits below, so it stays changed even when false is
    // returned.
    lastPosition = position;
    if (position == newnode.position() && newnode == node) return false;
    if (position < newnode.position())
    {
      // Lowering the cap walks back over confirmed nodes until one lies at or before it; for
      // example, cap 40 from a ply at 55 stops at the first ply at 40 or less.
      while (newnode.position() > position)
      {
        newnode = newnode.previous();
        if (newnode == null) return false;
      }
    }
    // Raising the cap replays from the last confirmed ply and picks up the changes that the old
    // cap held back.
    DGTChangeIterator i = memory.iterator(newnode.getBoard(), newnode.position());
    for (;;)
    {
      DGTChange change = i.next();
      if (change == null || change.position() > lastPosition) break;
      newnode = reconstruction.reconstruct(newnode, change.position(), change);
    }
    this.node = newnode;
    status();
    return true;
  }

  synchronized void add(DGTChange change)
  {
    if (change instanceof DGTTimeChangeEntry)
    {
      // Clock readings are stored before the cap check, so readings past the cap are kept too.
      clockTimes.add(new Time((DGTTimeChangeEntry) change));
    }
    if (change.position() > lastPosition) return;
    node = reconstruction.reconstruct(node, change.position(), change);
  }

  public int getPosition()
  {
    // Number of entries in memory, the same value end returns, and not a ply count.
    return memory.size();
  }

  public int getFirstPosition()
  {
    return node.firstGameNode().position();
  }

  public int getLastPosition()
  {
    return lastPosition;
  }

  public void status()
  {
    this.state = state(node);
  }

  public int getPlyCount()
  {
    GameNode lastGameNode = node.lastGameNode();
    if (lastGameNode == null) return 0;
    // Depth of the last confirmed node is the ply count.
    return lastGameNode.depth();
  }

  public synchronized GameNode[] getPlies()
  {
    GameNode lastGameNode = this.node.lastGameNode();
    if (lastGameNode == null) return new GameNode[0];
    GameNode[] retv = lastGameNode.getGameNodes();
    // Times are written into the returned nodes on every call, taken from clockTimes as it stands
    // then.
    fixTimes(retv);
    return retv;
  }

  // Attaches to each ply the clock reading of the moving side that follows the ply's position.
  private void fixTimes(GameNode[] plies)
  {
    // White and black each keep their own index into clockTimes and skip the other side's
    // readings.
    int clockCount = clockTimes.size();
    Integer whiteTime = null, blackTime = null;
    int whitePosition = 0, blackPosition = 0;
    int whiteClockIndex = 0, blackClockIndex = 0;
    GameNode whiteReady = null, blackReady = null;
    for (int i = 0; i != plies.length; i++)
    {
      GameNode ply = plies[i];
      // Odd depth is a white move, since depth 1 is the first ply.
      if (ply.depth() % 2 == 1)
      {
        // Advances to the first white reading at or after the ply's position. For readings white@5
        // 300, black@8 290 and white@12 295 with white plies at 4 and 10, the ply at 4 stops at
        // white@5. The ply at 10 then gives 300 to the ply at 4, skips black@8 and stops at
        // white@12.
        while (ply.position() > whitePosition)
        {
          if (whiteReady != null)
          {
            whiteReady.setTime(whiteTime);
            whiteReady = null;
          }
          if (whiteClockIndex == clockCount)
          {
            // Once the readings run out, the position becomes MAX_VALUE so the loop ends, and
            // later plies of this side get null.
            whitePosition = Integer.MAX_VALUE;
            whiteTime = null;
            continue;
          }
          Time clockTime = clockTimes.get(whiteClockIndex++);
          if (clockTime.white)
          {
            whiteTime = clockTime.seconds;
            whitePosition = clockTime.position;
          }
        }
        // The ply waits for its time until the next ply of its side arrives; if that ply is
        // already covered by the same reading, the loop does not run and this ply is replaced
        // without being given a time.
        whiteReady = ply;
      }
      else
      {
        while (ply.position() > blackPosition)
        {
          if (blackReady != null)
          {
            blackReady.setTime(blackTime);
            blackReady = null;
          }
          if (blackClockIndex == clockCount)
          {
            blackPosition = Integer.MAX_VALUE;
            blackTime = null;
            continue;
          }
          Time clockTime = clockTimes.get(blackClockIndex++);
          if (!clockTime.white)
          {
            blackTime = clockTime.seconds;
            blackPosition = clockTime.position;
          }
        }
        blackReady = ply;
      }
    }
    // Plies still waiting at the end take the last reading found, for example 295 for the white
    // ply at 10 above.
    if (whiteReady != null)
    {
      whiteReady.setTime(whiteTime);
      whiteReady = null;
    }
    if (blackReady != null)
    {
      blackReady.setTime(blackTime);
      blackReady = null;
    }
  }

  public DGTChange[] getAllChanges()
  {
    // Every change in memory, whatever the cap or the current node.
    return memory.iterator().toArray();
  }

  public DGTChange[] getUnprocessedChanges()
  {
    SearchNode node = this.node.lastGameNode();
    if (node == null) return new DGTChange[0];
    DGTChangeIterator it = memory.iterator(node.getBoard(), node.position());
    // The iterator starts at the last confirmed ply, and the first change it yields is dropped
    // before the rest are returned.
    it.next();
    return it.toArray();
  }

  public ChessRules getChessRules()
  {
    return this.rules;
  }

  public DGTChangeIterator iterator()
  {
    return memory.iterator();
  }

  public ReconstructionState getState()
  {
    return this.state;
  }

  public ReconstructionState state(SearchNode node)
  {
    // An empty board wins over every other result; a confirmed node at depth 0 is READY only when
    // it matches the rules' starting board.
    if (node.getBoard().equals(Chess.BOARD_CLEAR)) return ReconstructionState.CLEAR;
    if (node instanceof GameNode)
    {
      if (node.depth() > 0) return ReconstructionState.PLAYING;
      if (node.getBoard().equals(this.rules.getBoard())) return ReconstructionState.READY;
    }
    // In every other case, the current board is diffed against the board of the last confirmed
    // ply, and having no such ply gives ERROR.
    GameNode gnode = node.lastGameNode();
    if (gnode == null) return ReconstructionState.ERROR;
    Board game = gnode.getBoard(), current = node.getBoard();
    long delta = game.delta(current);
    int whiteAdded = 0, blackAdded = 0;
    int whiteChanged = 0, whiteSwapped = 0;
    int blackChanged = 0, blackSwapped = 0;
    int reserved = 0;
    // Even depth of the last ply means white is to move, so white's counts go to issues first.
    boolean w = node.lastGameNode().depth() % 2 == 0;
    boolean king = false, rook = false;
    for (Square sq : Square.squares(delta))
    {
      Piece gamePiece = game.getPiece(sq), currentPiece = current.getPiece(sq);
      // A piece on a square that is empty in the game board counts as added for its colour.
      if (gamePiece == null)
      {
        if (currentPiece.isWhite()) whiteAdded++;
        else blackAdded++;
        continue;
      }
      boolean replace = false;
      if (currentPiece != null)
      {
        // The same colour on a square is a replacement and is not counted; a colour change adds a
        // swap for the new colour and a change for the old one.
        if (currentPiece.isWhite() == gamePiece.isWhite()) replace = true;
        else if (currentPiece.isWhite()) whiteSwapped++;
        else blackSwapped++;
      }
      else
      {
        // Squares left empty where a king or a rook stood set the flags that let two lifted pieces
        // pass as castling.
        king |= gamePiece.isKing();
        rook |= gamePiece.isRook();
      }
      if (!replace)
      {
        if (gamePiece.isWhite()) whiteChanged++;
        else blackChanged++;
      }
    }
    if (w) return issues(whiteAdded, whiteChanged, whiteSwapped, blackAdded, blackChanged, blackSwapped, reserved, king & rook);
    else return issues(blackAdded, blackChanged, blackSwapped, whiteAdded, whiteChanged, whiteSwapped, reserved, king & rook);
  }

  // Judges the board differences of the side to move against those of the opponent.
  private static ReconstructionState issues(int added, int moved, int swapped, int opponentAdded, int opponentMoved, int opponentSwapped, int reserved, boolean castling)
  {
    // A surplus of new or swapped pieces over lifted ones, beyond a margin of 2, is read as the
    // board being reset.
    if (swapped + added - moved > opponentMoved + 2) return ReconstructionState.FINISHING;
    if (added + opponentAdded > opponentMoved + moved + 2) return ReconstructionState.FINISHING;
    if (opponentMoved > 1) return ReconstructionState.ERROR;
    if (moved == 2 && castling) return ReconstructionState.PLAYING;
    if (moved > 1) return ReconstructionState.ERROR;
    // One pawn lifted from e2 and set on e4 gives added 1 and moved 1, so 1 == 1 is ERROR; a pawn
    // only lifted gives 0 != 1 and stays PLAYING.
    if (swapped + added == moved) return ReconstructionState.ERROR;
    return ReconstructionState.PLAYING;
  }

  public SearchNode getNode()
  {
    return this.node;
  }

  /**
   * The log range starts at 0 whatever firstPosition has set.
   */
  public int begin()
  {
    return 0;
  }

  public int end()
  {
    return memory.size();
  }

  public Board current()
  {
    return node.getBoard();
  }

  public String toString()
  {
    // getPlies here also rewrites the times of the plies.
    return String.format("Game at %d, length %d: %s", memory.getOffset(), memory.size(), SAN.DEFAULT.toString(getPlies()));
  }

  /**
   * Snapshot of one clock entry: the side, the value from getTime and the entry's log position.
   */
  private static class Time
  {
    public Time(DGTTimeChangeEntry e)
    {
      this.white = e.isWhite();
      this.seconds = e.getTime();
      this.position = e.position();
    }

    private boolean white;
    private int seconds;
    private int position;
  }

  DGTMemory memory()
  {
    return this.memory;
  }
}
