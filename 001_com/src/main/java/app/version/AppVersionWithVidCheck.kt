/*
 * Applies a record-and-compare version check for each account. Both preference keys end with the
 * current vid, so every vid gets its own stored name and code and runs its upgrade step once. The
 * only step runs on the IO dispatcher when the stored code is below a threshold, and it marks that
 * vid's first login as recorded.
 */
package app.version

import app.central.AppLoggers
import com.tencent.wehear.module.version.AppVersionWithVidManager
import app.appScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.storage.migration.AppUsageStorage

class AppVersionWithVidCheck(private val manager: AppVersionWithVidManager) {

    suspend fun check() {
        val vid = manager.account.vid

        val k1 = "vid_i_a_v_name&$vid"
        val k2 = "vid_i_a_v_code&$vid"
        val name = "1.0.50"
        // "1.0.50" turns into 1050 once its dots are dropped. A name that fails to parse returns
        // early and leaves both keys untouched.
        val nameInt = try {
            name.split(".").joinToString("").toInt()
        } catch (e: NumberFormatException) {
            return
        }
        val lastInstalledVerName = manager.kvService.getDefaultPrefs().getInt(k1, 0)
        val lastInstalledVerCode = manager.kvService.getDefaultPrefs().getInt(k2, 0)
        AppLoggers.get().i(manager.TAG, "AppVersionWithVidManager check : ${vid}, $lastInstalledVerCode, 10106589, $lastInstalledVerName, $nameInt")
        if (nameInt != lastInstalledVerName || 10106589 != lastInstalledVerCode) {
            // A vid with no stored code only gets its two keys written.
            if (lastInstalledVerCode > 0) {
                try {
                    appScope.launch(Dispatchers.IO) {
                        if (lastInstalledVerCode < 10105340) {
                            AppUsageStorage.markFirstLoginRecorded(vid.toString())
                        }
                    }
                } catch (throwable: Throwable) {
                    AppLoggers.get().e(manager.TAG, "AppVersionWithVidManager check failed: ", throwable)
                }
            }
            manager.kvService.editDefaultPrefs()
                .putInt(k1, nameInt)
                .putInt(k2, 10106589)
                .commit()
        }
    }

}
