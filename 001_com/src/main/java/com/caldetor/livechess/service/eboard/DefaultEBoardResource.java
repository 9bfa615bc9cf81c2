/*
 * Represents one electronic chess board: it stores received frames as records in a PCR file, turns
 * them into board, flip, clock and state data on its EBoardInfo, and forwards records and state
 * changes to listeners. Frames arrive through the inner EBoardReceiver from whichever
 * EBoardController was most recently started. Most callbacks queue a resource task and ignore
 * frames from any other controller. A new listener is first replayed the stored records from a
 * chosen position and only then registered. The receiver also calls controller.setStart once
 * enough frame data has built up at an empty or setup position.
 */
package com.caldetor.livechess.service.eboard;

import be.priratix.Board;

import com.caldetor.chess.eboard.EBoardController;
import com.caldetor.chess.eboard.EBoardReceiver;
import com.caldetor.chess.eboard.EBoardState;
import com.caldetor.chess.eboard.FlipableBoard;
import com.caldetor.chess.util.Listeners;
import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.dgt.Battery;
import com.caldetor.dgt.ChessClock;
import com.caldetor.dgt.frame.EBoardFrame;
import com.caldetor.dgt.frame.type.BWTimeType;
import com.caldetor.dgt.frame.type.OpCodeType;
import com.caldetor.dgt.pcr.FilePCR;
import com.caldetor.dgt.pcr.MemoryPCR;
import com.caldetor.dgt.pcr.PCRException;
import com.caldetor.dgt.pcr.PCRRecord;
import com.caldetor.livechess.api.LiveChessCore;
import com.caldetor.livechess.api.error.LiveChessError;
import com.caldetor.livechess.api.model.EBoardInfo;
import com.caldetor.livechess.api.services.EBoardResource;
import com.caldetor.livechess.service.Resource;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CompletableFuture;

public class DefaultEBoardResource extends Resource<EBoardInfo> implements EBoardResource
{

    /**
     * Proxy that passes each Listener call on to every registered listener.
     */
    private Listener listeners = Listeners.newInstance(this, Listener.class);
    private DefaultEBoardService eBoardService;
    private EBoardInfo info;
    private FilePCR pcr;
    private ChessClock realClock;
    private FrameProcessing processing;
    /**
     * Kept so that a controller set later is put into the same recording mode.
     */
    private boolean recordingSignal;
    private EBoardController controller;

    public DefaultEBoardResource(DefaultEBoardService eBoardService, EBoardInfo info, File eboardDir) throws IOException
    {
        // Creates the storage directory if it is missing; the PCR file inside it is opened during
        // construction.
        eboardDir.mkdirs();
        this.eBoardService = eBoardService;
        this.info = info;
        ServiceAccess.get(LiveChessCore.class).log(info.getSerialNr() + " PCR");
        File file = new File(eboardDir, "eboard.pcr");
        this.pcr = new FilePCR(file, true);
        // Each record produced by frame processing is appended to the PCR file and broadcast with
        // the position that add returns.
        this.processing = new FrameProcessing(pcr, record ->
        {
            int position = pcr.add(record);
            listeners.update(this, position, record);
        });
        try
        {
            // Replays the stored file to rebuild the board and flip state; a read failure is
            // reported through LiveChessError.
            processing.init();
        }
        catch (PCRException e)
        {
            LiveChessError.unableToReadEBoardPCRFile(info.getSerialNr(), e);
        }
        info.setBoard(processing.getBoard());
        info.setFlipped(processing.isFlipped());
        // Starts as inactive until a controller reports a state.
        info.setState(EBoardState.INACTIVE);
    }

    @Override
    public String getSerialNr()
    {
        return info.getSerialNr();
    }

    @Override
    public int trim(int position) throws IOException
    {
        return pcr.trim(position);
    }

    @Override
    public ChessClock getClock()
    {
        return realClock;
    }

    @Override
    public MemoryPCR pcr(int position, int size) throws IOException
    {
        return new MemoryPCR(pcr.retrieve(position, size));
    }

    @Override
    public void addListener(Listener listener, int position)
    {
        // Replay and registration run inside one resource task; the listener is added to the
        // broadcast set only after it has received every stored record, the synced call and the
        // current state.
        run("Listen to e-Board " + info.getSerialNr(), ti ->
        {

            int rPosition = position;
            while (true)
            {
                // Walks records from the given position, using each record's pcrSize to reach the
                // next one; a null record marks the end.
                PCRRecord record = pcr.get(rPosition);
                if (record == null)
                {
                    break;
                }
                listener.update(this, rPosition, record);
                rPosition += record.pcrSize();
            }
            listener.synced(this);
            listener.state(this, info.getState()); // this will update the state of the listener
            Listeners.addListener(listeners, listener);
        });
    }

    @Override
    public void removeListener(Listener listener)
    {
        Listeners.removeListener(listeners, listener);
    }

    @Override
    public EBoardInfo getInfo()
    {
        return info;
    }

    @Override
    protected CompletableFuture<Void> dispose()
    {
        return execute("Closing PCR", ti ->
        {
            if (pcr != null)
            {
                pcr.close();
            }
        });
    }

    @Override
    public EBoardReceiver getReceiver()
    {
        return receiver;
    }

    public EBoardController getController()
    {
        return controller;
    }

