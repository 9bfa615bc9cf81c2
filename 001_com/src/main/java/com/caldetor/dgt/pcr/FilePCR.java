/*
 * Stores a PCR in a file: an 8-byte header holding the used size and the start offset as
 * big-endian ints, followed by the records. In update mode the file is opened for synchronous
 * writes and locked. add appends through UpdatablePCR.put and store, then rewrites the header
 * through commit. trim shifts records down to drop those before the start, and close truncates the
 * file to header plus used size before releasing the lock. Writing methods synchronize on the lock
 * object.
 */
package com.caldetor.dgt.pcr;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.StandardOpenOption;

public class FilePCR extends UpdatablePCR {

    public static final int HEADER = 8;

    private FileChannel channel;
    private FileLock lock;
    private File file;
    private int size, start;

    public FilePCR(File file, boolean update) throws IOException {
        this.file = file;

        if (update) {
            channel = FileChannel.open(file.toPath(), StandardOpenOption.CREATE, StandardOpenOption.READ, StandardOpenOption.WRITE, StandardOpenOption.SYNC);
            lock = channel.tryLock();
            if (lock == null) {
                channel.close();
                throw new IOException("File " + file + " is use by other program");
            }
        }
        else {
            channel = FileChannel.open(file.toPath(), StandardOpenOption.CREATE, StandardOpenOption.READ);
        }
        int filesize = (int)channel.size();
        ByteBuffer buffer = ByteBuffer.allocate(HEADER);
        channel.read(buffer, 0);
        // A file shorter than the header, such as a newly created empty one, leaves the buffer
        // partly filled and yields an empty PCR.
        if (buffer.hasRemaining())
            reset();
        else {
            buffer.flip();
            size = buffer.getInt();
            start = buffer.getInt();
            // A header claiming more bytes than the file holds, or a start past the end, is
            // discarded; in update mode the truncate below then cuts the file down to the header.
            if (size + HEADER > filesize || start > size)
                reset();
            if (lock != null) {
                // Bytes beyond the recorded size, such as a write that was never committed, are
                // cut off.
                channel.truncate(size + HEADER);
            }
        }
    }

    private void reset() throws IOException {
        start = 0;
        size = 0;
        if (lock != null)
            commit();
    }

    public String toString() {
        return file.toString();
    }

    public void close() throws IOException {
        if (lock != null) {
            synchronized(lock) {
                channel.truncate(size + HEADER);
                lock.release();
            }
        }
        channel.close();
    }

    private void commit() throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(HEADER);
        buffer.putInt(size);
        buffer.putInt(start);
        buffer.flip();
        channel.write(buffer, 0);
    }

    @Override
    public int start() {
        // A start equal to size, with no record there yet, falls back to 0.
        if (start < size)
            return start;
        return 0;
    }

    public int add(PCRRecord record) throws IOException {
        if (lock == null)
            throw new IOException(String.format("PCR file %s is readonly", file));
        synchronized(lock) {
            // Records are always appended; positions count from just after the header.
            int position = size;
            put(position, record.getType(), record.getTimestamp(), record.get());
            if (record.isStart())
                start = position;
            commit();
            return position;
        }
    }

    @Override
    protected void store(int position, ByteBuffer header, ByteBuffer frame) throws IOException {
        // The position becomes a file offset, is advanced by each write, then returns to
        // header-relative form. Example: size 20 and an 11-byte Chess960 record ends at 31, the
        // new size.
        position += HEADER;
        position += this.channel.write(header, position);
        position += this.channel.write(frame, position);
        position -= HEADER;
        if (position > size)
            size = position;
    }

    @Override
    public ByteBuffer retrieve(int position, int length) throws IOException {
        ByteBuffer result = ByteBuffer.allocate(length);

        channel.read(result, position + HEADER);

        result.flip();

        return result;
    }

    @Override
    public int size() {
        return size;
    }

    public int trim(int position) throws IOException {
        synchronized(lock) {
            // Trimming never passes the start record, so find can still rebuild the board from it.
            // Example: size 100, start 60, trim(80) moves 40 bytes to offset 0, leaves start 0 and
            // size 40, and returns 60 so callers can shift their offsets.
            position = Math.min(position, start);

            int length = size - position;

            ByteBuffer buffer = ByteBuffer.allocate(length);

            this.channel.read(buffer, position + HEADER);
            buffer.flip();
            // The kept records are copied to the front before the header is rewritten, so the
            // header never points past valid data.
            this.channel.write(buffer, HEADER);

            start -= position;
            size -= position;

            commit();
            // The file is truncated only after commit has recorded the smaller size.
            if (position > 0) {
                channel.truncate(HEADER + size);
            }

            return position;
        }
    }

    public File getFile() {
        return file;
    }

}
