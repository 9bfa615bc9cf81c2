/*
 * Builds small jar images in memory and serves them through ModuleSource objects whose SHA-256
 * digests match their bytes or do not. A DefaultBootLoader over a fresh temp boot directory then
 * has its init, install and load choose images by Build and failed state. The run helper lets
 * LoaderContext schedule and execute the module start, and the Module classes below record each
 * call in a shared list that the tests compare with the expected order.
 */
package com.caldetor.livechess.loader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldetor.platform.BootLoader;
import com.caldetor.platform.Module;
import com.caldetor.platform.ModuleContext;
import com.caldetor.platform.ModuleLoader;
import com.caldetor.platform.ModuleSource;
import com.caldetor.platform.boot.DefaultBootLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The boot loader's rules on images built here, and the launcher's jobs run through LoaderContext
 * the way LiveChessLoader runs them.
 */
@Timeout(60)
class BootLoaderTest
{
    /**
     * This is static because the modules are created through the image's class loader. The image
     * jar holds only a service file, so Quits and its subclasses resolve through the parent to
     * these same classes and write here.
     */
    static final List<String> events = new ArrayList<>();

    @TempDir
    File dir;

    BootLoader boot;

    @BeforeEach
    void setUp()
    {
        // The list outlives a single test, so it is cleared before each one.
        events.clear();
        boot = new DefaultBootLoader(new File(dir, "boot"));
    }

    @Test
    void initInstallsTheSafeImageAndDropsOlderUpdates() throws Exception
    {
        assertFalse(boot.isReady());
        // With no module service the build reads as -1, so init refuses the image and leaves no
        // safe.jar.
        assertThrows(IOException.class, () -> boot.init(source(image(1, null))));
        assertFalse(boot.isReady());

        boot.init(source(image(1, Quits.class)));
        assertTrue(boot.isReady());
        // Build 3 is newer than the safe.jar build 1, so the next load picks 3.jar.
        assertTrue(boot.load().install(source(image(3, Quits.class)), count -> {}));
        assertEquals("3.jar", boot.load().getLabel());

        // Build 5 makes 3.jar not newer, so init deletes it and load falls back to safe.jar.
        boot.init(source(image(5, Quits.class)));
        assertTrue(boot.load().isSafeImage());
    }

    @Test
    void loadTakesTheNewestImageNotFailedElseTheSafeOne() throws Exception
    {
        boot.init(source(image(1, Quits.class)));
        assertTrue(boot.load().install(source(image(3, Quits.class)), count -> {}));
        assertTrue(boot.load().install(source(image(2, Quits.class)), count -> {}));

        ModuleLoader loader = boot.load();
        assertEquals("3.jar", loader.getLabel());
        // Writes "failed" into 3.jar.state, so the next load skips to 2.jar, which is still newer
        // than build 1.
        loader.fail();
        assertTrue(loader.isFailedImage());

        loader = boot.load();
        assertEquals("2.jar", loader.getLabel());
        loader.fail();

        loader = boot.load();
        assertTrue(loader.isSafeImage());
        // Load never reads the state of safe.jar, so it is still chosen after failing.
        loader.fail();
        assertTrue(boot.load().isSafeImage());
    }

    @Test
    void installReportsCumulativeProgressAndRefusesWhatCannotRun() throws Exception
    {
        boot.init(source(image(2, Quits.class)));
        ModuleLoader loader = boot.load();

        byte[] update = image(3, Quits.class);
        List<Integer> received = new ArrayList<>();
        assertTrue(loader.install(source(update), received::add));
        // The observer gets running totals, so the last value equals the length of the jar.
        assertEquals(update.length, received.get(received.size() - 1));

        assertFalse(loader.install(source(image(2, Quits.class)), count -> {}), "not newer than the safe image");
        assertFalse(loader.install(source(image(4, null)), count -> {}), "no module");
        assertFalse(loader.install(source(image(0, Quits.class)), count -> {}), "no release data");
        // The source claims a digest that does not match its bytes, so store throws and deletes
        // the download.
        assertThrows(IOException.class, () -> loader.install(source(image(5, Quits.class), new byte[32]), count -> {}));
        // None of the refused sources replaced 3.jar.
        assertEquals("3.jar", boot.load().getLabel());
    }

