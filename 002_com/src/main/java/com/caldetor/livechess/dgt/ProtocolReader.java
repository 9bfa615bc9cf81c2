/*
 * Operations a serial protocol implementation offers: enabling and disposing it, detecting boards,
 * listing or looking them up by id, and naming its type.
 */
package com.caldetor.livechess.dgt;

import com.caldetor.livechess.common.domain.DGTEBoardId;
import com.caldetor.livechess.common.domain.EBoardSource;

import java.io.IOException;
import java.util.Collection;

public interface ProtocolReader
{
  void detect();
  void enable() throws IOException;
  void dispose();
  int getEBoardCount();
  Collection<? extends DGTEBoard> getEBoards();
  DGTEBoard getEBoard(DGTEBoardId id);
  void newBoard(DGTEBoard board);
  EBoardSource getEBoardSource();
  void removeBoard(DGTEBoard board);
  String getType();
}
