package com.tencent.wehear.service

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

suspend fun MineInfoFlatMapLatest(collector: FlowCollector<MineInfo?>, mineInfo: MineInfo) {
    // Suspends until the inner flow completes, forwarding every value it emits.
    collector.emitAll(flow(MineServiceActivityCollector(mineInfo)))
}
