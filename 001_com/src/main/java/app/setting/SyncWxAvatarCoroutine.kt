/*
 * Asks the profile service to sync the avatar from WeChat. On code 1 it reloads the profile and
 * announces the new avatar URL.
 */
package app.setting

import com.tencent.wehear.api.UserEditInfo
import com.tencent.wehear.business.setting.UserImageEditFragment

internal suspend fun UserImageEditFragment.syncWxAvatar() {
    val editInfo = UserEditInfo(null, null, true, "")
    val updateProfile = profileService.updateUserInfo(editInfo)
    if (updateProfile.code != 1) {
        return
    }
    val resultUrl = refreshProfile()
    notifyAvatarChanged(resultUrl)
}
