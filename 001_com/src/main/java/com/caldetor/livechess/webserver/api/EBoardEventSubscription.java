/*
 * Streams one e-board's state to a subscriber. A listener on the board resource replays each
 * incoming PCR record into a local board and sets report flags for board, clock, move and match
 * changes. When the resource reports it is synced, the subscription is sent, and json writes only
 * the flagged parts and clears their flags. The setup and flip calls, dispatched through the
 * interface's decoder, replace the reconstruction start or the orientation and then send an
 * update. One lock object guards the node and board while records are applied or they are
 * replaced, and updates arrive only between start and unsubscribe.
 */
package com.caldetor.livechess.webserver.api;

import be.priratix.ESAN;
import be.priratix.FEN;
import be.priratix.GamePosition;

import com.fasterxml.jackson.core.JsonGenerator;
import com.caldetor.chess.eboard.EBoardState;
import com.caldetor.chess.eboard.UpdatableEBoard;
import com.caldetor.chess.eboard.pcr.PCRBoardEvent;
import com.caldetor.chess.eboard.pcr.PCREvent;
import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.dgt.ChessClock;
import com.caldetor.dgt.pcr.PCRRecord;
import com.caldetor.dgt.reconstruction.ChangeNode;
import com.caldetor.dgt.reconstruction.ReconstructionSearch;
import com.caldetor.dgt.reconstruction.SetupNode;
import com.caldetor.livechess.api.JsonMarshaller;
import com.caldetor.livechess.api.services.EBoardResource;
import com.caldetor.livechess.api.services.EBoardService;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

