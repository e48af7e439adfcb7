package app.di2

import android.content.SharedPreferences
import app.central.PrefsProvider
import app.httpdns.PrefsProviderHolder

class HttpDnsPreferences(
    storage: PrefsProvider,
    name: String
) : PrefsProviderHolder {
    /**
     * Each access asks the PrefsProvider again for the same fixed store; this holder caches
     * nothing.
     */
    override val preferences: SharedPreferences
        get() {
            return storage.getNamedPrefs(name="mmvk_httpdns")
        }

    override val editor: SharedPreferences.Editor
        get() {
            return storage.editNamedPrefs(name="mmvk_httpdns")
        }

    val storage: PrefsProvider = storage
}
