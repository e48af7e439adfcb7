/*
 * Appends a float and then a character to the builder and returns everything it holds so far.
 */
package app.article;

public final class TextFormatUtil {
    public static String appendFloatChar(StringBuilder builder, float value, char suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }
}
