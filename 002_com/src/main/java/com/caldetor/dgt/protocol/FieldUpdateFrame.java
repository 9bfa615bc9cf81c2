package com.caldetor.dgt.protocol;

import com.caldetor.dgt.DGTMode;
import com.caldetor.dgt.DGTPiece;

import java.nio.ByteBuffer;

/**
 * DGT FIELD UPDATE frame.
 */
public class FieldUpdateFrame extends Frame {

    private static final long serialVersionUID = -4355808919329618361L;

    /**
     * Field that has changed.
     *
     * @serial
     */
    private int field;

    /**
     * Piece that has been placed.
     *
     * @serial
     */
    private int piece;

    /**
     * Construct FIELD UPDATE frame with the specified address.
     *
     * @param address the DGT bus address.
     * @param framestart time of the infrastructure about the start of the
     *        frame (in milliseconds).
     * @param frameend time of the infrastructure about the end of the frame (in
     *        milliseconds).
     * @param buffer the frame content.
     * @throws FrameException invalid content.
     */
    public FieldUpdateFrame(final int address, final long framestart,
                            final long frameend, final ByteBuffer buffer)
                    throws FrameException {
        super(address, framestart, frameend);
        init(buffer);
    }

    /**
     * Construct FIELD UPDATE frame.
     *
     * @param framestart time of the infrastructure about the start of the
     *        frame (in milliseconds).
     * @param frameend time of the infrastructure about the end of the frame (in
     *        milliseconds).
     * @param buffer the frame content.
     * @throws FrameException invalid content.
     */
    public FieldUpdateFrame(final long framestart, final long frameend, final ByteBuffer buffer)
                    throws FrameException {
        super(framestart, frameend);
        init(buffer);
    }

    /**
     * Bytes are signed, so values of 0x80 and above read negative and fail the range checks below.
     */
    private void init(final ByteBuffer buffer) throws FrameException {
        field = buffer.get();
        piece = buffer.get();

        // Field must be a board index 0..63.
        if ((field < 0) || (field > 63)) {
            throw new FrameException("Illegal field type");
        }
        // Piece must fit in 4 bits, 0..15, because eemoves() ORs it into one byte.
        if ((piece < 0) || (piece > 15)) {
            throw new FrameException("Illegal piece type");
        }
    }

    /**
     * Return the content of the frame as eemoves-content.
     *
     * @return an array of 2 bytes with the coded update of the field.
     */
    public byte[] eemoves() {
        // Piece goes in the low bits with 0x40 set, and the field follows: piece 5 on field 12
        // gives {0x45, 0x0C}.
        byte[] retv = new byte[2];

        retv[0] = (byte) (0x40 | piece);
        retv[1] = (byte) field;

        return retv;
    }

    /**
     * Return the field that has changed.
     *
     * @return the field that has changed.
     */
    public int field() {
        return field;
    }

    /**
     * Return the piece.
     *
     * @return the piece that is placed on the field.
     */
    public int piece() {
        return piece;
    }

    @Override
    protected String frameDescription() {
        return "FieldUpdate";
    }

    @Override
    public String frameContent() {
        StringBuilder sb = new StringBuilder();

        sb.append("Field ").append(DGTMode.NORMAL.square(field));
        // Piece 0 stands for an empty field.
        if (piece == 0) {
            sb.append(" is empty");
        } else {
            sb.append(' ').append(DGTPiece.getPiece(piece));
        }
        return sb.toString();
    }

}
