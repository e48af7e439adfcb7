// Stand-in for the LevelDB binding com.github.hf.leveldb, which is not served: the base of its errors.
package com.github.hf.leveldb.exception;

public class LevelDBException extends Exception {
    public LevelDBException(String message) {
        super(message);
    }

    public LevelDBException(String message, Throwable cause) {
        super(message, cause);
    }
}
