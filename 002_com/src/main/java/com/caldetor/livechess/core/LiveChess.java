/*
 * Entry point that assembles the application. main prepares the UI and splash screen, routes
 * event-bus exceptions to ExceptionReport, touches the network singleton and then constructs
 * LiveChess. The constructor fills ApplicationContext in dependency order and registers the detail
 * controllers. It then builds the binding, navigator, panel and frame, shows the frame and
 * attaches the model. Finally it starts version checks and network discovery. A navigator
 * selection goes to the first detail controller that accepts it. This class is also the exit gate
 * that asks for confirmation while games are being recorded or uploaded.
 */
package com.caldetor.livechess.core;

import com.teldador.chess.eco.MemoryECODatabase;
import com.caldetor.livechess.common.discovery.DiscoveryListener;
import com.caldetor.livechess.common.discovery.DiscoveryService;
import com.caldetor.livechess.common.release.LiveChessSplash;
import com.caldetor.livechess.common.release.Release;
import com.caldetor.livechess.core.live.DefaultLiveManager;
import com.caldetor.livechess.core.manager.eboard.DefaultEBoardManager;
import com.caldetor.livechess.core.manager.eboard.EBoardSourceFactory;
import com.caldetor.livechess.core.manager.status.StatusManager;
import com.caldetor.livechess.core.manager.tournament.DefaultTournamentManager;
import com.caldetor.livechess.core.manager.upload.UploadManager;
import com.caldetor.livechess.core.manager.version.VersionManager;
import com.caldetor.livechess.core.ui.eboard.EBoardController;
import com.caldetor.livechess.core.ui.eboardmanager.EBoardManagerController;
import com.caldetor.livechess.core.ui.eboardsource.EBoardSourceController;
import com.caldetor.livechess.core.ui.live.LiveManagerController;
import com.caldetor.livechess.core.ui.navigation.NavigationController;
import com.caldetor.livechess.core.ui.navigation.NavigationListener;
import com.caldetor.livechess.core.ui.tournament.TournamentController;
import com.caldetor.livechess.core.ui.tournamentmanager.TournamentManagerController;
import com.caldetor.livechess.dgt.network.NetworkEBoardSourceFactory;
import com.caldetor.livechess.dgt.virtual.VirtualDGTSource;
import com.caldetor.livechess.network.LiveChessNetwork;
import com.caldetor.livechess.ui.UICommon;
import com.caldetor.macos.MacUI;
import com.caldetor.util.eventbus.Event;
import com.caldetor.util.eventbus.EventBus;
import com.caldetor.util.eventbus.EventBusListener;
import com.caldetor.util.exception.ExceptionReport;

import java.net.InetAddress;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import javax.swing.JComponent;

public class LiveChess implements MacUI.UIExit {

    private static LiveChess liveChess;

    private EBoardSourceFactory sourceFactory;

    private ApplicationPanel panel;

    private ApplicationBinding binding;

    private ApplicationController model;

    private NavigationController navigation;

    /**
     * List order matters: onSelect asks the controllers in this order and the first one that
     * accepts wins.
     */
    private List<LiveChessController> details =
            new LinkedList<LiveChessController>();

    private ApplicationFrame frame;

    private NetworkEBoardSourceFactory networkFactory;

