package com.tencent.wehear.core.storage.entity

/** A stored album with the listening extra kept for it, as the subscribe list shows it. */
class AlbumWithSubscribe(val album: AlbumEntity, val extra: AlbumExtraPOJOForSubscribe?)
