package app.voip.room

import app.datasource2.LocalFileCopier
import app.hear.store.TrackSketch

/**
 * The recording's part files (session) and its sketch row.
 */
class RoomSketch(
    val sketch: TrackSketch,
    val session: LocalFileCopier,
)
