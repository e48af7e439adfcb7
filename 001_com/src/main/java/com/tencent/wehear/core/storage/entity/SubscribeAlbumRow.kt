package com.tencent.wehear.core.storage.entity

/** A live subscribe row (id), its album's server id and the album's known update time. */
class SubscribeAlbumRow(val id: Long, val albumId: String, val updateTime: Long)
