package com.tencent.wehear.core.storage.entity

import com.tencent.weread.ds.hear.user.UserTO

/** One row of the subscribe list: the subscribe row, and its album, extra and publisher when known. */
class SubscribeItem(
    val subscribe: SubscribeEntity,
    val subscribeExtra: AlbumExtraPOJOForSubscribe?,
    val album: AlbumEntity?,
    val user: UserTO?,
)
