// Stand-in for the LevelDB binding com.github.hf.leveldb, which is not served: one of its error kinds.
package com.github.hf.leveldb.exception;

public class LevelDBCorruptionException extends LevelDBException {
    public LevelDBCorruptionException(String message) {
        super(message);
    }
}
