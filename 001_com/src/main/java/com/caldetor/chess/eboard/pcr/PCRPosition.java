/*
 * Stores a node's position in the recording as frame, offset and depth, with XML-attribute getters
 * and setters for persistence. matchNode needs all three values to agree, while after compares
 * frame and then offset and ignores depth.
 */
package com.caldetor.chess.eboard.pcr;

import com.caldetor.dgt.reconstruction.ChangeNode;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlEnum;

@XmlEnum
public class PCRPosition {
	
	private int frameId;
	private int offset;
	private int depth;
	
	/**
	 * Needed so the XML binding can create an empty instance before filling it through the
	 * setters.
	 */
	public PCRPosition() {
	}
	
	public PCRPosition(ChangeNode<PCREvent> node) {
		depth = node.getDepth();
		frameId = node.getReference().getFrameId();
		offset = node.getReference().getOffset();
	}
	
	public PCRPosition(int frameId, int offset, int depth) {
		this.frameId = frameId;
		this.offset = offset;
		this.depth = depth;
	}
	
	@XmlAttribute
	public int getFrameId() {
		return frameId;
	}
	
	public void setFrameId(int frameId) {
		this.frameId = frameId;
	}
	
	@XmlAttribute
	public int getDepth() {
		return depth;
	}
	
	public void setDepth(int depth) {
		this.depth = depth;
	}

	@XmlAttribute
	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}
	
	public boolean matchNode(ChangeNode<PCREvent> node) {
		return depth == node.getDepth() &&
				frameId == node.getReference().getFrameId() &&
				offset  == node.getReference().getOffset()
				;
	}
	
 	@SuppressWarnings("unused")
	public static boolean after(ChangeNode<PCREvent> node, PCRPosition end) {
		PCREvent reference = node.getReference();
		// A node without a reference counts as not after the end.
		if (reference == null) {
			return false;
		}
		return after(reference.getFrameId(), reference.getOffset(), end);
	}
 	
 	public static boolean after(int frameId, int offset, 
 			PCRPosition end) {
 		// With no end position, nothing counts as after it.
 		if (end == null) {
 			return false;
 		}
 		if (frameId > end.frameId) {
 			return true;
 		}
 		if (frameId < end.frameId) {
 			return false;
 		}
 		// When the frames are equal, only a strictly larger offset counts: (4,3) is after end
 		// (4,2), but (4,2) is not.
 		if (offset > end.offset) {
 			return true;
 		}
 		return false;
	}
	
	
}