    @Override
    public void signalRecording(boolean value)
    {
        this.recordingSignal = value;
        EBoardController c = controller;
        if (c != null)
        {
            c.setRecording(value);
        }
    }

    private void setController(EBoardController controller)
    {
        // Setting the same controller again changes nothing; otherwise the old controller stops
        // recording and releases this receiver before the new one gets the remembered recording
        // flag.
        if (this.controller == controller)
        {
            return;
        }
        if (this.controller != null)
        {
            this.controller.setRecording(false);
            this.controller.decommission(receiver);
        }
        this.controller = controller;
        if (this.controller != null)
        {
            this.controller.setRecording(recordingSignal);
        }
    }

    private EBoardReceiver receiver = new EBoardReceiver()
    {
        // count is the frame data size since the last start frame; limit is the threshold above
        // which updateFrame tries to move the start.
        private int count;
        private int limit = 0;

        @Override
        public void type(String type)
        {
            info.setType(type);
        }

        @Override
        public void version(String version)
        {
            info.setVersion(version);
        }

        private int count(EBoardController controller, EBoardFrame<? extends OpCodeType> frame)
        {
            // A negative start offset means the frame continues the current stream, so its size is
            // added; otherwise counting restarts from the part after the offset and the limit is
            // read again from the controller.
            int startOffset = frame.getStartOffset();
            if (startOffset < 0)
            {
                count += frame.size();
            }
            else
            {
                count = frame.size() - startOffset;
                limit = controller.getPreferredMemoryLimit();
            }
            return count;
        }

        @Override
        public void startFrame(EBoardController controller, EBoardFrame<? extends OpCodeType> frame)
        {
            run("e-Board reset", task ->
            {
                // The controller is checked inside the task because the active controller can
                // change between queueing and running.
                if (controller != getController())
                {
                    return;
                }
                limit = controller.getPreferredMemoryLimit();
                info.setSource(controller.getSource());
                processing.processStartFrame(frame);
                listeners.synced(DefaultEBoardResource.this);
                info.setBoard(processing.getBoard());
                info.setFlipped(processing.isFlipped());
                count(controller, frame);
            });
        }

        @Override
        public void updateFrame(EBoardController controller, EBoardFrame<? extends OpCodeType> frame)
        {
            if (pcr == null)
            {
                return;
            }
            run("e-Board update", task ->
            {
                if (controller != getController())
                {
                    return;
                }
                // The service's snoop is called before processing, and the clock passed in is the
                // last one received through clock().
                eBoardService.snoop(DefaultEBoardResource.this, frame);
                processing.processUpdate(frame, realClock);
                listeners.synced(DefaultEBoardResource.this);
                FlipableBoard  board = processing.getBoard();
                info.setBoard(board);
                info.setFlipped(processing.isFlipped());
                ChessClock clock = info.getClock();
                // Keeps the stored clock's orientation matching the board's.
                if (clock != null && clock.isFlipped() != board.isFlipped())
                {
                    info.setClock(clock.flip());
                }
                // Example: with a preferred limit of 1000, a count of 1010 at an empty or setup
                // position sets limit to 1510 and asks the controller for a new start; at any
                // other position the check is repeated on later frames.
                if ((limit > 0) && (count(controller, frame) > limit) && (board.equals(Board.EMPTY) || (board.findSetup()) != null ))
                {
                    // only reset the counter when a position is either EMPTY or a valid setup
                    // position
                    limit = count + controller.getPreferredMemoryLimit() / 2;
                    controller.setStart();
                }
            });
        }

        @Override
        public void state(EBoardController controller, EBoardState state)
        {
            run("e-Board state", task ->
            {
                if (controller != getController())
                {
                    return;
                }
                info.setState(state);
                listeners.state(DefaultEBoardResource.this, state);
            });
        }

        @Override
        public void clock(EBoardController controller, EBoardFrame<BWTimeType> frame)
        {
            // The controller is checked here before queueing, and again inside the task.
            if (controller != getController())
            {
                return;
            }
            if (pcr == null)
            {
                return;
            }
            ChessClock clock = BWTimeType.clock(frame);
            // If the clock object is the same, or has equal state and time, nothing is processed
            // and no task is queued.
            if (realClock == clock)
            {
                return;
            }
            if (clock != null && realClock != null && clock.equalState(realClock) && clock.equalTime(realClock))
            {
                // no extra processing is needed, because time is up to date
                return;
            }
            run("e-Board clock", task ->
            {
                if (controller != getController())
                {
                    return;
                }
                // realClock is updated inside the task; the clock stored on info is flipped
                // whenever its orientation differs from the board's.
                processing.processUpdate(frame, realClock = clock);
                listeners.synced(DefaultEBoardResource.this);
                if (realClock != null && realClock.isFlipped() != processing.getBoard().isFlipped())
                {
                    info.setClock(realClock.flip());
                }
                else
                {
                    info.setClock(realClock);
                }
            });
        }

        @Override
        public void battery(EBoardController controller, Battery battery)
        {
            // Battery reports are stored directly, without a controller check or a queued task.
            info.setBattery(battery);
        }

        @Override
        public void start(EBoardController controller)
        {
            // Only start changes the active controller; stop leaves it in place.
            setController(controller);
        }

        @Override
        public void stop(EBoardController controller)
        {
        }

    };

    @Override
    public String toString()
    {
        return info.getSerialNr();
    }

}
