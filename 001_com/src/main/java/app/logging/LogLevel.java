/*
 * Logging levels ordered from debug to error, with LevelNone last.
 */
package app.logging;

public enum LogLevel {
    LevelDebug,
    LevelInfo,
    LevelWarning,
    LevelError,
    LevelNone;
}
