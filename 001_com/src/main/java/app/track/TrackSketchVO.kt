/*
 * Presents a stored track sketch through the TrackInfo interface so that it can appear among
 * tracks. Most fields are constants or taken straight from the sketch.
 */
package app.track

import app.hear.store.TrackSketch
import app.hear.store.authorVid
import app.hear.store.createTime
import app.hear.store.trackId

/** The list rows name a sketch shown as a track this way. */
typealias BasicTrackItem = TrackSketchVO

data class TrackSketchVO(
    val sketch: TrackSketch,
    override val duration: Long,
) : TrackInfo {
    override val title: String = sketch.title
    override val order: Int
        get() = 0
    override val rank: Int
        get() = 0
    /**
     * A sketch without a track id yields an empty author.
     */
    override val author: String = sketch.trackId ?: ""
    override val createdAt: Long = sketch.createTime
    /**
     * Both timestamps are the sketch's createTime, so updatedAt never differs from createdAt.
     */
    override val updatedAt: Long = sketch.createTime
    override val isPinned: Boolean = true
    /**
     * playCount is taken from the sketch's authorVid.
     */
    override val playCount: Long = sketch.authorVid
    override val isDeleted: Boolean
        get() = false
    override val type: Int? 
        get() = null
}
