package com.tencent.wehear.core.storage.entity

/** A subscribed album with the time of its subscribe row and whether it has updates. */
class SubscribedAlbum(val album: AlbumEntity, val updateTime: Long, val isUpdate: Boolean)
