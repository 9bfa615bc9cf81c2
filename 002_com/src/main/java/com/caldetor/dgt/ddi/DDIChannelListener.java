/*
 * Callbacks from DDIChannel for received frames, transmitted frames, bad frames and other errors.
 */
package com.caldetor.dgt.ddi;

import java.nio.ByteBuffer;

public interface DDIChannelListener {

    void onReceiveFrame(DDIFrame ddiFrame);
    void onTransmitFrame(DDIFrame ddiFrame);
    void onFrameException(DDIFrameException e,ByteBuffer input);
    void onException(Exception e);
}
