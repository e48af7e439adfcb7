/*
 * Key wrapping a non-null object; its equality, hash code and digest bytes are all derived from
 * that object.
 */
package app.signature;

import text.StringBuilders;

import app.state.ToStringHelper;

import java.security.MessageDigest;
import java.util.Objects;

import key.Key;

public final class ObjectKey implements Key {
    public final Object object;

    public ObjectKey(Object object) {
        // Rejecting null here lets equals, hashCode, toString and updateDigest dereference object
        // without further checks.
        this.object = Objects.requireNonNull(object, "Argument must not be null");
    }

    @Override
    public void updateDigest(MessageDigest digest) {
        // Digest input is the object's toString encoded with the CHARSET from Key, so objects with
        // equal strings give equal digest bytes even when equals says they differ.
        digest.update(this.object.toString().getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object other) {
        boolean result;
        if (other instanceof ObjectKey) {
            ObjectKey that = (ObjectKey) other;
            Object mine = this.object;
            Object theirs = that.object;
            result = mine.equals(theirs);
        } else {
            result = false;
        }

        return result;
    }

    @Override
    public int hashCode() {
        return this.object.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder builder = StringBuilders.newBuilder("ObjectKey{object=");
        Object value = this.object;
        char closing = '}';
        return ToStringHelper.closeWith(builder, value, closing);
    }
}