    @Test
    void moduleComesFromAClassLoaderOverTheImageBelowTheLaunchers() throws Exception
    {
        boot.init(source(image(1, Quits.class)));
        ModuleLoader loader = boot.load();
        // The image loader's parent is the launcher's loader, which is why the module is an
        // instance of this test's own Quits class.
        assertSame(Module.class.getClassLoader(), loader.getClassLoader().getParent());
        assertInstanceOf(Quits.class, loader.module());
    }

    @Test
    void aFailingUpdateFallsBackToTheSafeImage() throws Exception
    {
        boot.init(source(image(1, Quits.class)));
        boot.load().install(source(image(2, Fails.class)), count -> {});

        run();
        // The update throws in start and is stopped. The next start then comes from safe.jar,
        // which quits and is stopped.
        assertEquals(List.of("fails", "stop", "quits", "stop"), events);
        assertTrue(boot.load().isSafeImage());
    }

    @Test
    void aFailingSafeImageEndsTheProgram() throws Exception
    {
        boot.init(source(image(1, Fails.class)));
        run();
        // With no other image to fall back to, the run ends after the one failure.
        assertEquals(List.of("fails", "stop"), events);
    }

    @Test
    void restartStopsAndStartsTheModuleAndQuitEndsTheLoop() throws Exception
    {
        boot.init(source(image(1, Restarts.class)));
        run();
        assertEquals(List.of("restarts", "stop", "restarts", "stop"), events);
    }

    @Test
    void heapDumpLandsInDump() throws Exception
    {
        new LoaderContext(boot, dir).heapdump(true);
        File[] dumps = new File(dir, "dump").listFiles();
        assertEquals(1, dumps.length);
        assertTrue(dumps[0].getName().endsWith(".hprof") && dumps[0].length() > 0);
    }

    private void run() throws InterruptedException
    {
        LoaderContext context = new LoaderContext(boot, dir);
        context.schedule(context::startModule);
        // Keeps calling execute until it returns false, and the class timeout bounds a loop that
        // never ends.
        while (context.execute())
        {
        }
    }

    /**
     * A jar with release.properties (when build > 0) and a Module service (when module is given).
     */
    static byte[] image(long build, Class<?> module) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (JarOutputStream jar = new JarOutputStream(bytes))
        {
            // A build of 0 or less writes no release.properties, which the boot loader reads as
            // build -1.
            if (build > 0)
            {
                jar.putNextEntry(new JarEntry("com/caldetor/livechess/release/release.properties"));
                jar.write(("Version=2.0.0\nBuild=" + build + "\n").getBytes());
            }
            if (module != null)
            {
                jar.putNextEntry(new JarEntry("META-INF/services/" + Module.class.getName()));
                // The service file names the class that ServiceLoader instantiates.
                jar.write(module.getName().getBytes());
            }
        }
        return bytes.toByteArray();
    }

    static ModuleSource source(byte[] image) throws Exception
    {
        // The digest is taken over the exact bytes, so the stored download passes the check.
        return source(image, MessageDigest.getInstance("SHA-256").digest(image));
    }

    static ModuleSource source(byte[] image, byte[] digest)
    {
        return new ModuleSource()
        {
            @Override
            public byte[] digest()
            {
                return digest;
            }

            @Override
            public InputStream getInputStream(boolean optional)
            {
                // Returns a new stream on each call and ignores the optional flag.
                return new ByteArrayInputStream(image);
            }
        };
    }

    public static class Quits implements Module
    {
        @Override
        public void start(ModuleContext context)
        {
            events.add("quits");
            context.shutdown();
        }

        @Override
        public void stop()
        {
            events.add("stop");
        }

        @Override
        public void log(String message)
        {
        }
    }

    public static class Fails extends Quits
    {
        @Override
        public void start(ModuleContext context)
        {
            events.add("fails");
            throw new IllegalStateException("fails");
        }
    }

    public static class Restarts extends Quits
    {
        @Override
        public void start(ModuleContext context)
        {
            events.add("restarts");
            // The first start finds no "stop" and asks for a restart. After the stop it shuts
            // down, which gives restarts, stop, restarts, stop.
            if (events.contains("stop")) context.shutdown();
            else context.restart();
        }
    }
}
