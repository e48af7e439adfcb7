/*
 * Saves a picked image as the profile background. It uploads the image through the user service,
 * reads back the resulting cover URL, writes that URL into the profile and announces the change.
 */
package app.setting

import android.net.Uri
import com.tencent.wehear.api.UserEditInfo
import com.tencent.wehear.business.setting.UserImageEditFragment
import app.datasource2.UriRef
import datasource.result.getResult
import app.user.UpdateProfileBackgroundCoroutine

internal suspend fun UserImageEditFragment.saveBackgroundCover(data: Uri) {
    // 更新背景墙
    val uriRef = UriRef(data)
    getResult("UserService", "updateProfileBackgroundBy") {
        UpdateProfileBackgroundCoroutine(uriRef)()
    }
    // Stops when no URL comes back or the URL is blank, so an empty cover is never written into
    // the profile.
    val resultUrl = refreshBackgroundCover() ?: return
    if (resultUrl.isBlank()) {
        return
    }
    // 更新封面
    val editInfo = UserEditInfo(null, null, false, resultUrl)
    val updateProfile = profileService.updateUserInfo(editInfo)
    // Only a response code of 1 triggers the change notification.
    if (updateProfile.code == 1) {
        notifyAvatarChanged(resultUrl, "backgroundCover")
    }
}
