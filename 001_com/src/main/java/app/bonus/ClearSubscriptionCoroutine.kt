package app.bonus

import app.album.AlbumService
import app.central.AppLoggers.defaultLogger
import app.recorder.ToastUtil
import kotlin.coroutines.cancellation.CancellationException

suspend fun ClearSubscriptionCoroutine() {
    ToastUtil.showWithFlag("开始清除订阅，耗时非常长，请耐心等待", true)
    try {
        // Calls the subscribe routine with subscribe set to false to unsubscribe. Cancellation is
        // rethrown; any other Throwable is logged and shown as a toast rather than thrown.
        AlbumService.subscribeMuchMoreAlbumsForTest(
            perCount = 100,
            startIndex = 3110011846L,
            count = 20000,
            subscribe = false
        )
        ToastUtil.show("清除订阅完成")
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        defaultLogger.error("BonusHelper", "subscribe failed", e)
        ToastUtil.show("清除订阅失败")
    }
}
