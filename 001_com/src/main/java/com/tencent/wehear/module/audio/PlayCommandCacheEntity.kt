/*
 * Holds the settings of one play command in a form kotlinx.serialization can encode: the target
 * media, album and playlist, plus playback options such as speed, timed-off time, order, seek and
 * filters.
 */
package com.tencent.wehear.module.audio

import kotlinx.serialization.Serializable

@Serializable
data class PlayCommandCacheEntity(
    /**
     * 音频id
     */
    var mediaId: String?,
    var albumId: String?,
    var playlistId: String?,
    /**
     * 播放列表类型
     */
    var playlistType: String?,
    /**
     * 播放速度
     */
    var speed: Float,
    /**
     * 定时关闭时间
     */
    var timedOff: Long,
    /**
     * 列表播放顺序
     */
    var order: Int?,
    /**
     * 播放进度跳转
     */
    var seek: Long?,
    var extraAction: Int?,
    var waveFilterLowPass: Float?,
    var waveFilterHighPass: Float?
) {
    companion object
}
