package com.tencent.wehear.service

import com.tencent.wehear.core.storage.entity.AlbumTrackInfo
import com.tencent.wehear.core.storage.entity.TrackExtra

/** A track as a screen shows it: its extra (id, like count) and its place in its album's list. */
class RealTrack(val track: TrackExtra, val extra: AlbumTrackInfo)
