/*
 * Holds the device, CPU, video and app settings of a call environment as one serializable record;
 * kotlinx.serialization generates the encoder and decoder, so the constructor parameters are its
 * whole wire layout.
 */
package com.tencent.weread.ds.hear.voip

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.protobuf.ProtoNumber

/**
 * Under ProtoBuf, the first four fields take the default numbers 1 to 4 from their position, and
 * the others use the explicit numbers, leaving 5 to 9, 17 to 19 and 23 to 24 unused. SerialName
 * sets the key used by named formats such as JSON. The generated equals compares deviceId by array
 * reference, not by content.
 */
@Serializable
data class ConfEnvInfoILinkIm(
    @SerialName("app_id") val appId: String?,
    @SerialName("app_subid") val appSubid: String?,
    @SerialName("work_dir") val workDir: String?,
    @SerialName("audio_flag") val audioFlag: Int?,
    @ProtoNumber(10) @SerialName("video_ratio") val videoRatio: Int?,
    @ProtoNumber(11) @SerialName("def_video_length") val defVideoLength: Int?,
    @ProtoNumber(12) @SerialName("video_width") val videoWidth: Int?,
    @ProtoNumber(13) @SerialName("video_height") val videoHeight: Int?,
    @ProtoNumber(14) @SerialName("video_flag") val videoFlag: Int?,
    @ProtoNumber(15) @SerialName("broken_mode") val brokenMode: Int?,
    @ProtoNumber(16) @SerialName("one_upload") val oneUpload: Int?,
    @ProtoNumber(20) @SerialName("cpu_core") val cpuCore: Int?,
    @ProtoNumber(21) @SerialName("cpu_freq") val cpuFreq: Int?,
    @ProtoNumber(22) @SerialName("cpu_flag") val cpuFlag: Int?,
    @ProtoNumber(25) @SerialName("device_manufacturer") val deviceManufacturer: String?,
    @ProtoNumber(26) @SerialName("device_model") val deviceModel: String?,
    @ProtoNumber(27) @SerialName("device_release") val deviceRelease: String?,
    @ProtoNumber(28) @SerialName("device_incremental") val deviceIncremental: String?,
    @ProtoNumber(29) @SerialName("device_display") val deviceDisplay: String?,
    @ProtoNumber(30) @SerialName("device_id") val deviceId: ByteArray?,
    @ProtoNumber(31) @SerialName("os_version") val osVersion: String?,
    @ProtoNumber(32) @SerialName("isp_info") val ispInfo: String?,
    @ProtoNumber(33) @SerialName("sim_type") val simType: Int?,
    @ProtoNumber(34) @SerialName("owner_version") val ownerVersion: String?
)
