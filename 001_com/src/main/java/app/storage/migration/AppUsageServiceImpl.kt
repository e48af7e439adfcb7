/*
 * Keeps a first_wake flag in the app_usage preferences and starts throttled background log
 * uploads. setFlags runs at most once per minute unless forced. It fetches a token, uploads
 * through CosUploader and reports the returned path.
 */
package app.storage.migration

import android.os.SystemClock
import app.central.AppLoggers
import app.central.PlaybackControl
import app.central.TokenSource
import app.recorder.ToastUtil
import app.report.CosUploader
import of.AppScope
import com.tencent.wehear.core.report.LogCollect
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import org.koin.core.context.GlobalContext

class AppUsageServiceImpl : PlaybackControl {

    private var lastUploadTime = 0L

    override fun reset() {
        AppUsageStorage.getStore().editor("app_usage").putBoolean("first_wake", false).apply()
    }

    override fun isEnabled(): Boolean = AppUsageStorage.getStore().preferences("app_usage").getBoolean("first_wake", true)

    override fun canSeekTo(position: Long): Boolean = position == 10000L || position == 10015L

    override fun setFlags(feedback: Boolean, force: Boolean) {
        if (!force) {
            // The throttle window is 60 s of elapsed realtime. If the last run was at 100000 ms, a
            // call at 130000 returns and a call at 170000 proceeds.
            if (SystemClock.elapsedRealtime() - lastUploadTime < 60 * 1000) return
        }
        // The time is stamped before the upload starts, so an attempt that fails or gets no token
        // still blocks further runs for a minute.
        lastUploadTime = SystemClock.elapsedRealtime()
        AppScope.scope.launch(Dispatchers.IO) {
            try {
                // A null token ends the job without any report. Any exception below is caught and
                // logged.
                val token = GlobalContext.get().get<TokenSource>().fetchToken() ?: return@launch
                val logPath = CosUploader.uploadFile(token)
                LogCollect.logAppUpload(3, logPath)
                if (!feedback) {
                    ToastUtil.showToast("已反馈，请稍后再试")
                    LogCollect.logError(4, "logPath=$logPath", "logErrorFeedback", 0L, "")
                }
            } catch (e: Throwable) {
                AppLoggers.defaultLogger().e("upload", "upload log failed", e)
            }
        }
    }
}
