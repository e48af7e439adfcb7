package com.tencent.weread.ds.hear.rn

import app.hear.jsontype.JsonType
import app.hear.jsontype.JsonTypeSerializer
import kotlinx.serialization.Serializable

/**
 * @param type 数据相关的 Model 类型
 * @param action 数据相关的操作
 * @param localId 数据相关的 id 列表
 * @param albumId 专辑 id，可为 null
 */
@Serializable
data class RemoteModelUpdateEvent(
    @Serializable(with = JsonTypeSerializer::class)
    val type: JsonType,
    val action: ModelUpdateAction,
    val localId: Set<String>,
    val albumId: String? = null
)
