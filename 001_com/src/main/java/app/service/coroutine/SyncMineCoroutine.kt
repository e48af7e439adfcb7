/*
 * Moves the mine sync onto the IO dispatcher; failures are logged inside the inner call.
 */
package app.service.coroutine

import com.tencent.wehear.service.MineService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MineService.syncMineCoroutine() {
    withContext(Dispatchers.IO) {
        syncMineInnerCoroutine()
    }
}