    public LiveChess() {
        MemoryECODatabase.setup();
        // The tournament manager is created before the upload and live managers, and the e-board
        // manager before the live manager, because those constructors take them as arguments.
        ApplicationContext.statusManager = new StatusManager();
        ApplicationContext.tournamentManager = new DefaultTournamentManager();
        ApplicationContext.uploadManager =
                new UploadManager(ApplicationContext.tournamentManager);
        ApplicationContext.eBoardManager = new DefaultEBoardManager();
        ApplicationContext.liveManager = new DefaultLiveManager(
                ApplicationContext.tournamentManager,
                ApplicationContext.eBoardManager);
        // The virtual board source is added only when Release.testing() is true.
        if (Release.testing()) {
            ApplicationContext.eBoardManager.addEBoardSource(new
                    VirtualDGTSource());
        }

        sourceFactory = new EBoardSourceFactory(
                ApplicationContext.eBoardManager);
        // The network factory turns discovered port servers into e-board sources, fed by the
        // discovery callback below.
        networkFactory = new NetworkEBoardSourceFactory(
                ApplicationContext.eBoardManager);

        details.add(new EBoardManagerController(
                ApplicationContext.eBoardManager));
        details.add(new EBoardSourceController());
        details.add(new EBoardController());
        details.add(new TournamentController());
        details.add(new TournamentManagerController());
        details.add(new LiveManagerController());

        ApplicationConfig config = new ApplicationConfig();

        binding = new ApplicationBinding();
        navigation = new NavigationController();
        navigation.addNavigationListener(listener);
        // The panel is built before the frame because ApplicationFrame's constructor reads
        // getPanel and getBinding from this object.
        panel = new ApplicationPanel(navigation.view());

        frame = new ApplicationFrame(this);
        frame.setSize(750, 550);

        // Registers this object's mayExit with UICommon, so the quit path can ask before leaving.
        UICommon.setUIExit(this);

        frame.setVisible(true);

        // The model needs the frame as the parent for its dialogs, so it is created after the
        // frame.
        model = new ApplicationController(frame, config);

        binding.synchronize();
        binding.setBindingModel(model);

        new VersionManager().schedule();
        // A failure to start discovery is reported as an issue rather than aborting startup; the
        // window stays usable without network boards.
        try {
            LiveChessNetwork.getInstance().start(new DiscoveryListener() {

                @Override
                public void discovered(int type, InetAddress address, int
                        port, UUID uuid, UUID luuid, long time) {
                    // a port server announces a network e-board source
                    if (type == DiscoveryService.PORT_SERVER) {
                        networkFactory.discovered(address, port, uuid, luuid,
                                time);
                    }
                }
            });
        } catch (Exception e) {
            ExceptionReport.caught(e);
        }
    }

    private NavigationListener listener = new NavigationListener() {

        @Override
        public void onSelect(Object object) {
            for (LiveChessController d : details) {
                if (d.showDetail(object)) {
                    panel.showDetail(d.view());
                    return;
                }
            }
            // No controller claimed the selection, so the panel shows its prompt again.
            panel.showDetail(null);
        }

    };

    public static void main(String args[]) {
        UICommon.start(Release.name, new MacUI.About() {
            @Override
            public void about() {
                UICommon.about();
            }

        });
        LiveChessSplash.update();

        // Exceptions thrown inside event-bus listeners become reported issues, which
        // ApplicationStatus then lists in the status bar.
        EventBus.DEFAULT.addEventBusListener(new EventBusListener() {

            @Override
            public void onException(Event event, Throwable t) {
                ExceptionReport.caught(t);
            }

        });

        // The first getInstance call happens before the window exists; a failure is reported, and
        // the constructor calls getInstance again when it starts discovery.
        try {
            LiveChessNetwork.getInstance();
        } catch (Exception e) {
            ExceptionReport.caught(e);
        }

        liveChess = new LiveChess();
    }

    public JComponent getPanel() {
        return panel;
    }

    public ApplicationBinding getBinding() {
        return binding;
    }

    public ApplicationController getModel() {
        return model;
    }

    @Override
    public boolean mayExit() {
        // Asks only when recording is active or upload is enabled, and the user's answer decides;
        // otherwise the application exits without asking.
        if (ApplicationContext.getLiveManager().isActive()
                || ApplicationContext.getUploadManager().isEnabled()) {
            return UICommon.confirm(null, "Really close ?",
                    "You are uploading or recording games, really exit ?");
        } else {
            return true;
        }
    }

}
