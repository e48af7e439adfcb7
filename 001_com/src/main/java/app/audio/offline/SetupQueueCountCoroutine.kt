/*
 * Watches the queued-task count from the DAO and keeps the previous value in the manager's
 * lastQueuedCount, so each emission is compared with the one before it.
 */
package app.audio.offline

import android.util.Log
import app.activity.LogTagOwner
import app.bus.EventBus
import app.central.AppLoggers
import com.tencent.wehear.core.storage.entity.OfflineStatus
import com.tencent.wehear.module.offline.AudioOfflineManager
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.collectLatest

/**
 * 监听排队中离线任务的数量流：排队数量从非零变为零、且距 lastStopTime 超过 3 秒时
 * 发送 [OfflineAllFinishedEvent]。
 *
 * @param this 音频离线下载管理器。
 */
internal suspend fun AudioOfflineManager.setupQueueCountCoroutine() {
    AppLoggers.instance.i(LogTagOwner.TagHelper.defaultTag(this@setupQueueCountCoroutine), "launch offline quueue status count query flow")
    offlineDao.observeOfflineCount(OfflineStatus.Queued).collectLatest { count ->
        if (lastQueuedCount != 0 && count == 0 && System.currentTimeMillis() - lastStopTime > TimeUnit.SECONDS.toMillis(3L)) {
            Log.i(LogTagOwner.TagHelper.defaultTag(this@setupQueueCountCoroutine), "post OfflineAllFinishedEvent")
            EventBus.post(OfflineAllFinishedEvent())
        }
        // This is updated on every emission, including skipped ones, so a skipped drain is not
        // reported later.
        lastQueuedCount = count
    }
}
