/*
 * Mixes a float's bit pattern and a count into an int product that wraps on overflow.
 */
package app.article;

public final class HashUtil {
    public static int mixHash(float dx, int count, int controlWidth) {
        return (Float.floatToIntBits(dx) + count) * controlWidth;
    }
}
