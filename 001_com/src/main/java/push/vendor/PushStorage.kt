/*
 * Wraps access to the named preference file "gap", where vendor token loaders and savers read and
 * write.
 */
package push.vendor

import android.content.SharedPreferences
import app.central.PrefsProvider
import org.koin.core.context.GlobalContext

/**
 * 推送相关存储，数据保存在名为"gap"的存储中
 */
class PushStorage {
    /**
     * GlobalContext.get() runs at construction, so Koin must already be started; the provider
     * itself is resolved on first editor() or prefs() call.
     */
    private val prefsLazy: Lazy<PrefsProvider> = GlobalContext.get().inject()

    fun editor(): SharedPreferences.Editor =
        prefsLazy.value.editNamedPrefs("gap")

    fun prefs(): SharedPreferences =
        prefsLazy.value.getPrefsByName("gap")
}
