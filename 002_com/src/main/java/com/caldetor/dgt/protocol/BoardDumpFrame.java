package com.caldetor.dgt.protocol;

import com.caldetor.dgt.DGTChessPiece;
import com.caldetor.dgt.DGTMode;
import com.caldetor.dgt.DGTPiece;
import com.caldetor.dgt.DGTSquare;

import java.nio.ByteBuffer;

/**
 * DGT BOARD DUMP frame.
 */
public class BoardDumpFrame extends Frame {

    private static final long serialVersionUID = 1519015746259064113L;

    /**
     * Buffer containing the frame-data.
     *
     * @serial
     */
    private byte[] position = new byte[64];

    /**
     * Construct BOARD DUMP frame with the specified address.
     *
     * @param address the DGT bus address.
     * @param framestart time of the infrastructure about the start of the
     *        frame (in milliseconds).
     * @param frameend time of the infrastructure about the end of the frame (in
     *        milliseconds).
     * @param buffer the frame content.
     */
    BoardDumpFrame(final int address, final long framestart,
                   final long frameend, final ByteBuffer buffer) {
        super(address, framestart, frameend);
        // Exactly 64 squares are read; fewer bytes remaining throws BufferUnderflowException.
        buffer.get(position, 0, 64);
    }

    /**
     * Construct BOARD DUMP frame.
     *
     * @param framestart time of the infrastructure about the start of the
     *        frame (in milliseconds).
     * @param frameend time of the infrastructure about the end of the frame (in
     *        milliseconds).
     * @param buffer the frame content.
     */
    BoardDumpFrame(long framestart, long frameend, final ByteBuffer buffer) {
        super(framestart, frameend);
        buffer.get(position, 0, 64);
    }

    /**
     * Return the content for a given field.
     *
     * @param square the field.
     * @return the piece.
     */
    public int piece(final int square) {
        // Raw stored byte for a buffer index 0..63, with no mode mapping applied.
        return position[square];
    }

    /**
     * @param pieces allocated array or null.
     * @return array of pieces.
     */
    public byte[] copy(final byte[] pieces) {
        // With null, a fresh 64-byte copy is returned.
        if (pieces == null) {
            return position.clone();
        }

        // Copies pieces.length squares, so a shorter array receives only the first squares and a
        // longer one throws.
        System.arraycopy(position, 0, pieces, 0, pieces.length);
        return pieces;
    }

    @Override
    protected String frameDescription() {
        return "BoardDump";
    }

    @Override
    protected String frameContent() {
        return toString(DGTMode.NORMAL);
    }

    /**
     * Builds the piece-placement part of a FEN string, top row first, with rows separated by '/'.
     */
    public String toString(DGTMode mode) {

        StringBuilder b = new StringBuilder();

        for (int row = 7; row >= 0; row--) {
            int e = 0;

            if (row != 7) {
                b.append('/');
            }
            for (int file = 0; file < 8; file++) {
                DGTSquare s = DGTSquare.square(file, row);
                // The mode maps a board square to its index in the dump, so orientation is decided
                // here.
                DGTPiece p = DGTPiece.getPiece(position[mode.ordinal(s)]);
                if (p.isChessPiece()) {
                    // A run of empty squares is written as one digit before the next piece: three
                    // empties give "3".
                    if (e != 0) {
                        b.append(e);
                    }
                    b.append(((DGTChessPiece) p).fen());
                    e = 0;
                } else {
                    e++;
                }
            }
            // Flushes the empty run at the end of the row, so an empty row becomes "8".
            if (e != 0) {
                b.append(e);
            }
        }

        return b.toString();
    }

}
