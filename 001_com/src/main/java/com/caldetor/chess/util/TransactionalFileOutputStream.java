package com.caldetor.chess.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes go to a temporary file, and the target is replaced only if commit was called before
 * close; closing without commit throws the written data away. On a committed close the data is
 * synced to disk and closed. Then the current target is renamed to a backup, the temporary file is
 * renamed onto the target, and the backup is deleted. The target is never replaced by partly
 * written data.
 */
public class TransactionalFileOutputStream extends OutputStream {

    private File file;
    private File tmp;
    private FileOutputStream os;
    private boolean commited;

    public TransactionalFileOutputStream(File file) throws IOException {
        this.file = file;
        commited = false;
        // Placing the temporary file beside the target keeps both renames within one directory. A
        // target with no parent path falls back to the default temp directory.
        tmp = File.createTempFile(
                "new-",
                ".txtmp",
                file.getParentFile());
        os = new FileOutputStream(tmp);
    }

    @Override
    public void write(int b) throws IOException {
        os.write(b);
    }

    @Override
    public void write(byte[] b) throws IOException {
        os.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        os.write(b, off, len);
    }

    public void commit() {
        commited = true;
    }

    @Override
    public void flush() throws IOException {
        os.flush();
    }

    @Override
    public void close() throws IOException, TransactionFailedException {

        File backup = null;
        try {
            // A second close finds the temporary file gone and does nothing.
            if (!tmp.exists())
                return;

            if (commited) { // ensure it is written right now
                try {
                    os.getFD().sync();
                } catch (IOException e) {
                    os.close();
                    throw e;
                }
            }
            os.close();
            if (commited) {
                if (file.exists()) {
                    // Reserve a unique name for the backup of the current file
                    backup = File.createTempFile(
                            "old-",
                            ".txtmp",
                            file.getParentFile());
                    // The empty file is deleted so that its name is free as a rename target.
                    backup.delete();
                }
                if (backup != null && !file.renameTo(backup))
                    throw new TransactionFailedException(
                            String.format("Can not backup '%s' to '%s'",
                                    file, backup));

                if (!tmp.renameTo(file)) {
                    // Tries to put the old contents back before failing.
                    if (backup != null)
                        backup.renameTo(file);
                    throw new TransactionFailedException(
                            String.format("Can not remove '%s'", file));
                }
            }
        } finally {
            // Runs on every path. After success the backup holds the replaced contents and is
            // discarded; after failure the temporary file's data is discarded.
            if (backup != null)
                backup.delete();
            tmp.delete();
        }
    }
}
