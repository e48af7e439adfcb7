/*
 * Saves the given vid as the current session vid and returns the result of commit().
 */
package app.auth.coroutines

import com.tencent.wehear.auth.AuthServiceImpl

suspend fun AuthServiceImpl.saveSessionVidCoroutine(vid: Long): Boolean {
    return storage.getPrefs("session_scope").putLong("currentSessionVid", vid).commit()
}
