/*
 * Runs a long test subscription call, with one toast before it starts and another on success or
 * failure; any Throwable is logged and reported rather than rethrown.
 */
package app.bonus

import app.album.AlbumService
import app.central.AppLoggers.defaultLogger
import app.recorder.ToastUtil

suspend fun subscribeBonusCoroutine() {
    ToastUtil.showMessage("开始加订阅，耗时非常长，请耐心等待", true)
    try {
        AlbumService.subscribeMuchMoreAlbumsForTest(100, 3110021846, 10000, true)
        ToastUtil.show("订阅完成")
    } catch (e: Throwable) {
        defaultLogger.error("BonusHelper", "subscribe failed", e)
        ToastUtil.show("订阅失败")
    }
}
