/*
 * Contract for a log sink: Logger2 calls isLoggable with the same level and tag before each
 * println.
 */
package logging;

public interface LogPrinter {
    void println(int level, String tag, String message, Throwable t);

    boolean isLoggable(int level, String tag);
}
