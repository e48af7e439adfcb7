// Stand-in for the LevelDB binding com.github.hf.leveldb (JNI, not served): a sorted key-value store in a
// directory. Each write is appended to a log file there, and opening replays the log, so data stays
// across restarts; the log is rewritten compactly on open when most of it is stale.
package com.github.hf.leveldb;

import com.github.hf.leveldb.exception.LevelDBClosedException;
import com.github.hf.leveldb.exception.LevelDBException;
import com.github.hf.leveldb.exception.LevelDBIOException;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class LevelDB {

    public static class Configuration {
        boolean createIfMissing;
        int writeBufferSize;

        public Configuration createIfMissing(boolean createIfMissing) {
            this.createIfMissing = createIfMissing;
            return this;
        }

        public Configuration writeBufferSize(int writeBufferSize) {
            this.writeBufferSize = writeBufferSize;
            return this;
        }
    }

    /** A point-in-time view; reads given null see the latest data. */
    public interface Snapshot {
    }

    public static Configuration configure() {
        return new Configuration();
    }

    public static LevelDB open(String path, Configuration configuration) throws LevelDBException {
        return new LogStore(new File(path), configuration);
    }

    public abstract byte[] get(byte[] key, Snapshot snapshot) throws LevelDBException;

    public byte[] get(byte[] key) throws LevelDBException {
        return get(key, null);
    }

    public void put(byte[] key, byte[] value) throws LevelDBException {
        write(Collections.singletonList(new byte[][]{key.clone(), value.clone()}), false);
    }

    /** Applies each {key, value} pair in order; a null value deletes the key. */
    public abstract void write(List<byte[][]> operations, boolean sync) throws LevelDBException;

    public abstract void close();

    private static final class LogStore extends LevelDB {
        private static final int PUT = 1;
        private static final int DEL = 2;

        private final TreeMap<String, byte[]> entries = new TreeMap<>();
        private final File log;
        private DataOutputStream out;
        private FileOutputStream fileOut;

        LogStore(File dir, Configuration configuration) throws LevelDBException {
            if (!dir.isDirectory()) {
                if (!configuration.createIfMissing) {
                    throw new LevelDBException("Invalid argument: " + dir + ": does not exist (create_if_missing is false)");
                }
                if (!dir.mkdirs() && !dir.isDirectory()) {
                    throw new LevelDBIOException("IO error: " + dir + ": cannot create directory");
                }
            }
            log = new File(dir, "LOG.data");
            try {
                int records = replay();
                if (records > 2 * entries.size() + 64) {
                    rewrite();
                }
                fileOut = new FileOutputStream(log, true);
                out = new DataOutputStream(fileOut);
            } catch (IOException e) {
                throw new LevelDBIOException("IO error: " + log + ": " + e.getMessage());
            }
        }

        /** Keys are kept as ISO-8859-1 strings: one char per byte, so the map sorts them bytewise. */
        private static String keyOf(byte[] key) {
            return new String(key, java.nio.charset.StandardCharsets.ISO_8859_1);
        }

        private int replay() throws IOException {
            if (!log.exists()) {
                return 0;
            }
            int records = 0;
            try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(log)))) {
                while (true) {
                    int type;
                    try {
                        type = in.readUnsignedByte();
                        byte[] key = new byte[in.readInt()];
                        in.readFully(key);
                        if (type == PUT) {
                            byte[] value = new byte[in.readInt()];
                            in.readFully(value);
                            entries.put(keyOf(key), value);
                        } else {
                            entries.remove(keyOf(key));
                        }
                        records++;
                    } catch (EOFException end) {
                        // a record cut short by a crash is dropped, as the log's last write never completed
                        return records;
                    }
                }
            }
        }

        private void rewrite() throws IOException {
            File fresh = new File(log.getPath() + ".tmp");
            try (DataOutputStream tmp = new DataOutputStream(new FileOutputStream(fresh))) {
                for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                    append(tmp, e.getKey().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1), e.getValue());
                }
            }
            if (!fresh.renameTo(log)) {
                throw new IOException("cannot replace " + log);
            }
        }

        private static void append(DataOutputStream to, byte[] key, byte[] value) throws IOException {
            to.writeByte(value == null ? DEL : PUT);
            to.writeInt(key.length);
            to.write(key);
            if (value != null) {
                to.writeInt(value.length);
                to.write(value);
            }
        }

        private void checkOpen() throws LevelDBClosedException {
            if (out == null) {
                throw new LevelDBClosedException("Database is closed");
            }
        }

        @Override
        public synchronized byte[] get(byte[] key, Snapshot snapshot) throws LevelDBException {
            checkOpen();
            byte[] value = entries.get(keyOf(key));
            return value == null ? null : value.clone();
        }

        @Override
        public synchronized void write(List<byte[][]> operations, boolean sync) throws LevelDBException {
            checkOpen();
            try {
                for (byte[][] op : operations) {
                    append(out, op[0], op[1]);
                }
                out.flush();
                if (sync) {
                    fileOut.getFD().sync();
                }
            } catch (IOException e) {
                throw new LevelDBIOException("IO error: " + log + ": " + e.getMessage());
            }
            for (byte[][] op : new ArrayList<>(operations)) {
                if (op[1] == null) {
                    entries.remove(keyOf(op[0]));
                } else {
                    entries.put(keyOf(op[0]), op[1]);
                }
            }
        }

        @Override
        public synchronized void close() {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // the data was flushed after each write
                }
                out = null;
            }
        }
    }
}
