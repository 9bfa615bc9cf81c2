package com.caldetor.dgt.caissa;

import com.caldetor.chess.eboard.EBoard;
import com.caldetor.dgt.Battery;

import java.util.List;

/**
 * A Caïssa module: one radio receiver with the e-boards that report through it.
 */
public interface Module {

    String getMacAddress();

    ModuleState getState();

    Battery getBattery();

    String getVersion();

    List<EBoard> getEBoard();
}
