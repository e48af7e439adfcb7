package com.tencent.wehear.core.storage.entity

/** A track row (null when it is not stored) with its extra fields, when they were read with it. */
class PodcastBundle(val track: TrackEntity?, val extra: TrackExtra? = null)
