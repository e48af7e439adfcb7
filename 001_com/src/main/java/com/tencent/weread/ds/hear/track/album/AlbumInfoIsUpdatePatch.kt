package com.tencent.weread.ds.hear.track.album

import kotlinx.serialization.Serializable

/**
 * 用于专辑 JSON 上传状态增量更新
 * ```
 * {
 *     "isUpdate"                  BOOLEAN         // true： 专辑是否上传
 * }
 * ```
 */
@Serializable
internal data class AlbumInfoIsUpdatePatch(
    val isUpdate: Boolean,
)
