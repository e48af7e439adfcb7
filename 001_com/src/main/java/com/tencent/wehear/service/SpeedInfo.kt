package com.tencent.wehear.service

import com.tencent.weread.component.seed.DynamicEntityWithAutoRead

/**
 * Playback speed multiplier, where 1.0f is normal speed.
 */
class SpeedInfo: DynamicEntityWithAutoRead {
    var speed: Float = 1.0f
}
