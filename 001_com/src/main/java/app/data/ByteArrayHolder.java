/*
 * Mutable holder for a byte array, which stays null until a caller assigns it.
 */
package app.data;

public class ByteArrayHolder {
    public byte[] data = null;
}
