package com.tencent.wehear.core.storage.entity

/** A stored track with its extra row (null when none was read), as the track page loads it. */
class TrackWithExtra(entity: TrackEntity, val extra: TrackExtra? = null) {
    val track = PlayableTrack(entity)

    /** The listener's purchase of this track once one is known; null while none is known. */
    var purchase: Any? = null

    /** The TTS voices the track is read in, each with its duration. */
    val modelEntries: List<TTSCosModelNet>
        get() = extra?.cosModels.orEmpty()
}

/**
 * A stored track as the play page uses it: its type as [AlbumType], and a duration the page may
 * replace with an estimate while a TTS track is still being written.
 */
class PlayableTrack(val entity: TrackEntity) {
    val trackId: String
        get() = entity.trackId
    val type: AlbumType
        get() = AlbumType.from(entity.type)
    val title: String
        get() = entity.title
    var duration: Long = entity.duration

    /** Word count and completion of a TTS track; not stored locally, so the stored duration stands. */
    var wordCount: Long = 0L
    var isFinished: Boolean = true
}
