package app.voip.room

import app.hear.sketch.SketchSession
import app.hear.store.TrackSketch

/**
 * session may be null; sketch is always present.
 */
class RoomSketch(
    val sketch: TrackSketch,
    val session: SketchSession?,
)
