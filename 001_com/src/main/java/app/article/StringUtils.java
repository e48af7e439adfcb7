/*
 * Returns IntArrayPool.obtain(5) as is, and appends an int's decimal digits to a string.
 */
package app.article;

import util.IntArrayPool;

public final class StringUtils {
    public static int[] defaultSizes() {
        return IntArrayPool.obtain(5);
    }

    public static String concat(String s0, int value1) {
        return s0 + value1;
    }
}
