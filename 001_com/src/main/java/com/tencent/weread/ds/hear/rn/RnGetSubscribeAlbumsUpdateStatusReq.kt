package com.tencent.weread.ds.hear.rn

import kotlinx.serialization.Serializable

/**
 * 获取想听列表的各列表更新状态
 */
@Serializable
data class RnGetSubscribeAlbumsUpdateStatusReq(
    val albumIds: Set<String> = setOf()
)
