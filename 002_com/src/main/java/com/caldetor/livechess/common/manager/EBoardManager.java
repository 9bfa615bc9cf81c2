/*
 * Looks up EBoards by id and lists them, and holds the EBoardSources registered through
 * addEBoardSource and dropped through removeEBoardSource.
 */
package com.caldetor.livechess.common.manager;

import com.caldetor.livechess.common.domain.EBoard;
import com.caldetor.livechess.common.domain.EBoardId;
import com.caldetor.livechess.common.domain.EBoardSource;

import java.util.Collection;

public interface EBoardManager {

    public EBoard getEBoard(EBoardId id);

    public Collection<EBoard> getEBoards();

    public Collection<EBoardSource> getEBoardSources();

    public void addEBoardSource(EBoardSource source);

    public void removeEBoardSource(EBoardSource source);

}
