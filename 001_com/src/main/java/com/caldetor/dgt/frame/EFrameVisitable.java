/*
 * Walks a frame entry by entry: visitAll visits each offset, then advances by that entry's size
 * until reaching size().
 */
package com.caldetor.dgt.frame;

public interface EFrameVisitable
{
	public int size();

	public int size(int offset);

	public void visit(EFrameVisitor visitor, int offset);

	public default void visitAll(EFrameVisitor visitor, int offset)
	{
		final int length = size();
		while (offset < length)
		{
			visit(visitor, offset);
			offset += size(offset);
		}
	}
}
