/*
 * Describes device audio recording and playback settings: sample rate, frame duration, channel
 * count and optional mode and stream-type choices.
 */
package com.tencent.weread.ds.hear.voip

import kotlinx.serialization.Serializable

/**
 * The first three fields have no default, so decoding fails if any is absent.
 */
@Serializable
data class DeviceAudioParam(
    val sampleRate: Int, // 采样率
    val sampleLenInms: Int, // 采样帧时长
    val channels: Int, // 录制/播放声道数
    val sourceMode: Int? = null, /* 录音模式 */
    val phoneMode: Int? = null, /* 播放模式 */
    val speakerMode: Int? = null, /* 播放模式（直放） */
    val phoneStreamtype: Int? = null, /* 听筒模式的播放策略 */
    val speakerStreamtype: Int? = null, /* 扬声器的播放策略 */
    val voipStreamtype: Int? = null, /* 播放流类型 */
)
