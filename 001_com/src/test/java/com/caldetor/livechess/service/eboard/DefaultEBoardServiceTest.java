/*
 * Exercises DefaultEBoardService on real persistence in a temporary directory: lookup by serial
 * number, the board's record file, its return after a restart, one recorder per board, removal
 * only when inactive, and detection of a board by a king set on it. Input reaches the service
 * through a resource's EBoardReceiver, fed by a stub controller; results come back through
 * listeners that complete futures, each awaited for at most 5 seconds.
 */
package com.caldetor.livechess.service.eboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldetor.chess.eboard.EBoardController;
import com.caldetor.chess.eboard.EBoardReceiver;
import com.caldetor.chess.eboard.EBoardSource;
import com.caldetor.chess.eboard.EBoardState;
import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.dgt.SystemReferenceClock;
import com.caldetor.dgt.frame.EBoardFrame;
import com.caldetor.dgt.frame.FrameType;
import com.caldetor.dgt.frame.type.EEUpdateType;
import com.caldetor.livechess.DefaultLiveChessCore;
import com.caldetor.livechess.DefaultPersistencyService;
import com.caldetor.livechess.api.model.LiveChessModel;
import com.caldetor.livechess.api.services.EBoardResource;
import com.caldetor.livechess.api.services.EBoardService;
import com.caldetor.livechess.service.event.DefaultEventService;
import com.caldetor.livechess.service.recording.DefaultRecordingService;
import com.caldetor.livechess.service.task.DefaultTaskService;
import com.caldetor.platform.ModuleContext;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DefaultEBoardServiceTest {

	/**
	 * JUnit gives each test a new empty directory; both the module context proxy and the
	 * persistence service use it.
	 */
	@TempDir
	File dir;
	private DefaultLiveChessCore core;
	private EBoardService service;

	/** The services the e-board service stands on, built in the order DefaultLiveChessCore.start uses. */
	private void start() throws Exception {
		// ServiceAccess holds services statically, so it is emptied first; the restart test calls
		// start twice in one test.
		ServiceAccess.clear();
		// the module context: its directory, and a log that goes nowhere
		core = new DefaultLiveChessCore((ModuleContext) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ModuleContext.class }, (p, m, a) -> m.getName().equals("getDirectory") ? dir : null));
		// Only the task service is registered here; the persistence and e-board services are just
		// constructed, and the e-board service is then fetched from ServiceAccess.
		ServiceAccess.register(new DefaultTaskService());
		new DefaultPersistencyService(dir, new LiveChessModel(DefaultLiveChessCore.DICTIONARY));
		new DefaultEBoardService();
		service = ServiceAccess.get(EBoardService.class);
	}

	@AfterEach
	void stop() {
		// Runs after each test, failed or not, so the next test starts with nothing registered.
		core.stop();
		ServiceAccess.clear();
	}

	/**
	 * A stub controller for the board with serial 12345; its methods return fixed values or do
	 * nothing, so states and frames are pushed in by hand through the receiver.
	 */
	private final EBoardController controller = new EBoardController() {
		public String getSerialNr() { return "12345"; }
		public String getVersion() { return "1.0"; }
		public int getPreferredMemoryLimit() { return 0; }
		public void setStart() { }
		public EBoardSource getSource() { return null; }
		public boolean isRecording() { return false; }
		public void setRecording(boolean onoff) { }
		public void decommission(EBoardReceiver activator) { }
	};

	/**
	 * An EEUPDATE frame with two payload bytes, the piece value combined with 0x40 and the square
	 * number, timed by the system clock.
	 */
	private static EBoardFrame<EEUpdateType> fieldChange(int piece, int square) throws Exception {
		return new EBoardFrame<>(FrameType.EEUPDATE, ByteBuffer.wrap(new byte[] { (byte) (0x40 | piece), (byte) square }),
				new SystemReferenceClock());
	}

	@Test
	void boardsAreKnownByTheirSerialNumberAndKeptAcrossARestart() throws Exception {
		start();
		// resource creates the board on its first call and returns the same object afterwards;
		// find and get return null for an unknown serial rather than create one.
		EBoardResource resource = service.resource("12345");
		assertSame(resource, service.resource("12345"));
		assertSame(resource, service.find("12345"));
		assertSame(resource.getInfo(), service.get("12345"));
		assertEquals(List.of(resource.getInfo()), service.list());
		assertNull(service.find("999"));
		assertNull(service.get("999"));
		// Creating a board writes its record under services/eboard/ followed by its serial.
		assertTrue(new File(dir, "services/eboard/12345/eboard.pcr").exists());

		// A stop and a new start build fresh services over the same directory, so the board can
		// only come back from disk.
		core.stop();
		start();
		assertEquals("12345", service.list().get(0).getSerialNr());
		assertNotNull(service.find("12345"));
	}

	@Test
	void aBoardThatComesBackKeepsItsOneRecorder() throws Exception {
		start();
		// The event and recording services are needed only in this test; recorders() counts what
		// the recording service writes under dir/recording.
		new DefaultEventService();
		new DefaultRecordingService().start();
		EBoardResource resource = service.resource("12345");
		EBoardReceiver receiver = resource.getReceiver();
		receiver.start(controller);
		// called after the recording service's listener, which came first
		AtomicInteger announced = new AtomicInteger();
		CompletableFuture<Void> second = new CompletableFuture<>();
		// Completes on the second announcement, the one for the board coming back after
		// NOTRESPONDING.
		service.addListener(r -> {
			if (announced.incrementAndGet() == 2)
				second.complete(null);
		});
		// The board goes away and comes back, which announces it twice; still exactly one recorder
		// may exist afterwards.
		receiver.state(controller, EBoardState.ACTIVE);
		receiver.state(controller, EBoardState.NOTRESPONDING);
		receiver.state(controller, EBoardState.ACTIVE);
		second.get(5, TimeUnit.SECONDS);
		assertEquals(1, recorders());
	}

	/**
	 * Entries under dir/recording; File.list returns null when the directory was never made, which
	 * counts as 0.
	 */
	private int recorders() {
		String[] files = new File(dir, "recording").list();
		return files == null ? 0 : files.length;
	}

	@Test
	void anActiveBoardIsAnnouncedAndCannotBeRemoved() throws Exception {
		start();
		CompletableFuture<EBoardResource> active = new CompletableFuture<>();
		// A CompletableFuture ignores completions after the first, so this holds the first
		// resource announced.
		service.addListener(active::complete);
		EBoardResource resource = service.resource("12345");
		EBoardReceiver receiver = resource.getReceiver();
		receiver.start(controller);
		receiver.state(controller, EBoardState.ACTIVE);

		assertSame(resource, active.get(5, TimeUnit.SECONDS));
		// remove refuses a board while it is active and answers false.
		assertFalse(service.remove("12345"));

		CompletableFuture<Void> inactive = new CompletableFuture<>();
		// The future completes when the resource reports INACTIVE, so remove is tried only after
		// the state change has been handled.
		resource.addListener(new EBoardResource.Listener() {
			public void update(EBoardResource r, int lever, com.caldetor.dgt.pcr.PCRRecord pcr) { }
			public void synced(EBoardResource r) { }
			public void state(EBoardResource r, EBoardState state) {
				if (state == EBoardState.INACTIVE)
					inactive.complete(null);
			}
		}, 0);
		receiver.state(controller, EBoardState.INACTIVE);
		inactive.get(5, TimeUnit.SECONDS);
		assertTrue(service.remove("12345"));
		assertTrue(service.list().isEmpty());
		assertNull(service.get("12345"));
		// Removing a serial that was never created also answers true.
		assertTrue(service.remove("never-seen"));
	}

	@Test
	void aWhiteKingSetOnACentreSquareIdentifiesTheBoard() throws Exception {
		start();
		List<EBoardResource> detected = new CopyOnWriteArrayList<>();
		CompletableFuture<Void> done = new CompletableFuture<>();
		// The detection listener only collects the resources it is given.
		EBoardService.DetectionListener listener = detected::add;
		service.addDetectionListener(listener);
		EBoardResource resource = service.resource("12345");
		EBoardReceiver receiver = resource.getReceiver();
		receiver.start(controller);

		// The frames go in through the receiver as if read from the board; for these three the
		// assertion below expects exactly one detection.
		receiver.updateFrame(controller, fieldChange(5, 35)); // white king on d4
		receiver.updateFrame(controller, fieldChange(11, 36)); // black king on e4
		receiver.updateFrame(controller, fieldChange(5, 27)); // white king on d5
		// Added after the frames and waiting for synced, which the test takes as the point where
		// those frames have been handled.
		resource.addListener(new EBoardResource.Listener() {
			public void update(EBoardResource r, int lever, com.caldetor.dgt.pcr.PCRRecord pcr) { }
			public void state(EBoardResource r, EBoardState state) { }
			public void synced(EBoardResource r) {
				done.complete(null);
			}
		}, 0);
		done.get(5, TimeUnit.SECONDS);
		assertEquals(List.of(resource), detected);

		// With the listener removed, a further king move must not reach the list; waiting for the
		// next synced makes sure that frame was handled before the count is checked.
		service.removeDetectionListener(listener);
		receiver.updateFrame(controller, fieldChange(5, 36)); // white king on e4, nobody listens
		CompletableFuture<Void> again = new CompletableFuture<>();
		resource.addListener(new EBoardResource.Listener() {
			public void update(EBoardResource r, int lever, com.caldetor.dgt.pcr.PCRRecord pcr) { }
			public void state(EBoardResource r, EBoardState state) { }
			public void synced(EBoardResource r) {
				again.complete(null);
			}
		}, 0);
		again.get(5, TimeUnit.SECONDS);
		assertEquals(1, detected.size());
	}
}
