/*
 * Forwards to the collector every MineActivity that MineActivityCollector emits for mineInfo
 * inside a fresh flow.
 */
package com.tencent.wehear.service

import com.tencent.wehear.api.proto.MineActivity
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

suspend fun MineInfoFlatMapLatest(collector: FlowCollector<MineActivity>, mineInfo: MineInfo) {
    collector.emitAll(flow { MineActivityCollector(mineInfo, this) })
}
