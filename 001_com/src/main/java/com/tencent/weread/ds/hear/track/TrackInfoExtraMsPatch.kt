/*
 * Serializable patch holding a content range as start and end milliseconds.
 */
package com.tencent.weread.ds.hear.track

import kotlinx.serialization.Serializable

@Serializable
data class TrackInfoExtraMsPatch(
    /**
     * 起始毫秒
     */
    val contentMsStart: Long,
    /**
     * 结束毫秒
     */
    val contentMsEnd: Long,
)
