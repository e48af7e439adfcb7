package app.msg;

/**
 * Type of the unused argument of BytesMessage's builder constructor; nothing creates one, callers pass null.
 */
final class BytesMessageMarker {
    private BytesMessageMarker() {
    }
}
