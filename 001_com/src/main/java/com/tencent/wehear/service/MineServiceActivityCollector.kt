/*
 * Emits each MineInfo activity into the collector in list order; a null list emits nothing.
 */
package com.tencent.wehear.service

import com.tencent.wehear.api.proto.MineActivity
import kotlinx.coroutines.flow.FlowCollector

/**
 * 活动状态流收集器
 *
 * 从 MineInfo 数据中提取活动列表，转换为数据流。
 */
internal suspend fun `MineActivityCollector`(
    it: MineInfo,
    emit: FlowCollector<MineActivity>
) {
    it.activities?.forEach { v ->
        emit.emit(v)
    }
}
