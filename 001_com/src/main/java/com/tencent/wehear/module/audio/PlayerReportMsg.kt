package com.tencent.wehear.module.audio

import kotlinx.serialization.Serializable

/**
 * Only isFailed and items may be absent when decoding; other fields are required.
 */
@Serializable
data class PlayerReportMsg(
    val uid: Long,
    val context: String,
    val albumId: String,
    val trackId: String,
    val url: String,
    val isFailed: Boolean = false,
    val items: List<PlayerReportItem> = listOf()
)
