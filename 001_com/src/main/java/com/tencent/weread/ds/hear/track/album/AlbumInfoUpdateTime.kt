package com.tencent.weread.ds.hear.track.album

import kotlinx.serialization.Serializable

/**
 * 用于专辑 JSON 更新时间增量更新
 * ```
 * {
 *     "updateTime"                 INTEGER // 离线更新时间戳
 *     "srcMtime"                   INTEGER // 线上 JSON 更新时间戳
 * }
 * ```
 */
@Serializable
internal data class AlbumInfoUpdateTime(
    val updateTime: Long = 0,
    val srcMtime: Long = 0,
)
