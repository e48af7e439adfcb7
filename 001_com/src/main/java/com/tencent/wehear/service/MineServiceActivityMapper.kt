package com.tencent.wehear.service

import androidx.lifecycle.asFlow
import com.tencent.wehear.api.proto.MineActivity

/**
 * 活动 → 红点状态流映射
 */
internal suspend fun MineService.`MineActivityMapper`(activity: MineActivity) =
    redPointService.redPointOfActivity(activity.id).asFlow()
