package com.tencent.wehear.core.storage.entity

/** One row of an album's track list. */
class TrackWithContent(val track: TrackItem)
