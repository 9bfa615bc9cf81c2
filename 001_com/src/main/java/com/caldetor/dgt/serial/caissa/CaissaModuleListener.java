/*
 * Per-module callbacks: supplies a listener for each board and receives module state and battery
 * readings.
 */
package com.caldetor.dgt.serial.caissa;

import com.caldetor.dgt.Battery;
import com.caldetor.dgt.caissa.ModuleState;

public interface CaissaModuleListener {
    CaissaBoardListener boardListener(CaissaEBoard eboard); // create/lookup lengthy lived board

    void state(ModuleState state);

    void battery(Battery battery);
}
