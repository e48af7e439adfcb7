/*
 * Serializable device settings: audio parameters are required, while room id and video parameters
 * default to null.
 */
package com.tencent.weread.ds.hear.voip

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ConfDeviceParam(
    @SerialName("roomid")
    val roomid: ULong? = null,
    val audioParam: DeviceAudioParam,
    val videoParam: DeviceVideoParam? = null,
)
