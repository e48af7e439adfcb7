/*
 * Run only calls updateWavefilterInfoFromFeature on the service.
 */
package com.tencent.wehear.service

class InitialRefresh(private val service: MineService) {
    fun run() {
        service.updateWavefilterInfoFromFeature()
    }
}
