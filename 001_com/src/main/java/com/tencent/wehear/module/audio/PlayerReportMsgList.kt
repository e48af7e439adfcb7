/*
 * Serializable wrapper for pending report messages; a missing list decodes as empty.
 */
package com.tencent.wehear.module.audio

import kotlinx.serialization.Serializable

@Serializable
data class PlayerReportMsgList(
    val pendingList: List<PlayerReportMsg> = listOf()
)
