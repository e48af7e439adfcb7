package com.tencent.wehear.service

import com.tencent.weread.component.seed.DynamicEntityWithAutoRead

class ComplexSpeedInfo(val playListId: String = "OVERALL_SITUATION_SPEED_ID") :
    DynamicEntityWithAutoRead {
    /**
     * The shared id starts at 1.0; every other playlist id starts at -1.0.
     */
    var speed = if (playListId == "OVERALL_SITUATION_SPEED_ID") {
        1.0f
    } else {
        -1.0f
    }

    override fun getPrimaryKey(): String = playListId
}
