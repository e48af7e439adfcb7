/*
 * Singleton key that adds no bytes to a digest and prints as a fixed name.
 */
package app.signature;

import java.security.MessageDigest;

import key.Key;

public final class EmptySignature implements Key {
    public static final EmptySignature INSTANCE = new EmptySignature();

    @Override
    public void updateDigest(MessageDigest digest) {
    }

    @Override
    public String toString() {
        return "EmptySignature";
    }
}
