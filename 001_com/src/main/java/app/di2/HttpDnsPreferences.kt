/*
 * Adapts PrefsProvider to the HTTP DNS preferences interface. Both getters reach the named store
 * mmvk_httpdns through storage, so reads and edits go to one store.
 */
package app.di2

import android.content.SharedPreferences
import app.central.PrefsProvider
import app.httpdns.PrefsProvider as PrefsProviderHolder

class HttpDnsPreferences(
    storage: PrefsProvider,
    name: String
) : PrefsProviderHolder {
    override fun getPreferences(): SharedPreferences
        {
            return storage.getNamedPrefs(name="mmvk_httpdns")
        }

    override fun getEditor(): SharedPreferences.Editor
        {
            return storage.editNamedPrefs(name="mmvk_httpdns")
        }

    val storage: PrefsProvider = storage
}
