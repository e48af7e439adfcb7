/*
 * Serializable record holding a position, time and sync key as longs, plus a content string.
 */
package com.tencent.weread.ds.hear.review

import kotlinx.serialization.Serializable

@Serializable
data class TrackPosInfo(
    val absPos: Long,
    val absTime: Long,
    val absContent: String,
    val absSyncKey: Long
)