public class EBoardEventSubscription
	extends AbstractSubscription
	implements APIv1Response, EBoardEventSubscriptionAPI {

	/**
	 * An unknown serial number yields null rather than a subscription.
	 */
	public static Subscription subscribe(Subscriber subscriber, String serialnr) {
		EBoardResource eboard = ServiceAccess
				.get(EBoardService.class)
				.find(serialnr);
		if (eboard == null) return null;
		return new EBoardEventSubscription(subscriber, eboard);
	}

	private EBoardResource eboard;
	private UpdatableEBoard board = new UpdatableEBoard();
	/**
	 * Board and clock are reported in the first output, while moves and match are reported only
	 * after a change or a setup.
	 */
	private volatile boolean clockReport = true;
	private volatile boolean boardReport = true;
	private volatile boolean moveReport = false;
	private volatile boolean matchReport = false;
	private Object lock = new Object();
	/**
	 * The current node in the reconstruction tree. It is null until setup receives a parseable
	 * FEN, and while it is null no move search runs.
	 */
	private ChangeNode<PCREvent> node;
	private EBoardResource.Listener listener = new EBoardResource.Listener() {

		@Override public void update(EBoardResource resource, int position, PCRRecord record) {
			synchronized (lock) {
				int l = record.size();
				ChangeNode<PCREvent> current = node;
				ChangeNode<PCREvent> update = current;
				// i advances by record.size(i), so each step moves from one entry of the record to
				// the next until the record's full size is reached.
				for (int i = 0; i < l; i += record.size(i)) {
					record.visit(board, i);
					switch (board.getState()) {
						case BOARDCHANGE:
							boardReport = true;
							// The tree is searched only when a setup node exists. The event
							// carries the record's timestamp, its position and the offset i.
							if (current != null) {
								PCRBoardEvent ref
									= new PCRBoardEvent(
											board.getEvent(),
											record.getTimestamp(),
											position,
											i,
											board.immutable());
								update = ReconstructionSearch
										.find(current, ref, clock());
							}
							break;
						case CLOCK:
							clockReport = true;
							break;
						default:
							break;
					}
				}
				// A null result from the search, or the absence of any node, leaves the node
				// unchanged.
				if (update != null) {
					node = update;
					// A move is reported when the move node changes. A match is reported when the
					// node starts or stops being its own move node.
					if (current.getMoveNode() != update.getMoveNode())
						moveReport = true;
					if ((current == current.getMoveNode())
							!= (update == update.getMoveNode()))
						matchReport = true;
				}
			}
		}

		@Override
		public void synced(EBoardResource resource) {
			// The whole subscription is queued to the subscriber once the board resource reports
			// it is synced.
			subscriber.send(EBoardEventSubscription.this);
		}

		@Override
		public void state(EBoardResource resource, EBoardState state) {}
	};

	public EBoardEventSubscription(Subscriber subscriber, EBoardResource eboard) {
		super(subscriber);
		this.eboard = eboard;
	}

	@Override public APIv1Response call(String method, Object param)
			throws APIException
	{
		// Maps the method name and parameter onto setup or flip through the decoder built from
		// EBoardEventSubscriptionAPI.
		return API.invoke(this, method, param);
	}

	@Override public APIv1Response setup(String fen) {
		GamePosition position = FEN.parsePosition(fen);
		synchronized (lock) {
			// An unparseable FEN clears the reconstruction. In either case the board and the move
			// list are reported again.
			if (position == null) node = null;
			else node = new SetupNode<>(position, null, null);
			boardReport = moveReport = true;
		}
		return new SendResponse();
	}

	@Override public APIv1Response flip(boolean flip) {
		synchronized (lock) {
			if (board.isFlipped() != flip) {
				// This only acts when the orientation differs. The board is rebuilt from the old
				// one with the new flag, and board and clock are reported again because clock()
				// depends on orientation.
				board = new UpdatableEBoard(board, flip);
				board.flip();
				boardReport = clockReport = true;
			}
		}
		return new SendResponse();
	}

	@Override
	public void summary(JsonGenerator output) throws IOException {
		output.writeStartObject();
		output.writeStringField("serialnr", eboard.getSerialNr());
		output.writeEndObject();
	}

	@Override
	public void json(JsonGenerator output) throws IOException {
		output.writeStartObject();
		output.writeStringField("serialnr", eboard.getSerialNr());
		// flipped accompanies the board or the clock, since both are given in the board's current
		// orientation.
		if (boardReport || clockReport) {
			JsonMarshaller.writeBoolean(
					output,
					"flipped",
					board.isFlipped());
		}
		if (boardReport) {
			boardReport = false;
			output.writeStringField("board", board.toFEN());
		}
		if (clockReport) {
			clockReport = false;
			JsonMarshaller.clock(output, "clock", clock());
		}
		// The node is read once, so the moves and the match describe the same node even if an
		// update replaces it meanwhile.
		ChangeNode<PCREvent> current = node;
		// The start position and the full SAN list from the root are sent again each time the
		// moves change.
		if (moveReport) {
			moveReport = false;
			if (current != null) {
				output.writeFieldName("start");
				output.writeString(
						current
								.getRootNode()
								.getPosition()
								.toString());
				output.writeFieldName("san");
				output.writeStartArray();
				for (ESAN esan : current.toESANList()) {
					output.writeString(esan.getSAN());
				}
				output.writeEndArray();
			}
		}
		if (matchReport) {
			matchReport = false;
			if (current != null) {
				output.writeFieldName("match");
				// The match is true when the current node is its own move node.
				output.writeBoolean(current == current.getMoveNode());
			}
		}
		output.writeEndObject();
	}

	/**
	 * Returns the resource's clock, flipped when the board is flipped so the sides follow the
	 * view, or null when the board has no clock.
	 */
	private ChessClock clock() {
		ChessClock clock = eboard.getClock();
		if (clock == null) return null;
		if (board.isFlipped()) return clock.flip();
		return clock;
	}

	@Override public void unsubscribe() { eboard.removeListener(listener); }

	@Override public void start() {
		eboard.addListener(listener, 0);
	}

	@Override public void done() {}
	
	@Override public void response(HttpServletResponse response)
			throws IOException
	{}

	/**
	 * The reply to setup and flip writes a JSON null, and when it is done it sends the
	 * subscription so the changed parts reach the subscriber.
	 */
	private class SendResponse extends Json {

		@Override
		public void json(JsonGenerator json) throws IOException {
			json.writeNull();
		}

		@Override public void done() {
			EBoardEventSubscription.this.subscriber.send(
					EBoardEventSubscription.this);
		}
	}
}
