/*
 * Supplies the SharedPreferences and editors that the resolver hands to its lookup-server pool.
 */
package app.httpdns

import android.content.SharedPreferences

interface PrefsProvider {
    fun getPreferences(): SharedPreferences

    fun getEditor(): SharedPreferences.Editor
}
