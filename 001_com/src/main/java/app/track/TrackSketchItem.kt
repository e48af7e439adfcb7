package app.track

/** A draft in the track list: the draft row with its duration. */
typealias TrackSketchItem = TrackSketchVO
