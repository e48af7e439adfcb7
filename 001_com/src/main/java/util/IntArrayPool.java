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

    /** Position of a 1-based code among the codes: ordinalOf(1) is 0, ordinalOf(2) is 1. */
    public static int ordinalOf(int code) {
        return code - 1;
    }
}
