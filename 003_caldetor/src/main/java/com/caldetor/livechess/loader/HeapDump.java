package com.caldetor.livechess.loader;

import com.sun.management.HotSpotDiagnosticMXBean;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.management.ManagementFactory;

/**
 * Writes a heap dump of this JVM; the file name must end in .hprof.
 */
final class HeapDump
{
    private HeapDump()
    {
    }

    static void write(String file, boolean live)
    {
        try
        {
            ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class).dumpHeap(file, live);
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }
}
