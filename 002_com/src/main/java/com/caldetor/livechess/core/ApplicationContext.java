/*
 * Static registry of the application-wide managers. The package-private fields are filled by
 * LiveChess's constructor, and every getter returns null until then. Any caller therefore depends
 * on that constructor having run first. The e-board manager is handed out through its
 * EBoardManager interface, while the other managers are returned as their concrete types.
 */
package com.caldetor.livechess.core;

import com.caldetor.livechess.common.manager.EBoardManager;
import com.caldetor.livechess.core.live.DefaultLiveManager;
import com.caldetor.livechess.core.manager.eboard.DefaultEBoardManager;
import com.caldetor.livechess.core.manager.status.StatusManager;
import com.caldetor.livechess.core.manager.tournament.DefaultTournamentManager;
import com.caldetor.livechess.core.manager.upload.UploadManager;

public class ApplicationContext {

    static DefaultEBoardManager eBoardManager;
    static UploadManager uploadManager;
    static StatusManager statusManager;
    static DefaultTournamentManager tournamentManager;
    static DefaultLiveManager liveManager;

    public static EBoardManager getEBoardManager() {
        return eBoardManager;
    }

    public static UploadManager getUploadManager() {
        return uploadManager;
    }

    public static StatusManager getStatusManager() {
        return statusManager;
    }

    public static DefaultTournamentManager getTournamentManager() {
        return tournamentManager;
    }

    public static DefaultLiveManager getLiveManager() {
        return liveManager;
    }

}
