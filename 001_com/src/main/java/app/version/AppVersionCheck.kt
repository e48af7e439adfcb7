/*
 * Runs once-per-upgrade housekeeping. It compares the version name and code kept in default
 * preferences with the running build's values. When either value differs and a code was stored
 * before, cleanup is launched on the IO dispatcher, with some steps depending on how old the
 * previous code is. The new values are then committed, so the next check finds them equal and does
 * nothing.
 */
package app.version

import app.audio.fetch.AudioFileCache
import app.central.AppLoggers
import com.bumptech.glide.Glide
import com.tencent.wehear.module.version.AppVersionManager
import com.tencent.wehear.reactnative.bundles.KVRNConfigBundleInfo
import com.tencent.wehear.service.ComplexSpeedInfo
import com.tencent.wehear.service.SpeedInfo
import app.appScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AppVersionCheck(private val manager: AppVersionManager) {

    suspend fun check() {
        val name = "1.0.50"
        // Dots are removed before parsing, so "1.0.50" becomes 1050. A name that does not parse as
        // an Int ends the check without writing preferences.
        val nameInt = try {
            name.split(".").joinToString("").toInt()
        } catch (e: java.lang.NumberFormatException) {
            return
        }
        val lastInstalledVerName = manager.kvService.getDefaultPrefs().getInt("i_a_v_name", 0)
        val lastInstalledVerCode = manager.kvService.getDefaultPrefs().getInt("i_a_v_code", 0)
        AppLoggers.get().i(manager.TAG, "AppVersionManager check : $lastInstalledVerCode, 10106589, $lastInstalledVerName, $nameInt")
        if (nameInt != lastInstalledVerName || 10106589 != lastInstalledVerCode) {
            // A stored code of 0 (nothing recorded) skips the cleanup and only records the values.
            // The launched work is not awaited, so the commit below can finish first.
            if (lastInstalledVerCode > 0) {
                try {
                    appScope.launch(Dispatchers.IO) {
                        manager.levelDbService.isCached(KVRNConfigBundleInfo("$lastInstalledVerName.$lastInstalledVerCode"))

                        AudioFileCache.getInstance(manager.application).cleanTempFiles()

                        if (lastInstalledVerCode < 10102397) {
                            Glide.get(manager.application).clearDiskCache()
                        }

                        if (lastInstalledVerCode < 10104996) {
                            // The speed is read through updateEntity first so it can be logged and
                            // copied onto the ComplexSpeedInfo passed to removeEntity.
                            val speedInfo = manager.levelDbService.updateEntity(SpeedInfo())
                            AppLoggers.get().i(manager.TAG, "upgrade speed kv: ${speedInfo.speed}")
                            manager.levelDbService.removeEntity(
                                ComplexSpeedInfo().apply {
                                    this.speed = speedInfo.speed
                                }
                            )
                        }
                    }
                } catch (throwable: Throwable) {
                    AppLoggers.get().e(manager.TAG, "AppVersionManager check failed: ", throwable)
                }
            }
            manager.kvService.editDefaultPrefs()
                .putInt("i_a_v_name", nameInt)
                .putInt("i_a_v_code", 10106589)
                .commit()
        }
    }

}
