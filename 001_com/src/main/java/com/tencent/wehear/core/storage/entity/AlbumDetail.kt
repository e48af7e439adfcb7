package com.tencent.wehear.core.storage.entity

import com.tencent.weread.ds.hear.user.UserTO

/** The track a play page shows (null when it is not stored) and its authors (null when it has none). */
class AlbumDetail(val content: TrackWithExtra?, val users: List<UserTO>?)
