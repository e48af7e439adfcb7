/*
 * Memberless type; ErrorEventBuilder's constructor takes one, and ErrorEvent passes null.
 */
package app.article;

public final class Placeholder {
}
