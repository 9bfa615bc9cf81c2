/*
 * Callbacks for one Caissa board; CaissaEBoard forwards move frames here, from start when the base
 * frame is 0 and as updates otherwise, plus clock frames and state.
 */
package com.caldetor.dgt.serial.caissa;

import com.caldetor.chess.eboard.EBoardState;
import com.caldetor.dgt.frame.EBoardFrame;
import com.caldetor.dgt.frame.type.BWTimeType;
import com.caldetor.dgt.frame.type.OpCodeType;

public interface CaissaBoardListener {

    public void frameFromStart(EBoardFrame<? extends OpCodeType> frame);

    public void updateFrame(EBoardFrame<? extends OpCodeType> frameFromUpdate);

    public void exception(Throwable cause);

    public void clock(EBoardFrame<BWTimeType> clockFrame);

    public void state(EBoardState state);
}
