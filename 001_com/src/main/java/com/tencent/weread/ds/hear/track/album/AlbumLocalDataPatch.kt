package com.tencent.weread.ds.hear.track.album

import kotlinx.serialization.Serializable

/**
 * 用于专辑 JSON 部分增量更新。
 *
 * ```
 * {
 *     "trackList": [                       // 各音频文件对应信息
 *           {
 *               ...
 *           },
 *           ...
 *       ],
 *     "paidTracks": Set<String>            // 已付费的章节 ID
 * }
 * ```
 */
@Serializable
internal data class AlbumLocalDataPatch(
    // 各音频文件对应信息
    val trackList: List<AlbumTrackItem>? = null,
    // 已付费的章节 ID
    val paidTracks: Set<String>,
)
