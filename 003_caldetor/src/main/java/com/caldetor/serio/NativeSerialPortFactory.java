package com.caldetor.serio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public abstract class NativeSerialPortFactory extends SerialPortFactory {
    /**
     * Stays true until a load succeeds; the library is loaded lazily on the first probe that finds
     * a device.
     */
    private boolean init = true;

    /**
     * Check if this is the first time device is being detected. If so, installed appropriate
     * library for this type of serial port connections.
     */
    @Override
    protected void detected(List<SerialPort> newDevices) throws SerialPortLibraryError {
        // An empty probe never loads the library, so a machine with no ports needs no native code.
        if (init && newDevices.size() > 0) {
            setupLibrary();
        }
        super.detected(newDevices);
    }

    /**
     * Install the (built-in) native library. It is copied to a temporary file when bundled as a
     * resource, otherwise it is taken from the "jni" directory. After loading, a version check is
     * performed and if it fails, then a SerialPortLibraryError is thrown.
     * 
     * @throws SerialPortLibraryError
     */
    private void setupLibrary() {
        String file = library();
        // The suffix from the last dot, for example ".so", keeps the temporary file's extension,
        // so the loader sees the right type.
        int dot = file.lastIndexOf('.');
        InputStream is = SerialPort.class.getResourceAsStream(file);
        File tmp;
        // When the library is not bundled as a resource, it is read from a "jni" directory
        // relative to the working directory.
        if (is == null) {
            tmp = new File("jni", file);
        } else {
            try {
                tmp = File.createTempFile("serio", file.substring(dot));
            } catch (IOException e) {
                try {
                    is.close();
                } catch (IOException closeError) {
                    e.addSuppressed(closeError);
                }
                throw new SerialPortLibraryError(
                        String.format("Unable to create temporary file for %s", file.substring(dot)),
                        e);
            }
            try {
                // Registered before writing, so the copy is removed at exit even if the copy below
                // fails.
                tmp.deleteOnExit();
                try {
                    OutputStream os = new FileOutputStream(tmp);
                    try {
                        byte[] buffer = new byte[1024];
                        for (int n; (n = is.read(buffer)) > 0;) {
                            os.write(buffer, 0, n);
                        }
                    } finally {
                        os.close();
                    }
                } finally {
                    is.close();
                }
            } catch (IOException e) {
                throw new SerialPortLibraryError(String.format("Error accessing serial library %s",
                        tmp), e);
            }
        }
        NativeSerialPort.loadLibrary(tmp.getAbsolutePath());
        // Set only after a successful load. A failed load throws, and the next non-empty probe
        // tries again.
        init = false;
    }

    /**
     * Return the file name for the library to use.
     * 
     * @return resource name of the library, relative to this package
     */
    protected abstract String library();

}
