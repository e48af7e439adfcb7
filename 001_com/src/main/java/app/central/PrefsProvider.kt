package app.central

import android.content.SharedPreferences

interface PrefsProvider {

    fun getNamedPrefs(name: String): SharedPreferences
    fun getUserPrefs(userId: Long): SharedPreferences
    fun getSharedDefault(): SharedPreferences
    fun getDefaultPrefs(): SharedPreferences
    fun getPrefsByName(name: String): SharedPreferences
    fun getUserSecurePrefs(userId: Long): SharedPreferences
    fun editSharedDefault(): SharedPreferences.Editor
    fun editUserPrefs(userId: Long): SharedPreferences.Editor
    fun editDefaultPrefs(): SharedPreferences.Editor
    fun editNamedPrefs(name: String): SharedPreferences.Editor
    fun editUserPrefsAlt(userId: Long): SharedPreferences.Editor
    fun editPrefsByName(name: String): SharedPreferences.Editor

    /** The store called name, read and edited through the same pair of methods. */
    fun preferences(name: String): SharedPreferences = getNamedPrefs(name)
    fun editor(name: String): SharedPreferences.Editor = editPrefsByName(name)

    /** A user's store, read and edited under the names the mine service uses. */
    fun preferences(userId: Long): SharedPreferences = getUserPrefs(userId)
    fun accountPreferences(userId: Long): SharedPreferences = getUserPrefs(userId)
    fun edit(userId: Long): SharedPreferences.Editor = editUserPrefs(userId)

    /** The default store (the one editSharedDefault edits). */
    val default: SharedPreferences get() = getDefaultPrefs()
}

/** The default store under the name some readers use (a member would clash with getDefaultPrefs). */
val PrefsProvider.defaultPrefs: SharedPreferences get() = getDefaultPrefs()
