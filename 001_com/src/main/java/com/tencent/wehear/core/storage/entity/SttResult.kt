package com.tencent.wehear.core.storage.entity

/**
 * A track's text as one model wrote it: modelVersion is empty when no index of that model is
 * stored, syncKey is 0 before the first sync, and head/tail are the first and last text ranges
 * in order of position (null when there are none).
 */
class SttResult(
    val trackId: String,
    val modelVersion: String,
    val text: String,
    val syncKey: Long,
    val head: TrackSTTPosInfoNode?,
    val tail: TrackSTTPosInfoNode?
)
