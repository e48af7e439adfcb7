package com.tencent.wehear.core.storage.entity

/** A track (local id) the user has paid for. */
class AlbumContent(val trackId: Long)
