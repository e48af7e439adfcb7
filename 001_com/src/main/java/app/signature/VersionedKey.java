/*
 * Combines an inner key with an int version; digest, equality and hash all depend on both, so
 * changing the version yields a distinct key.
 */
package app.signature;

import util.HashUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import key.Key;

public final class VersionedKey implements Key {
    public final Key key;
    public final int version;

    /**
     * key must be non-null, because updateDigest and equals call it directly.
     */
    public VersionedKey(int version, Key key) {
        this.version = version;
        this.key = key;
    }

    @Override
    public void updateDigest(MessageDigest digest) {
        this.key.updateDigest(digest);
        // The version follows the inner key's bytes as four big-endian bytes, ByteBuffer's default
        // order; e.g. version 1 adds 00 00 00 01.
        byte[] versionBytes = ByteBuffer.allocate(4).putInt(this.version).array();
        digest.update(versionBytes);
    }

    @Override
    public boolean equals(Object other) {
        boolean result;
        if (other instanceof VersionedKey) {
            VersionedKey that = (VersionedKey) other;
            if (this.version == that.version && this.key.equals(that.key)) {
                result = true;
            } else {
                result = false;
            }
        } else {
            result = false;
        }

        return result;
    }

    @Override
    public int hashCode() {
        return HashUtils.hash(this.key,this.version);
    }
}
