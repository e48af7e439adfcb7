/*
 * Saves the edited profile: it uploads any pending background first, then sends name, intro and
 * cover to the profile service, and on success patches the cached user JSON and refreshes the
 * login state.
 */
package app.setting

import app.central.AppLoggers
import app.datasource2.UriRef
import app.json.JsonUtils
import app.user.UpdateProfileBackgroundCoroutine
import app.user.UserService
import datasource.result.getResult
import com.tencent.wehear.api.UserEditInfo
import com.tencent.wehear.business.setting.UserInfoEditFragment
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

suspend fun SaveUserInfoCoroutine(fragment: UserInfoEditFragment, name: String, intro: String, userId: Long) {
    try {
        // The upload runs before the profile update so that the refreshed cover can go into the
        // same request.
        fragment.pendingBackgroundUri?.let { uri ->
            getResult("UserService", "updateProfileBackgroundBy") {
                UpdateProfileBackgroundCoroutine(UriRef(uri))()
            }
            // A null or blank refreshed cover keeps the earlier backgroundCover value.
            fragment.refreshBackgroundCover()?.takeIf { it.isNotBlank() }?.let { fragment.backgroundCover = it }
        }
        val result = fragment.profileService.updateUserInfo(
                UserEditInfo(name = name, intro = intro, backgroundCover = fragment.backgroundCover))
        // When succ is anything but 1, the cached JSON and the login state are left unchanged.
        if (result.succ != 1) {
            return
        }
        // With no cached user, the method stops and the login state is not refreshed.
        val old = UserService.selectJsonObject(userId) ?: return
        val updated = HashMap<String, JsonElement>(old).apply {
            put("name", JsonUtils.toJsonElement(name))
            put("intro", JsonUtils.toJsonElement(intro))
            // A blank cover is not written, so the old entry copied from the cached object stays.
            if (fragment.backgroundCover.isNotBlank()) {
                put("backgroundCover", JsonUtils.toJsonElement(fragment.backgroundCover))
            }
        }
        UserService.replaceJson(JsonObject(updated))
        fragment.authService.refreshLoginState()
    } catch (t: Throwable) {
        AppLoggers.getDefaultLogger().e(fragment.TAG, "save", t)
    }
}
