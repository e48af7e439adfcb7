package com.tencent.weread.ds.hear.track.album

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * 包含专辑 JSON 文件和扩展信息的数据类
 *
 * @param albumInfo      `JsonObject`，专辑完整内容
 * @param albumInfoExtra 专辑扩展内容
 */
@Serializable
data class AlbumInfoWithExtra(
    val albumInfo: JsonObject,
    val albumInfoExtra: JsonObject? = null
)
