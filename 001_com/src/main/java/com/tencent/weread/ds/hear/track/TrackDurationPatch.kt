/*
 * Serializable patch keyed by a title string; duration and srcCtime become null when omitted.
 */
package com.tencent.weread.ds.hear.track

import kotlinx.serialization.Serializable

@Serializable
data class TrackDurationPatch(
    //需要更新的 id
    val title: String,
    // 需要更新的时长
    val duration: Long? = null,
    val srcCtime: Long? = null,
)
