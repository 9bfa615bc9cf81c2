/*
 * Opens a pseudo-terminal through libc and links its slave side under a /dev/ttyUSB name so
 * SerialPort.find lists it. The test then plays the board on the master side, so bytes the port
 * writes are read from the master and the reverse. It checks raw mode, the read timeout, a read
 * after close, the loss of the other end and the opening of a removed device.
 */
package com.caldetor.serio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * The serial library (stubs/serio.c, built onto the class path) through the real port classes,
 * against a pseudo-terminal linked as /dev/ttyUSB<n> so the port scan lists it.
 */
class PosixSerialPortTest {

    /**
     * JNA binds each method to the libc function of the same name.
     */
    interface LibC extends Library {
        LibC C = Native.load("c", LibC.class);

        int posix_openpt(int flags);

        int grantpt(int fd);

        int unlockpt(int fd);

        String ptsname(int fd);

        int read(int fd, byte[] buf, int n);

        int write(int fd, byte[] buf, int n);

        int close(int fd);
    }

    @Test
    void openSetupWriteReadTimeoutClose() throws Exception {
        Assumptions.assumeTrue(Files.isWritable(Paths.get("/dev")), "needs a writable /dev");
        int master = LibC.C.posix_openpt(2 | 0400); // O_RDWR | O_NOCTTY
        assertTrue(master >= 0 && LibC.C.grantpt(master) == 0 && LibC.C.unlockpt(master) == 0);
        Path link = null;
        // Takes the first free number from 10 upward. An existing name throws, leaves link null
        // and moves on to the next number.
        for (int n = 10; link == null; n++) {
            try {
                link = Files.createSymbolicLink(Paths.get("/dev/ttyUSB" + n),
                        Paths.get(LibC.C.ptsname(master)));
            } catch (FileAlreadyExistsException e) {
                // taken by a running board stand-in
            }
        }
        String name = link.getFileName().toString();
        try {
            SerialPort port = SerialPort.find(name);
            assertNotNull(port, "the scan lists " + name);
            port.open();
            // 9600 baud, 8 data bits, one stop bit, no parity and a read timeout of 2 tenths of a
            // second, as the timing check below expects.
            port.setup(9600, 8, SerialPort.ONE_STOP, SerialPort.NO_PARITY, 2, true, true);

            assertEquals(1, port.write(0x47));
            byte[] in = new byte[8];
            assertEquals(1, LibC.C.read(master, in, 8));
            assertEquals(0x47, in[0]);

            // raw mode: 0x0D stays 0x0D and nothing is echoed
            LibC.C.write(master, new byte[] { (byte) 0x92, 0x0D, 0x7F }, 3);
            assertEquals(0x92, port.read());
            assertEquals(0x0D, port.read());
            assertEquals(0x7F, port.read());

            long start = System.nanoTime();
            assertEquals(-1, port.read(), "nothing arrives: -1 after the timeout");
            long ms = (System.nanoTime() - start) / 1000000;
            // About 200 ms is expected, and the range allows for timer and scheduling slack either
            // way.
            assertTrue(ms >= 150 && ms < 1000, "timeout of 2 tenths took " + ms + " ms");

            port.close();
            assertThrows(IOException.class, port::read);
            port.open();
            // the board goes away while the port is open
            LibC.C.close(master);
            // Marks the master as closed so the finally block does not close it again.
            master = -1;
            assertThrows(IOException.class, () -> port.write(0x40));
            port.close();
            Files.delete(link);
            // With the link gone the device name no longer exists, and open reports this as
            // SerialPortUnavailable.
            assertThrows(SerialPortUnavailable.class, port::open);
        } finally {
            // Runs even when an assertion fails, so no stale ttyUSB link or open master is left
            // behind.
            Files.deleteIfExists(link);
            if (master >= 0) {
                LibC.C.close(master);
            }
        }
    }
}
