package com.tencent.weread.ds.hear.rn

import kotlinx.serialization.Serializable

/**
 * 获取订阅数
 */
@Serializable
data class RnGetSubscribeAlbumCountResp(
    val totalCount: Int
)
