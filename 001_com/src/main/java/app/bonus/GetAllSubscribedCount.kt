package app.bonus

import app.album.AlbumService
import app.central.AppLoggers.defaultLogger
import app.recorder.ToastUtil
import app.requireLoginSession
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Bonus button "获取订阅总数": reads the subscribed-album count in the login session's scope and
 * shows it as a toast; a failed read is logged and toasted instead.
 */
object GetAllSubscribedCount : () -> Unit {
    override fun invoke() {
        requireLoginSession().launch(Dispatchers.IO) {
            val result = AlbumService.getSubscribeCount()
            if (result.success) {
                ToastUtil.show("订阅总数：${result.data ?: 0}")
            } else {
                defaultLogger.error("BonusHelper", "get subscribe count failed", result.originError)
                ToastUtil.show("获取订阅总数失败")
            }
        }
    }
}
