/*
 * Serializable record of one track's listen history.
 */
package com.tencent.weread.ds.hear.rn

import kotlinx.serialization.Serializable

/**
 * Only trackId is required; the other fields decode as 0 when absent.
 */
@Serializable
data class RnGetPlayListListenHistoryResp(
    val trackId: String,
    val progress: Long = 0,
    val duration: Long = 0,
    val lastPlayTime: Long = 0,

    // 听单版本号
    val version: Long = 0,
)
