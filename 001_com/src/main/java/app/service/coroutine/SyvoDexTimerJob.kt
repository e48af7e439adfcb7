/*
 * Handles a timer tick by logging, then calling payService.applyCoupon with the fixed
 * "weeklyexchange" code and false.
 */
package app.service.coroutine

import app.activity.LogTagOwner
import app.central.AppLoggers
import com.tencent.wehear.service.MineService

class SyvoDexTimerJob(
    private val service: MineService,
) {
    private val TAG = LogTagOwner.defaultTag(service)

    suspend fun run() {
        AppLoggers.default.i(TAG,"handleSyvoDexTimer, trigger syncSyvoDexInfo")
        // 触发同步时间钱包信息
        service.payService.applyCoupon("weeklyexchange", false)
    }
}
