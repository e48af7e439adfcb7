package com.tencent.weread.ds.hear.track.album

import kotlinx.serialization.Serializable

/**
 * 用于专辑 JSON 点赞数部分增量更新
 * ```
 * {
 *     "totalLikeCnt"               INTEGER // 10： 总点赞数
 * }
 * ```
 */
@Serializable
internal data class AlbumInfoExtraTotalLikeCountPatch(
    val totalLikeCnt: Int,
)
