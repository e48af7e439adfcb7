package util;

/**
 * Values of an enum kept as 1-based int codes.
 */
public final class IntArrayPool {
    /** The codes 1 to count in order, in a new array: obtain(3) gives {1, 2, 3}. */
    public static int[] obtain(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }
}
