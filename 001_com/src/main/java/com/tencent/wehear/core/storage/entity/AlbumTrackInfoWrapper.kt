package com.tencent.wehear.core.storage.entity

/** One track of an album's selection list. */
class AlbumTrackInfoWrapper(val track: PlayableTrack)
