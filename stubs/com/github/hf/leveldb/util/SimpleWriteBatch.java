// Stand-in for the LevelDB binding com.github.hf.leveldb, which is not served: puts and deletes kept in
// order until write() applies them to the database at once.
package com.github.hf.leveldb.util;

import com.github.hf.leveldb.LevelDB;
import com.github.hf.leveldb.exception.LevelDBException;

import java.util.ArrayList;
import java.util.List;

public class SimpleWriteBatch {
    private final LevelDB db;
    private final List<byte[][]> operations = new ArrayList<>();

    public SimpleWriteBatch(LevelDB db) {
        this.db = db;
    }

    public SimpleWriteBatch put(byte[] key, byte[] value) {
        operations.add(new byte[][]{key.clone(), value.clone()});
        return this;
    }

    public SimpleWriteBatch del(byte[] key) {
        operations.add(new byte[][]{key.clone(), null});
        return this;
    }

    public void write() throws LevelDBException {
        write(false);
    }

    public void write(boolean sync) throws LevelDBException {
        db.write(operations, sync);
        operations.clear();
    }
}
