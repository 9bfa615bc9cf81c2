/*
 * Record of one operator-entered move, keyed by the frame id and offset of the board event it was
 * made on, plus its depth and SAN text. asList walks back from a chain's last move node and
 * collects every OPERATOR-type move, oldest first, into an unmodifiable list. Such a list can be
 * passed to OperatorActions.newInstance to replay the moves on a later reconstruction.
 */
package com.caldetor.dgt.reconstruction;

import be.priratix.SAN;

import com.caldetor.chess.eboard.pcr.PCREvent;
import com.caldetor.chess.search.NodeType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class OperatorAction {
	private int frameId;
	private int offset;
	private String action;
	private int depth;
	
	public OperatorAction() {
	}
	
	/**
	 * Frame id and offset come from the move's event, the text from the move's SAN, and the depth
	 * from the node.
	 */
	public OperatorAction(MoveNode<PCREvent> change) {
		PCREvent reference = change.getReference();
		this.frameId = reference.getFrameId();
		this.offset = reference.getOffset();
		this.action = SAN.newInstance(change).toString();
		this.depth = change.getDepth();
	}
	
	public OperatorAction(int frameId, int offset, int depth, String san) {
		this.frameId = frameId;
		this.offset = offset;
		this.depth = depth;
		this.action = san;
	}

	public int getFrameId() {
		return frameId;
	}

	public void setFrameId(int frameId) {
		this.frameId = frameId;
	}

	public int getOffset() {
		return offset;
	}
	
	public void setOffset(int offset) {
		this.offset = offset;
	}
	
	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}
	
	public void setDepth(int depth) {
		this.depth = depth;
	}

	public int getDepth() {
		return depth;
	}

	/**
	 * Starts at the last move node, so board nodes above it are skipped. Inserting at the head
	 * turns the backward walk into oldest-first order.
	 */
	public static List<OperatorAction> asList(ChangeNode<PCREvent> node) {
		List<OperatorAction> list = new LinkedList<>();
		node = node.getMoveNode();
		while (node != null) {
			if (node.getType() == NodeType.OPERATOR) {
				list.add(0, new OperatorAction((MoveNode<PCREvent>)node));
			}
			node = node.getPrevious();
		}
		return Collections.unmodifiableList(new ArrayList<>(list));
	}
}
