/*
 * Saves an edited profile from UserInfoEditFragment in three steps. A pending avatar goes first,
 * then name and intro on the IO dispatcher, then a profile-edited event to React Native on Main.
 */
package app.setting

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.tencent.wehear.business.setting.UserInfoEditFragment
import com.tencent.wehear.reactnative.WRRCTNativeEvent
import com.tencent.wehear.reactnative.sendRNJSEvent
import com.tencent.weread.ds.hear.user.UserTO
import app.central.AppLoggers

suspend fun UserInfoEditFragment.userInfoSaveCoroutine(
    user: UserTO,
    name: String,
    intro: String
) {
    // Skipped when no avatar is pending. saveAvatar runs on the caller's dispatcher before the
    // name and intro are saved.
    pendingAvatarUri?.run {
        saveAvatar(this)
    }
    val vid = user.vid
    AppLoggers.defaultLogger.i(TAG, "saveNameAndIntro $name,$intro")
    // The Main event below is sent only after this IO block returns.
    withContext(Dispatchers.IO) { SaveUserInfoCoroutine(this@userInfoSaveCoroutine, name, intro, vid) }
    withContext(Dispatchers.Main) {
        sendRNJSEvent(WRRCTNativeEvent.newProfileDidEditedNotifyEvent(user.vid))
    }
}
