/*
 * Resolves the user for userVid on the caller's dispatcher. Only when one is found does it switch
 * to the main thread to show the image confirm sheet.
 */
package com.tencent.wehear.module.share

import android.net.Uri
import com.tencent.wehear.arch.WehearFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.user.UserService

// react弹窗
internal suspend fun ReactSharePopupImageSuspend(
  userVid: Long,
  controller: ReactSharePopupController,
  fragment: WehearFragment,
  uri: Uri
) {
  val user = UserService.select(userVid)
  // No matching user means no sheet and no error.
  if (user != null) {
    withContext(Dispatchers.Main) {
      ReactSharePopupImageSheetSuspend(controller, fragment, uri, user)
    }
  }
}
