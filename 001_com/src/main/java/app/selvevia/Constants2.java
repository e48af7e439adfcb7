/*
 * Holds one integer constant, DEFAULT, set to 0.
 */
package app.selvevia;

public final class Constants2 {
    public static final int DEFAULT = 0;

    public Constants2( ) {
    }
}
