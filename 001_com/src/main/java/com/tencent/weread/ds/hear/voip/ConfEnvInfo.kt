/*
 * Holds one immutable bundle of environment settings in a single data class: app identity, auth
 * key and code, a working directory, debug server, logging, audio and video options, CPU details
 * and device details. Every property is nullable and defaults to null, so a caller can build it
 * with named arguments for any subset. Each property can be serialized as JSON-style keys or as
 * protobuf fields through kotlinx.serialization.
 */
package com.tencent.weread.ds.hear.voip

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.protobuf.ProtoNumber

/**
 * Each SerialName repeats the property's own name, so renaming a property does not change its
 * serialized key. Under ProtoBuf, a field without ProtoNumber takes its position plus one as its
 * tag, so app_id through one_upload get tags 1 to 18. The CPU and device fields carry fixed
 * numbers 20 to 22 and 25 to 34. Tags 19, 23 and 24 are therefore unused. Inserting a property
 * above one_upload would shift the implicit tags of every property after it.
 */
@Serializable
data class ConfEnvInfo(@SerialName("app_id") val app_id: String? = null,
                       @SerialName("app_subid") val app_subid: String? = null,
                       @SerialName("auth_key") val auth_key: String? = null,
                       @SerialName("auth_code") val auth_code: String? = null,
                       @SerialName("work_dir") val work_dir: String? = null,
                       @SerialName("debug_svr") val debug_svr: Int? = null,
                       @SerialName("debug_svr_ip") val debug_svr_ip: String? = null,
                       @SerialName("out_log") val out_log: Int? = null,
                       @SerialName("log_level") val log_level: Int? = null,
                       @SerialName("audio_flag") val audio_flag: Int? = null,
                       @SerialName("video_ratio") val video_ratio: Int? = null,
                       @SerialName("def_video_length") val def_video_length: Int? = null,
                       @SerialName("video_width") val video_width: Int? = null,
                       @SerialName("video_height") val video_height: Int? = null,
                       @SerialName("video_flag") val video_flag: Int? = null,
                       @SerialName("is_imunion") val is_imunion: Int? = null,
                       @SerialName("broken_mode") val broken_mode: Int? = null,
                       @SerialName("one_upload") val one_upload: Int? = null,
                       @SerialName("cpu_core") @ProtoNumber(20) val cpu_core: Int? = null,
                       @SerialName("cpu_freq") @ProtoNumber(21) val cpu_freq: Int? = null,
                       @SerialName("cpu_flag") @ProtoNumber(22) val cpu_flag: Int? = null,
                       @SerialName("device_manufacturer") @ProtoNumber(25) val device_manufacturer: String? = null,
                       @SerialName("device_model") @ProtoNumber(26) val device_model: String? = null,
                       @SerialName("device_release") @ProtoNumber(27) val device_release: String? = null,
                       @SerialName("device_incremental") @ProtoNumber(28) val device_incremental: String? = null,
                       @SerialName("device_display") @ProtoNumber(29) val device_display: String? = null,
                       @SerialName("device_id") @ProtoNumber(30) val device_id: ByteArray? = null,
                       @SerialName("os_version") @ProtoNumber(31) val os_version: String? = null,
                       @SerialName("isp_info") @ProtoNumber(32) val isp_info: String? = null,
                       @SerialName("sim_type") @ProtoNumber(33) val sim_type: Int? = null,
                       @SerialName("owner_version") @ProtoNumber(34) val owner_version: String? = null)
