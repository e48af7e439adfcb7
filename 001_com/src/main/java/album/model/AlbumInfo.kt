package album.model

import extra.ExtraData

// Only part of the constructor arguments is kept.
class AlbumInfo(
    createTime: Long,
    updateTime: Long,
    val title: String?,
    val sortOrder: Int,
    val type: Int,
    val enabled: Boolean,
    index: Int,
    checked: Boolean,
    val extra: ExtraData?
)
