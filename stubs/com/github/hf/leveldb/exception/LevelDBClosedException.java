// Stand-in for the LevelDB binding com.github.hf.leveldb, which is not served: one of its error kinds.
package com.github.hf.leveldb.exception;

public class LevelDBClosedException extends LevelDBException {
    public LevelDBClosedException(String message) {
        super(message);
    }
}
