/*
 * Hands out MMKV stores by ID; each MMKV object serves as both SharedPreferences and Editor, so
 * get and edit methods return the same kind of instance. Every ID with the s_ prefix is opened in
 * MULTI_PROCESS_MODE; the other IDs use the default mode, except in editNamedPrefs and
 * getPrefsByName.
 */
package storage

import android.content.SharedPreferences
import app.central.PrefsProvider
import com.tencent.mmkv.MMKV

class MmkvStorageProvider : PrefsProvider {
    override fun getUserPrefs(userId: Long): SharedPreferences =
        MMKV.mmkvWithID("s_business_kv_$userId", MMKV.MULTI_PROCESS_MODE)

    override fun getNamedPrefs(id: String): SharedPreferences =
        MMKV.mmkvWithID(id)

    /**
     * Opens the same store, in the same mode, as editUserPrefs.
     */
    override fun getUserSecurePrefs(userId: Long): SharedPreferences =
        MMKV.mmkvWithID("business_kv_$userId")

    override fun editNamedPrefs(id: String): SharedPreferences.Editor =
        MMKV.mmkvWithID(id, MMKV.MULTI_PROCESS_MODE)

    override fun editUserPrefs(userId: Long): SharedPreferences.Editor =
        MMKV.mmkvWithID("business_kv_$userId")

    override fun getDefaultPrefs(): SharedPreferences =
        MMKV.mmkvWithID("business_kv_global")

    /**
     * Opens the same store, in the same mode, as getSharedDefault.
     */
    override fun editDefaultPrefs(): SharedPreferences.Editor =
        MMKV.mmkvWithID("s_business_kv_global", MMKV.MULTI_PROCESS_MODE)

    override fun getPrefsByName(id: String): SharedPreferences =
        MMKV.mmkvWithID(id, MMKV.MULTI_PROCESS_MODE)

    override fun editPrefsByName(id: String): SharedPreferences.Editor =
        MMKV.mmkvWithID(id)

    /**
     * Opens the same store, in the same mode, as getUserPrefs.
     */
    override fun editUserPrefsAlt(userId: Long): SharedPreferences.Editor =
        MMKV.mmkvWithID("s_business_kv_$userId", MMKV.MULTI_PROCESS_MODE)

    override fun editSharedDefault(): SharedPreferences.Editor =
        MMKV.mmkvWithID("business_kv_global")

    override fun getSharedDefault(): SharedPreferences =
        MMKV.mmkvWithID("s_business_kv_global", MMKV.MULTI_PROCESS_MODE)
}
