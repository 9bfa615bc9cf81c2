/*
 * Turns a Caissa module's callbacks into an e-board source. It keeps one BoardListener per board,
 * keyed by the board's address followed by "-SER", creates each on first request and removes it on
 * decommission. Module state changes are translated to EBoardState and pushed to every board,
 * battery readings are passed on the same way, and after each the module's CaissaReceiver is told
 * to update. inventory has nothing to search for and completes at once.
 */
package com.caldetor.dgt.serial;

import com.caldetor.chess.eboard.EBoardSource;
import com.caldetor.chess.eboard.EBoardState;
import com.caldetor.dgt.Battery;
import com.caldetor.dgt.caissa.CaissaReceiver;
import com.caldetor.dgt.caissa.Module;
import com.caldetor.dgt.caissa.ModuleState;
import com.caldetor.dgt.serial.caissa.CaissaBoardListener;
import com.caldetor.dgt.serial.caissa.CaissaEBoard;
import com.caldetor.dgt.serial.caissa.CaissaManager;
import com.caldetor.dgt.serial.caissa.CaissaModuleListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class ModuleListener implements CaissaModuleListener, EBoardSource {

    private Module module;
    private CaissaManager manager;
    private Map<String, BoardListener> boards;
    private Battery battery;
    private ModuleState state;
    private CaissaReceiver caissaReceiver;

    public ModuleListener(Module module, CaissaManager manager) {
        this.boards = new HashMap<>();
        this.state = ModuleState.NOT_LISTENING;
        this.module = module;
        this.manager = manager;
        // Looked up once by MAC address and reused for every update of this module.
        this.caissaReceiver = manager.caissaReceiver(module.getMacAddress());
    }

    @Override
    public CompletableFuture<Void> inventory() {
        return CompletableFuture.completedFuture(null);
    }

    @Override
    public CaissaBoardListener boardListener(CaissaEBoard caissaEBoard) {
        // Repeated calls for the same board address return the existing listener, so each board
        // gets a single receiver.
        String serialNr = caissaEBoard.getAddress() + "-SER";
        return boards.computeIfAbsent(serialNr,
                nr -> new BoardListener(this, nr, caissaEBoard, manager.eboardReceiver(nr)));
    }

    @Override
    public void state(ModuleState state) {
        this.state = state;
        // state() reads the field assigned just above, so the translation must follow the
        // assignment.
        EBoardState estate = state();
        for (BoardListener l : boards.values()) {
            l.moduleState(estate);
        }
        caissaReceiver.update(module);
    }

    /**
     * ALIVE, DEAD and NOT_LISTENING map directly; any other module state is reported as DELAYED.
     */
    EBoardState state() {
        EBoardState estate;
        switch (state) {
        case ALIVE:
            estate = EBoardState.ACTIVE;
            break;
        case DEAD:
            estate = EBoardState.NOTRESPONDING;
            break;
        case NOT_LISTENING:
            estate = EBoardState.INACTIVE;
            break;
        default:
            estate = EBoardState.DELAYED;
            break;
        }
        return estate;
    }

    @Override
    public void battery(Battery battery) {
        this.battery = battery;
        for (BoardListener l : boards.values()) {
            l.battery(this.battery);
        }
        caissaReceiver.update(module);
    }

    @Override
    public String getName() {
        return "Caïssa " + module.getMacAddress();
    }

    @Override
    public Object getDevice() {
        return module;
    }

    /**
     * After removal, a later boardListener call for the same board creates a new listener.
     */
    public void decommission(String serialNr) {
        boards.remove(serialNr);
    }

    public void exception(BoardListener boardListener, Throwable t) {
    }

    public Battery battery() {
        return battery;
    }

}
