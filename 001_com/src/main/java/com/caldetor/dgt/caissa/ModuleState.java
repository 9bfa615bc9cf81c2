package com.caldetor.dgt.caissa;

/**
 * Maintain state information per remote Caïssa module.
 */
public enum ModuleState
{
   /*
    * A Hello frame was received but the module was not yet alive.
    * The client will broadcast a Reset frame.
    */
   NEW,
   /*
    * An Update frame was received that could be processed in sequence.
    */
   ALIVE,
   /*
    * An Update or Status frame was received that could not be processed.
    * The nackSeqnr must be sent to the board module.
    */
   OUTOFSYNC,
   /*
    * An Update frame with segments was received that could not be processed
    * at the time it was received but has been buffered.  Updates are expected.
    */
   SYNCHRONISING,
   /*
    * The module last reception time has exceeded a certain interval.
    */
   DEAD,
   /*
    * Nobody listens to the module (yet, or any more).
    */
   NOT_LISTENING;
}
