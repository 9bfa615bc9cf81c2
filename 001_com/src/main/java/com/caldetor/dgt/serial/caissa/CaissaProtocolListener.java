/*
 * Protocol-level callbacks: supplies the listener for each module and receives frame-decoding and
 * other exceptions.
 */
package com.caldetor.dgt.serial.caissa;

import com.caldetor.ambient.frame.DDIFrameException;
import com.caldetor.dgt.caissa.Module;

public interface CaissaProtocolListener {
    CaissaModuleListener moduleListener(Module module); // create/lookup lengthy lived module

    void ddiExection(DDIFrameException ddiFrameException);

    void exception(Exception e);
}
