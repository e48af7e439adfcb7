package app.msg;

/**
 * Type of the unused argument of CountedMessage's builder constructor; nothing creates one, callers pass null.
 */
final class CountedMessageMarker {
    private CountedMessageMarker() {
    }
}
