/*
 * Two error-handling choices: discard on error, or recover from it.
 */
package app.logging;

public enum ErrorHandlingMode {
    OnErrorDiscard,
    OnErrorRecover;
}
