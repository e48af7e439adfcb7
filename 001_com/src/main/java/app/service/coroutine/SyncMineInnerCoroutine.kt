/*
 * Fetches the mine info and applies it through fromMineInfo; an error from either step is logged,
 * not rethrown.
 */
package app.service.coroutine

import app.central.AppLoggers
import com.tencent.wehear.service.MineService

internal suspend fun MineService.syncMineInnerCoroutine() {
    try {
        fromMineInfo(mineApi.getMineInfo())
    } catch (e: Throwable) {
        AppLoggers.instance.e(TAG, "syncMine failed", e)
    }
}
