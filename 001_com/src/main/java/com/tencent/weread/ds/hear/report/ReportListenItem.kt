package com.tencent.weread.ds.hear.report

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 *
 * {
"albumIds": [
{
"albumId": "a3201",
"tracklistId": "p1574",
"trackId": "t2503",
"trackProgress": 15000,
"listenTime": 15000,
"deviceId": "device-0001",
"isMember": true,
"localCount": 1,
"isSubscribed": true,
"timestamp": 1717580603
}
]
}

 *
 */

@Serializable
data class ReportListenItem(
    val albumId: String?,
    @SerialName("tracklistId")
    val trackListId: String?,
    val trackId: String,
    val trackProgress: Long,
    val listenTime: Long,
    val deviceId: String,
    val isMember: Boolean,
    val localCount: Int,
    val isSubscribed: Boolean,
    val timestamp: Long,
)
