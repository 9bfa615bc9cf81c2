/*
 * Board behind a Caissa module, named by its address, that hands its module's data to one
 * listener. init must run before update, clock or state, since each of these calls the listener
 * directly. update wraps the payload as an EEMOVES frame stamped with a clock built from the
 * module's calibration. Base frame number 0 goes to frameFromStart, and any other number goes to
 * updateFrame.
 */
package com.caldetor.dgt.serial.caissa;

import com.caldetor.chess.eboard.EBoard;
import com.caldetor.chess.eboard.EBoardState;
import com.caldetor.dgt.frame.EBoardFrame;
import com.caldetor.dgt.frame.FrameException;
import com.caldetor.dgt.frame.FrameType;
import com.caldetor.dgt.frame.type.BWTimeType;
import com.caldetor.dgt.frame.type.EEMovesType;

import java.nio.ByteBuffer;

public class CaissaEBoard extends EBoard {
    private DefaultModule module;
    private int address;
    private CaissaBoardListener listener;

    public CaissaEBoard(DefaultModule module, int address) {
        super(String.valueOf(address));
        this.module = module;
        this.address = address;
    }

    void init(CaissaBoardListener listener) {
        this.listener = listener;
    }

    public int getAddress() {
        return address;
    }

    void update(int baseFrameNum, byte[] payload) throws FrameException {
        EBoardFrame<EEMovesType> frame = new EBoardFrame<EEMovesType>(FrameType.EEMOVES, ByteBuffer.wrap(payload), new CaissaReferenceClock(module.getCalibration()));
        if (baseFrameNum == 0) {
            listener.frameFromStart(frame);
        } else {
            listener.updateFrame(frame);
        }
    }

    void clock(EBoardFrame<BWTimeType> frame) {
        listener.clock(frame);
    }

    void state(EBoardState state) {
        listener.state(state);
    }
}
