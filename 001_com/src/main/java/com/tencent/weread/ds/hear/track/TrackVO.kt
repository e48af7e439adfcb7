package com.tencent.weread.ds.hear.track

import com.tencent.weread.ds.hear.track.album.AlbumTO
import kotlinx.serialization.Serializable
import app.track.TrackInfo

/**
 * app track
 * */
@Serializable
data class TrackVO(
    val info: TrackTO,
    val infoExtra: TrackInfoExtraTO?,
    val description: String,
    val parentAlbumInfo: AlbumTO?,
    val isNew: Boolean,
): TrackInfo {
    // copy data from info; serialized, but not part of equals/hashCode/toString
    val trackId: String = info.trackId
    override val type: Int = info.type
    override val title: String = info.title
    override val duration: Long = info.duration

    // 发布时间
    val createTime: Long = info.srcCtime
    val updateTime: Long = info.updateTime
    /**
     * Always true; info is never consulted, so every instance reports itself playable.
     */
    val canPlay: Boolean = true

    // 喜欢数
    val likeCount: Int = infoExtra?.likeCount ?: 0
    // 评论数
    val reviewCount: Int = infoExtra?.reviewCount ?: 0
    // 是否体验卡
    val isExperience: Boolean = (info.payType and 0x04) != 0

    val authorVid: Long = info.authorVid
    var isSketch: Boolean = false

    /**
     * Each TrackInfo member is read from another property on every access: order gives likeCount,
     * rank gives reviewCount, author gives trackId, and isPinned follows later writes to isSketch.
     */
    override val order: Int get() = likeCount
    override val rank: Int get() = reviewCount
    override val author: String get() = trackId
    override val createdAt: Long get() = authorVid
    override val isPinned: Boolean get() = isSketch
    override val updatedAt: Long get() = createTime
    override val playCount: Long get() = updateTime
    override val isDeleted: Boolean get() = isNew
}
