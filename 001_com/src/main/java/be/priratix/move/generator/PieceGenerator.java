/*
 * The head of a stream chain. It walks a given collection of squares on a board and feeds each
 * occupied square's piece to a single receiver. Piece filters, move filters and terminal calls
 * each replace that receiver with the next stage. Terminal calls then run generate, so pieces flow
 * through any PiecePipe stages and a PieceReceiverAdapter into move receivers.
 */
package be.priratix.move.generator;

import be.priratix.Board;
import be.priratix.Castling;
import be.priratix.CastlingState;
import be.priratix.ColorToPlay;
import be.priratix.GameState;
import be.priratix.Square;
import be.priratix.move.CastlingMove;
import be.priratix.move.Move;
import be.priratix.piece.Piece;

import java.util.Collection;
import java.util.LinkedList;
import java.util.function.Consumer;
import java.util.function.Function;

public class PieceGenerator implements PieceStream {
	private Board board;
	private CastlingState state;
	private Collection<Square> squares;
	private PieceReceiver receiver;
		
	public static PieceStream create(Board board, CastlingState state, Collection<Square> squares) {
		PieceStream pieceStream = new PieceGenerator(board, state, squares);
		// For a GameState, the returned stream already keeps only pieces of the side to play. Any
		// other CastlingState gets the unfiltered generator.
		if (state instanceof GameState) {
			ColorToPlay color = ((GameState) state).getColorToPlay();
			return pieceStream.piece(color::isColorToPlay);
		}
		return pieceStream;
	}
	
	private PieceGenerator(Board board, CastlingState state, Collection<Square> squares) {
		this.board = board;
		this.state = state;
		this.squares = squares;
	}
		
	/**
	 * Does nothing until a stage is attached. Squares are visited in the collection's order, and
	 * empty squares are skipped. The first true from the receiver ends the walk; for example, a
	 * SingleReceiver stops it after the first move.
	 */
	void generate() {
		if ( receiver != null ) {
			for (Square square: squares) {
				Piece piece = board.getPiece(square);
				if ( piece != null && receiver.emit(square, piece)) {
					return;
				}
			}
		}
	}
	
	public CastlingMove getCastlingMove(Castling.Option option) {
		return state.getCastlingMove(option);
	}
	
	@Override
	public PieceStream piece(Function<Piece,Boolean> filter) {
		PiecePipe pipe = new PiecePipe(this, filter);
		receiver = pipe;
		return pipe;
	}
	
	@Override
	public MoveStream move(Function<Move,Boolean> filter) {
		MovePipe pipe = new MovePipe(this, filter);
		// Moves need the board, so the move pipe is wrapped in an adapter that asks each piece to
		// generate its moves into the pipe.
		receiver = new PieceReceiverAdapter(board, pipe);
		return pipe;
	}
	@Override
	public LinkedList<Move> list() {
		CollectionReceiver receiver = new CollectionReceiver(state);
		this.receiver = new PieceReceiverAdapter(board, receiver);
		generate();
		return receiver.getList();
	}
	@Override
	public Move move() {
		SingleReceiver receiver = new SingleReceiver(state);
		this.receiver = new PieceReceiverAdapter(board, receiver);
		generate();
		return receiver.getMove();
	}
	
	@Override
	public Consumer<Move> forEach(Consumer<Move> consumer) {
		ConsumerReceiver receiver = new ConsumerReceiver(state, consumer);
		this.receiver = new PieceReceiverAdapter(board, receiver);
		generate();
		return consumer;
	}
	public Board getBoard() {
		return board;
	}
	public CastlingState getState() {
		return state;
	}
	
}
