/*
 * Serializable record of one stage with its time and error fields, which default to zero or empty.
 */
package com.tencent.wehear.module.audio

import kotlinx.serialization.Serializable

@Serializable
data class PlayerReportItem(
    val stage: Int,
    val time: Long,
    val lastTime: Long = 0,
    val errorCode: Int = 0,
    val errorMsg: String = ""
)
