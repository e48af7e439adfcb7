/*
 * Appends three strings and two ints, in argument order, to a new StringBuilder; a null string
 * appends as "null".
 */
package app.article;

public final class LogFormat {
    public static StringBuilder format(
        String s0,
        int value1,
        String s2,
        int value3,
        String s4
    ) {
        return new StringBuilder()
            .append(s0)
            .append(value1)
            .append(s2)
            .append(value3)
            .append(s4);
    }
}
