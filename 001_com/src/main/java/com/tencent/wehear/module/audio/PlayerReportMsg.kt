/*
 * Serializable report that groups the identifying fields and the source URL with an error flag and
 * a list of stage items, which default to false and empty.
 */
package com.tencent.wehear.module.audio

import kotlinx.serialization.Serializable

@Serializable
data class PlayerReportMsg(
    val uid: Long,
    val auditContext: String,
    val albumId: String,
    val trackId: String,
    val srcUrl: String,
    val hasError: Boolean = false,
    val allItems: List<PlayerReportItem> = listOf()
)
