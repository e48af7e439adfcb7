package app.msg;

/**
 * Type of the unused argument of PayloadMessage's builder constructor; nothing creates one, callers pass null.
 */
final class PayloadMessageMarker {
    private PayloadMessageMarker() {
    }
}
