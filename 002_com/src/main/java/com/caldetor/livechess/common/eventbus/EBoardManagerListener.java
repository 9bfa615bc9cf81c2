/*
 * Callback interface for changes to the sources held by an EBoardManager; each method receives the
 * manager that raised the event and the affected source.
 */
package com.caldetor.livechess.common.eventbus;

import com.caldetor.livechess.common.domain.EBoardSource;
import com.caldetor.livechess.common.manager.EBoardManager;

public interface EBoardManagerListener {

    void eBoardSourceAdded(EBoardManager manager, EBoardSource source);

    void eBoardSourceRemoved(EBoardManager manager, EBoardSource source);

    void eBoardSourceChanged(EBoardManager manager, EBoardSource source);

}
