/*
 * Converts a 1-based code to a 0-based slot through a fixed chain of equality tests, with one code
 * set apart as the marker -1. It keeps no state and needs no call order.
 */
package app.article;

public final class EnumIndexMapper {
    // Maps 1..57 to 0..56 and 58 to -1; any other value throws.
    public static int indexOf(int value) {
        // Each test returns the value minus one, so indexOf(1) gives 0 and indexOf(57) gives 56;
        // tests run top to bottom, so a high code costs up to 58 comparisons.
        if (value == 1) return 0;
        if (value == 2) return 1;
        if (value == 3) return 2;
        if (value == 4) return 3;
        if (value == 5) return 4;
        if (value == 6) return 5;
        if (value == 7) return 6;
        if (value == 8) return 7;
        if (value == 9) return 8;
        if (value == 10) return 9;
        if (value == 11) return 10;
        if (value == 12) return 11;
        if (value == 13) return 12;
        if (value == 14) return 13;
        if (value == 15) return 14;
        if (value == 16) return 15;
        if (value == 17) return 16;
        if (value == 18) return 17;
        if (value == 19) return 18;
        if (value == 20) return 19;
        if (value == 21) return 20;
        if (value == 22) return 21;
        if (value == 23) return 22;
        if (value == 24) return 23;
        if (value == 25) return 24;
        if (value == 26) return 25;
        if (value == 27) return 26;
        if (value == 28) return 27;
        if (value == 29) return 28;
        if (value == 30) return 29;
        if (value == 31) return 30;
        if (value == 32) return 31;
        if (value == 33) return 32;
        if (value == 34) return 33;
        if (value == 35) return 34;
        if (value == 36) return 35;
        if (value == 37) return 36;
        if (value == 38) return 37;
        if (value == 39) return 38;
        if (value == 40) return 39;
        if (value == 41) return 40;
        if (value == 42) return 41;
        if (value == 43) return 42;
        if (value == 44) return 43;
        if (value == 45) return 44;
        if (value == 46) return 45;
        if (value == 47) return 46;
        if (value == 48) return 47;
        if (value == 49) return 48;
        if (value == 50) return 49;
        if (value == 51) return 50;
        if (value == 52) return 51;
        if (value == 53) return 52;
        if (value == 54) return 53;
        if (value == 55) return 54;
        if (value == 56) return 55;
        if (value == 57) return 56;
        // 58 breaks the minus-one pattern and returns -1, so callers must handle it apart from the
        // 0..56 range.
        if (value == 58) return -1;
        // Throwing a null reference makes the JVM raise NullPointerException, so 0, 59 or any
        // negative input ends here with that exception, not a marker value.
        throw null;
    }
}
