package app.article;

// Marker type for the Assignment.Builder constructor.
public final class ReservedMarker {
}
