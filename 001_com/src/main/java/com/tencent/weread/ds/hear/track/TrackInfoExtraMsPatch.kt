package com.tencent.weread.ds.hear.track

import kotlinx.serialization.Serializable as Serializable2

/**
 * Neither millisecond bound has a default, so both are always given together.
 */
@Serializable2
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
