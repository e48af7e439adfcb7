package com.tencent.wehear.service

import app.service.coroutine.PlaySpeedConfig

/** The playback speed choices of [PlaySpeedConfig], by index. */
object SpeedOptions {
    val speeds: List<Float>
        get() = List(PlaySpeedConfig.speedCount) { PlaySpeedConfig.indexToSpeed(it) }

    fun indexOf(speed: Float): Int = PlaySpeedConfig.speedToIndex(speed)
}
