/*
 * Saves the new speed info; unless exitExcept is set, the entry built from dataArg is removed
 * first.
 */
package app.service.coroutine

import com.tencent.wehear.service.ComplexSpeedInfo
import com.tencent.wehear.service.MineService

internal suspend fun MineService.notifySpeedChangedCoroutine(
    dataArg: String,
    valueArg: ComplexSpeedInfo,
    exitExcept: Boolean
) {
    if (!exitExcept) {
        kvService.removeValue(ComplexSpeedInfo(dataArg))
    }
    kvService.save(valueArg)
}
