package com.tencent.wehear.core.storage.entity

/** An album row with its extra fields, when they were read with it. */
class AlbumBundle(val album: AlbumEntity, val extra: AlbumExtra? = null)
