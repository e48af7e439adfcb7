/*
 * Counts crashes that come soon after a patch loaded successfully, keyed by patch version in the
 * "patch" preferences, and removes the patch once a version reaches three such crashes. Crashes
 * that don't qualify, counted ones and the one that triggers cleanup all go on to the previous
 * handler when one was given.
 */
package app.tinker.guard

import android.os.SystemClock
import app.central.AppLoggers
import app.central.PrefsProvider
import com.tencent.tinker.entry.ApplicationLike
import com.tencent.tinker.loader.TinkerRuntimeException
import com.tencent.tinker.loader.shareutil.ShareConstants
import com.tencent.tinker.loader.shareutil.ShareIntentUtil
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals
import com.tencent.tinker.lib.tinker.TinkerApplicationHelper
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * crash防护：补丁加载成功后短时间内发生crash时累计次数，次数过多则清除补丁
 */
class TinkerCrashGuardHandler(private val tinkerApplication: ApplicationLike?, private val nextHandler: Thread.UncaughtExceptionHandler?)
    : Thread.UncaughtExceptionHandler, KoinComponent
{
    override fun uncaughtException(t: Thread, e: Throwable) {
        val tinkerApplication = this@TinkerCrashGuardHandler.tinkerApplication
        // Without the application object the handler throws instead of delegating, so the original
        // exception never reaches nextHandler.
        if (tinkerApplication == null || tinkerApplication.application == null) {
            throw TinkerRuntimeException("tinkerApplication is null")
        }
        tinkerApplication.tinkerResultIntent?.also {
            if (ShareIntentUtil.getIntentReturnCode(it) != ShareConstants.ERROR_LOAD_OK) {
                return@also
            }
            // Only crashes less than 8000 ms of elapsed time after application start are counted;
            // later ones pass straight on.
            if (SystemClock.elapsedRealtime() - tinkerApplication.applicationStartElapsedTime >= 8000L) {
                return@also
            }
            val intent = tinkerApplication.tinkerResultIntent ?: return@also
            val oldVersion = ShareIntentUtil.getStringExtra(intent, "intent_patch_old_version")
            val newVersion = ShareIntentUtil.getStringExtra(intent, "intent_patch_new_version")
            val isMainProcess = ShareTinkerInternals.isInMainProcess(tinkerApplication.application)
            // The main process counts against the new patch version and other processes against
            // the old one; if either extra is missing nothing is counted.
            val tinkerLoadVersion = if (oldVersion != null && newVersion != null) {
                if (isMainProcess) newVersion else oldVersion
            }
            else null

            if (ShareTinkerInternals.isNullOrNil(tinkerLoadVersion)) {
                return@also
            }

            val prefsProvider = get<PrefsProvider>()
            val tinkerNamedPrefs = prefsProvider.getPrefsByName("patch")
            // A missing key reads as zero, so the first fast crash stores 1.
            val failTimes = tinkerNamedPrefs.getInt(tinkerLoadVersion, 0) + 1

            // Counts 1 and 2 are saved with commit, which writes synchronously before the crash
            // continues; the third crash falls through to cleanup.
            if (failTimes < 3) {
                prefsProvider.editNamedPrefs("patch").putInt(tinkerLoadVersion, failTimes).commit()
                AppLoggers.crashLogger.i("TinkerCrashProtect", "Tinker has fast crash $failTimes times")
                return@also
            }

            /**
             * we have failed many times for the current patch version, clean it
             */
            prefsProvider.editNamedPrefs("patch").putInt("last_failed_version", 10106589).commit()
            // The stored count stays at 2, so any later fast crash for this version also reaches
            // cleanup.
            TinkerApplicationHelper.cleanPatch(tinkerApplication)
            AppLoggers.crashLogger.i("TinkerCrashProtect", "tinker has fast crash more than $failTimes")

            return@also
        }
        // Reached on every path except the throw above, including after cleanup.
        nextHandler?.uncaughtException(t, e)
    }
}
